/*
 * Plain row holder that only passes its item view to BaseListAdapter.ViewHolder.
 */
package com.bt.scooter.Adapter.BaseListView;

import android.view.View;

public class BaseListHolder extends BaseListAdapter.ViewHolder{

    public BaseListHolder(View itemView) {
        super(itemView);
    }
}
