/*
 * Hosts the login, register, quick-register, forgot-password and account-history screens in one
 * container. It switches between them through FragmentNavigator, with login as the root. Back
 * presses and activity results go through the navigator. It tracks the current screen itself
 * rather than asking the fragment manager.
 */
package com.talvinix.vvsdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import com.talvinix.vvsdk.session.AccountManager;
import com.talvinix.vvsdk.session.ConfigManager;
import com.talvinix.vvsdk.ui.fragment.FrgForgetPassword;
import com.talvinix.vvsdk.ui.fragment.FrgHistoryAccountList;
import com.talvinix.vvsdk.ui.fragment.FrgLogin;
import com.talvinix.vvsdk.ui.fragment.FrgQuickRegister;
import com.talvinix.vvsdk.ui.fragment.FrgRegister;
import com.talvinix.vvsdk.util.ActivityLauncher;
import com.talvinix.vvsdk.util.InputUtil;
import com.talvinix.vvsdk.util.LogUtil;
import com.talvinix.vvsdk.util.ResUtil;
import com.talvinix.vvsdk.util.ToastUtil;

/**
 * 登录、注册等操作
 */

public class AtyLoginRegister extends BaseActivity {

    /**
     * Creates each screen lazily and reuses the same instance on later visits. Every show method
     * replaces the container's content and records it as currentFragment. Other screens use the
     * instance returned by getNavigator.
     */
    public class FragmentNavigator {
        private Fragment currentFragment = null;

        private FrgLogin loginFragment = null;
        private FrgRegister registerFragment = null;
        private FrgForgetPassword forgetPasswordFragment = null;
        private FrgQuickRegister quickRegisterFragment = null;
        private FrgHistoryAccountList historyFragment = null;

        private int containerId;

        public Fragment getCurrentFragment() {
            return currentFragment;
        }

        /**
         * The container id is resolved here, so the layout containing it must be set before any
         * show method commits.
         */
        public FragmentNavigator() {
            containerId = ResUtil.getId("fly_container");
        }

        /**
         * Added to the back stack so a pop returns to the screen underneath. Commits allow state
         * loss, so a switch made after state saving goes through without an exception.
         */
        public void showHistory() {
            if (historyFragment == null) {
                historyFragment = new FrgHistoryAccountList();
            }

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(containerId, historyFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
            currentFragment = historyFragment;
        }

        /**
         * Login is the root and is not put on the back stack. A back press on it therefore has
         * nothing to pop.
         */
        public void showLogin() {
            if (loginFragment == null) {
                loginFragment = new FrgLogin();
            }

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(containerId, loginFragment)
                    .commitAllowingStateLoss();
            currentFragment = loginFragment;
        }

        public void showRegister() {
            if (registerFragment == null) {
                registerFragment = new FrgRegister();
            }

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(containerId, registerFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
            currentFragment = registerFragment;
        }

        public void showQuickRegister() {
            if (quickRegisterFragment == null) {
                quickRegisterFragment = new FrgQuickRegister();
            }

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(containerId, quickRegisterFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
            currentFragment = quickRegisterFragment;
        }

        public void showForgetPassword() {
            if (forgetPasswordFragment == null) {
                forgetPasswordFragment = new FrgForgetPassword();
            }

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(containerId, forgetPasswordFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
            currentFragment = forgetPasswordFragment;
        }

        /**
         * On login, back does not leave the activity. It only shows a hint when no account is
         * logged in. On any other screen it pops one back-stack entry and treats login as current.
         */
        public void onBack() {
            if (currentFragment == loginFragment) {
                if (!AccountManager.isLoggedIn()) ToastUtil.showHint("请先登录账号!");
            } else {
                getSupportFragmentManager().popBackStack();
                currentFragment = loginFragment;
            }
        }

        /**
         * Results reach the login screen only while it is current. Results arriving on other
         * screens are dropped.
         */
        public void dispatchResult(int requestCode, int resultCode, Intent data) {
            if (currentFragment == loginFragment) {
                loginFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Created with the activity instance, since the inner class needs it to reach the fragment
     * manager.
     */
    private FragmentNavigator navigator = new FragmentNavigator();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        starting = false;

        // Guards against a null navigator, although the field initializer already creates one.
        if (navigator == null) navigator = new FragmentNavigator();

        setContentView(ResUtil.getLayoutId(this, "ml_aty_login_register"));
        // Must run after setContentView, because the commit targets the container in that layout.
        navigator.showLogin();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any new touch hides the soft keyboard. The event is still passed on, so normal touch
        // handling is not affected.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            InputUtil.hideSoftInput(this);
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.debug("onActivityResult");
        navigator.dispatchResult(requestCode, resultCode, data);
    }

    public FragmentNavigator getNavigator() {
        return navigator;
    }

    /**
     * True from start until the screen is created: a login flow is on its way (SdkStateUtil).
     */
    private static volatile boolean starting;

    public static boolean isStarting() {
        return starting;
    }

    public static void start(Context context) {
        starting = true;
        // an auto login that failed or was switched away from ends here
        ConfigManager.setAutoLogin(false);
        ActivityLauncher.start(context, AtyLoginRegister.class);
    }

    /**
     * Fully replaces the default back behaviour. The activity is never finished from here.
     */
    @Override
    public void onBackPressed() {
        navigator.onBack();
    }
}
