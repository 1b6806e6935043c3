/*
 * Shows a focusable popup listing accounts from an AccountAdapter, with a footer row below them,
 * and reports the user's choice through AccountListCallback. A row tap reports the chosen account,
 * a footer tap reports onFooterClick, and a tap on the touch area only closes the popup. Each of
 * these paths ends in dismiss, which calls onDismiss last, so the callback sees the selection or
 * footer event before the dismissal.
 */
package com.talvinix.vvsdk.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talvinix.vvsdk.model.Account;
import com.talvinix.vvsdk.util.ResUtil;
import com.talvinix.vvsdk.ui.adapter.AccountAdapter;

public class AccountListPopup extends PopupWindow implements View.OnClickListener {
    private AccountAdapter accountAdapter = null;
    private Context context;
    private View footerView;
    private ListView listView;
    private AccountListCallback listener;
    private View touchArea;

    public interface AccountListCallback {
        void onAccountSelected(Account account);

        void onDismiss();

        void onFooterClick();
    }

    public AccountListPopup(Context context, AccountListCallback listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        initView();
    }

    private void initView() {
        setWidth(ResUtil.getDimen(this.context, "ml_dialog_width"));
        setHeight(ResUtil.getDimen(this.context, "ml_account_list_win_height"));
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // A background drawable is set so that touches outside the popup can dismiss it; older
        // platform versions need one for setOutsideTouchable to take effect.
        setBackgroundDrawable(new ColorDrawable());
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(ResUtil.getLayout(this.context, "ml_win_account_list"), null);
        this.listView = view.findViewById(ResUtil.getId("lv_account"));
        this.touchArea = view.findViewById(ResUtil.getId("v_touchArea"));
        this.touchArea.setOnClickListener(this);
        this.footerView = inflater.inflate(ResUtil.getLayout(this.context, "ml_footer_account_list"), null);
        // The footer sits after the adapter rows, so the list reports it at position getCount().
        // It has its own click listener, so a tap on it goes to onClick.
        this.listView.addFooterView(this.footerView);
        this.accountAdapter = new AccountAdapter(this.context);
        this.listView.setAdapter(this.accountAdapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The upper bound keeps the footer position out of getItem. For example, with 3
                // accounts, positions 0 to 2 select an account and position 3 is the footer.
                if (AccountListPopup.this.listener != null && position >= 0 && position < AccountListPopup.this.accountAdapter.getCount()) {
                    AccountListPopup.this.listener.onAccountSelected(AccountListPopup.this.accountAdapter.getItem(position));
                }
                // Dismiss runs even when nothing was reported, so a null listener or an
                // out-of-range position still closes the popup.
                AccountListPopup.this.dismiss();
            }
        });
        this.footerView.setOnClickListener(this);
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        if (v == this.footerView) {
            if (this.listener != null) {
                this.listener.onFooterClick();
            }
            dismiss();
        } else if (v == this.touchArea) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // super.dismiss runs first, so onDismiss fires after the window is gone. It fires on every
        // dismissal, including the outside touches that PopupWindow handles itself.
        super.dismiss();
        if (this.listener != null) {
            this.listener.onDismiss();
        }
    }
}
