package com.mivorio.dev706873.app785572;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
  private static boolean canShare = true;
  /**
   * Computed once at class load and shared by every instance and view holder.
   */
  private static boolean canSetWallpaper = !WallpaperSupport.isDisabled();
  private static MivorioActivity.ConfigHelper configHelper = new MivorioActivity.ConfigHelper();
  PhotoAdapter adapter;
  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;
  int permissionRequestCode;
  private int pendingMenuItemId;
  int contentId = -1;
  private int lastPosition = -1;
  private boolean wallpaperPending = false;
  private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
  private int thumbSize = 0;
  private int columnCount = 0;
  /**
   * 1 selects the grid with spacing decoration; 0 or any other value selects a plain vertical
   * list.
   */
  private int layoutMode = 1;

  /** Copies the asset image to the public pictures folder and returns its file URI. */
  private Uri exportImageUri(int paramInt, boolean paramBoolean)
  {
    String str1 = getImagePath(paramInt);
    File localFile2 = null;
    if (str1 != "")
    {
      Uri localUri2 = Uri.parse(str1);
      if (localUri2 != null)
      {
        String str2 = localUri2.getLastPathSegment();
        String str3 = str2.substring(str2.lastIndexOf("."));
        // Wallpaper exports are always named "wallpaper" with the asset's extension, so repeated
        // exports differ only by the counter from uniqueFileUri.
        if (paramBoolean)
        {
          if ((str2 != null) && (!"".equals(str2)))
          {
            str3 = str2.substring(str2.lastIndexOf("."));
            str2 = "wallpaper";
          }
          else
          {
            str2 = "wallpaper";
            str3 = ".jpg";
          }
        }
        else if ((str2 == null) || ("".equals(str2)))
        {
          str2 = "image";
          str3 = ".jpg";
        }
        File localFile1;
        // getExternalStoragePublicDirectory exists only from API 8. Older devices build the same
        // Pictures path by hand.
        if (Build.VERSION.SDK_INT >= 8)
          localFile1 = new File(Environment.getExternalStoragePublicDirectory("Pictures"), File.separator + "Wallpaper Piala Dunia");
        else
          localFile1 = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wallpaper Piala Dunia");
        if (!localFile1.exists())
          localFile1.mkdirs();
        String str5 = localFile1.getAbsolutePath();
        if (str5 != null)
          str5 = uniqueFileUri(str5, str2, str3);
        Uri localUri1;
        if (str5 != null)
        {
          localUri1 = Uri.parse(str5);
          if (localUri1 != null)
            localFile2 = new File(localUri1.getPath());
        }
        else
        {
          localUri1 = null;
        }
        if (localFile2 != null)
        {
          try
          {
            AssetFileDescriptor localAssetFileDescriptor = getResources().getAssets().openFd(str1);
            copyAsset(localAssetFileDescriptor, localFile2);
            // Asks the media scanner to index the copied file so that gallery apps and MediaStore
            // can see it.
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri1));
            return localUri1;
          }
          catch (IOException localIOException)
          {
            localIOException.printStackTrace();
            // A partial copy is not offered; the caller finds no file and stops.
            localFile2.delete();
            return localUri1;
          }
        }
        return localUri1;
      }
    }
    return null;
  }

  /** Appends a counter to the file name until no such file exists. */
  private static String uniqueFileUri(String paramString1, String paramString2, String paramString3)
  {
    int i = 0;
    String str1 = paramString2 + paramString3;
    File localFile = new File(paramString1, str1);
    while (localFile.exists())
    {
      i++;
      str1 = paramString2 + i + paramString3;
      localFile = new File(paramString1, str1);
    }
    return "file://" + paramString1 + File.separator + str1;
  }

  private static void copyAsset(AssetFileDescriptor paramAssetFileDescriptor, File paramFile)
    throws IOException
  {
    int i = 8192;
    BufferedInputStream localBufferedInputStream = null;
    BufferedOutputStream localBufferedOutputStream = null;
    try
    {
      byte[] arrayOfByte = new byte[i];
      localBufferedInputStream = new BufferedInputStream(paramAssetFileDescriptor.createInputStream());
      localBufferedOutputStream = new BufferedOutputStream(new FileOutputStream(paramFile));
      while (true)
      {
        int j = localBufferedInputStream.read(arrayOfByte);
        if (j == -1)
          break;
        localBufferedOutputStream.write(arrayOfByte, 0, j);
      }
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
      throw localIOException;
    }
    finally
    {
      // Both streams are closed in every case. An exception thrown while closing replaces any
      // exception raised during the copy.
      try
      {
        if (localBufferedInputStream != null)
          localBufferedInputStream.close();
        if (localBufferedOutputStream != null)
          localBufferedOutputStream.close();
      }
      catch (IOException localIOException2)
      {
        localIOException2.printStackTrace();
        throw localIOException2;
      }
    }
  }

  private String getImagePath(int paramInt)
  {
    // Export paths come from photo_files while thumbnails come from photo_index_files. The same
    // position indexes both arrays, so their order must line up.
    String[] arrayOfString = getResources().getStringArray(com.mivorio.dev706873.app785572.R.array.Gallery146706_photo_files);
    if (arrayOfString[paramInt] != "")
      return "Gallery146706/gallery_785572_706873_146706/" + arrayOfString[paramInt];
    return "";
  }

  private void setAsWallpaper(int paramInt)
  {
    if (!canSetWallpaper)
      return;
    // Below API 9, with no chooser available, the asset is streamed straight into WallpaperManager
    // without exporting a file.
    if ((Build.VERSION.SDK_INT < 9) && (!WallpaperHelper.isAvailable()))
    {
      String str3 = getImagePath(paramInt);
      if (str3 != "")
      {
        try
        {
          // The flag is set before setStream so that the WALLPAPER_CHANGED broadcast shows the
          // success toast. It is cleared again if the asset cannot be opened.
          this.wallpaperPending = true;
          InputStream localInputStream2 = getResources().getAssets().open(str3);
          try
          {
            WallpaperManager.getInstance(this).setStream(localInputStream2);
          }
          finally
          {
            localInputStream2.close();
          }
          getString(com.mivorio.dev706873.app785572.R.string.Gallery146706_activity_title);
          return;
        }
        catch (IOException localIOException)
        {
          this.wallpaperPending = false;
          // Duration 1 is Toast.LENGTH_LONG.
          Toast.makeText(this, com.mivorio.dev706873.app785572.R.string.failed_to_set_wallpaper, 1).show();
          return;
        }
      }
      return;
    }
    if (!canSetWallpaper)
      return;
    String str1 = getImagePath(paramInt);
    if (str1 == "")
      return;
    Uri localUri = exportImageUri(paramInt, canSetWallpaper);
    String str2 = localUri.getPath();
    File localFile = new File(str2);
    String str4 = localFile.getAbsolutePath();
    // Looks up the MediaStore row for the exported file by its absolute path. If there is no row
    // but the file exists, a row is inserted, because the scan broadcast from exportImageUri runs
    // asynchronously and may not have finished yet. The chooser needs a content URI, not a file
    // URI.
    Cursor localCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" }, "_data=? ", new String[] { str4 }, null);
    Uri localUri2;
    if ((localCursor != null) && (localCursor.moveToFirst()))
    {
      int i = localCursor.getInt(localCursor.getColumnIndex("_id"));
      localUri2 = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(i));
    }
    else if (localFile.exists())
    {
      ContentValues localContentValues = new ContentValues();
      localContentValues.put("_data", str4);
      localUri2 = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, localContentValues);
    }
    else
    {
      localUri2 = null;
    }
    if (localCursor != null)
      localCursor.close();
    if (localUri2 == null)
      return;
    Intent localIntent = new Intent("android.intent.action.ATTACH_DATA");
    localIntent.setDataAndType(localUri2, "image/*");
    localIntent.putExtra("mimeType", "image/*");
    // 3 combines the read and write URI grant flags for the receiving activity.
    localIntent.addFlags(3);
    Intent localIntent2 = Intent.createChooser(localIntent, getString(com.mivorio.dev706873.app785572.R.string.set_as_chooser_title));
    // 268435456 is FLAG_ACTIVITY_NEW_TASK.
    localIntent2.addFlags(268435456);
    getString(com.mivorio.dev706873.app785572.R.string.Gallery146706_activity_title);
    try
    {
      startActivity(localIntent2);
      return;
    }
    catch (ActivityNotFoundException localActivityNotFoundException)
    {
      // When no activity can take the chooser, a helper fallback is tried first, then a direct
      // setStream from the asset.
      if (WallpaperHelper.hasFallback())
      {
        WallpaperHelper.applyFallback(this);
        return;
      }
      try
      {
        if (str1 != "")
        {
          try
          {
            this.wallpaperPending = true;
            InputStream localInputStream1 = getResources().getAssets().open(str1);
            try
            {
              WallpaperManager.getInstance(this).setStream(localInputStream1);
            }
            finally
            {
              localInputStream1.close();
            }
            getString(com.mivorio.dev706873.app785572.R.string.Gallery146706_activity_title);
          }
          catch (IOException localIOException2)
          {
            this.wallpaperPending = false;
            Toast.makeText(this, com.mivorio.dev706873.app785572.R.string.failed_to_set_wallpaper, 1).show();
          }
        }
      }
      catch (NullPointerException localNullPointerException)
      {
      }
    }
  }

  @Override
  public final void loadAds()
  {
    super.loadAds();
    AdHelper.attachAds(this, (LinearLayout)findViewById(com.mivorio.dev706873.app785572.R.id.contentAdLayout));
  }

  @Override
  public final void openPhotoDetail(int paramInt)
  {
    try
    {
      Intent localIntent = new Intent(this, Class.forName("com.mivorio.dev706873.app785572.Gallery146706_Content"));
      // 67108864 is FLAG_ACTIVITY_CLEAR_TOP, so an existing detail activity above this one is
      // reused rather than stacked.
      localIntent.addFlags(67108864);
      localIntent.putExtra("index_position", paramInt);
      Navigator.open(this, localIntent);
      return;
    }
    catch (ClassNotFoundException localClassNotFoundException)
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
  public boolean onContextItemSelected(MenuItem paramMenuItem)
  {
    int i = paramMenuItem.getItemId();
    // Item ids are adapter positions, and getAdapterPosition returns -1 when the holder has no
    // position. Such items fall through to the superclass.
    if (i != -1)
    {
      // Group ids match those added in onCreateContextMenu: 1 sets the wallpaper and 3 shares.
      // Group 2 is accepted but does nothing.
      switch (paramMenuItem.getGroupId())
      {
      case 1:
        if (canSetWallpaper)
        {
          // Both values are kept in fields because the permission result arrives later, in
          // onRequestPermissionsResult, which reads pendingMenuItemId. The item id is the adapter
          // position assigned in onCreateContextMenu.
          this.permissionRequestCode = 2;
          this.pendingMenuItemId = i;
          if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0)
          {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
            {
              String str2 = getString(com.mivorio.dev706873.app785572.R.string.file_save_permission_request);
              DialogInterface.OnClickListener local1 = new DialogInterface.OnClickListener()
              {
                @Override
                public final void onClick(DialogInterface paramDialogInterface, int paramInt)
                {
                  // The same listener serves both dialog buttons. Only the positive button (-1)
                  // goes on to request the permission.
                  switch (paramInt)
                  {
                  default:
                    return;
                  case -1:
                  }
                  ActivityCompat.requestPermissions(Gallery146706.this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, Gallery146706.this.permissionRequestCode);
                }
              };
              new android.support.v7.app.AlertDialog.Builder(this).setMessage(str2).setPositiveButton(android.R.string.ok, local1).setNegativeButton(android.R.string.cancel, local1).create().show();
              return true;
            }
            // Request code 2 must match the check in onRequestPermissionsResult; any other code is
            // passed to the superclass there.
            ActivityCompat.requestPermissions(this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, 2);
            return true;
          }
          setAsWallpaper(this.pendingMenuItemId);
        }
        break;
      case 2:
        break;
      case 3:
        if (canShare)
        {
          Intent localIntent2;
          if (canShare)
          {
            Intent localIntent = new Intent("android.intent.action.SEND");
            localIntent.setType("image/jpeg");
            String str1 = getImagePath(i);
            if (str1 != "")
            {
              // Sharing passes a content URI served by FileAssetProvider for the asset path, so no
              // file is written to storage.
              localIntent.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.mivorio.dev706873.app785572.provider.FileAssetProvider/" + str1));
              localIntent2 = Intent.createChooser(localIntent, getString(com.mivorio.dev706873.app785572.R.string.share_using));
            }
            else
            {
              localIntent2 = null;
            }
          }
          else
          {
            localIntent2 = null;
          }
          if (localIntent2 != null)
          {
            startActivity(localIntent2);
            return true;
          }
        }
        break;
      default:
        return super.onContextItemSelected(paramMenuItem);
      }
      return true;
    }
    return super.onContextItemSelected(paramMenuItem);
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // The receiver is registered here and unregistered in onDestroy; the two calls must stay
    // paired.
    registerReceiver(this.wallpaperReceiver, new IntentFilter("android.intent.action.WALLPAPER_CHANGED"));
    // -1 means no content id has been set yet.
    if (this.contentId == -1)
      this.contentId = MenuActionHandler.getContentId(this);
    setupActivity();
    this.recyclerView = ((RecyclerView)findViewById(com.mivorio.dev706873.app785572.R.id.recycler));
    if (this.recyclerView != null)
    {
      Display localDisplay = ((WindowManager)getSystemService("window")).getDefaultDisplay();
      // Worked example for the grid sizing on a 1000x1800 display: thumbSize = min(333, 600) =
      // 333, so columnCount = 1000 / 333 = 3. Since 3 < 3.003 it is raised to 4, and thumbSize
      // becomes 1000 / 4 = 250. The column count is rounded up and thumbs are then shrunk to fill
      // the width exactly, so no thumb is wider than a third of the shorter side. On 1080x1920 the
      // steps give 3 columns of 360.
      this.thumbSize = Math.min(localDisplay.getWidth() / 3, localDisplay.getHeight() / 3);
      this.columnCount = (localDisplay.getWidth() / this.thumbSize);
      if (this.columnCount < (double)localDisplay.getWidth() / this.thumbSize)
        this.columnCount = (1 + this.columnCount);
      this.thumbSize = (localDisplay.getWidth() / this.columnCount);
      this.recyclerView.setHasFixedSize(true);
      LinearLayoutManager localLinearLayoutManager;
      switch (this.layoutMode)
      {
      case 0:
        localLinearLayoutManager = new LinearLayoutManager(this);
        break;
      case 1:
        localLinearLayoutManager = new GridLayoutManager(this, this.columnCount);
        break;
      default:
        localLinearLayoutManager = new LinearLayoutManager(this);
        break;
      }
      this.layoutManager = localLinearLayoutManager;
      this.recyclerView.setLayoutManager(this.layoutManager);
      this.adapter = new PhotoAdapter(this, this.thumbSize, this);
      if (this.layoutMode == 1)
        this.recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
      this.recyclerView.setAdapter(this.adapter);
    }
    AdHelper.attachAds(this, (LinearLayout)findViewById(com.mivorio.dev706873.app785572.R.id.contentAdLayout));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu paramMenu)
  {
    return super.onCreateOptionsMenu(paramMenu);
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
    unregisterReceiver(this.wallpaperReceiver);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem paramMenuItem)
  {
    return super.onOptionsItemSelected(paramMenuItem);
  }

  @Override
  protected void onPause()
  {
    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int paramInt, String[] paramArrayOfString, int[] paramArrayOfInt)
  {
    if (paramInt != 2)
    {
      super.onRequestPermissionsResult(paramInt, paramArrayOfString, paramArrayOfInt);
      return;
    }
    // The results array can be empty when the request is interrupted. Result 0 means granted.
    if ((paramArrayOfInt.length > 0) && (paramArrayOfInt[0] == 0))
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

  public static final class PhotoAdapter extends RecyclerView.Adapter
  {
    private AssetBitmapLoader imageLoader = null;
    int photoFilesArray = com.mivorio.dev706873.app785572.R.array.Gallery146706_photo_index_files;
    private final LayoutInflater inflater;
    Resources resources;
    String[] fileNames;
    private int thumbSize;
    private ItemClickListener clickListener;

    public PhotoAdapter(Context paramContext, int paramInt, ItemClickListener paramItemClickListener)
    {
      this.inflater = LayoutInflater.from(paramContext);
      this.imageLoader = AssetBitmapLoader.create(paramContext);
      this.resources = paramContext.getResources();
      this.fileNames = this.resources.getStringArray(this.photoFilesArray);
      this.thumbSize = paramInt;
      this.clickListener = paramItemClickListener;
    }

    @Override
    public final int getItemCount()
    {
      return this.fileNames.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int paramInt)
    {
      Gallery146706.PhotoAdapter.PhotoViewHolder localPhotoViewHolder = (Gallery146706.PhotoAdapter.PhotoViewHolder)paramViewHolder;
      if ((localPhotoViewHolder != null) && (localPhotoViewHolder.thumbnail != null))
      {
        // This prefix must match the one in getImagePath so that thumbnails and exports refer to
        // the same folder.
        String str = "Gallery146706/gallery_785572_706873_146706/" + this.fileNames[paramInt];
        ImageRequest localImageRequest = new ImageRequest(localPhotoViewHolder.thumbnail, str);
        // The tag marks the view as waiting for this path. It is cleared when the loader returns a
        // drawable at once.
        localPhotoViewHolder.thumbnail.setTag(str);
        BitmapDrawable localBitmapDrawable = this.imageLoader.load(str, localImageRequest);
        if (localBitmapDrawable != null)
        {
          localPhotoViewHolder.thumbnail.setImageDrawable(localBitmapDrawable);
          localPhotoViewHolder.thumbnail.setTag(null);
        }
      }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
    {
      return new PhotoViewHolder(LayoutInflater.from(paramViewGroup.getContext()).inflate(com.mivorio.dev706873.app785572.R.layout.index_grid_entry, paramViewGroup, false), this.thumbSize, this.clickListener);
    }

    public static final class PhotoViewHolder extends RecyclerView.ViewHolder
      implements View.OnClickListener, View.OnCreateContextMenuListener
    {
      ImageView thumbnail = null;
      private ItemClickListener listener;

      public PhotoViewHolder(View paramView, int paramInt, ItemClickListener paramItemClickListener)
      {
        super(paramView);
        this.listener = paramItemClickListener;
        paramView.setOnClickListener(this);
        // The long-press menu is attached only if at least one action exists; otherwise a long
        // press shows nothing.
        if ((Gallery146706.canSetWallpaper) || (Gallery146706.canShare))
          paramView.setOnCreateContextMenuListener(this);
        this.thumbnail = ((ImageView)paramView.findViewById(com.mivorio.dev706873.app785572.R.id.thumbnail));
        if (this.thumbnail != null)
          this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(paramInt, paramInt));
      }

      @Override
      public final void onClick(View paramView)
      {
        if (this.listener != null)
        {
          int i = getAdapterPosition();
          this.listener.openPhotoDetail(i);
        }
      }

      @Override
      public final void onCreateContextMenu(ContextMenu paramContextMenu, View paramView, ContextMenu.ContextMenuInfo paramContextMenuInfo)
      {
        int i = getAdapterPosition();
        paramContextMenu.setHeaderTitle(com.mivorio.dev706873.app785572.R.string.photo_context_menu_title);
        if (Gallery146706.canSetWallpaper)
          paramContextMenu.add(1, i, 0, com.mivorio.dev706873.app785572.R.string.photo_context_menu_wallpaper);
        if (Gallery146706.canShare)
          paramContextMenu.add(3, i, 0, com.mivorio.dev706873.app785572.R.string.photo_context_menu_share);
      }
    }
  }

  private final class WallpaperReceiver extends BroadcastReceiver
  {
    private WallpaperReceiver()
    {
    }

    @Override
    public final void onReceive(Context paramContext, Intent paramIntent)
    {
      if (Gallery146706.this.wallpaperPending)
      {
        Toast.makeText(paramContext, com.mivorio.dev706873.app785572.R.string.wallpaper_set_successfully, 1).show();
        Gallery146706.this.wallpaperPending = false;
      }
    }
  }
}
