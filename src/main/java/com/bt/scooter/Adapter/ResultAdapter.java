/*
 * List adapter for BLE scan results: each row holds a ScanResult, and the ViewCreator passed in
 * decides how each ResultHolder is made and filled.
 */
package com.bt.scooter.Adapter;

import android.view.View;
import android.widget.TextView;

import com.bt.scooter.Adapter.BaseListView.BaseListAdapter;
import com.bt.scooter.Adapter.BaseListView.BaseListHolder;
import com.bt.scooter.Adapter.BaseListView.ViewCreator;
import com.bt.scooter.R;
import com.clj.fastble.data.ScanResult;

public class ResultAdapter extends BaseListAdapter<ScanResult,ResultAdapter.ResultHolder> {

    public ResultAdapter(ViewCreator<ScanResult, ResultHolder> creator) {
        super(creator);
    }

    /**
     * Looks up the name, MAC and RSSI text views once per row view, so binding only has to set
     * their text.
     */
    public static class ResultHolder extends BaseListHolder
    {
        public TextView txt_name;
        public TextView txt_mac;
        public TextView txt_rssi;

        public ResultHolder(View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
            txt_mac = itemView.findViewById(R.id.txt_mac);
            txt_rssi = itemView.findViewById(R.id.txt_rssi);
        }
    }
}
