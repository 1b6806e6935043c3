/*
 * Root screen of AtyLoginRegister: account and password login, the saved-account drop-down, and
 * links to the other screens and to the user protocol. A password filled in from a saved account
 * is sent with that account's md5 flag as long as the field still holds it. A failed login keeps
 * the screen and shows the server's message on it.
 */
package com.talvinix.vvsdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvinix.vvsdk.contract.ThirdLoginContract;
import com.talvinix.vvsdk.entity.login.LoginInfo;
import com.talvinix.vvsdk.model.Account;
import com.talvinix.vvsdk.presenter.LoginPresenter;
import com.talvinix.vvsdk.session.ConfigManager;
import com.talvinix.vvsdk.ui.activity.AtyLoginRegister;
import com.talvinix.vvsdk.ui.activity.AtyMLH5;
import com.talvinix.vvsdk.ui.dialog.AccountListPopup;
import com.talvinix.vvsdk.util.ResUtil;

/**
 * 登录页
 */

public class FrgLogin extends BaseLoginFragment implements View.OnClickListener {

    /**
     * Field-initialised so it exists before onCreateView; its callbacks come back through
     * BaseLoginFragment.
     */
    private ThirdLoginContract.Presenter presenter = new LoginPresenter(this);

    private EditText accountEdit;
    private EditText passwordEdit;
    private TextView accountListButton;
    private Button loginButton;
    private TextView registerLink;
    private TextView quickRegisterLink;
    private TextView forgetPasswordLink;
    private TextView protocolLink;

    /**
     * The saved password last filled in, and whether it is an md5 hash.
     */
    private String savedPassword;
    /**
     * Set only in onAccountSelected and never cleared, so it outlives edits to the field; login()
     * compares the field's text with savedPassword each time instead.
     */
    private boolean savedPasswordMd5;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtil.getLayoutId(getActivity(), "ml_frg_login"), container, false);
        accountEdit = view.findViewById(ResUtil.getId("et_account"));
        passwordEdit = view.findViewById(ResUtil.getId("et_password"));
        accountListButton = view.findViewById(ResUtil.getId("tv_accountList"));
        // errorView is BaseLoginFragment's field, used by showError when a login fails.
        errorView = view.findViewById(ResUtil.getId("tv_error"));
        loginButton = view.findViewById(ResUtil.getId("btn_login"));
        registerLink = view.findViewById(ResUtil.getId("tv_register"));
        quickRegisterLink = view.findViewById(ResUtil.getId("tv_quickRegister"));
        forgetPasswordLink = view.findViewById(ResUtil.getId("tv_forgetPassword"));
        protocolLink = view.findViewById(ResUtil.getId("tv_protocol"));

        accountListButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerLink.setOnClickListener(this);
        quickRegisterLink.setOnClickListener(this);
        forgetPasswordLink.setOnClickListener(this);
        protocolLink.setOnClickListener(this);

        // The channel's logo is shown when it names a drawable of the app.
        ImageView logoView = view.findViewById(ResUtil.getId("iv_loginLogo"));
        // An id of 0 is treated as no logo, and the image view is hidden so it takes no space in
        // the layout.
        int logo = ResUtil.getDrawable(ConfigManager.getPlatform().getResources().getLoginLogo());
        if (logo != 0) {
            logoView.setImageResource(logo);
        } else {
            logoView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Casts the host activity, so this fragment works only inside AtyLoginRegister and the cast
     * fails anywhere else.
     */
    private AtyLoginRegister.FragmentNavigator getNavigator() {
        return ((AtyLoginRegister) getActivity()).getNavigator();
    }

    /**
     * One listener for all six clickable views, told apart by identity; any other view does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            login();
        } else if (v == accountListButton) {
            showAccountList();
        } else if (v == registerLink) {
            getNavigator().showRegister();
        } else if (v == quickRegisterLink) {
            getNavigator().showQuickRegister();
        } else if (v == forgetPasswordLink) {
            getNavigator().showForgetPassword();
        } else if (v == protocolLink) {
            // Protocol page: AtyMLH5 with 0 and no URL, unlike the service page in
            // FrgForgetPassword, which passes 1 and its URL.
            AtyMLH5.launch(getActivity(), 0, null);
        }
    }

    private void login() {
        // The password is sent untrimmed, as typed or filled in, while the account is trimmed of
        // surrounding spaces.
        String password = passwordEdit.getText().toString();
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setAccount(accountEdit.getText().toString().trim());
        loginInfo.setPassword(password);
        // Example: choosing a saved account with an md5 password sets savedPassword to its hash
        // and the field to the same text, so the flag is true; typing one more character makes
        // equals fail and the flag false, so an edited password goes without the md5 flag unless
        // it matches the saved text again.
        loginInfo.setPasswordMd5(savedPasswordMd5 && password.equals(savedPassword));
        errorView.setVisibility(View.GONE);
        // Re-enabled by onLoginComplete or onLoginError in BaseLoginFragment, which keeps a second
        // tap from starting another login meanwhile.
        loginButton.setEnabled(false);
        presenter.login(loginInfo);
    }

    private void showAccountList() {
        // Highlights the drop-down button while the popup is open; onDismiss clears it.
        accountListButton.setSelected(true);
        new AccountListPopup(getActivity(), new AccountListPopup.AccountListCallback() {
            @Override
            public void onAccountSelected(Account account) {
                // Fills both fields from the chosen account and remembers its password and flag
                // for login().
                savedPassword = account.getPassword();
                savedPasswordMd5 = account.isPasswordMd5();
                accountEdit.setText(account.getAccount());
                passwordEdit.setText(savedPassword);
            }

            @Override
            public void onDismiss() {
                accountListButton.setSelected(false);
            }

            @Override
            public void onFooterClick() {
                // The popup's footer opens the history screen through the navigator.
                getNavigator().showHistory();
            }
        }).showAsDropDown(accountEdit);
    }

    @Override
    protected View actionView() {
        return loginButton;
    }
}
