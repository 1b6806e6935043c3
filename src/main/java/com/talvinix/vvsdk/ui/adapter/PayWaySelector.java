/*
 * Pay-way list adapter that adds tap-to-select on top of PaywayListAdapter: each bound row gets a
 * click listener that hands its PayWayItem to setSelected and redraws the list, and
 * getSelectedPayType reads the pay type back from getSelected.
 */
package com.talvinix.vvsdk.ui.adapter;

import android.content.Context;
import android.view.View;

import com.talvinix.vvsdk.pay.PayType;

/**
 * Pay-way grid adapter: a tap on a row selects that pay way and redraws the rows.
 */
public class PayWaySelector extends PaywayListAdapter {

    public PayWaySelector(Context context, PayType payType, boolean useBlackBean, boolean canHandleRemittance) {
        super(context, payType, useBlackBean, canHandleRemittance);
    }

    /**
     * @return the chosen pay way, null while none is chosen
     */
    public PayType getSelectedPayType() {
        return getSelected() == null ? null : getSelected().getPayType();
    }

    @Override
    protected void bindView(View view, final PayWayItem item, int position) {
        super.bindView(view, item, position);
        // The listener is set again on every bind, so a recycled row selects the item it shows
        // now, not the one it was first bound to.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(item);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * One pay way as a row shows it; only the selected flag can change after construction.
     */
    public static class PayWayItem {
        private final PayType payType;
        private final String name;
        private final int logoId;
        private boolean selected;

        public PayWayItem(PayType payType, String name, int logoId) {
            this.payType = payType;
            this.name = name;
            this.logoId = logoId;
        }

        public PayType getPayType() {
            return payType;
        }

        public String getName() {
            return name;
        }

        public int getLogoId() {
            return logoId;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
