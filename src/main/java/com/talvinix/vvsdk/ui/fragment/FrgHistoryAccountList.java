/*
 * Lists every account logged in on this device; a tap logs that account in with the password
 * saved for it. A failed login keeps the list and shows the server's message.
 */
package com.talvinix.vvsdk.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talvinix.vvsdk.contract.ThirdLoginContract;
import com.talvinix.vvsdk.entity.login.LoginInfo;
import com.talvinix.vvsdk.model.Account;
import com.talvinix.vvsdk.presenter.LoginPresenter;
import com.talvinix.vvsdk.ui.activity.AtyLoginRegister;
import com.talvinix.vvsdk.ui.adapter.AccountAdapter;
import com.talvinix.vvsdk.util.ResUtil;

/**
 * 历史账号页
 */

public class FrgHistoryAccountList extends BaseLoginFragment {

    /**
     * Created with the fragment so it can report back through BaseLoginFragment's LoginListener
     * methods, which re-enable the list and show errors.
     */
    private ThirdLoginContract.Presenter presenter = new LoginPresenter(this);

    /**
     * Kept as a field because it is this screen's action view: disabled while a login runs and
     * re-enabled by onLoginComplete or onLoginError.
     */
    private ListView accountList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtil.getLayoutId(getActivity(), "ml_frg_history_account"), container, false);
        view.findViewById(ResUtil.getId("tv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AtyLoginRegister) getActivity()).getNavigator().onBack();
            }
        });
        errorView = view.findViewById(ResUtil.getId("tv_error"));
        accountList = view.findViewById(ResUtil.getId("lv_historyAccount"));
        final AccountAdapter adapter = new AccountAdapter(getActivity());
        accountList.setAdapter(adapter);
        accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // getItem indexes the adapter's own list, which AccountAdapter filled once from
                // LoginAccountStore.
                Account account = adapter.getItem(position);
                LoginInfo loginInfo = new LoginInfo();
                loginInfo.setAccount(account.getAccount());
                loginInfo.setPassword(account.getPassword());
                // The account's md5 flag is passed along with its stored password unchanged.
                loginInfo.setPasswordMd5(account.isPasswordMd5());
                // Hides the previous failure's message before the new attempt; showError makes it
                // visible again if this one fails.
                errorView.setVisibility(View.GONE);
                // No second login starts while one is running.
                accountList.setEnabled(false);
                presenter.login(loginInfo);
            }
        });
        return view;
    }

    /**
     * Unlike FrgLogin's button, the whole list is the action view, so every row stays disabled
     * until the presenter reports back.
     */
    @Override
    protected View actionView() {
        return accountList;
    }
}
