/*
 * Shows the side-menu entries as rows through BaseListAdapter; the caller's ViewCreator builds a
 * SlideLeftHolder for each new row and fills its icon and title from a SlideLeftBean.
 */
package com.bt.scooter.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bt.scooter.Adapter.BaseListView.BaseListAdapter;
import com.bt.scooter.Adapter.BaseListView.BaseListHolder;
import com.bt.scooter.Adapter.BaseListView.ViewCreator;
import com.bt.scooter.Bean.SlideLeftBean;
import com.bt.scooter.R;

import java.util.List;

/**
 * Adapter for the side menu's entries, an icon and a title each.
 */
public class Side_LeftAdapter extends BaseListAdapter<SlideLeftBean, Side_LeftAdapter.SlideLeftHolder> {

    public Side_LeftAdapter(List<SlideLeftBean> datas, ViewCreator<SlideLeftBean, SlideLeftHolder> creator) {
        super(datas, creator);
    }

    /**
     * Looks up a left_item_layout row's icon and title once.
     */
    public static class SlideLeftHolder extends BaseListHolder {
        public ImageView iv;
        public TextView text;

        /**
         * Both views are looked up once, when the row is created, so binding a recycled row needs
         * no findViewById; either field is null if the row lacks item_iv or item_text.
         */
        public SlideLeftHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.item_iv);
            text = itemView.findViewById(R.id.item_text);
        }
    }
}
