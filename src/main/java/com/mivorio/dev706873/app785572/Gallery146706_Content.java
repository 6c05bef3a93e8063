/*
 * Shows one gallery as a swipeable pager of full-screen photos, one PhotoViewerFragment per entry
 * of the Gallery146706_photo_files string array, each read from the same assets folder. The
 * options and context menus let the user share the current photo as a content URI, toggle captions
 * on every live page, or set the photo as wallpaper. Setting wallpaper first passes the
 * storage-permission check, then either streams the asset straight into WallpaperManager or copies
 * it to public Pictures storage, registers it with the media store and offers an
 * ACTION_ATTACH_DATA chooser. captionState is shared by the menus, the pager callbacks and the
 * adapter, and survives recreation through the saved-instance bundle under "CaptionState".
 */
package com.mivorio.dev706873.app785572;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery146706_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	
	/**
	 * Set to 2 by checkStoragePermission before the rationale dialog can read it, so the
	 * permission request always carries the code that onRequestPermissionsResult handles in its
	 * case 2.
	 */
	private int requestCode;

    PhotoPagerAdapter pagerAdapter;

    PhotoViewPager pager;

    int pendingIndex = -1;
    
    /**
     * Shared by every instance of this activity; only shouldShowAds reads it.
     */
    private static MivorioActivity.ConfigHelper appHelper = new MivorioActivity.ConfigHelper();

    /**
     * When true, onCreate jumps to the page given by the "index_position" intent extra.
     */
    private boolean restorePosition = true;
    /**
     * Fixed when the activity is constructed; it hides the wallpaper menu entries and makes
     * setAsWallpaper return at once when false.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only receives wallpaper-change
     * broadcasts while the activity exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set just before a direct WallpaperManager.setStream call and cleared on failure;
     * WallpaperReceiver shows the success toast only while it is true, then clears it.
     */
    private boolean wallpaperPending = false;
    /**
     * Starts as captionsEnabled, is flipped by the captions menu item and is passed to every new
     * page in getItem, so pages created later still match the current toggle.
     */
    private boolean captionState = captionsEnabled;
    /**
     * Created in onCreate before the adapter is set, because getItem hands this same loader to
     * every fragment it builds.
     */
    private AssetBitmapLoader bitmapLoader = null;

    /**
     * Creates a local copy of a file asset and returns the URI for that file.
     * @param index index of the photo to export
     * @param forWallpaper whether the copy is named as a wallpaper file
     * @return a URI pointing to the copy on photo on the filesystem, or null
     * if no destination could be determined
     */
    private Uri exportPhoto(int index, boolean forWallpaper) {
        // Builds a unique destination under Pictures, copies the asset there, then asks the media
        // scanner to index it. For an asset path of ".../beach.jpg" with forWallpaper true, the
        // extension becomes ".jpg" and the file becomes "wallpaper.jpg", or "wallpaper1.jpg" if
        // that already exists. Returns null only when the index has no asset path.
        Uri destUri = null;

        // Get the asset path
        String assetPath = getPhotoAssetPath(index);
        if(assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if(assetUri != null) {
                String filename = assetUri.getLastPathSegment();
                // Takes everything from the last dot onward, so "beach.jpg" gives ".jpg" and
                // "a.b.png" gives ".png".
                String fileExtension = filename.substring(filename.lastIndexOf("."));
                // Wallpaper copies keep the photo's extension but always use the base name
                // "wallpaper", so repeated exports stack up as wallpaper, wallpaper1, wallpaper2
                // and so on.
                if(forWallpaper) {
                    if(filename != null && !"".equals(filename)) {
                        fileExtension = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    }
                    else {
                        filename = "wallpaper";
                        fileExtension = ".jpg";
                    }
                }
                else {
                    if(filename != null && !"".equals(filename)) {
                        // Use the filename as supplied
                    }
                    else {
                        filename = "image";
                        fileExtension = ".jpg";
                    }
                }

                File dir;
                // getExternalStoragePublicDirectory arrived in API 8; older devices get the same
                // Pictures subfolder built from the storage root by hand.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wallpaper Piala Dunia");
                }
                else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator +
                            "Pictures" + File.separator + "Wallpaper Piala Dunia");
                }

                if(!dir.exists()) {
                    // mkdirs also creates any missing parent folders.
                    dir.mkdirs();
                }

                String parentPath = dir.getAbsolutePath();
                String sharePath = null;
                if(parentPath != null) {
                    sharePath = uniqueFileUri(parentPath, filename, fileExtension);
                }
                if(sharePath != null) {
                    destUri = Uri.parse(sharePath);
                }

                // Copy the asset to the destination
                File destFile = null;
                if(destUri != null) {
                    destFile = new File(destUri.getPath());
                }
                if(destFile != null) {
                    try {
                        // AssetManager.openFd only works for assets stored uncompressed in the
                        // APK; otherwise it throws and nothing is copied. The URI is still
                        // returned when the copy fails, with no file behind it.
                        copyAssetToFile(getResources().getAssets().openFd(assetPath), destFile);
                        // Asks the media scanner to index the new file so that other apps, and the
                        // media-store lookup in setAsWallpaper, can find it.
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                        // Removes the partly written file; destUri is still returned to the
                        // caller.
                        destFile.delete();
                    }
                }
            }
        }

        return destUri;
    }

    /**
     * Gets a path/filename pair that is unique on the filesystem. If the path/filename pair will
     * result in a collision, a numeric identifier is inserted in the filename to prevent the
     * collision
     * @param basePath the path beneath which to search for a unique file
     * @param baseName the desired basic name of the file
     * @param extension the extension of the file; must include leading ".",
     *                  e.g. ".jpg", ".tmp" etc
     * @return a file uri (i.e. "file://" + basePath + "/" + baseName + extension) that does not
     * collide with any existing file
     */
    private static String uniqueFileUri(String basePath, String baseName, String extension) {
        // Tries the bare name first, then inserts 1, 2, 3 and so on before the extension: if
        // "wallpaper.jpg" and "wallpaper1.jpg" exist, the result ends in "wallpaper2.jpg". It only
        // checks existence and reserves nothing.
        String testName = baseName + extension;
        int idx = 0;
        while(new File(basePath, testName).exists()) {
            ++idx;
            testName = baseName + idx + extension;
        }

        return "file://" + basePath + File.separator + testName;
    }
    /**
     * Shows or hides captions on the page at index. instantiateItem returns the adapter's existing
     * fragment for that position, or builds one through getItem. The range check makes calls for
     * position + 1 on the last page do nothing.
     */
    private void applyCaptions(int index, boolean openCaptions, boolean animated) {
        if(index >= 0 && index < pagerAdapter.getCount()) {
            PhotoViewerFragment f = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
            if(f != null) {
                f.setCaptionsVisible(openCaptions, animated);
            }
        }
    }

    /**
     * Copy the contents of a file asset to a new file
     * @param afd an AssetFileDescriptor pointing to the contents of an asset file to copy
     * @param dstFile a File instance representing the destination to copy the contents to
     * @throws IOException if the copy fails or either the source AssetFileDescriptor or the
     * destination File refers to a directory rather than a file
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File dstFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            // Copies in 8 KB chunks until read reports end of stream with -1.
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dstFile));

            for(;;) {
                int len = in.read(buf);
                if(len == -1) {
                    break;
                }
                out.write(buf, 0, len);
            }
        }
        catch(IOException exc) {
            exc.printStackTrace();
            // Rethrown so that exportPhoto's catch can delete the incomplete destination file.
            throw exc;
        }
        finally {
            // Closing the buffered output stream flushes its last partial chunk to the file.
            try {
                if(in != null) {
                    in.close();
                }
                if(out != null) {
                    out.close();
                }
            }
            catch(IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Creates an intent to share a photo
     * @param index the index of the photo to share
     * @return an Intent that when launched will display a list of applications to share the photo
     * with
     */
    private Intent createShareIntent(int index) {
        // Returns null when sharing is off or the index has no asset path; otherwise a chooser
        // wrapping an ACTION_SEND intent.
        if(shareEnabled == false) {
            return null;
        }

        Intent shareIntent = null;
        if(shareEnabled) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");

            String assetPath = getPhotoAssetPath(index);
            if(assetPath != "") {
                // The photo goes out as a content URI, with this app's provider authority followed
                // by the asset path, not as a file copy, so sharing needs no storage permission.
                shareIntent.putExtra(Intent.EXTRA_STREAM,
                        Uri.parse("content://com.mivorio.dev706873.app785572.provider.FileAssetProvider/" + assetPath));
            }
            else {
                shareIntent = null;
            }
        }

        if(shareIntent != null) {
            // Wraps the send intent in a chooser titled with share_using, so the user picks the
            // target app each time.
            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
        }
        return shareIntent;
    }

    /**
     * Get the asset path of a photo
     * @param index the index of the photo whose asset path to retrieve
     * @return  a String reference in the form "path/to/asset", suitable for passing into
     * WallpaperManager.setStream()
     */
    private String getPhotoAssetPath(int index) {
        // Returns "" for an index outside the array or an empty entry; callers test for that
        // before using the path. Index 0 with entry "a.jpg" gives
        // "Gallery146706/gallery_785572_706873_146706/a.jpg".
        String assetPath = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery146706_photo_files);
        if(index >= 0 && index <  photoFiles.length) {
            if(photoFiles[index] != "") {
                assetPath = "Gallery146706/gallery_785572_706873_146706/" + photoFiles[index];
            }
        }
        return assetPath;
    }

    /**
     * Attempts to set an image as wallpaper. On API levels below 9, unless
     * WallpaperHelper.isAvailable() holds, the image is set as wallpaper immediately. Otherwise,
     * the image is exported and the user is allowed to choose how to set the wallpaper.
     * @param index the index of the photo to set as wallpaper
     */
    @SuppressWarnings("deprecation")
    private void setAsWallpaper(final int index) {
        // Both the context menu and the options menu funnel here through checkStoragePermission,
        // so this flag is the final gate.
        if(wallpaperEnabled == false) {
            return;
        }

        // Below API 9, unless WallpaperHelper reports it is available, the asset is streamed
        // straight into WallpaperManager; every other case goes through export and the
        // ACTION_ATTACH_DATA chooser.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isAvailable()) {
            // For APIs < 9 set the wallpaper directly
            String assetPath = getPhotoAssetPath(index);
            if(assetPath != "") {
                try {
                    // Set before setStream so that the ACTION_WALLPAPER_CHANGED broadcast that
                    // follows triggers the success toast in WallpaperReceiver.
                    wallpaperPending = true;

                    final InputStream in = getResources().getAssets().open(assetPath);
                    try {
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        wallpaperManager.setStream(in);
                    } finally {
                        in.close();
                    }
                    getString(R.string.Gallery146706_activity_title);
                }
                catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
        else {
            if(wallpaperEnabled) {
                String assetPath = getPhotoAssetPath(index);
                if(assetPath != "") {
                    // Otherwise use the ACTION_ATTACH_DATA intent
                    Uri imgUri = exportPhoto(index, wallpaperEnabled);

                    // Converts the file URI to an absolute path, which is the value the media
                    // store keeps in its DATA column.
                    File imgFile = new File(imgUri.getPath());
                    String imgPath = imgFile.getAbsolutePath();

                    Uri contentUri = null;

                    // Look up the image in the media library
                    String[] projection = new String[] { MediaStore.Images.Media._ID };
                    // Finds a media-store row whose DATA column equals the exported path; the
                    // media-scanner broadcast in exportPhoto may or may not have indexed it yet.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.DATA + "=? ", new String[] { imgPath }, null);
                    if(cursor != null && cursor.moveToFirst()) {
                        // If the image is already in the media library, retrieve its media ID
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }
                    else if(imgFile.exists()) {
                        // If the image isn't in the media library but does exist in the filesystem,
                        // add it to the library
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, imgPath);

                        contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if(cursor != null) {
                        cursor.close();
                    }

                    if(contentUri != null) {
                        // Attach the image to the intent
                        Intent i = new Intent(Intent.ACTION_ATTACH_DATA);
                        i.setDataAndType(contentUri, "image/*");
                        i.putExtra("mimeType", "image/*");
                        // The chooser target reads the image through the content URI, so read and
                        // write grants go with the intent.
                        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(i, getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chooser and the app the user picks run in their own
                        // task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getString(R.string.Gallery146706_activity_title);
                        try {
                            startActivity(chooser);
                        }
                        catch(ActivityNotFoundException e) {
                            // If no activities can handle the intent, fall back to the helper or to setting the photo as wallpaper directly
                            if(WallpaperHelper.hasFallback()) {
                                WallpaperHelper.applyFallback(this);
                            } else {
                                try {
                                    if(assetPath != "") {
                                        try {
                                            wallpaperPending = true;

                                            final InputStream in = getResources().getAssets().open(assetPath);
                                            try {
                                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                wallpaperManager.setStream(in);
                                            } finally {
                                                in.close();
                                            }
                                            getString(R.string.Gallery146706_activity_title);
                                        } catch (IOException e1) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e2) {}
                            }
                        }
                    }
                }
            }
        }
    }

    private void checkStoragePermission() {
        // Stored in the field because the dialog's listener runs later and reads requestCode then;
        // the direct request below passes the literal 2, which matches.
        requestCode = 2;
        // Check for optional write permission
        if(android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            // Explain to the user why we need the permission
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String explanation = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener permissionDialogListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the OK button requests the permission; Cancel shares this listener
                        // but does nothing, so wallpaper setting is silently dropped.
                        switch(which) {
                            case Dialog.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery146706_Content.this,
                                        new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, requestCode);
                                break;
                        }
                    }
                };
                android.support.v7.app.AlertDialog.Builder dlgBuilder = new android.support.v7.app.AlertDialog.Builder(this);
                dlgBuilder.setMessage(explanation)
                        .setPositiveButton(android.R.string.ok, permissionDialogListener)
                        .setNegativeButton(android.R.string.cancel, permissionDialogListener);
                Dialog dlg = dlgBuilder.create();
                dlg.show();
            }
            else {
                // Prompt for the permission
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
            }
        }
        else {
            // With the permission already granted, the wallpaper is set at once for the page on
            // screen.
            setAsWallpaper(pager.getCurrentItem());
        }
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe both the current page and the next one are visible, so both get the
        // current caption state, without animation.
        applyCaptions(position, captionState, false);
        applyCaptions(position + 1, captionState, false);
    }

    @Override
    protected boolean usesBackNavigation() {
        return true;
    }

    @Override
    public void onPageSelected(int position) {
        pager.e = null;
        // A newly selected page may have been built before the last caption toggle, so the current
        // state is applied again.
        applyCaptions(position, captionState, false);
    }

    @Override
    public String[] getClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActionBarTitle() {
        return "Photo";
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.Gallery146706_activity_title);
    }

    @Override
    protected boolean shouldShowAds() {
        // Ads show when the shared config helper reports the "none" key enabled for this activity.
        return appHelper.isEnabled(this, "none");
    }
    
	@Override
	protected void setLayout() {
		setContentView(R.layout.photo_main);
	}
	
    @Override
    protected int getThemeStyle() {
        int themeId = super.getThemeStyle();
        // Maps each unpinned detail theme to its pinned variant; any other theme id passes through
        // unchanged.
        if (themeId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            themeId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (themeId == R.style.DetailOverrides_UnpinnedNoImage) {
            themeId = R.style.DetailOverrides_PinnedNoImage;
        }

        return themeId;
    }
	
    @Override
    public void loadAds() {
        super.loadAds();
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // Loads the same content-placement banner that onCreate loads, into the same layout.
        AdHelper.loadBanner(this, adLayout, AdSettings.Placement.CONTENT);
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        final int index = pager.getCurrentItem();
        if(index != -1) {
            boolean handled = true;
            // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share.
            // Group 2 adds no item here but is still reported as handled.
            switch(item.getGroupId()) {
                case 1:
                    // Set as wallpaper
                    if(wallpaperEnabled) {
                        // Wallpaper setting may finish later in onRequestPermissionsResult if the
                        // user must grant storage access first.
                        checkStoragePermission();
                        handled = true;
                    }
                    break;
                case 2:
                    break;
                case 3:
                    // Share
                    if(shareEnabled) {
                        Intent shareIntent = createShareIntent(index);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                        handled = true;
                    }
                    break;
                default:
                    handled = super.onContextItemSelected(item);
            }
            return handled;
        }
        else return super.onContextItemSelected(item);
    }

    @SuppressWarnings("ResourceType")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any findViewById below, since setupActivity presumably inflates the layout
        // through setLayout.
        setupActivity();

        if(savedInstanceState != null) {
            // Restored here as well as in onRestoreInstanceState, because pages built while
            // setting the adapter below already read captionState.
            captionState = savedInstanceState.getBoolean("CaptionState", captionsEnabled);
        }

        bitmapLoader = AssetBitmapLoader.create(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager) findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages; at a density of 2.0 that is 32 px.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));

        pager.setAdapter(pagerAdapter);

        pager.setOnPageChangeListener(this);
        if(restorePosition) {
            int pageIndex = -1;
            Bundle params = getIntent().getExtras();
            if(params != null) {
                // -1 is the "no position given" value, leaving the pager on its first page.
                pageIndex = params.getInt("index_position", -1);
            }
            if(pageIndex != -1) {
                // false jumps straight to the page with no scroll animation.
                pager.setCurrentItem(pageIndex, false);
            }
        }

        // Load ads
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdHelper.loadBanner(this, adLayout, AdSettings.Placement.CONTENT);
    }
    
    @Override
    public void onCreateContextMenu(android.view.ContextMenu menu, View v, android.view.ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if(wallpaperEnabled) {
            // Items are added only for enabled features, and their group ids are what
            // onContextItemSelected switches on.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if(shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if(menu != null) {
            // Removes entries from the inflated menu for features that are off.
            if(!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if(!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if(shareEnabled) {
            // The share item is added in code rather than from the menu resource, and always shown
            // as an action-bar icon.
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if(shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if(shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.share:
                Intent shareIntent = createShareIntent(pager.getCurrentItem());
                startActivity(shareIntent);
                return true;
            case R.id.set_as_wallpaper:
                checkStoragePermission();
                return true;
            case R.id.captions:
                // The current page toggles with animation; every other live fragment, found
                // through the adapter's weak references, switches without animation. Pages not yet
                // built pick up captionState in getItem.
                captionState = !captionState;

                int currentPosition = pager.getCurrentItem();

                applyCaptions(currentPosition, captionState, true);
                for(int i = 0; i < pagerAdapter.getCount(); ++i) {
                    Fragment fragment = null;
                    // The reference is absent for positions never created and empty after
                    // destroyItem or garbage collection; both cases are skipped.
                    WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(Integer.valueOf(i));
                    if(ref != null) {
                        fragment = ref.get();
                    }
                    PhotoViewerFragment f = (PhotoViewerFragment) fragment;
                    if(i != currentPosition && f != null) {
                        f.setCaptionsVisible(captionState, false);
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            case 2:
                // An empty grantResults array means the request was interrupted, so nothing
                // happens; only a grant sets the wallpaper for the current page.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            captionState = savedInstanceState.getBoolean("CaptionState", captionsEnabled);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Written after super so that onCreate and onRestoreInstanceState can read it back on
        // recreation.
        if(savedInstanceState != null) {
            savedInstanceState.putBoolean("CaptionState", captionState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Creates one PhotoViewerFragment per entry in the photo files array. Each live fragment is
     * tracked by a weak reference keyed by position, so the captions toggle can reach fragments
     * that already exist without keeping them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Clears the reference once the page is gone, so the captions loop no longer reaches a
            // destroyed fragment.
            super.destroyItem(container, position, object);

            WeakReference<Fragment> ref = fragmentRefs.get(Integer.valueOf(position));
            if(ref != null) {
                ref.clear();
            }
        }

        @Override
        public int getCount() {
            // Reads the array each time, so the page count always equals the number of photo
            // files.
            return getResources().getStringArray(R.array.Gallery146706_photo_files).length;
        }
        
        @Override
        public Fragment getItem(int position) {
            Fragment f = null;

            Resources res = getResources();
            if(res != null) {
                String[] photoFiles = getResources().getStringArray(R.array.Gallery146706_photo_files);
                String[] photoTitles = getResources().getStringArray(R.array.Gallery146706_photo_titles);
                String[] photoCaptions = getResources().getStringArray(R.array.Gallery146706_photo_captions);
                // The files, titles and captions arrays are read at the same position, so titles
                // and captions must have at least as many entries as files.
                if(photoFiles != null && photoTitles != null && photoCaptions != null) {
                    String assetPath = "Gallery146706/gallery_785572_706873_146706/" + photoFiles[position];
                    f = PhotoViewerFragment.newInstance(assetPath, photoTitles[position], photoCaptions[position], captionState, bitmapLoader);
                }
            }

            return f;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base adapter returns the fragment it already holds for this position, or builds
            // one through getItem. Either way the map then points at the live instance.
            final Object o = super.instantiateItem(container, position);

            if(o != null) {
                PhotoViewerFragment f = (PhotoViewerFragment) o;
                WeakReference<Fragment> ref = fragmentRefs.get(Integer.valueOf(position));
                if(ref != null) {
                    ref.clear();
                }
                // Replaces any earlier reference for this position, so each position maps to one
                // fragment.
                fragmentRefs.put(Integer.valueOf(position), new WeakReference<Fragment>(f));
            }

            return o;
        }

    }
    /**
     * Shows the success toast only after a direct setStream from this activity; wallpaper changes
     * from other sources, or through the chooser, pass silently.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

}
