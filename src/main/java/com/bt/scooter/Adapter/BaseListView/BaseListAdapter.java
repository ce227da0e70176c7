/*
 * Adapts a list to a ListView and leaves row creation and filling to a ViewCreator. getView makes
 * a holder only for a new row and stores it as the row's tag; a recycled row is cast back from
 * that tag, so every convertView passed in must be a row this adapter made. addData and clear
 * change the list and notify the view in the same call.
 */
package com.bt.scooter.Adapter.BaseListView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over a list of items. The ViewCreator makes a row's holder and fills it; a
 * recycled row keeps its holder in its tag.
 */
public class BaseListAdapter<T, H extends BaseListAdapter.ViewHolder> extends BaseAdapter {

    private final List<T> datas;
    private final ViewCreator<T, H> creator;

    public BaseListAdapter(ViewCreator<T, H> creator) {
        this(new ArrayList<T>(), creator);
    }

    public BaseListAdapter(List<T> datas, ViewCreator<T, H> creator) {
        // The caller's list is kept by reference, so changes made to it directly reach the view
        // only at the next notify.
        this.datas = datas;
        this.creator = creator;
    }

    public void addData(T data) {
        datas.add(data);
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list is cleared or reordered.
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        if (convertView == null) {
            holder = creator.createHolder(position, parent);
            holder.itemView.setTag(holder);
        } else {
            holder = (H) convertView.getTag();
        }
        creator.bindData(position, holder, getItem(position));
        return holder.itemView;
    }

    /**
     * Keeps the row view that a holder's fields were looked up in.
     */
    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
