/*
 * Explains manual remittance inside a FrameLayout that inflates its own layout and wires the close
 * button in the constructor. showRemittance fills the text from the logged-in account and the SDK
 * config at call time and makes the view visible. The close button hides it again and reports
 * through RemittanceCallback. setCallback has to be called before the first close tap, because the
 * callback is called without a null check.
 */
package com.talvinix.vvsdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvinix.vvsdk.model.Account;
import com.talvinix.vvsdk.session.AccountManager;
import com.talvinix.vvsdk.session.ConfigManager;
import com.talvinix.vvsdk.util.ResUtil;

/**
 * 人工汇款说明
 * Shows how to pay by manual remittance: the account to name in the remittance and the support
 * email to send the receipt to. The close button hides it and tells the callback.
 */
public class RemittanceInfoView extends FrameLayout implements View.OnClickListener {

    /**
     * Told after the close button has hidden the view, so the listener sees it already gone.
     */
    public interface RemittanceCallback {
        void onRemittanceClosed();
    }

    private TextView infoView;
    private View closeButton;
    private RemittanceCallback callback;

    public RemittanceInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's views become children of this FrameLayout and the
        // findViewById calls below search it directly.
        LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "ml_view_remittance"), this, true);
        infoView = findViewById(ResUtil.getId("tv_remittanceInfo"));
        closeButton = findViewById(ResUtil.getId("btn_remittanceClose"));
        closeButton.setOnClickListener(this);
    }

    public void setCallback(RemittanceCallback callback) {
        this.callback = callback;
    }

    public void showRemittance() {
        Account account = AccountManager.getCurrentAccount();
        // The format string takes three arguments in this order: account name, user id, support
        // email. There must be a current account, since its getters are called without a check.
        infoView.setText(ResUtil.getFormattedString("ml_format_remittance_info", account.getAccountName(),
                account.getUserId(), ConfigManager.getInstance().getSdkConfig().getSupportEmail()));
        setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            setVisibility(GONE);
            callback.onRemittanceClosed();
        }
    }
}
