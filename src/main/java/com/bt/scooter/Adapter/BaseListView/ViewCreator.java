/*
 * Lets callers supply how list rows of type T get a holder H and are filled.
 */
package com.bt.scooter.Adapter.BaseListView;

import android.view.ViewGroup;

public interface ViewCreator<T,H extends BaseListAdapter.ViewHolder> {
    //直接对item进行赋值
    void bindData(int position,H holder,T data);
    H createHolder(int position, ViewGroup parent);
}
