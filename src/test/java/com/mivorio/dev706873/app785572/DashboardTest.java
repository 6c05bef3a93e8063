/*
 * Launches the dashboard and checks its list, menu and columns. The one entry shows its label and
 * opens the gallery, and the share item sends the app name. The up arrow finishes the screen, and
 * column counts follow the list width only on large screens.
 */
package com.mivorio.dev706873.app785572;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private Dashboard dashboard;
    private RecyclerView list;

    @Before
    public void launch() {
        // setup takes the activity through create, start, resume and visible, so the list is laid
        // out.
        dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        list = (RecyclerView) dashboard.findViewById(R.id.recycler);
    }

    @Test
    public void listsEachScreenByItsLabelAndATapOpensIt() {
        assertTrue(list.getLayoutManager() instanceof ColumnGridLayoutManager);
        assertEquals(1, list.getChildCount());
        TextView entry = (TextView) list.getChildAt(0);
        assertEquals("Photo Gallery", entry.getText().toString());

        entry.performClick();
        // The start is recorded right after the click, so the interstitial does not hold it back
        // here.
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Gallery146706.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theMenuSharesTheAppAndTheUpArrowCloses() {
        dashboard.onOptionsItemSelected(shadowOf(dashboard).getOptionsMenu().findItem(R.id.share));
        // The chooser wraps the send intent in EXTRA_INTENT, as WallpaperSupport.createShareIntent
        // builds it.
        Intent send = shadowOf(dashboard).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Photo Wallpapers", send.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(dashboard).clickMenuItem(android.R.id.home);
        assertTrue(dashboard.isFinishing());
    }

    private int columnsFor(int listWidth) {
        // The list is laid out at that width first, so the new manager can size its columns to it.
        list.layout(0, 0, listWidth, 100);
        list.setLayoutManager(new ColumnGridLayoutManager(dashboard, 3));
        return ((GridLayoutManager) list.getLayoutManager()).getSpanCount();
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    public void onALargeScreenColumnsKeepNearTheScreensThumbWidth() {
        // On a 1080 dp screen, a 1000 px list keeps the 3 columns asked for, and 1800 px gives 5.
        assertEquals(3, columnsFor(1000));
        assertEquals(5, columnsFor(1800));
    }

    @Test
    public void onASmallScreenTheColumnCountStays() {
        // The default configuration is not a large screen, so 3 stays even at 1800 px.
        assertEquals(3, columnsFor(1800));
    }
}
