/*
 * Base screen that subclasses fill in with their layout, titles, up-arrow choice and ad choice.
 * onCreate applies the manifest theme before the framework builds the window. Subclasses then call
 * setupActivity, which sets the layout, the titles and the action bar, and loads ads if asked. The
 * up arrow closes the screen through MenuActionHandler.
 */
package com.mivorio.dev706873.app785572;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base for the app's screens: the theme, the layout, the titles, the up arrow and the ads.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    public abstract String[] getClassNames();

    protected abstract String getActionBarTitle();

    protected abstract String getActivityTitle();

    protected abstract boolean shouldShowAds();

    protected abstract void setLayout();

    protected abstract boolean usesBackNavigation();

    public void loadAds() {
    }

    /**
     * The theme the manifest gives this screen, or else the application's.
     */
    protected int getThemeStyle() {
        try {
            // 0 is returned when this component is not in the manifest.
            return getPackageManager().getActivityInfo(getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so AppCompat builds the window and the action bar with this
        // theme.
        setTheme(getThemeStyle());
        super.onCreate(savedInstanceState);
    }

    protected void setupActivity() {
        setLayout();
        setTitle(getActivityTitle());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getActionBarTitle());
            actionBar.setDisplayHomeAsUpEnabled(usesBackNavigation());
        }
        if (shouldShowAds()) {
            loadAds();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass sees the item only when the shared handler did not take it.
        return MenuActionHandler.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

    /**
     * Tells which ad networks the app uses.
     */
    public static class ConfigHelper {
        public boolean isEnabled(Context context, String network) {
            // Every name but "none" counts, null included; the context is not read.
            return !"none".equals(network);
        }
    }
}
