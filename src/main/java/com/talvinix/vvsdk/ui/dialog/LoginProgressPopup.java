/*
 * Shows a top banner while a login runs through LoginPresenter and closes it on the result,
 * keeping it visible for about 2.5 seconds in total. showLogin starts the presenter, which reports
 * back through the LoginListener methods. On success the hide is scheduled and onComplete is
 * called at once; on failure a toast appears, then the banner closes and onError is called after a
 * wait. The optional switch button abandons the login, clears the current account and opens the
 * login screen. showAccountLogin shows the banner for the account that is already current, sends
 * no request and relies on a timer alone.
 */
package com.talvinix.vvsdk.ui.dialog;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvinix.vvsdk.contract.ThirdLoginContract;
import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.entity.login.LoginInfo;
import com.talvinix.vvsdk.presenter.LoginPresenter;
import com.talvinix.vvsdk.util.ResUtil;
import com.talvinix.vvsdk.util.ToastUtil;
import com.talvinix.vvsdk.session.AccountManager;
import com.talvinix.vvsdk.session.ConfigManager;
import com.talvinix.vvsdk.ui.activity.AtyLoginRegister;

public class LoginProgressPopup extends PopupWindow implements View.OnClickListener, ThirdLoginContract.LoginListener {
    private LoginResultCallback callback;
    private LoginDismissListener dismissListener;
    private TextView descText;
    private Button switchButton;
    private boolean switchVisible = false;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The presenter is built with this popup as its listener, so its results arrive in
     * onLoginComplete, onLoginError and onRealNameRequired.
     */
    private ThirdLoginContract.Presenter presenter = new LoginPresenter(this);
    private Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            LoginProgressPopup.this.dismiss();
        }
    };

    public interface LoginDismissListener {
        void onDismissed();
    }

    public interface LoginResultCallback {
        void onComplete();

        void onError(int code, String message);
    }

    public LoginProgressPopup() {
        initView();
    }

    private void initView() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutInflater inflater = LayoutInflater.from(AppContext.getContext());
        View contentView = inflater.inflate(ResUtil.getLayout("ml_win_login_process"), null);
        this.descText = contentView.findViewById(ResUtil.getId("tv_loginDesc"));
        this.switchButton = contentView.findViewById(ResUtil.getId("btn_switchAccount"));
        this.switchButton.setOnClickListener(this);
        setContentView(contentView);
    }

    public void showLogin(LoginInfo loginInfo, LoginResultCallback callback) {
        this.callback = callback;
        // A user name takes priority over the trusteeship text; if neither applies, the
        // description keeps its previous text.
        if (!TextUtils.isEmpty(loginInfo.getUserName())) {
            this.descText.setText(loginInfo.getUserName() + ",登录中...");
        } else if ("trusteeship".equals(loginInfo.getLoginType())) {
            this.descText.setText("登录托管的账号中...");
        }
        showAtLocation(AppContext.getActivity().getWindow().getDecorView(), Gravity.TOP, 0, 0);
        this.presenter.login(loginInfo);
    }

    public void showWithSwitch(LoginInfo loginInfo) {
        this.switchVisible = true;
        // Once set, the switch button and switchVisible are never reset on this instance.
        this.switchButton.setVisibility(View.VISIBLE);
        showLogin(loginInfo, null);
    }

    public void showAccountLogin(LoginDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        this.descText.setText(AccountManager.getCurrentAccount().getDisplayName() + ",登录中...");
        showAtLocation(AppContext.getActivity().getWindow().getDecorView(), Gravity.TOP, 0, 0);
        // No login request is sent on this path. The banner closes by timer after 2.5 s, and
        // dismiss then notifies the dismiss listener.
        scheduleHide(2500L);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The listener stays set after showAccountLogin, so any later dismissal of the same
        // instance also notifies it.
        if (this.dismissListener != null) {
            this.dismissListener.onDismissed();
        }
    }

    private void scheduleHide(long delay) {
        // Pending hides are not cleared here; jumpToLogin is the only place that removes them.
        this.handler.postDelayed(this.hideTask, delay);
    }

    @Override
    public void onClick(View v) {
        // The switch button is the only view given this listener, so any click here means the user
        // chose to switch accounts.
        AccountManager.setCurrentAccount(null);
        ConfigManager.setSwitchingAccount(true);
        jumpToLogin();
    }

    private void jumpToLogin() {
        // The pending hide is removed first so that it cannot run dismiss again after the login
        // screen has opened.
        this.handler.removeCallbacks(this.hideTask);
        dismiss();
        AtyLoginRegister.start(AppContext.getActivity());
    }

    @Override
    public void onLoginComplete() {
        // keep the popup visible for at least 2.5 seconds in total
        long elapsed = this.presenter.getElapsedTime();
        if (elapsed < 2500L) {
            scheduleHide(2500L - elapsed);
        } else {
            scheduleHide(0L);
        }
        if (this.callback != null) {
            // onComplete is called right away, before the banner has closed.
            this.callback.onComplete();
        }
    }

    @Override
    public long getDelay() {
        // Returns the same 2500 ms minimum display time that the completion and error paths use.
        return 2500L;
    }

    @Override
    public void onLoginError(final int code, final String desc) {
        ToastUtil.show(desc);
        long elapsed = this.presenter.getElapsedTime();
        // Below 2.5 s the wait fills the rest of that time; for example, 1000 ms elapsed gives a
        // 1500 ms wait. Past 2.5 s the toast still gets a fixed 1000 ms before the banner closes.
        long delay = elapsed < 2500L ? 2500L - elapsed : 1000L;
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When the switch button is shown, a failed login goes straight to the login
                // screen instead of only closing the banner.
                if (LoginProgressPopup.this.switchVisible) {
                    LoginProgressPopup.this.jumpToLogin();
                } else {
                    LoginProgressPopup.this.dismiss();
                }
                if (LoginProgressPopup.this.callback != null) {
                    LoginProgressPopup.this.callback.onError(code, desc);
                }
            }
        }, delay);
    }

    @Override
    public void onRealNameRequired() {
        // Only forwards the request. The banner stays up, and no hide is scheduled on this path.
        AccountManager.showRealNameRequest();
    }
}
