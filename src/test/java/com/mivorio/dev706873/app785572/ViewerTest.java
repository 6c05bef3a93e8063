/*
 * Drives the photo viewer activity through Robolectric, opened at a given index by an Intent
 * extra. Tests reach pages through the pager adapter's fragment references, pick options items
 * from the shadow's menu, and read the intents the activity starts. Recreation goes through the
 * kept controller, and AspectRatioImageView is measured directly with built attribute sets.
 */
package com.mivorio.dev706873.app785572;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    /**
     * Kept so a test can recreate the activity; recreate yields a new instance, so viewer must be
     * reassigned from it.
     */
    private ActivityController<Gallery146706_Content> controller;
    private Gallery146706_Content viewer;

    @Before
    public void openTheSecondPhoto() {
        // Index 1 opens the second photo; the test without this extra lands on 0.
        Intent open = new Intent().putExtra("index_position", 1);
        controller = Robolectric.buildActivity(Gallery146706_Content.class, open).setup();
        viewer = controller.get();
    }

    private View page(int position) {
        // A page is readable only while the adapter still references its fragment and that
        // fragment has a view.
        return viewer.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    private void choose(int itemId) {
        // findItem returns null for an item the activity did not add, which the wallpaper test
        // relies on.
        Menu menu = shadowOf(viewer).getOptionsMenu();
        viewer.onOptionsItemSelected(menu.findItem(itemId));
    }

    private int captions(int position) {
        return page(position).findViewById(R.id.caption_panel).getVisibility();
    }

    @Test
    public void opensAtTheGivenPhotoWithItsTitleAndCaption() throws Exception {
        assertEquals(1, viewer.pager.getCurrentItem());
        assertEquals(16, viewer.pager.getPageMargin());
        assertEquals("Green", ((TextView) page(1).findViewById(R.id.title)).getText().toString());
        assertEquals("A plain green placeholder photo.", ((TextView) page(1).findViewById(R.id.caption)).getText().toString());
        // The image arrives asynchronously; awaitImage pumps the main looper for up to 500 rounds
        // of 10 ms.
        Screens.awaitImage((ImageView) page(1).findViewById(R.id.photo));
        assertEquals(R.style.DetailOverrides_PinnedNoImage, viewer.getThemeResId());

        viewer.pager.setCurrentItem(2);
        assertEquals(2, viewer.pager.getCurrentItem());
        // Home-as-up must be on for the home click below to finish the activity.
        assertTrue((viewer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void captionsHideOnEveryLivePageAndTheChoiceSurvivesRecreation() {
        assertEquals(View.VISIBLE, captions(1));
        // One choice must reach every live page, 0 through 2 around position 1, not just the
        // current one.
        choose(R.id.captions);
        assertEquals(View.GONE, captions(0));
        assertEquals(View.GONE, captions(1));
        assertEquals(View.GONE, captions(2));

        // The hidden state must carry into the new instance, and choosing again turns it back on.
        viewer = controller.recreate().get();
        assertEquals(View.GONE, captions(1));
        choose(R.id.captions);
        assertEquals(View.VISIBLE, captions(1));
    }

    @Test
    public void captionsSetBeforeThePageIsBuiltHold() throws Exception {
        PhotoViewerFragment page = PhotoViewerFragment.newInstance(
                "Gallery146706/gallery_785572_706873_146706/photo_3.jpg", "Blue", "", true, null);
        // Called before the fragment is attached, so no view exists yet; the value must be applied
        // when the view is built.
        page.setCaptionsVisible(false, true);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction at once, so getView is non-null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        assertEquals(View.GONE, page.getView().findViewById(R.id.caption_panel).getVisibility());
        Screens.awaitImage((ImageView) page.getView().findViewById(R.id.photo));
    }

    @Test
    public void shareFromTheMenuAndFromALongPressSendsTheCurrentPhoto() {
        // Position 1 maps to photo_2.jpg under the provider's authority, as "Blue" at photo_3 is a
        // later photo.
        String expected = "content://com.mivorio.dev706873.app785572.provider.FileAssetProvider/"
                + "Gallery146706/gallery_785572_706873_146706/photo_2.jpg";
        choose(R.id.share);
        assertEquals(expected, sharedUri().toString());
        // The long-press entry must share the same URI as the menu item.
        Screens.chooseFromContextMenu(viewer, page(1).findViewById(R.id.photo), R.string.photo_context_menu_share);
        assertEquals(expected, sharedUri().toString());
    }

    private Uri sharedUri() {
        // The started intent is a chooser wrapping the real one in EXTRA_INTENT;
        // getNextStartedActivity removes what it returns, so the second call reads the long-press
        // share.
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void setAsWallpaperFromTheMenuOffersTheCurrentPhoto() {
        // Granted before the choice so the wallpaper path proceeds to start an activity.
        shadowOf(viewer.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        choose(R.id.set_as_wallpaper);
        Intent attach = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
    }

    @Test
    public void whereWallpapersAreNotAllowedTheViewerOffersNone() {
        // Set before a fresh activity is built, so its options menu is created without the
        // wallpaper item.
        shadowOf(WallpaperManager.getInstance(MivorioApplication.getAppContext())).setIsSetWallpaperAllowed(false);
        viewer = Robolectric.buildActivity(Gallery146706_Content.class).setup().get();
        assertNull(shadowOf(viewer).getOptionsMenu().findItem(R.id.set_as_wallpaper));
        assertEquals(0, viewer.pager.getCurrentItem());
    }

    /**
     * The 600x400 bitmap gives a 3:2 ratio, and referenceView points to the caption_panel id.
     */
    private AspectRatioImageView photoView(String driver, String widthRatio) {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.driverDimension, driver)
                .addAttribute(R.attr.widthRatio, widthRatio)
                .addAttribute(R.attr.referenceView, "@+id/caption_panel")
                .build();
        AspectRatioImageView view = new AspectRatioImageView(viewer, attrs);
        view.setImageDrawable(new BitmapDrawable(viewer.getResources(), Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)));
        return view;
    }

    private static String measure(View view, int width, int widthMode, int height, int heightMode) {
        // Returns the result as "WxH" so each case compares with one string.
        view.measure(MeasureSpec.makeMeasureSpec(width, widthMode), MeasureSpec.makeMeasureSpec(height, heightMode));
        return view.getMeasuredWidth() + "x" + view.getMeasuredHeight();
    }

    @Test
    public void photosKeepTheirAspectRatio() {
        // Width drives: exact 300 gives 300*400/600 = 200 tall.
        assertEquals("300x200", measure(photoView("width", "1"), 300, MeasureSpec.EXACTLY, 900, MeasureSpec.AT_MOST));
        // Height drives: exact 200 gives 200*600/400 = 300 wide.
        assertEquals("300x200", measure(photoView("height", "1"), 900, MeasureSpec.AT_MOST, 200, MeasureSpec.EXACTLY));
        // Both drive in a 300x300 box: the 3:2 image fits as 300x200.
        assertEquals("300x200", measure(photoView("width|height", "1"), 300, MeasureSpec.EXACTLY, 300, MeasureSpec.EXACTLY));

        FrameLayout reference = new FrameLayout(viewer);
        reference.setId(R.id.caption_panel);
        reference.setLayoutParams(new FrameLayout.LayoutParams(400, 400));
        AspectRatioImageView half = photoView("width|height", "0.5");
        reference.addView(half);
        // The 400x400 reference with ratio 0.5 gives 200 wide, and 200*400/600 = 133.3 ends as
        // 133, regardless of the 1000 offered.
        assertEquals("200x133", measure(half, 1000, MeasureSpec.EXACTLY, 1000, MeasureSpec.EXACTLY));
    }
}
