/*
 * Abstract base for dashboard screens. Subclasses decide whether the action bar title is hidden
 * and whether a content ad is loaded into the view with id contentAdLayout. When the title is
 * shown, onCreate finds this class's position among the names from getClassNames. The options menu
 * gets an extra share item that starts a share intent. Other items go first to MenuActionHandler
 * and then to the superclass.
 */
package com.mivorio.dev706873.app785572;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {

    protected abstract boolean shouldHideActionBar();

    protected abstract boolean hasContentAd();

    private ImageView headerImage;
    int activityIndex = -1;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hiding only turns off the title; the index search below is then skipped and
        // activityIndex stays -1.
        if (shouldHideActionBar()) {
            ActionBar actionBar = this.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
            }
        } else if (this.activityIndex == -1) {
            // Find the position of this activity among the app's activity class names
            String[] activityNames = getClassNames();
            String className = getClass().getName();
            // Names are matched as package plus dot plus entry. Example: package com.x with
            // entries {"MainActivity", "GalleryActivity"} and class com.x.GalleryActivity gives
            // index 1. If nothing matches, the index stays -1.
            String prefix = getPackageName() + ".";
            int length = activityNames.length;
            activityIndex = -1;
            for (int i = 0; i < length; i++) {
                if (className.equals(prefix + activityNames[i])) {
                    activityIndex = i;
                    break;
                }
            }
        }

        if (hasContentAd()) {
            // The cast assumes that id names a LinearLayout; the lookup result goes to AdHelper as
            // found.
            LinearLayout contentAdLayout = (LinearLayout) this.findViewById(R.id.contentAdLayout);
            AdHelper.loadContentAd(this, contentAdLayout);
        }

        // Called on every creation, whether or not a content ad was requested.
        AdHelper.onDashboardCreated();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        if (menuInflater != null) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }
        // Added after inflating the resource menu, so it shows in addition to those items.
        MenuItem share = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (share != null) {
            // 2 is MenuItem.SHOW_AS_ACTION_ALWAYS.
            share.setShowAsAction(2);
            if (share != null) {
                share.setShowAsAction(2);
                share.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the drawables so the destroyed activity's image view no longer refers to them.
        if (this.headerImage != null) {
            this.headerImage.setImageDrawable(null);
            this.headerImage.setBackgroundDrawable(null);
            this.headerImage = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Share is handled here. For other items, a true result from MenuActionHandler means it
        // consumed the item; otherwise the superclass decides.
        if (menuItem.getItemId() != R.id.share) {
            if (MenuActionHandler.handleOptionsItem(this, menuItem)) {
                return true;
            }
            return super.onOptionsItemSelected(menuItem);
        } else {
            startActivity(WallpaperSupport.createShareIntent(this));
            return true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
