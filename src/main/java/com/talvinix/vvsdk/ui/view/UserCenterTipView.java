/*
 * Inflates a vertically centered panel with a message and confirm and cancel buttons, then routes
 * clicks through overridable onConfirmClick and onCancelClick to an optional Callback. initViews
 * runs from the constructor, so subclasses hook in there, and show and hide only switch
 * visibility. onMeasure forces an exact height from the parent spec while visible or invisible,
 * and zero when gone.
 */
package com.talvinix.vvsdk.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvinix.vvsdk.util.ResUtil;

/**
 * 用户中心的提示界面
 * 定义了提示的一般样式，以及两个按钮点击后的回调接口
 * hide()/show()只针对view的隐藏和显示，具体的逻辑需要调用者自己实现
 */

public class UserCenterTipView extends LinearLayout implements View.OnClickListener {

    /**
     * Optional; when null, cancel hides the panel and confirm does nothing.
     */
    private Callback callback;
    protected View divider;
    protected TextView messageView;
    protected Button confirmButton;
    protected Button cancelButton;

    public UserCenterTipView(Context context) {
        this(context, null);
    }

    public UserCenterTipView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserCenterTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Edit mode skips inflation and initViews, so the child view fields stay null there.
        if (!isInEditMode()) {
            LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "ml_view_usercenter_tip"), this);
            initViews();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 可见或INVISIBLE时高度占满测量值，GONE时高度为0
        int nowHeight = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);
        int goneHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
        // Example: a parent spec of AT_MOST 800 becomes EXACTLY 800, so the panel fills the space
        // offered; when GONE it becomes EXACTLY 0.
        super.onMeasure(widthMeasureSpec, getVisibility() == VISIBLE || getVisibility() == INVISIBLE ? nowHeight : goneHeight);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Returns the panel so the message can be set in the same expression that fetches it.
     */
    public UserCenterTipView setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    protected void initViews() {
        messageView = findViewById(ResUtil.getIdByRef(""));
        confirmButton = findViewById(ResUtil.getIdByRef("R.id.btn_confirm_tipView"));
        cancelButton = findViewById(ResUtil.getIdByRef("R.id.btn_cancel_tipView"));
        divider = findViewById(ResUtil.getIdByName("v_OptBtnCenterline"));
        // Both buttons share this view as listener; onClick tells them apart by identity.
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            onCancelClick();
        } else if (v == confirmButton) {
            onConfirmClick();
        }
    }

    protected void onCancelClick() {
        if (callback == null) {
            // 如果没有设置回调，直接调用取消
            hide();
        } else {
            callback.onCancel(this);
        }
    }

    protected void onConfirmClick() {
        if (callback != null) {
            callback.onConfirm(this);
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * Only onConfirm must be implemented; the default onCancel hides the panel, as the
     * null-callback path does.
     */
    public abstract static class Callback {
        public abstract void onConfirm(UserCenterTipView view);

        public void onCancel(UserCenterTipView view) {
            view.hide();
        }
    }
}
