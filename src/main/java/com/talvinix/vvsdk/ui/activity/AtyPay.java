/*
 * In-game payment screen: shows the product, price and logged-in account, and lets the user pick a
 * payment method. onCreate starts a V-coin balance query. Its result enables the client-side
 * balance check and fills the balance text. The recharge button either opens the remittance view
 * or sends a pay request through the black-bean presenter, and the result closes the screen. The
 * remittance view hides the pay panel while it is shown and calls back when closed so the panel
 * returns.
 */
package com.talvinix.vvsdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvinix.vvsdk.constant.BalanceType;
import com.talvinix.vvsdk.contract.BlackBeanContract;
import com.talvinix.vvsdk.contract.PaymentContract;
import com.talvinix.vvsdk.model.Account;
import com.talvinix.vvsdk.net.ApiError;
import com.talvinix.vvsdk.net.request.PayRequest;
import com.talvinix.vvsdk.pay.PayType;
import com.talvinix.vvsdk.presenter.BlackBeanPresenterImpl;
import com.talvinix.vvsdk.presenter.PaymentPresenterImpl;
import com.talvinix.vvsdk.open.PayInfo;
import com.talvinix.vvsdk.session.AccountManager;
import com.talvinix.vvsdk.session.ConfigManager;
import com.talvinix.vvsdk.ui.adapter.PayWaySelector;
import com.talvinix.vvsdk.ui.dialog.LoadingDialog;
import com.talvinix.vvsdk.ui.view.GridViewInScroll;
import com.talvinix.vvsdk.ui.view.RemittanceInfoView;
import com.talvinix.vvsdk.util.ActivityLauncher;
import com.talvinix.vvsdk.util.ClickUtil;
import com.talvinix.vvsdk.util.LogUtil;
import com.talvinix.vvsdk.util.MoneyFormatter;
import com.talvinix.vvsdk.util.ResUtil;
import com.talvinix.vvsdk.util.ToastUtil;

import com.talvinix.vvsdk.event.EventPublisher;

/**
 * 游戏内支付页
 */

public class AtyPay extends AtyBaseWithNoFlow implements View.OnClickListener, PaymentContract.PaymentView, BlackBeanContract.BlackBeanView, RemittanceInfoView.RemittanceCallback {

    /**
     * The black-bean presenter sends the pay request and receives activity results. The payment
     * presenter only queries the balance.
     */
    private BlackBeanContract.BlackBeanPresenter blackBeanPresenter = new BlackBeanPresenterImpl(this, true);
    private PaymentContract.PaymentPresenter paymentPresenter = new PaymentPresenterImpl(this);

    private LoadingDialog loadingDialog = null;

    private ImageView cancelButton;
    private TextView priceView;
    private TextView productNameView;
    private TextView accountView;
    private TextView remittanceButton;
    private TextView balanceView;
    private Button rechargeButton;
    private GridViewInScroll payWayGrid;
    private View payPanel;

    private PayWaySelector payWaySelector = null;

    private PayInfo payInfo;

    private RemittanceInfoView remittanceView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResUtil.getLayoutId(this, "ml_activity_pay"));
        payInfo = (PayInfo) getIntent().getSerializableExtra("KEY_PAY_INFO");
        initViews();

        // Runs after initViews, because the balance callbacks write to views set up there.
        paymentPresenter.queryBalance(BalanceType.blackBean);
    }

    /**
     * Stays false until the balance query succeeds. Until then the insufficient-balance check is
     * skipped and the request goes ahead.
     */
    private boolean balanceLoaded = false;

    private void refreshBalance() {
        String blackBean = MoneyFormatter.format(AccountManager.getCurrentAccount().getBlackBeanBalance());
        // The same formatted balance fills both placeholders of the format string.
        balanceView.setText(String.format(ResUtil.getString("ml_format_blackBean_balance"), blackBean, blackBean));
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        remittanceView = findViewById(ResUtil.getId("v_remittanceInfo"));
        remittanceView.setCallback(this);
        cancelButton = findViewById(ResUtil.getId("iv_cancel"));
        priceView = findViewById(ResUtil.getId("tv_price"));
        productNameView = findViewById(ResUtil.getId("tv_productName"));
        balanceView = findViewById(ResUtil.getId("tv_blackBeanBalance"));
        rechargeButton = findViewById(ResUtil.getId("btn_recharge"));
        accountView = findViewById(ResUtil.getId("tv_loginAccount"));
        remittanceButton = findViewById(ResUtil.getId("tv_handwork_remittance"));
        payPanel = findViewById(ResUtil.getId("lyt_pay"));
        // The remittance entry is shown only when the config enables it.
        remittanceButton.setVisibility(ConfigManager.getInstance().getConfig().isRemittanceEnabled() ? View.VISIBLE : View.GONE);
        remittanceButton.setOnClickListener(this);

        cancelButton.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        payWayGrid = findViewById(ResUtil.getId("grid_payWay"));
        Account account = AccountManager.getCurrentAccount();
        // The balance option appears only when the account has black beans enabled, and remittance
        // is never in this list. The null argument leaves no payment method chosen at first.
        payWaySelector = new PayWaySelector(this, null, !account.isBlackBeanDisabled(), false);

        payWayGrid.setAdapter(payWaySelector);
        accountView.setText(ResUtil.getFormattedString("ml_format_already_login_account", account.getAccountName()));

        LogUtil.debug("payParam--> " + payInfo.toString());
        // The price is in cents and is divided by 100 before formatting. For example, a price of
        // 650 passes 6.5 to the formatter.
        priceView.setText(String.format(ResUtil.getString("ml_format_pay_price"), MoneyFormatter.format(payInfo.getPrice() / (double) 100)));
        productNameView.setText(payInfo.getProductName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this view from the black-bean presenter, so its callbacks no longer reach the
        // destroyed activity.
        blackBeanPresenter.detach(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        blackBeanPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Event 8 is published after the default back handling, which finishes this activity. The
        // cancel button reaches here too.
        EventPublisher.instance().publish(8, "支付界面关闭");
    }

    public static void launch(Context context, PayInfo info) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_PAY_INFO", info);
        ActivityLauncher.startWithExtras(context, AtyPay.class, bundle);
    }

    @Override
    public void onClick(View v) {
        if (v == rechargeButton) {

            // Repeated fast taps are ignored, so a single press cannot send several pay requests.
            if (ClickUtil.isFastClick()) return;

            if (payWaySelector.getSelectedPayType() == null) {
                ToastUtil.showHint("请先选择支付方式!");
            } else {
                if (payWaySelector.getSelectedPayType() == PayType.TYPE_HANDWORK_REMITTANCE) {
                    remittanceView.showRemittance();
                } else if (!balanceLoaded || payWaySelector.getSelectedPayType() != PayType.TYPE_BLACK_BEAN || payInfo == null || !(AccountManager.getCurrentAccount().getBlackBeanBalanceCents() < payInfo.getPrice())) {
                    loadingDialog.show();

                    PayRequest req = new PayRequest();
                    req.setPayInfo(payInfo);
                    // The request type is fixed at 1 for every pay request sent from this screen.
                    req.setType(1);
                    req.setPayType(payWaySelector.getSelectedPayType());
                    blackBeanPresenter.pay(this, req);
                } else {
                    ToastUtil.showHint("V币余额不足!");
                }
            }

        } else if (v == cancelButton) {
            onBackPressed();
        } else if (v == remittanceButton) {
            // Hides the pay panel while the remittance view is up. onRemittanceClosed shows it
            // again.
            payPanel.setVisibility(View.GONE);
            remittanceView.showRemittance();
        }
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void onRequestOrderFailure(String msg) {
        String failureText = getResources().getString(ResUtil.getStringId("ml_request_order_failure_please_retry"));
        failureText = TextUtils.isEmpty(msg) ? failureText : failureText + " : " + msg;
        ToastUtil.showToast(failureText);
        loadingDialog.dismiss();
    }

    @Override
    public void onPayResult(int code) {
        // Codes 1, 2 and 3 close the screen. Code 0 and any other value leave it open so the user
        // can try again.
        if (code == 1) {
            finish();
        } else if (code != 0) {
            if (code == 2) {
                finish();
            } else if (code == 3) {
                finish();
            }
        }
    }

    @Override
    public void onBalanceLoaded() {
        balanceLoaded = true;
        refreshBalance();
    }

    @Override
    public void onBalanceLoadFailed(ApiError error) {
        // On failure the fixed hint text replaces the balance. balanceLoaded stays false, so the
        // balance is not checked locally.
        balanceView.setText("可用V币余额抵扣");
    }

    @Override
    public void onRemittanceClosed() {
        payPanel.setVisibility(View.VISIBLE);
    }
}
