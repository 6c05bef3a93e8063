/*
 * Shows a grid of bundled asset photos and lets the user open one, set it as wallpaper or share
 * it. onCreate sizes square thumbnails from the display and connects a RecyclerView to
 * PhotoAdapter. Each view holder sends taps to openPhotoDetail. Its context menu stores the
 * adapter position as the item id and picks the action by group id. Wallpaper requests pass a
 * storage-permission check and keep the position in pendingMenuItemId, so
 * onRequestPermissionsResult can resume with setAsWallpaper. The wallpaperPending flag links a
 * direct WallpaperManager set to the receiver that toasts when WALLPAPER_CHANGED arrives.
 */
package com.mivorio.dev706873.app785572;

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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery146706 extends MivorioActivity
  implements ItemClickListener
{
  /**
   * Static so the static nested PhotoViewHolder can read it without a reference to the activity;
   * it controls the share menu entry and the share branch.
   */
  private static boolean canShare = true;
  /**
   * Evaluated once when the class loads; the context menu, the view holders and setAsWallpaper all
   * check it before offering or running the wallpaper action.
   */
  private static boolean canSetWallpaper = !WallpaperSupport.isDisabled();
  private static MivorioActivity.ConfigHelper configHelper = new MivorioActivity.ConfigHelper();
  PhotoAdapter adapter;
  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;
  /**
   * Set to 2 before the rationale dialog appears, so the dialog's request uses the same code that
   * onRequestPermissionsResult accepts.
   */
  int permissionRequestCode;
  /**
   * Adapter position whose wallpaper action waits for the storage permission result.
   */
  private int pendingMenuItemId;
  /**
   * -1 means not yet resolved; onCreate asks MenuActionHandler only in that case.
   */
  int contentId = -1;
  private int lastPosition = -1;
  /**
   * True from a direct WallpaperManager set until the next WALLPAPER_CHANGED broadcast; the
   * receiver shows its toast only while this is set.
   */
  private boolean wallpaperPending = false;
  private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
  private int thumbSize = 0;
  private int columnCount = 0;
  /**
   * 1 selects a grid with spacing; 0 or any other value selects a vertical list.
   */
  private int layoutMode = 1;

  /** Copies the asset image to the public pictures folder and returns its file URI. */
  private Uri exportImageUri(int index, boolean forWallpaper)
  {
    // getImagePath gives an empty string for an empty array entry, and then no file is written and
    // null is returned.
    String assetPath = getImagePath(index);
    File destFile = null;
    if (assetPath != "")
    {
      Uri assetUri = Uri.parse(assetPath);
      if (assetUri != null)
      {
        String filename = assetUri.getLastPathSegment();
        // The extension keeps its leading dot, so "cup.png" yields ".png".
        String extension = filename.substring(filename.lastIndexOf("."));
        // Wallpaper exports replace the base name with "wallpaper" and keep the asset's extension,
        // so repeated exports become wallpaper.png, wallpaper1.png, and so on.
        if (forWallpaper)
        {
          if ((filename != null) && (!"".equals(filename)))
          {
            extension = filename.substring(filename.lastIndexOf("."));
            filename = "wallpaper";
          }
          else
          {
            filename = "wallpaper";
            extension = ".jpg";
          }
        }
        else if ((filename == null) || ("".equals(filename)))
        {
          // Other exports keep the asset's own name and fall back to image.jpg only when that name
          // is empty.
          filename = "image";
          extension = ".jpg";
        }
        File dir;
        // API 8 and later ask for the public Pictures directory; older devices build the same
        // location by hand from the external storage root.
        if (Build.VERSION.SDK_INT >= 8)
          dir = new File(Environment.getExternalStoragePublicDirectory("Pictures"), File.separator + "Wallpaper Piala Dunia");
        else
          dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wallpaper Piala Dunia");
        // Creates the subfolder and any missing parents on the first export.
        if (!dir.exists())
          dir.mkdirs();
        String path = dir.getAbsolutePath();
        if (path != null)
          path = uniqueFileUri(path, filename, extension);
        Uri destUri;
        if (path != null)
        {
          destUri = Uri.parse(path);
          if (destUri != null)
            destFile = new File(destUri.getPath());
        }
        else
        {
          destUri = null;
        }
        if (destFile != null)
        {
          try
          {
            // An asset that cannot be opened as a descriptor throws IOException here, which leads
            // to the catch below.
            AssetFileDescriptor descriptor = getResources().getAssets().openFd(assetPath);
            copyAsset(descriptor, destFile);
            // Asking the media scanner to index the copy lets the MediaStore query in
            // setAsWallpaper find its row.
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", destUri));
            return destUri;
          }
          catch (IOException e)
          {
            e.printStackTrace();
            // A partial copy is not offered; the caller finds no file and stops.
            destFile.delete();
            return destUri;
          }
        }
        return destUri;
      }
    }
    return null;
  }

  /** Appends a counter to the file name until no such file exists. */
  private static String uniqueFileUri(String basePath, String baseName, String extension)
  {
    // Example with base "wallpaper" and ".jpg" when wallpaper.jpg and wallpaper1.jpg exist: i goes
    // 0, 1, 2 and the loop stops at wallpaper2.jpg, the first free name.
    int i = 0;
    String name = baseName + extension;
    File file = new File(basePath, name);
    while (file.exists())
    {
      i++;
      name = baseName + i + extension;
      file = new File(basePath, name);
    }
    return "file://" + basePath + File.separator + name;
  }

  /**
   * Streams the asset into destFile in 8 KB chunks until read returns -1. Both streams are closed
   * in finally, and any IOException is logged and rethrown to exportImageUri.
   */
  private static void copyAsset(AssetFileDescriptor descriptor, File destFile)
    throws IOException
  {
    BufferedInputStream in = null;
    BufferedOutputStream out = null;
    try
    {
      byte[] buffer = new byte[8192];
      in = new BufferedInputStream(descriptor.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(destFile));
      while (true)
      {
        int len = in.read(buffer);
        if (len == -1)
          break;
        out.write(buffer, 0, len);
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
      throw e;
    }
    finally
    {
      try
      {
        if (in != null)
          in.close();
        // Closing the BufferedOutputStream flushes its buffer, so the last chunk reaches the file
        // only at this point.
        if (out != null)
          out.close();
      }
      catch (IOException closeError)
      {
        closeError.printStackTrace();
        throw closeError;
      }
    }
  }

  /**
   * Maps an adapter position to an asset path using the same folder prefix as PhotoAdapter. The
   * index must lie within the photo files array.
   */
  private String getImagePath(int index)
  {
    String[] photoFiles = getResources().getStringArray(com.mivorio.dev706873.app785572.R.array.Gallery146706_photo_files);
    if (photoFiles[index] != "")
      return "Gallery146706/gallery_785572_706873_146706/" + photoFiles[index];
    return "";
  }

  /**
   * Sets the photo at index as wallpaper. It either streams the asset straight to
   * WallpaperManager, or exports a copy and offers its media-store URI to an ATTACH_DATA chooser.
   * If the chooser has no target, it uses WallpaperHelper's fallback or the direct stream.
   */
  private void setAsWallpaper(int index)
  {
    if (!canSetWallpaper)
      return;
    // Before Gingerbread, and without WallpaperHelper, the asset bytes go straight to
    // WallpaperManager with no export or chooser.
    if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperHelper.isAvailable()))
    {
      String assetPath = getImagePath(index);
      if (assetPath != "")
      {
        try
        {
          // Set before setStream so the receiver already sees it when the change broadcast comes.
          this.wallpaperPending = true;
          InputStream in = getResources().getAssets().open(assetPath);
          try
          {
            WallpaperManager.getInstance(this).setStream(in);
          }
          finally
          {
            // The finally block closes the asset stream whether or not setStream throws.
            in.close();
          }
          getString(com.mivorio.dev706873.app785572.R.string.Gallery146706_activity_title);
          return;
        }
        catch (IOException e)
        {
          // Cleared so a later wallpaper change made elsewhere does not trigger a success toast.
          this.wallpaperPending = false;
          Toast.makeText(this, com.mivorio.dev706873.app785572.R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          return;
        }
      }
      return;
    }
    if (!canSetWallpaper)
      return;
    String assetPath = getImagePath(index);
    if (assetPath == "")
      return;
    // canSetWallpaper is true here, so the copy gets the "wallpaper" base name plus a counter when
    // needed.
    Uri exportUri = exportImageUri(index, canSetWallpaper);
    String exportPath = exportUri.getPath();
    File exportFile = new File(exportPath);
    String absolutePath = exportFile.getAbsolutePath();
    // Looks up the exported file by its absolute path in the _data column; if the scanner has
    // indexed it, the row id gives the content URI.
    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" }, "_data=? ", new String[] { absolutePath }, null);
    Uri contentUri;
    if ((cursor != null) && (cursor.moveToFirst()))
    {
      int id = cursor.getInt(cursor.getColumnIndex("_id"));
      contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    }
    else if (exportFile.exists())
    {
      // The file exists but is not indexed yet, so inserting a row with its path creates the
      // content URI directly; a failed copy leaves no file and contentUri stays null.
      ContentValues values = new ContentValues();
      values.put("_data", absolutePath);
      contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
    else
    {
      contentUri = null;
    }
    if (cursor != null)
      cursor.close();
    if (contentUri == null)
      return;
    // ATTACH_DATA with an image type lets the user pick an app to use the picture. The grant flags
    // give that app access to the content URI.
    Intent intent = new Intent("android.intent.action.ATTACH_DATA");
    intent.setDataAndType(contentUri, "image/*");
    intent.putExtra("mimeType", "image/*");
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    Intent chooser = Intent.createChooser(intent, getString(com.mivorio.dev706873.app785572.R.string.set_as_chooser_title));
    // The chooser is launched into a new task.
    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    getString(com.mivorio.dev706873.app785572.R.string.Gallery146706_activity_title);
    try
    {
      startActivity(chooser);
      return;
    }
    catch (ActivityNotFoundException e)
    {
      // With no activity for the chooser, WallpaperHelper's fallback goes first; otherwise the
      // asset is streamed directly as in the older-device branch.
      if (WallpaperHelper.hasFallback())
      {
        WallpaperHelper.applyFallback(this);
        return;
      }
      try
      {
        if (assetPath != "")
        {
          try
          {
            this.wallpaperPending = true;
            InputStream in = getResources().getAssets().open(assetPath);
            try
            {
              WallpaperManager.getInstance(this).setStream(in);
            }
            finally
            {
              in.close();
            }
            getString(com.mivorio.dev706873.app785572.R.string.Gallery146706_activity_title);
          }
          catch (IOException ioe)
          {
            this.wallpaperPending = false;
            Toast.makeText(this, com.mivorio.dev706873.app785572.R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
      catch (NullPointerException ignored)
      {
      }
    }
  }

  @Override
  public final void loadAds()
  {
    super.loadAds();
    // The ad strip goes into contentAdLayout after the base class has loaded its own ads.
    AdHelper.attachAds(this, (LinearLayout)findViewById(com.mivorio.dev706873.app785572.R.id.contentAdLayout));
  }

  @Override
  public final void openPhotoDetail(int position)
  {
    try
    {
      // The detail class is looked up by name at run time; if it cannot be found, the tap does
      // nothing.
      Intent intent = new Intent(this, Class.forName("com.mivorio.dev706873.app785572.Gallery146706_Content"));
      // If a detail screen is already in the task, the activities above it are cleared instead of
      // stacking another copy.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("index_position", position);
      Navigator.open(this, intent);
      return;
    }
    catch (ClassNotFoundException e)
    {
    }
  }

  @Override
  protected final boolean usesBackNavigation()
  {
    return false;
  }

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
  }

  @Override
  public boolean onContextItemSelected(MenuItem item)
  {
    // onCreateContextMenu stores the adapter position as the item id. The group id picks the
    // action: 1 sets the wallpaper, 3 shares, and 2 is consumed without action.
    int position = item.getItemId();
    if (position != -1)
    {
      switch (item.getGroupId())
      {
      case 1:
        if (canSetWallpaper)
        {
          this.permissionRequestCode = 2;
          this.pendingMenuItemId = position;
          // Without the permission, the method returns true at once; the wallpaper action resumes
          // in onRequestPermissionsResult from pendingMenuItemId.
          if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)
          {
            // True when the user has denied the permission before, so a message explains the
            // request before asking again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
            {
              String message = getString(com.mivorio.dev706873.app785572.R.string.file_save_permission_request);
              DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
              {
                @Override
                public final void onClick(DialogInterface dialog, int which)
                {
                  // Only the OK button leads to the permission request; Cancel just closes the
                  // dialog.
                  switch (which)
                  {
                  default:
                    return;
                  case DialogInterface.BUTTON_POSITIVE:
                  }
                  ActivityCompat.requestPermissions(Gallery146706.this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, Gallery146706.this.permissionRequestCode);
                }
              };
              new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
              return true;
            }
            ActivityCompat.requestPermissions(this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, 2);
            return true;
          }
          // The permission is already held, so the wallpaper is set immediately.
          setAsWallpaper(this.pendingMenuItemId);
        }
        break;
      case 2:
        break;
      case 3:
        if (canShare)
        {
          Intent chooser;
          if (canShare)
          {
            Intent share = new Intent("android.intent.action.SEND");
            share.setType("image/jpeg");
            String assetPath = getImagePath(position);
            if (assetPath != "")
            {
              // The stream extra is a content URI for the app's FileAssetProvider built from the
              // asset path, so no file is written to storage for sharing.
              share.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.mivorio.dev706873.app785572.provider.FileAssetProvider/" + assetPath));
              chooser = Intent.createChooser(share, getString(com.mivorio.dev706873.app785572.R.string.share_using));
            }
            else
            {
              chooser = null;
            }
          }
          else
          {
            chooser = null;
          }
          // With no chooser, the code falls through to break, and the event still counts as
          // handled.
          if (chooser != null)
          {
            startActivity(chooser);
            return true;
          }
        }
        break;
      default:
        return super.onContextItemSelected(item);
      }
      // Groups 1 to 3 always consume the event, even when their action did nothing.
      return true;
    }
    return super.onContextItemSelected(item);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Registered before anything else and unregistered in onDestroy, so the receiver lives as long
    // as the activity.
    registerReceiver(this.wallpaperReceiver, new IntentFilter("android.intent.action.WALLPAPER_CHANGED"));
    if (this.contentId == -1)
      this.contentId = MenuActionHandler.getContentId(this);
    setupActivity();
    this.recyclerView = ((RecyclerView)findViewById(com.mivorio.dev706873.app785572.R.id.recycler));
    if (this.recyclerView != null)
    {
      Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      // Example for 1080×1920: min(360, 640) = 360 gives 3 columns and thumbSize 360. For
      // 1920×1080: 360 gives 5.33, rounded up to 6 columns, so thumbSize = 1920 / 6 = 320 and the
      // columns fill the width.
      this.thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
      this.columnCount = (display.getWidth() / this.thumbSize);
      if (this.columnCount < (double)display.getWidth() / this.thumbSize)
        this.columnCount = (1 + this.columnCount);
      this.thumbSize = (display.getWidth() / this.columnCount);
      this.recyclerView.setHasFixedSize(true);
      switch (this.layoutMode)
      {
      case 0:
        this.layoutManager = new LinearLayoutManager(this);
        break;
      case 1:
        this.layoutManager = new GridLayoutManager(this, this.columnCount);
        break;
      default:
        this.layoutManager = new LinearLayoutManager(this);
        break;
      }
      this.recyclerView.setLayoutManager(this.layoutManager);
      this.adapter = new PhotoAdapter(this, this.thumbSize, this);
      // Spacing is added only to the grid layout.
      if (this.layoutMode == 1)
        this.recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
      this.recyclerView.setAdapter(this.adapter);
    }
    AdHelper.attachAds(this, (LinearLayout)findViewById(com.mivorio.dev706873.app785572.R.id.contentAdLayout));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public final String[] getClassNames()
  {
    return getResources().getStringArray(com.mivorio.dev706873.app785572.R.array.activity_000_classes);
  }

  @Override
  protected final String getActionBarTitle()
  {
    return "Photo Index";
  }

  @Override
  protected final String getActivityTitle()
  {
    return getString(com.mivorio.dev706873.app785572.R.string.Gallery146706_activity_title);
  }

  @Override
  protected final boolean shouldShowAds()
  {
    // Whether ads show comes from the shared ConfigHelper under the key "none".
    return configHelper.isEnabled(this, "none");
  }

  @Override
  protected final void setLayout()
  {
    setContentView(com.mivorio.dev706873.app785572.R.layout.photo_index_main);
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // Pairs with the registration in onCreate; without it, the destroyed activity would leak the
    // receiver.
    unregisterReceiver(this.wallpaperReceiver);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause()
  {
    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    // Only code 2, the storage request, is handled here; any other code goes to the base class.
    if (requestCode != 2)
    {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      return;
    }
    // The wallpaper starts only when the first result is granted; a denial or an empty result does
    // nothing.
    if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
      setAsWallpaper(this.pendingMenuItemId);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
  }

  @Override
  protected void onStart()
  {
    super.onStart();
  }

  @Override
  protected void onStop()
  {
    super.onStop();
  }

  /**
   * Supplies one square thumbnail per entry of the photo index array. Each image is loaded through
   * AssetBitmapLoader, and clicks are passed on to the ItemClickListener.
   */
  public static final class PhotoAdapter extends RecyclerView.Adapter
  {
    private AssetBitmapLoader imageLoader = null;
    /**
     * Positions from this array are reused as indexes into Gallery146706_photo_files by
     * getImagePath, so both arrays must list the photos in the same order.
     */
    int photoFilesArray = com.mivorio.dev706873.app785572.R.array.Gallery146706_photo_index_files;
    private final LayoutInflater inflater;
    Resources resources;
    String[] fileNames;
    private int thumbSize;
    private ItemClickListener clickListener;

    public PhotoAdapter(Context context, int thumbSize, ItemClickListener clickListener)
    {
      this.inflater = LayoutInflater.from(context);
      this.imageLoader = AssetBitmapLoader.create(context);
      this.resources = context.getResources();
      this.fileNames = this.resources.getStringArray(this.photoFilesArray);
      this.thumbSize = thumbSize;
      this.clickListener = clickListener;
    }

    @Override
    public final int getItemCount()
    {
      return this.fileNames.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
      Gallery146706.PhotoAdapter.PhotoViewHolder holder = (Gallery146706.PhotoAdapter.PhotoViewHolder)viewHolder;
      if ((holder != null) && (holder.thumbnail != null))
      {
        String path = "Gallery146706/gallery_785572_706873_146706/" + this.fileNames[position];
        ImageRequest request = new ImageRequest(holder.thumbnail, path);
        // The tag holds the path while a load is pending. A cached bitmap is shown at once and the
        // tag is cleared; otherwise the tag keeps the path for the ImageRequest.
        holder.thumbnail.setTag(path);
        BitmapDrawable cached = this.imageLoader.load(path, request);
        if (cached != null)
        {
          holder.thumbnail.setImageDrawable(cached);
          holder.thumbnail.setTag(null);
        }
      }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
      // Inflates with the parent's context and attachToRoot false, because RecyclerView adds the
      // item view itself.
      return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(com.mivorio.dev706873.app785572.R.layout.index_grid_entry, parent, false), this.thumbSize, this.clickListener);
    }

    public static final class PhotoViewHolder extends RecyclerView.ViewHolder
      implements View.OnClickListener, View.OnCreateContextMenuListener
    {
      ImageView thumbnail = null;
      private ItemClickListener listener;

      public PhotoViewHolder(View view, int thumbSize, ItemClickListener listener)
      {
        super(view);
        this.listener = listener;
        view.setOnClickListener(this);
        // A context menu is attached only if at least one of its two actions is enabled.
        if ((Gallery146706.canSetWallpaper) || (Gallery146706.canShare))
          view.setOnCreateContextMenuListener(this);
        this.thumbnail = ((ImageView)view.findViewById(com.mivorio.dev706873.app785572.R.id.thumbnail));
        // Forces the thumbnail to a thumbSize square so the grid columns fill the screen width.
        if (this.thumbnail != null)
          this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
      }

      @Override
      public final void onClick(View view)
      {
        if (this.listener != null)
        {
          // getAdapterPosition can return -1 (NO_POSITION) during layout changes; the value is
          // passed to the listener unchanged.
          int position = getAdapterPosition();
          this.listener.openPhotoDetail(position);
        }
      }

      @Override
      public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
      {
        // The position becomes each item's id. A position of -1 makes onContextItemSelected hand
        // the item to the base class.
        int position = getAdapterPosition();
        menu.setHeaderTitle(com.mivorio.dev706873.app785572.R.string.photo_context_menu_title);
        if (Gallery146706.canSetWallpaper)
          menu.add(1, position, 0, com.mivorio.dev706873.app785572.R.string.photo_context_menu_wallpaper);
        if (Gallery146706.canShare)
          menu.add(3, position, 0, com.mivorio.dev706873.app785572.R.string.photo_context_menu_share);
      }
    }
  }

  /**
   * A non-static inner class, so it can read and clear the activity's wallpaperPending flag; each
   * direct wallpaper set gives at most one toast.
   */
  private final class WallpaperReceiver extends BroadcastReceiver
  {
    private WallpaperReceiver()
    {
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
      if (Gallery146706.this.wallpaperPending)
      {
        Toast.makeText(context, com.mivorio.dev706873.app785572.R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        Gallery146706.this.wallpaperPending = false;
      }
    }
  }
}
