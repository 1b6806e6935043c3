/*
 * Keeps a draggable floating button in its own overlay window above the app, with a menu of
 * entries on either side that open the user center or a service web page. At most one instance
 * lives in the static instance field. The static position and isRightSide survive across
 * instances, so a rebuilt button reappears where it was left. Touches reset an idle timer: a Timer
 * thread posts message 0 to a main-looper Handler, which collapses the menu, fades the window to
 * 0.7 alpha and saves the position. Red-dot flags follow GiftManager and ServiceRedDot. destroy
 * removes the window, stops the timer and detaches the status listener.
 */
package com.talvinix.vvsdk.ui.flow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.util.Logger;
import com.talvinix.vvsdk.util.OsVersion;
import com.talvinix.vvsdk.util.ResUtil;
import com.talvinix.vvsdk.util.ScreenUtils;
import com.talvinix.vvsdk.session.ConfigManager;
import com.talvinix.vvsdk.session.GiftManager;
import com.talvinix.vvsdk.session.ServiceRedDot;
import com.talvinix.vvsdk.ui.activity.AtyMLH5;
import com.talvinix.vvsdk.ui.activity.AtyUserCenter;

import java.util.Timer;
import java.util.TimerTask;

public class FloatingFlowView implements View.OnClickListener, View.OnTouchListener, ServiceRedDot.ServiceStatusListener {
    /**
     * Read by getInstance and by the flag updaters, which do nothing while it is null;
     * removeFromWindow clears it.
     */
    private static FloatingFlowView instance;
    /**
     * Static so that the side survives rebuilds. It is true after a drop on the right half, and in
     * that case the menu opens in leftExpansion.
     */
    private static boolean isRightSide;
    /**
     * Holds the last saved window x and y. setupViews treats (0,0) as unset, so a button saved
     * exactly at the top-left corner is placed at the default spot instead.
     */
    private static FlowPosition position = new FlowPosition();
    /**
     * Filled by setupViews from ScreenUtils; the value stays -1 until the first build.
     */
    private static int screenHeight = -1;
    private static int screenWidth = -1;
    /**
     * Set only after windowManager.addView returns, so getInstance rebuilds an instance whose
     * addView threw.
     */
    private boolean added = false;
    /**
     * Set by destroy and checked only in onServiceStatusChanged.
     */
    private boolean destroyed = false;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 is the only one sent. It comes from the timer task on the timer's
            // background thread, and handling it here moves the view changes onto the main thread.
            if (msg.what == 0) {
                // collapse the menu and fade the button after the idle time
                if (FloatingFlowView.this.pendingCollapse) {
                    FloatingFlowView.this.pendingCollapse = false;
                    FloatingFlowView.this.applyBackground(false);
                    FloatingFlowView.this.leftExpansion.setVisibility(View.GONE);
                    FloatingFlowView.this.rightExpansion.setVisibility(View.GONE);
                    // The side-specific icon is used here, whereas a click or a touch-down sets
                    // the plain flow icon.
                    FloatingFlowView.this.flowImage.setImageResource(FloatingFlowView.isRightSide ? ResUtil.getDrawable(ConfigManager.getInstance().getFlowConfig().getFlowIconRight()) : ResUtil.getDrawable(ConfigManager.getInstance().getFlowConfig().getFlowIconLeft()));
                    FloatingFlowView.this.updateGiftFlags();
                }
                FloatingFlowView.this.layoutParams.alpha = 0.7f;
                FloatingFlowView.this.windowManager.updateViewLayout(FloatingFlowView.this.rootView, FloatingFlowView.this.layoutParams);
                // Saving the position lets the next instance built by getInstance start where this
                // one stopped.
                FloatingFlowView.position.setPosition(FloatingFlowView.this.layoutParams.x, FloatingFlowView.this.layoutParams.y);
            }
        }
    };
    private ImageView flowImage;
    private boolean pendingCollapse;
    private View lytGiftLeft;
    private View lytGiftRight;
    private View lytMeLeft;
    private View lytMeRight;
    private View lytNewsLeft;
    private View lytNewsRight;
    private View lytServiceLeft;
    private View lytServiceRight;
    private WindowManager.LayoutParams layoutParams;
    private ViewGroup leftExpansion;
    private ImageView giftFlagLeftTop;
    private ImageView giftFlagRightTop;
    private ViewGroup rightExpansion;
    private ViewGroup rootView;
    private Timer timer;
    private TimerTask timerTask;
    private WindowManager windowManager;
    /**
     * Touch-down point inside the touched view. It serves as the offset between the finger and the
     * window's top-left corner while dragging.
     */
    private float touchDownX;
    private float touchDownY;

    public static class FlowPosition {
        public int x;
        public int y;

        public void setPosition(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int getX() {
            return this.x;
        }

        public int getY() {
            return this.y;
        }
    }

    /**
     * The activity is used only when a new instance is built; an existing, added instance ignores
     * it.
     */
    public static FloatingFlowView getInstance(Activity context) {
        // An instance whose window could not be added is built again.
        if (instance == null || !instance.added) {
            instance = new FloatingFlowView(context);
        }
        return instance;
    }

    @Override
    public void onClick(View v) {
        if (v == this.flowImage) {
            // The menu opens on the side away from the edge: leftExpansion on the right edge and
            // rightExpansion on the left edge.
            View expansion = isRightSide ? this.leftExpansion : this.rightExpansion;
            if (expansion.getVisibility() == View.GONE) {
                this.flowImage.setImageResource(ResUtil.getDrawable("sqwl_ic_flow_close"));
                expansion.setVisibility(View.VISIBLE);
                applyBackground(true);
            } else {
                applyBackground(false);
                this.flowImage.setImageResource(ResUtil.getDrawable(ConfigManager.getInstance().getFlowConfig().getFlowIcon()));
                expansion.setVisibility(View.GONE);
            }
            updateGiftExpandFlags();
            updateServiceFlags();
        } else {
            // Any menu entry removes the whole floating window before its screen opens, so the
            // next getInstance call builds a fresh instance.
            destroy();
            if (v == this.lytGiftLeft || v == this.lytGiftRight) {
                AtyUserCenter.start(AppContext.getActivity(), 0);
            } else if (v == this.lytMeLeft || v == this.lytMeRight) {
                AtyUserCenter.start(AppContext.getActivity(), 2);
            } else if (v == this.lytNewsLeft || v == this.lytNewsRight) {
                AtyUserCenter.start(AppContext.getActivity(), 3);
            } else if (v == this.lytServiceLeft || v == this.lytServiceRight) {
                AtyMLH5.launch(AppContext.getActivity(), 4, ConfigManager.getServiceUrl());
            }
        }
    }

    private void applyBackground(boolean expanded) {
        if (expanded) {
            this.rootView.setBackgroundResource(ResUtil.getDrawable("ml_shape_flow_bg"));
            return;
        }
        // A fully transparent color with zero padding lets the collapsed button show without the
        // expanded background shape.
        this.rootView.setBackgroundColor(Color.parseColor("#00ffffff"));
        this.rootView.setPadding(0, 0, 0, 0);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch stops the idle timer and only UP or CANCEL restarts it, so the button stays
        // opaque while it is held or dragged.
        cancelTimer();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.touchDownX = event.getX();
                this.touchDownY = event.getY();
                // Full opacity on touch-down undoes the 0.7 fade set by the idle handler.
                this.layoutParams.alpha = 1.0f;
                View expansion = isRightSide ? this.leftExpansion : this.rightExpansion;
                if (expansion.getVisibility() == View.GONE) {
                    this.flowImage.setImageResource(ResUtil.getDrawable(ConfigManager.getInstance().getFlowConfig().getFlowIcon()));
                }
                this.windowManager.updateViewLayout(this.rootView, this.layoutParams);
                break;
            // On release the window snaps to the nearer edge. For example, on a 1080-pixel-wide
            // screen, a drop at x of 540 or more sets x to 1080 on the right side, and any smaller
            // x is set to 0.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // snap to the nearest screen edge
                if (this.layoutParams.x >= screenWidth / 2) {
                    this.layoutParams.x = screenWidth;
                    isRightSide = true;
                } else if (this.layoutParams.x < screenWidth / 2) {
                    isRightSide = false;
                    this.layoutParams.x = 0;
                }
                // An open menu moves to the side away from the new edge; a closed menu stays
                // closed.
                boolean hasExpansionVisible = this.leftExpansion.getVisibility() == View.VISIBLE || this.rightExpansion.getVisibility() == View.VISIBLE;
                if (hasExpansionVisible) {
                    this.rightExpansion.setVisibility(isRightSide ? View.GONE : View.VISIBLE);
                    this.leftExpansion.setVisibility(isRightSide ? View.VISIBLE : View.GONE);
                }
                this.windowManager.updateViewLayout(this.rootView, this.layoutParams);
                position.setPosition(this.layoutParams.x, this.layoutParams.y);
                this.touchDownY = 0.0f;
                this.touchDownX = 0.0f;
                restartTimer();
                break;
            case MotionEvent.ACTION_MOVE:
                float curTouchX = event.getX();
                float curTouchY = event.getY();
                // Moves of 10 pixels or less from the touch-down point are ignored, so small
                // jitter during a tap does not drag the window.
                if (Math.abs(this.touchDownX - curTouchX) > 10.0f || Math.abs(this.touchDownY - curTouchY) > 10.0f) {
                    // Raw screen coordinates minus the touch-down offset give the window's new
                    // top-left corner. For example, pressing at 20,30 inside the view and moving
                    // to raw 400,700 places the window at 380,670.
                    this.layoutParams.x = (int) (event.getRawX() - this.touchDownX);
                    this.layoutParams.y = (int) (event.getRawY() - this.touchDownY);
                    this.windowManager.updateViewLayout(this.rootView, this.layoutParams);
                    break;
                }
                break;
        }
        // Returning false leaves the event to the view's own click handling, so a tap without a
        // drag still reaches onClick.
        return false;
    }

    /**
     * If setup fails, for example a BadTokenException when overlay permission is missing, the
     * error is only logged and the instance stays half-built until getInstance replaces it.
     */
    private FloatingFlowView(Activity context) {
        try {
            setupViews(context);
            // The listener is registered only after setupViews returns, so a failed setup never
            // subscribes to status changes.
            ServiceRedDot.addMessageChangedListener(this);
        } catch (Exception e) {
            Logger.e("创建浮窗错误: " + e.getMessage());
            e.printStackTrace();
            if (e instanceof WindowManager.BadTokenException) {
                Logger.d("创建浮窗错误-->BadTokenException!");
                if (e.getMessage().contains("permission denied")) {
                    Logger.d("没有悬浮窗权限!");
                }
            }
        }
    }

    private void setupViews(Activity context) {
        // Both calls update the shared ScreenUtils size, which only grows; these static fields are
        // overwritten on each build.
        screenWidth = ScreenUtils.getScreenSize(context).x;
        screenHeight = ScreenUtils.getScreenSize(context).y;
        this.layoutParams = new WindowManager.LayoutParams();
        this.windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // TYPE_APPLICATION_OVERLAY is required from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && OsVersion.getApiLevel() >= Build.VERSION_CODES.O) {
            // This branch is taken only when both the runtime SDK_INT and OsVersion report API 26
            // or higher.
            this.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // Used below API 19 and from API 25 onward when the overlay type does not apply.
            this.layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            // Used for API 19 through 24.
            this.layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        this.layoutParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE keeps key input going to the game; with TOP|LEFT gravity, x and y are
        // measured from the top-left corner.
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        this.layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        this.layoutParams.x = 0;
        // The default spot is the left edge, 40 dp above the vertical middle. For example, a
        // 1920-pixel-tall screen at density 3 gives y = 960 - 120 = 840.
        this.layoutParams.y = (screenHeight / 2) - ScreenUtils.dpToPx(40.0f);
        // A saved position takes priority over the default; the default is saved only while the
        // stored position is still (0,0).
        if (position.getY() != 0 || position.getX() != 0) {
            this.layoutParams.x = position.getX();
            this.layoutParams.y = position.getY();
        } else {
            position.setPosition(this.layoutParams.x, this.layoutParams.y);
        }
        this.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.rootView = (ViewGroup) LayoutInflater.from(context).inflate(ResUtil.getLayout(context, "ml_flowview"), null);
        if (!this.added) {
            // If addView throws, such as a BadTokenException, added stays false and no listener
            // gets attached.
            this.windowManager.addView(this.rootView, this.layoutParams);
            this.added = true;
        }
        this.flowImage = this.rootView.findViewById(ResUtil.getId("flow_image"));
        this.lytNewsLeft = this.rootView.findViewById(ResUtil.getId("lyt_news_left"));
        this.lytMeLeft = this.rootView.findViewById(ResUtil.getId("lyt_me_left"));
        this.lytGiftLeft = this.rootView.findViewById(ResUtil.getId("lyt_gift_left"));
        this.lytServiceLeft = this.rootView.findViewById(ResUtil.getId("lyt_service_left"));
        this.lytNewsRight = this.rootView.findViewById(ResUtil.getId("lyt_news_right"));
        this.lytMeRight = this.rootView.findViewById(ResUtil.getId("lyt_me_right"));
        this.lytGiftRight = this.rootView.findViewById(ResUtil.getId("lyt_gift_right"));
        this.lytServiceRight = this.rootView.findViewById(ResUtil.getId("lyt_service_right"));
        this.giftFlagLeftTop = this.rootView.findViewById(ResUtil.getId("iv_giftFlag_leftTop"));
        this.giftFlagRightTop = this.rootView.findViewById(ResUtil.getId("iv_giftFlag_rightTop"));
        this.lytGiftLeft.setOnClickListener(this);
        this.lytGiftRight.setOnClickListener(this);
        this.lytMeLeft.setOnClickListener(this);
        this.lytMeRight.setOnClickListener(this);
        this.lytNewsLeft.setOnClickListener(this);
        this.lytNewsRight.setOnClickListener(this);
        this.lytServiceLeft.setOnClickListener(this);
        this.lytServiceRight.setOnClickListener(this);
        this.lytGiftLeft.setOnTouchListener(this);
        this.lytGiftRight.setOnTouchListener(this);
        this.lytMeLeft.setOnTouchListener(this);
        this.lytMeRight.setOnTouchListener(this);
        this.lytNewsLeft.setOnTouchListener(this);
        this.lytNewsRight.setOnTouchListener(this);
        this.lytServiceLeft.setOnTouchListener(this);
        this.lytServiceRight.setOnTouchListener(this);
        // Without a news URL, both news entries are hidden.
        if (TextUtils.isEmpty(ConfigManager.getNewsUrl())) {
            this.lytNewsRight.setVisibility(View.GONE);
            this.lytNewsLeft.setVisibility(View.GONE);
        }
        this.leftExpansion = this.rootView.findViewById(ResUtil.getId("lyt_expansionAreaLeft"));
        this.rightExpansion = this.rootView.findViewById(ResUtil.getId("lyt_expansionAreaRight"));
        this.flowImage.setImageResource(ResUtil.getDrawable(ConfigManager.getInstance().getFlowConfig().getFlowIcon()));
        this.flowImage.setOnClickListener(this);
        // The button, the menu entries and the root all share onTouch, so dragging works from any
        // of them.
        this.flowImage.setOnTouchListener(this);
        this.rootView.setOnTouchListener(this);
        // Each instance has one Timer. destroy cancels it and sets it to null, after which
        // restartTimer schedules nothing.
        this.timer = new Timer();
        restartTimer();
    }

    /**
     * The service dots on the expanded menu show only while the open-side menu is visible and
     * ServiceRedDot has an unread service; otherwise both are hidden. The top-corner dot is
     * refreshed first.
     */
    private void updateServiceFlags() {
        if (instance != null) {
            updateGiftFlags();
            boolean hasUnreadService = ServiceRedDot.hasUnreadService();
            ImageView serviceFlagLeftExpand = this.rootView.findViewById(ResUtil.getId("iv_serviceFlag_leftExpand"));
            ImageView serviceFlagRightExpand = this.rootView.findViewById(ResUtil.getId("iv_serviceFlag_rightExpand"));
            View expansion = isRightSide ? this.leftExpansion : this.rightExpansion;
            if (expansion.getVisibility() != View.VISIBLE || !hasUnreadService) {
                serviceFlagLeftExpand.setVisibility(View.GONE);
                serviceFlagRightExpand.setVisibility(View.GONE);
                return;
            }
            serviceFlagLeftExpand.setVisibility(View.VISIBLE);
            serviceFlagRightExpand.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The top-corner dot on the collapsed button is hidden while the menu is open. Otherwise, when
     * a gift or service is unread, it shows at the left-top corner on the right edge and at the
     * right-top corner on the left edge.
     */
    private void updateGiftFlags() {
        if (instance != null) {
            View expansion = isRightSide ? this.leftExpansion : this.rightExpansion;
            if (expansion.getVisibility() == View.VISIBLE) {
                this.giftFlagLeftTop.setVisibility(View.GONE);
                this.giftFlagRightTop.setVisibility(View.GONE);
                return;
            }
            boolean hasUnreadGift = GiftManager.hasUnreadGift();
            boolean hasUnreadService = ServiceRedDot.hasUnreadService();
            if (hasUnreadGift || hasUnreadService) {
                this.giftFlagLeftTop.setVisibility(isRightSide ? View.VISIBLE : View.GONE);
                this.giftFlagRightTop.setVisibility(isRightSide ? View.GONE : View.VISIBLE);
                return;
            }
            this.giftFlagLeftTop.setVisibility(View.GONE);
            this.giftFlagRightTop.setVisibility(View.GONE);
        }
    }

    /**
     * The gift dots on the expanded menu follow GiftManager only and ignore the service state.
     */
    private void updateGiftExpandFlags() {
        if (instance != null) {
            updateGiftFlags();
            boolean hasUnreadGift = GiftManager.hasUnreadGift();
            ImageView giftFlagLeftExpand = this.rootView.findViewById(ResUtil.getId("iv_giftFlag_leftExpand"));
            ImageView giftFlagRightExpand = this.rootView.findViewById(ResUtil.getId("iv_giftFlag_rightExpand"));
            View expansion = isRightSide ? this.leftExpansion : this.rightExpansion;
            if (expansion.getVisibility() != View.VISIBLE || !hasUnreadGift) {
                giftFlagLeftExpand.setVisibility(View.GONE);
                giftFlagRightExpand.setVisibility(View.GONE);
                return;
            }
            giftFlagLeftExpand.setVisibility(View.VISIBLE);
            giftFlagRightExpand.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restarts the idle timer so that a shown button fades again after 6 s. Exceptions, such as
     * those from a half-built instance whose rootView is null, are printed and dropped.
     */
    public void show() {
        try {
            restartTimer();
            this.rootView.setVisibility(View.VISIBLE);
            updateGiftFlags();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeFromWindow() {
        try {
            // instance is cleared only after removeView succeeds, so a failed removal leaves it
            // set.
            if (instance != null) {
                this.windowManager.removeView(this.rootView);
                instance = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // schedules the idle collapse: first after 6 s, then every 3 s
    private void restartTimer() {
        // Marks the next tick as the one that collapses the menu; the handler clears the flag.
        this.pendingCollapse = true;
        if (this.timerTask != null) {
            try {
                this.timerTask.cancel();
                this.timerTask = null;
            } catch (Exception e) {
            }
        }
        this.timerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = FloatingFlowView.this.handler.obtainMessage();
                msg.what = 0;
                FloatingFlowView.this.handler.sendMessage(msg);
            }
        };
        // pendingCollapse and timerTask are always set at this point, so only a null timer, as
        // left by destroy, stops the scheduling.
        if (this.pendingCollapse && this.timer != null && this.timerTask != null) {
            // Waits 6000 ms before the first tick, then ticks every 3000 ms until the task is
            // cancelled.
            this.timer.schedule(this.timerTask, 6000L, 3000L);
        }
    }

    private void cancelTimer() {
        if (this.timerTask != null) {
            this.timerTask.cancel();
            this.timerTask = null;
        }
    }

    public void destroy() {
        try {
            this.destroyed = true;
            // The status listener is detached before the window is removed, so later status
            // changes no longer reach this instance.
            ServiceRedDot.removeMessageChangedListener(this);
            removeFromWindow();
            cancelTimer();
            if (this.timer != null) {
                this.timer.cancel();
                this.timer = null;
            }
            // Drops a queued collapse (what=0); the timer is gone, so no new ones are sent.
            this.handler.removeMessages(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceStatusChanged() {
        try {
            // destroyed blocks flag updates on an instance that destroy has already torn down.
            if (!this.destroyed) {
                updateServiceFlags();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
