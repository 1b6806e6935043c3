/*
 * Lists the accounts saved on this device, most recent first, as LoginAccountStore keeps them.
 */
package com.talvinix.vvsdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talvinix.vvsdk.antiaddiction.LoginAccountStore;
import com.talvinix.vvsdk.model.Account;
import com.talvinix.vvsdk.util.ResUtil;

/**
 * 历史登录账号列表adapter
 */

public class AccountAdapter extends BaseItemAdapter<Account> {

    /**
     * The account list is copied once from LoginAccountStore here, in the order the store returns
     * it, and the adapter has no method to reload it.
     */
    public AccountAdapter(Context context) {
        super(context, ResUtil.getLayoutId(context, "ml_item_account_list"));
        items.addAll(LoginAccountStore.getInstance().getHistoryAccounts());
    }

    @Override
    protected void bindView(View view, Account item, int position) {
        // Only the account name is shown; the row's Account still carries the password that
        // FrgHistoryAccountList logs in with.
        TextView accountView = (TextView) findView(view, ResUtil.getId("tv_account"));
        accountView.setText(item.getAccount());
    }
}
