/*
 * Supplies the about layout and toolbar menu resource to the toolbar base activity, and hides two
 * items of that menu each time the menu is prepared.
 */
package com.bt.scooter.Activity;

import android.os.Bundle;
import android.view.Menu;

import com.bt.scooter.R;

public class AboutActivity extends ToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getOptionsMenu() {
        return R.menu.activity_tool_bar;
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_about;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs on every menu preparation, so both items stay hidden even after the menu is
        // rebuilt.
        menu.findItem(R.id.home_item).setVisible(false);
        menu.findItem(R.id.action_item4).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }
}
