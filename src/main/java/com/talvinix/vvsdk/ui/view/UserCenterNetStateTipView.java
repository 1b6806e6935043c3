/*
 * Adds a LoadingDialog to the base tip panel and keeps the two in step. showInfo closes the dialog
 * and shows an error text with only the confirm button. A confirm click opens the dialog before
 * the callback runs, while cancel and hide close it first. hideAndDismiss makes the panel
 * invisible and recycles the dialog.
 */
package com.talvinix.vvsdk.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.talvinix.vvsdk.net.ApiError;
import com.talvinix.vvsdk.ui.dialog.LoadingDialog;

/**
 * 网络请求状态提示
 * 网络请求中、网络请求失败
 */
public class UserCenterNetStateTipView extends UserCenterTipView {

    /**
     * Assigned in initViews, which the base constructor calls before this class's field
     * initializers run, so an initializer here would overwrite the dialog.
     */
    private LoadingDialog loadingDialog;

    public UserCenterNetStateTipView(Context context) {
        super(context);
    }

    public UserCenterNetStateTipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UserCenterNetStateTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        super.initViews();
        //初始化加载框
        loadingDialog = new LoadingDialog(getContext());
    }

    /**
     * 隐藏并且回收加载框
     */
    public void hideAndDismiss() {
        // INVISIBLE rather than GONE keeps the full measured height in the base onMeasure.
        setVisibility(INVISIBLE);
        loadingDialog.recycle();
    }

    @Override
    public void show() {
        // 没有错误
        showInfo(null);
    }

    /**
     * 显示错误信息
     * 显示请求失败页面
     *
     * @param error null为没有错误
     */
    public void showInfo(ApiError error) {
        loadingDialog.dismiss();
        if (error != null && !TextUtils.isEmpty(error.getErrorMessage())) {
            // Code 26 gets fixed text instead of the server message.
            if (error.getErrorCode().intValue() == 26) {
                messageView.setText("");
            } else
                messageView.setText(""+error.getErrorMessage()+"");
        } else {
            messageView.setText("");
        }
        confirmButton.setText("");
        divider.setVisibility(GONE);
        cancelButton.setVisibility(GONE);
        setVisibility(VISIBLE);
    }

    @Override
    protected void onCancelClick() {
        loadingDialog.dismiss();
        super.onCancelClick();
    }

    @Override
    protected void onConfirmClick() {
        loadingDialog.show();
        super.onConfirmClick();
    }

    @Override
    public void hide() {
        loadingDialog.dismiss();
        super.hide();
    }
}
