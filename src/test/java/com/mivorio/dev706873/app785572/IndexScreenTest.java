/*
 * Drives the gallery index screen end to end: the thumbnail grid, tapping into the viewer, and the
 * context-menu wallpaper and share actions with their permission flow. It also covers the content
 * provider that serves assets, bitmap sampling, a timing race in the thumbnail loader, and a
 * recycled view ignoring a stale image. Each test starts from a freshly set-up Gallery146706.
 */
package com.mivorio.dev706873.app785572;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class IndexScreenTest {
    private Gallery146706 index;
    private RecyclerView grid;

    @Before
    public void openIndex() {
        // setup runs the activity to visible, so the grid has laid-out children.
        index = Robolectric.buildActivity(Gallery146706.class).setup().get();
        grid = (RecyclerView) index.findViewById(R.id.recycler);
    }

    @Test
    public void showsAGridOfTheThumbnails() throws Exception {
        // The index holds three photos.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertTrue(grid.getLayoutManager() instanceof GridLayoutManager);
        assertTrue(grid.getItemDecorationAt(0) instanceof SpacingDecoration);
        ImageView thumbnail = (ImageView) grid.getChildAt(0).findViewById(R.id.thumbnail);
        // Thumbnails load asynchronously, so the test waits for the drawable before reading it;
        // the thumbnail is expected to be 120 px wide.
        Screens.awaitImage(thumbnail);
        assertEquals(120, thumbnail.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void aTapOpensTheViewerAtThatPhoto() {
        // The third cell opens the content screen with its position, 2, in the index_position
        // extra.
        grid.getChildAt(2).performClick();
        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery146706_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void setAsWallpaperExportsThePhotoAndOffersIt() {
        // Granting the permission up front skips the request flow.
        shadowOf(index.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.chooseFromContextMenu(index, grid.getChildAt(1), R.string.photo_context_menu_wallpaper);

        // The photo is expected as wallpaper.jpg in a folder under the public Pictures directory.
        File export = new File(Environment.getExternalStoragePublicDirectory("Pictures"), "Wallpaper Piala Dunia/wallpaper.jpg");
        assertTrue(export.exists());
        Intent chooser = shadowOf(index).getNextStartedActivity();
        // The chooser wraps an ATTACH_DATA intent whose data points into MediaStore images.
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    @Test
    public void shareSendsTheProvidersUriAndTheProviderAnswersIt() throws Exception {
        Screens.chooseFromContextMenu(index, grid.getChildAt(0), R.string.photo_context_menu_share);

        Intent send = shadowOf(index).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri photo = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is the provider authority followed by the asset path of the first photo.
        assertEquals("content://com.mivorio.dev706873.app785572.provider.FileAssetProvider/"
                + "Gallery146706/gallery_785572_706873_146706/photo_1.jpg", photo.toString());
        // Querying the URI returns a row with display name, MIME type and size.
        Cursor row = index.getContentResolver().query(photo, null, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals("photo_1.jpg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
        assertEquals("image/jpeg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
        // Dropping the leading slash of the URI path gives the asset path, so
        // /Gallery146706/…/photo_1.jpg becomes Gallery146706/…/photo_1.jpg.
        byte[] asset = readAll(index.getAssets().open(photo.getPath().substring(1)));
        assertEquals(asset.length, row.getLong(row.getColumnIndex(MediaStore.MediaColumns.SIZE)));
        row.close();
        // The stream the provider opens must equal the asset byte for byte.
        assertArrayEquals(asset, readAll(index.getContentResolver().openInputStream(photo)));
    }

    @Test
    public void withoutThePermissionItIsAskedForAndTheAnswerDecides() {
        Screens.chooseFromContextMenu(index, grid.getChildAt(0), R.string.photo_context_menu_wallpaper);
        // Without the permission, choosing wallpaper requests WRITE_EXTERNAL_STORAGE with request
        // code 2, and Robolectric records the system request screen as a started activity.
        ShadowActivity.PermissionsRequest asked = shadowOf(index).getLastRequestedPermission();
        assertEquals(2, asked.requestCode);
        assertArrayEquals(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, asked.requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(index).getNextStartedActivity().getAction());

        // A denial starts nothing; a grant resumes the action and starts an activity.
        index.onRequestPermissionsResult(2, asked.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
        assertNull(shadowOf(index).getNextStartedActivity());
        index.onRequestPermissionsResult(2, asked.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
        assertNotNull(shadowOf(index).getNextStartedActivity());
    }

    @Test
    public void aRationaleIsShownFirstWhenAndroidAsksForOne() {
        // When Android asks for a rationale, a dialog comes before any request.
        shadowOf(index.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Screens.chooseFromContextMenu(index, grid.getChildAt(0), R.string.photo_context_menu_wallpaper);
        assertNull(shadowOf(index).getLastRequestedPermission());

        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button cancels without requesting; the positive one then sends the request
        // with code 2.
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Dialog clicks may post work to the main looper; idling runs it before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(index).getLastRequestedPermission());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoAppForTheChooserTheWallpaperIsSetDirectly() throws Exception {
        shadowOf(index.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // checkActivities makes starting an unresolvable intent throw, so the chooser finds no app
        // and the screen falls back.
        shadowOf(index.getApplication()).checkActivities(true);
        Screens.chooseFromContextMenu(index, grid.getChildAt(2), R.string.photo_context_menu_wallpaper);

        // With no system picker registered, the wallpaper is set directly; its top-left pixel must
        // match the third photo decoded from assets.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(index)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        Bitmap photo = BitmapFactory.decodeStream(index.getAssets().open("Gallery146706/gallery_785572_706873_146706/photo_3.jpg"));
        assertEquals(photo.getPixel(0, 0), wallpaper.getPixel(0, 0));
        // The success toast is expected only after the wallpaper-changed broadcast arrives and the
        // looper is idled.
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(index.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoAppForTheChooserTheSystemPickerIsPreferred() {
        shadowOf(index.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(index.getApplication()).checkActivities(true);
        ComponentName picker = new ComponentName(index.getPackageName(), "WallpaperPicker");
        // A picker handling ACTION_SET_WALLPAPER in CATEGORY_DEFAULT, which implicit intents need
        // in order to resolve, makes the system picker available.
        shadowOf(index.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter setWallpaper = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        setWallpaper.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(index.getPackageManager()).addIntentFilterForActivity(picker, setWallpaper);
        Screens.chooseFromContextMenu(index, grid.getChildAt(0), R.string.photo_context_menu_wallpaper);

        // With that picker present, it is started instead of the wallpaper being set directly.
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(index).getNextStartedActivity().getAction());
    }

    @Test
    public void aMissingAssetIsReportedAsFileNotFound() {
        Uri missing = Uri.parse("content://com.mivorio.dev706873.app785572.provider.FileAssetProvider/Gallery146706/none.jpg");
        try {
            // Opening a path with no asset behind it must throw FileNotFoundException carrying the
            // unable_to_open_file message with the URI.
            index.getContentResolver().openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            assertEquals(index.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }

    @Test
    public void bitmapsAreHalvedUntilTheyFitTheLimit() throws Exception {
        String photo = "Gallery146706/gallery_785572_706873_146706/photo_1.jpg";
        // photo_1 fits 480 x 320 at full size, so it decodes whole.
        Bitmap whole = TextureLimits.decodeBitmap(index.getAssets().open(photo), 480, 320);
        assertEquals(480, whole.getWidth());
        // For 200 x 300 the sample size doubles from 1: 480/1 and 480/2 exceed 200, and 480/4 =
        // 120 fits, so the bitmap is 120 x 80.
        Bitmap sampled = TextureLimits.decodeBitmap(index.getAssets().open(photo), 200, 300);
        assertEquals(120, sampled.getWidth());
        assertEquals(80, sampled.getHeight());
    }

    /**
     * The second thumbnail is asked for the moment the first arrives, while the worker that found
     * its queue empty may still be ending; it must be loaded all the same. The window is narrow, so
     * many rounds are run.
     */
    @Test
    public void aThumbnailAskedForAsTheWorkerEndsIsStillLoaded() throws Exception {
        String dir = "Gallery146706/gallery_785572_706873_146706/";
        for (int round = 0; round < 100; round++) {
            // Each round builds its own loader and counter.
            AssetBitmapLoader loader = AssetBitmapLoader.create(index);
            final int[] loaded = {0};
            AssetBitmapLoader.LoadCallback count = drawable -> loaded[0]++;
            loader.load(dir + "thumb_1.jpg", count);
            // A 5 second cap keeps a loader that never delivers from hanging the test.
            long deadline = System.nanoTime() + 5_000_000_000L;
            // isIdle turns false once the delivery is queued.
            while (shadowOf(Looper.getMainLooper()).isIdle() && System.nanoTime() < deadline) {
                // Waits, without running it, for the first thumbnail's delivery to be posted.
            }
            loader.load(dir + "thumb_2.jpg", count);
            // Up to 500 pauses of 2 ms, about a second, each followed by running posted
            // deliveries; the loop ends early once both have arrived.
            for (int i = 0; i < 500 && loaded[0] < 2; i++) {
                Thread.sleep(2);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The round number in the message shows which round lost the thumbnail.
            assertEquals("round " + round, 2, loaded[0]);
        }
    }

    @Test
    public void aRecycledThumbnailIgnoresItsOldImage() {
        ImageView view = new ImageView(index);
        // A request made for a.jpg, after which the view is re-tagged for b.jpg, as a recycled
        // cell would be.
        ImageRequest old = new ImageRequest(view, "a.jpg");
        view.setTag("b.jpg");
        old.onLoaded(new BitmapDrawable(index.getResources(), Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)));
        // The stale image is dropped and the newer tag kept, so the later request can still match.
        assertNull(view.getDrawable());
        assertEquals("b.jpg", view.getTag());
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        try {
            // readAllBytes needs Java 9 or later; the stream is closed even if reading throws.
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }
}
