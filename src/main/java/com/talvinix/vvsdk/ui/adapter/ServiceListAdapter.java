/*
 * Lists customer-service entries, each a display text paired with the click action for that text.
 */
package com.talvinix.vvsdk.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.talvinix.vvsdk.util.ItemPair;
import com.talvinix.vvsdk.util.ResUtil;

import java.util.List;

/**
 * 游戏客服列表adapter
 */

public class ServiceListAdapter extends BaseItemAdapter<ItemPair<String, View.OnClickListener>> {
    public ServiceListAdapter(List<ItemPair<String, View.OnClickListener>> data) {
        super(data, ResUtil.getLayoutResId("ml_item_service_list"));
    }

    @Override
    protected void bindView(View view, ItemPair<String, View.OnClickListener> item, int position) {

        TextView infoView = (TextView) findView(view, ResUtil.getId("tv_serviceInfo"));
        infoView.setText(item.getFirst());
        // The click goes on the text view, not the whole row, so only taps on the text run the
        // paired action.
        infoView.setOnClickListener(item.getSecond());
    }
}
