/*
 * Shows the payment methods a user can pick from and tracks which one is chosen. The constructor
 * builds the item list and pre-selects the item whose type matches the requested one. bindView
 * draws each row from the item's own selected flag. setSelected keeps that flag and the selected
 * field in step.
 */
package com.talvinix.vvsdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvinix.vvsdk.pay.PayType;
import com.talvinix.vvsdk.util.ResUtil;

/**
 * 支付方式列表展示adapter
 */

public class PaywayListAdapter extends BaseItemAdapter<PayWaySelector.PayWayItem> {

    /**
     * The chosen item. It stays null when no item matches the constructor's payType, so getPayType
     * needs a selection to exist first.
     */
    private PayWaySelector.PayWayItem selected;

    public PaywayListAdapter(Context context) {
        // Defaults to Alipay pre-selected, with no balance item and no remittance item.
        this(context, PayType.TYPE_ZFB, false, false);
    }

    public PaywayListAdapter(Context context, PayType payType, boolean useBlackBean, boolean canHandleRemittance) {
        super(context, ResUtil.getLayoutId(context, "ml_item_single_sel_payway_list"));
        // List order sets display order: the balance item (when enabled) first, then Alipay, then
        // WeChat, and remittance last.
        if (useBlackBean) {
            PayWaySelector.PayWayItem blackBean = new PayWaySelector.PayWayItem(
                    PayType.TYPE_BLACK_BEAN,
                    ResUtil.getString("ml_vcoin_balance"),
                    ResUtil.getDrawableId("ml_sel_vcoin_logo")
            );
            items.add(blackBean);
        }

        PayWaySelector.PayWayItem zfb = new PayWaySelector.PayWayItem(
                PayType.TYPE_ZFB,
                ResUtil.getString("ml_alipay"),
                ResUtil.getDrawableId("ml_sel_alipay_logo")
        );
        PayWaySelector.PayWayItem wx = new PayWaySelector.PayWayItem(
                PayType.TYPE_WEIFUTONG_WEIXIN,
                ResUtil.getString("ml_wechatPay"),
                ResUtil.getDrawableId("ml_sel_wechat_logo")
        );
        items.add(zfb);
        items.add(wx);

        if (canHandleRemittance) {
            PayWaySelector.PayWayItem remittance = new PayWaySelector.PayWayItem(
                    PayType.TYPE_HANDWORK_REMITTANCE,
                    ResUtil.getString("ml_handwork_remittance"),
                    ResUtil.getDrawableId("ml_sel_remittance_logo")
            );
            items.add(remittance);
        }

        // Only the first match is marked. For example, asking for TYPE_BLACK_BEAN with
        // useBlackBean false finds nothing, and no item is selected.
        for (PayWaySelector.PayWayItem payWayItem : items) {
            if (payWayItem.getPayType() == payType) {
                payWayItem.setSelected(true);
                selected = payWayItem;
                break;
            }
        }
    }

    @Override
    protected void bindView(View view, PayWaySelector.PayWayItem item, int position) {
        TextView way = (TextView) findView(view, ResUtil.getId("tv_way"));
        ImageView select = (ImageView) findView(view, ResUtil.getId("iv_selFlag"));
        ImageView logoView = (ImageView) findView(view, ResUtil.getId("iv_paywayLogo"));

        logoView.setImageResource(item.getLogoId());
        way.setText(item.getName());
        // The selected state only switches the flag icon's drawable state, so the item's flag must
        // be current before the row is bound.
        select.setSelected(item.isSelected());

        // Attaches the item to the row view so code holding the view can read back the bound item
        // through this tag key.
        view.setTag(ResUtil.getLayoutId(context, "ml_item_payway_list"), item);
    }

    public PayType getPayType() {
        return selected.getPayType();
    }

    public PayWaySelector.PayWayItem getSelected() {
        return selected;
    }

    /**
     * Compares items by reference, so exactly the passed item keeps its flag. Passing null, or an
     * item not in the list, clears every flag.
     */
    public void setSelected(PayWaySelector.PayWayItem selected) {
        this.selected = selected;

        for (PayWaySelector.PayWayItem item : items) {
            item.setSelected(item == selected);
        }
    }
}
