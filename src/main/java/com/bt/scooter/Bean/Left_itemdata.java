/*
 * Builds the sidebar menu as entries that pair an icon with a label read from string resources.
 */
package com.bt.scooter.Bean;

import com.bt.scooter.R;
import com.bt.scooter.Util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class Left_itemdata {
    public static List<SlideLeftBean> getItemBeans() {
        // Each call builds a new list, and list order is display order: feedback, parameter
        // settings, about, language, mileage units.
        List<SlideLeftBean> itemBeans = new ArrayList<>();

        itemBeans.add(new SlideLeftBean(R.drawable.sidebar_feedback1, ResourceUtil.getString(R.string.suggest)));
        itemBeans.add(new SlideLeftBean(R.drawable.sidebar_set, ResourceUtil.getString(R.string.set_param)));
        itemBeans.add(new SlideLeftBean(R.drawable.sidebar_about, ResourceUtil.getString(R.string.about)));
        itemBeans.add(new SlideLeftBean(R.drawable.sidebar_language_switch, ResourceUtil.getString(R.string.set_language)));
        itemBeans.add(new SlideLeftBean(R.drawable.sidebar_unit_switch, ResourceUtil.getString(R.string.set_mileage_units)));
        return itemBeans;
    }
}
