/*
 * List adapter over a list of items and one row layout. Subclasses fill a row from its item in
 * bindView; rows are inflated from the list's own context and reused when the list offers one.
 */
package com.talvinix.vvsdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseItemAdapter<T> extends BaseAdapter {

    protected List<T> items = new ArrayList<>();
    protected Context context;
    private int layoutId;

    public BaseItemAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public BaseItemAdapter(List<T> data, int layoutId) {
        this.layoutId = layoutId;
        items.addAll(data);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        }
        bindView(view, items.get(position), position);
        return view;
    }

    protected abstract void bindView(View view, T item, int position);

    protected View findView(View root, int id) {
        return root.findViewById(id);
    }
}
