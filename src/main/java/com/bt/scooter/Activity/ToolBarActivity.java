/*
 * Sets up the shared toolbar right after the superclass's onCreate and answers the menu and
 * back-arrow callbacks for every subclass. Subclasses pick their menu through getOptionsMenu and
 * can drop the arrow by overriding isShowBacking.
 */
package com.bt.scooter.Activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.bt.scooter.R;

/**
 * Base of the screens with the shared toolbar: it becomes the action bar, toolbar_title shows the
 * screen's title, the menu comes from getOptionsMenu(), and a back arrow leaves the screen.
 */
public abstract class ToolBarActivity extends SuperActivity {

    private Toolbar toolbar;
    private TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The toolbar ids are looked up right after this call, so the subclass layout has to be in
        // place by the end of super.onCreate.
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        // The built-in action bar title is hidden so only toolbar_title shows the screen's title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(isShowBacking());
        toolbarTitle.setText(getTitle());
    }

    /**
     * The menu resource of this screen, or 0 for none.
     */
    public abstract int getOptionsMenu();

    public Toolbar getToolbar() {
        return toolbar;
    }

    public TextView getToolbarTitle() {
        return toolbarTitle;
    }

    protected boolean isShowBacking() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getOptionsMenu() != 0) {
            getMenuInflater().inflate(getOptionsMenu(), menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the back arrow enabled in onCreate; it is shown only when
        // isShowBacking returned true.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
