/*
 * Adapter for the notice screen's title list: it copies the given notices into the base list, and
 * setSelectedPosition marks one position and redraws every row, so only that title is drawn in the
 * selected state.
 */
package com.talvinix.vvsdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talvinix.vvsdk.net.response.Notice;
import com.talvinix.vvsdk.util.ResUtil;

import java.util.List;

/**
 * Notice titles of the notice screen; the chosen one is highlighted.
 */
public class NoticeAdapter extends BaseItemAdapter<Notice.NoticeItem> {
    /**
     * -1 matches no row, so no title is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public NoticeAdapter(Context context, List<Notice.NoticeItem> notices) {
        super(context, ResUtil.getLayoutId(context, "ml_item_notice"));
        items.addAll(notices);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void bindView(View view, Notice.NoticeItem item, int position) {
        TextView title = (TextView) findView(view, ResUtil.getId("tv_noticeTitle"));
        title.setText(item.getTitle());
        title.setSelected(position == selectedPosition);
    }
}
