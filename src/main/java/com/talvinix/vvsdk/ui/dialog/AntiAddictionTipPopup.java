/*
 * Shows a full-width banner at the top of the current activity with one of two fixed tip texts.
 * The banner hides again after five seconds, or earlier when its close icon is tapped. The
 * auto-hide runs on a main-looper Handler, and each showTip restarts the five-second window.
 */
package com.talvinix.vvsdk.ui.dialog;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.util.ResUtil;

public class AntiAddictionTipPopup extends PopupWindow implements View.OnClickListener {
    private ImageView closeButton;
    private TextView tipText;
    /**
     * Bound to the main looper, so the delayed hide touches the window on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            // The close button may already have dismissed the banner, and this check skips a
            // second dismiss in that case.
            if (AntiAddictionTipPopup.this.isShowing()) {
                AntiAddictionTipPopup.this.dismiss();
            }
        }
    };

    public AntiAddictionTipPopup() {
        initView();
    }

    private void initView() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutInflater inflater = LayoutInflater.from(AppContext.getContext());
        View contentView = inflater.inflate(ResUtil.getLayout("ml_win_anti_tip"), null);
        this.tipText = contentView.findViewById(ResUtil.getId("tv_tipContent"));
        this.closeButton = contentView.findViewById(ResUtil.getId("iv_cancel"));
        this.closeButton.setOnClickListener(this);
        setContentView(contentView);
    }

    public void showTip(int tipType) {
        // Any tipType other than 0 or 1 leaves whatever text the view already holds, and the
        // banner still shows.
        if (tipType == 0) {
            this.tipText.setText("您累计在线时间已满3小时，请您注意休息，做适当身体活动");
        } else if (tipType == 1) {
            this.tipText.setText("您累计在线时间已满5小时，为了您的健康，请您注意休息");
        }
        // The banner is anchored to the current activity's decor view.
        showAtLocation(AppContext.getActivity().getWindow().getDecorView(), Gravity.TOP, 0, 0);
        // The banner closes 5000 ms after the most recent showTip call unless it is closed by hand
        // first.
        scheduleHide(5000L);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void scheduleHide(long delay) {
        // A hide left over from an earlier showTip must not close this banner early.
        this.handler.removeCallbacks(this.hideTask);
        this.handler.postDelayed(this.hideTask, delay);
    }

    @Override
    public void onClick(View v) {
        if (v == this.closeButton) {
            dismiss();
        }
    }
}
