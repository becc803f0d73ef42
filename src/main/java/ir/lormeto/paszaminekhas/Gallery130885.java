/*
 * Shows a grid of images stored in the app's assets, opens a detail screen when one is tapped, and
 * offers a long-press menu to set a photo as wallpaper or share it. Adapter positions reach the
 * activity through ItemClickListener and through context-menu item ids, and getPhotoPath turns
 * each position into an asset path. Setting a wallpaper first needs storage write permission, and
 * pendingPhotoIndex carries the chosen position across that request. The asset is then copied into
 * public Pictures storage and passed to a "set as" chooser, with WallpaperManager as a fallback.
 * wallpaperSetPending links that fallback to the receiver that confirms the change.
 */
package ir.lormeto.paszaminekhas;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import android.provider.MediaStore.Images;
import android.support.v4.app.ActivityCompat;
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

public class Gallery130885 extends AndromoActivity
implements ItemClickListener
{
   /**
    * Computed once when the class loads. The menu builder, onContextItemSelected and
    * setAsWallpaper all check it, so false removes the wallpaper feature everywhere.
    */
   private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();

   /**
    * Also checked by ThumbnailHolder: the context menu is only registered when this or
    * wallpaperEnabled is true.
    */
   private static boolean shareEnabled = true;
   
   /**
    * Static, so one helper serves every instance; only isParentReachable uses it.
    */
   private static AndromoActivity.ParentHelper parentChecker = new AndromoActivity.ParentHelper();

   int                              defaultColumns   = -1;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
   /**
    * Set to 2 before any permission request, matching the case 2 branch of
    * onRequestPermissionsResult; the rationale dialog's OK button reads it from here.
    */
   int                              permissionRequestCode;
   private int                      initialIndex     = -1;
   /**
    * Holds the photo position across the asynchronous permission request, so the photo picked in
    * the menu is the one applied once the grant arrives.
    */
   private int                      pendingPhotoIndex;
   /**
    * True only while a stream given to WallpaperManager is waiting for confirmation, so
    * WallpaperReceiver does not toast for wallpaper changes made by other apps.
    */
   private boolean                  wallpaperSetPending = false;
   private final BroadcastReceiver  wallpaperReceiver   = new WallpaperReceiver();
   
   private int           columnWidth   = 0;
   private int           columnCount   = 0;
   
   /**
    * 0 selects a single-column list and 1 a spaced grid; any other value falls back to a list.
    */
   private int layoutType = 1;
    Gallery130885.ThumbnailAdapter adapter;

   @Override
   public void onCreate(final Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
      // this activity instance.
      IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
      registerReceiver(wallpaperReceiver, filter);
      
      // Computed only while still -1, so a value assigned before onCreate is kept.
      if (this.defaultColumns == -1) {
         this.defaultColumns = ColumnCalculator.calculate(this);
      }

      this.setToolbarTitle(R.string.Gallery130885_activity_title);

      this.recyclerView = findViewById(R.id.recycler);

      // Without a recycler view in the layout the list setup is skipped, but the ad below is still
      // loaded.
      if (this.recyclerView != null) {

         Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

         // A cell is a third of the shorter screen side. For example, on 1920x1080 the width is
         // min(640, 360) = 360, giving 1920 / 360 = 5 columns by integer division.
         this.columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
         this.columnCount = display.getWidth() / columnWidth;

         // The double cast keeps the fraction, so any leftover width adds a column. With 1920 /
         // 360 = 5.33 the count becomes 6, while 1080 / 360 = 3.0 stays at 3.
         if (columnCount < (double) display.getWidth() / columnWidth) {
            this.columnCount += 1;
         }
         
         // Recomputed so the columns fill the width exactly. In the 6-column example each cell
         // becomes 1920 / 6 = 320 pixels, which ThumbnailHolder also uses as the square thumbnail
         // size.
         columnWidth = display.getWidth() / columnCount;

         this.recyclerView.setHasFixedSize(true);

         switch (layoutType) {
            case 0:
               this.layoutManager = new LinearLayoutManager(this);
               break;
            case 1:
               this.layoutManager = new GridLayoutManager(this, columnCount);
               break;
            default:
               this.layoutManager = new LinearLayoutManager(this);
               break;
         }

         this.recyclerView.setLayoutManager(layoutManager);

         adapter = new ThumbnailAdapter(this, columnWidth, this);

         if (layoutType == 1) {
            // Spacing is added only for the grid layout; the list variants get none.
            this.recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0f));
         }

         this.recyclerView.setAdapter(adapter);

      }

      AdLoader.load(this, this.findViewById(R.id.contentAdLayout));
      
   }

   @Override
   public void onDestroy()
   {
      super.onDestroy();

      // Pairs with the registration in onCreate; unregistering twice, or never registering, would
      // throw.
      unregisterReceiver(wallpaperReceiver);

   }
   
   @Override
   protected void onPause()
   {
      super.onPause();
   }

   @Override
   protected void onResume()
   {
      super.onResume();
   }

   @Override
   public boolean onCreateOptionsMenu(final Menu menu)
   {
      return (super.onCreateOptionsMenu(menu));
   }

   @Override
   public boolean onOptionsItemSelected(final MenuItem item)
   {
      return (super.onOptionsItemSelected(item));
   }

   @Override
   protected void setContentView()
   {
      this.setContentView(R.layout.photo_index_main);
   }

   @Override
   public boolean onContextItemSelected(final MenuItem item)
   {
      // Item ids are the adapter positions given in onCreateContextMenu. getAdapterPosition
      // returns -1 for a holder that is no longer bound, and such items go to the superclass.
      final int photoIndex = item.getItemId();
      if (photoIndex == -1) {
         return (super.onContextItemSelected(item));
      }

      // Group 1 is "set as wallpaper" and group 3 is "share", as added in
      // ThumbnailHolder.onCreateContextMenu.
      switch (item.getGroupId()) {
         case 1:
            if (Gallery130885.wallpaperEnabled) {
               this.permissionRequestCode = 2;
               this.pendingPhotoIndex = photoIndex;
               // The photo is copied into public Pictures storage before the chooser opens, so
               // without write permission the work waits for onRequestPermissionsResult.
               if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // After an earlier refusal an explanation dialog is shown first. Only OK sends
                    // the request, Cancel leaves it unsent, and the break skips the direct request
                    // below.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                       final String message = this.getString(R.string.file_save_permission_request);
                       final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                           @Override
                           public final void onClick(final DialogInterface dialog, final int which)
                           {
                              switch (which) {
                                 case DialogInterface.BUTTON_POSITIVE:
                                       ActivityCompat.requestPermissions(Gallery130885.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery130885.this.permissionRequestCode);
                                    break;
                              }
                           }
                       };
                       final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                       builder.setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                       break;
                    }
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
               } else {
                  // Permission already held, so the wallpaper is set right away.
                  this.setAsWallpaper(this.pendingPhotoIndex);
               }
            }
            break;
         case 3:
            if (shareEnabled) {
               Intent shareIntent = null;
               if (shareEnabled) {
                  shareIntent = new Intent(Intent.ACTION_SEND);
                  shareIntent.setType("image/jpeg");
                  String photoPath = this.getPhotoPath(photoIndex);
                  if (photoPath != "") {
                     // The share target receives a content URI under the app's FileAssetProvider
                     // authority followed by the asset path, rather than a copied file.
                     shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://ir.lormeto.paszaminekhas.provider.FileAssetProvider/" + photoPath));
                     shareIntent = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
                  } else {
                     shareIntent = null;
                  }
               }
               if (shareIntent != null) {
                  this.startActivity(shareIntent);
               }
               break;
            }
         case 2:
            break;
         default:
            return (super.onContextItemSelected(item));
      }
      return (true);
   }

   /**
    * On newer devices, or when WallpaperFallback.usesChooser() is true, it copies the asset to
    * Pictures, resolves a MediaStore URI for the copy and offers an ATTACH_DATA chooser. Otherwise
    * it streams the asset straight into WallpaperManager.
    */
   private void setAsWallpaper(final int photoIndex) {
       Intent intent;
       if (wallpaperEnabled) {
           if (Build.VERSION.SDK_INT >= 9 || WallpaperFallback.usesChooser()) {
               if (wallpaperEnabled) {
                   final String photoPath = this.getPhotoPath(photoIndex);
                   if (photoPath != "") {
                       Uri photoUri = savePhotoToPictures(photoIndex, wallpaperEnabled);
                       File photoFile = new File(photoUri.getPath());
                       String path = photoFile.getAbsolutePath();
                       photoUri = null;
                       ContentResolver resolver = this.getContentResolver();
                       // Looks for an existing MediaStore row whose DATA column equals the copy's
                       // path. If there is none but the file exists, a row is inserted, so
                       // repeated use of the same file reuses its row.
                       Cursor cursor = resolver.query(Images.Media.EXTERNAL_CONTENT_URI, new String[]{Images.Media._ID}, Images.Media.DATA + "=? ",
                               new String[]{ path }, null);
                       if (cursor != null && cursor.moveToFirst()) {
                           int index = cursor.getInt(cursor.getColumnIndex(Images.Media._ID));
                           photoUri = Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(index));
                       } else if (photoFile.exists()) {
                           ContentValues values = new ContentValues();
                           values.put(Images.Media.DATA, path);
                           photoUri = this.getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
                       }
                       if (cursor != null) {
                           cursor.close();
                       }
                       if (photoUri != null) {
                           intent = new Intent(Intent.ACTION_ATTACH_DATA);
                           intent.setDataAndType(photoUri, "image/*");
                           intent.putExtra("mimeType", "image/*");
                           // The grant flags let the chosen app read and write the media URI
                           // without holding storage permission itself.
                           intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                           intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                           intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                           getActivityTitleForAnalytics();
                           try {
                               startActivity(intent);
                           } catch (ActivityNotFoundException e) {
                               if (WallpaperFallback.isAvailable()) {
                                   WallpaperFallback.start(this);
                               } else {
                                   try {
                                       if (photoPath != "") {
                                           try (InputStream stream = this.getResources().getAssets().open(photoPath)) {
                                               // Set before setStream so that the
                                               // ACTION_WALLPAPER_CHANGED broadcast caused by it
                                               // finds the flag already true.
                                               this.wallpaperSetPending = true;
                                               WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                               wallpaperManager.setStream(stream);
                                               this.getActivityTitleForAnalytics();
                                           } catch (IOException e2) {
                                               this.wallpaperSetPending = false;
                                               Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                           }
                                       }
                                   } catch (NullPointerException e1) {
                                       // ignored
                                   }
                               }
                           }
                       }
                   }
               }
           } else {
               // Older-device path: no copy or chooser; the asset stream is applied directly, with
               // the same pending flag and failure toast as the fallback above.
               final String photoPath = this.getPhotoPath(photoIndex);
               if (photoPath != "") {
                   try (InputStream inputstream = this.getResources().getAssets().open(photoPath)) {
                       this.wallpaperSetPending = true;
                       WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                       wallpaperManager.setStream(inputstream);
                       this.getActivityTitleForAnalytics();
                   } catch (IOException e) {
                       this.wallpaperSetPending = false;
                       Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                   }
               }
           }
       }
   }

   @Override
   public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
   {
      switch (requestCode) {
         case 2:
            // The grant array can be empty when the request is interrupted, so its length is
            // checked before reading the first result.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
               this.setAsWallpaper(this.pendingPhotoIndex);
            }
            break;
         default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            break;
      }
   }

   @Override
   public void onBackPressed()
   {

      super.onBackPressed();
   }

   @Override
   protected String getActivityTitleForAnalytics()
   {
      return (this.getString(R.string.Gallery130885_activity_title));
   }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
   protected String getActivityTypeForAnalytics()
   {
      return ("Photo Index");
   }

   @Override
   protected boolean isParentReachable()
   {
      return parentChecker.isReachable(this, "material");
   }

   @Override
   public String[] getParentClassNamesArray()
   {
      return (this.getResources().getStringArray(R.array.activity_000_classes));
   }

   @Override
   protected boolean isDetailActivity()
   {
      return false;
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
    * Copies the asset in 8192-byte chunks until read returns -1. On failure any stream already
    * opened is closed before the error is rethrown, and on success both are closed afterwards,
    * with close errors printed and rethrown.
    */
   private static void copyAssetToFile(AssetFileDescriptor src, File dst) throws IOException {
       BufferedInputStream in = null;
       BufferedOutputStream out = null;
       try {
           try {
               byte[] buf = new byte[8192];
               int len;
               in = new BufferedInputStream(src.createInputStream());
               out = new BufferedOutputStream(new FileOutputStream(dst));
               while ((len = in.read(buf)) != -1) {
                   out.write(buf, 0, len);
               }
           } catch (IOException e2) {
               e2.printStackTrace();
               throw e2;
           }
       } catch (Throwable th) {
           try {
               if (in != null) {
                   in.close();
               }
               if (out != null) {
                   out.close();
               }
           } catch (IOException e22) {
               e22.printStackTrace();
               throw e22;
           }
           throw th;
       }
       try {
           in.close();
           out.close();
       } catch (IOException e) {
           e.printStackTrace();
           throw e;
       }
   }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

   private Uri savePhotoToPictures(final int photoIndex, final boolean wallpaper) {
      final String photoPath = this.getPhotoPath(photoIndex);
      if (photoPath != "") {
         final Uri photoUrl = Uri.parse(photoPath);
         if (photoUrl != null) {
            final String photoFileName = photoUrl.getLastPathSegment();
            // The extension runs from the last dot of the file name, so "sea.png" gives ".png".
            String extension = photoFileName.substring(photoFileName.lastIndexOf("."));
            String name;
            if (wallpaper) {
               if (photoFileName != null && !"".equals(photoFileName)) {
                  extension = photoFileName.substring(photoFileName.lastIndexOf("."));
                  // Wallpaper copies are all named "wallpaper" plus the extension, and
                  // uniqueFileUrl numbers the repeats.
                  name = "wallpaper";
                } else {
                  name = "wallpaper";
                  extension = ".jpg";
                }
            } else {
               if (photoFileName == null || "".equals(photoFileName)) {
                  name = "image";
                  extension = ".jpg";
                } else {
                  name = photoFileName;
                }
            }

            File photosFolder;
            // FROYO, API level 8, is the first level with getExternalStoragePublicDirectory; older
            // devices build the same Pictures path by hand.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                photosFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Skull Wallpapers");
            } else {
                //noinspection deprecation
                photosFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Skull Wallpapers");
            }
            
            if (!photosFolder.exists()) {
               // Creates the folder and any missing parent folders on first use.
               photosFolder.mkdirs();
            }
            
            String photosFolderPath = photosFolder.getAbsolutePath();
            File photoFile = null;
            if (photosFolderPath != null) {
                photosFolderPath = uniqueFileUrl(photosFolderPath, name, extension);
            }
            
            Uri photoUri = null;
            if (photosFolderPath != null) {
                photoUri = Uri.parse(photosFolderPath);
                if (photoUri != null) {
                    photoFile = new File(photoUri.getPath());
                }
            }
            
            if (photoFile != null) {
                try {
                    copyAssetToFile(this.getResources().getAssets().openFd(photoPath), photoFile);
                    // Asks the media scanner to index the new file so it shows in galleries. A
                    // failed copy is deleted and toasted, and the URI is still returned.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri));
                } catch (IOException e) {
                    e.printStackTrace();
                    photoFile.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();

                }
            }
            return (photoUri);
         }
      }
      return (null);
   }
   
   private static String uniqueFileUrl(final String folderUrl, final String baseName, final String extension) {
       String fileName = baseName + extension;
       File file = new File(folderUrl, fileName);
       int i = 0;
       while (file.exists()) {
           i++;
           fileName = baseName + i + extension;
           file = new File(folderUrl, fileName);
       }
       return ("file://" + folderUrl + File.separator + fileName);
   }

   private String getPhotoPath(final int photoIndex) {
      // The array is read again on each call. An empty entry yields "", which every caller treats
      // as "no photo".
      final String[] photoFiles = this.getResources().getStringArray(R.array.Gallery130885_photo_files);
      if (!"".equals(photoFiles[photoIndex])) {
         return ("Gallery130885/gallery_696260_656757_130885" + "/" + photoFiles[photoIndex]);
      }
      return ("");
   }

   /**
    * The detail class is looked up by name at runtime, so if it is absent the tap does nothing.
    * CLEAR_TOP reuses an existing instance on the back stack, and index_position tells it which
    * photo to show.
    */
   @Override
   public final void onItemClick(final int pos)
   {
       Class contentClass;
      try {
          contentClass = Class.forName("ir.lormeto.paszaminekhas.Gallery130885_Content");
          Intent intent = new Intent(this, contentClass);
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          intent.putExtra("index_position", pos);
          ActivityLauncher.start(this, intent);
      } catch (ClassNotFoundException ignored) {
      }
   }

   /**
    * Binds one square thumbnail per entry of the photo_index_files array, loading images through
    * the shared ImageCache. Its positions are also used to index photo_files in getPhotoPath, so
    * the two arrays must line up entry for entry.
    */
   public static final class ThumbnailAdapter extends RecyclerView.Adapter
   {
      Resources resources;
      String[] photoFiles;
      int photoArrayId = R.array.Gallery130885_photo_index_files;
            
      private final LayoutInflater inflater;
      private ImageCache imageCache = null;
      private int thumbnailSize;
      private ItemClickListener itemClickListener;

      public ThumbnailAdapter(final Context context, final int size, final ItemClickListener listener)
      {
         this.inflater = LayoutInflater.from(context);
         this.imageCache = ImageCache.getInstance(context);

         this.resources = context.getResources();
         this.photoFiles = resources.getStringArray(photoArrayId);

         this.thumbnailSize = size;
         this.itemClickListener = listener;
      }

      @Override
      public final int getItemCount() {
         return(photoFiles.length);
      }

      @Override
      public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

         // The URL is stored as the view's tag before the cache lookup. When the cache returns a
         // drawable at once it is shown and the tag is cleared; otherwise the ImageLoadTask passed
         // to the cache is left to supply the image.
         final ThumbnailHolder viewHolder = (ThumbnailHolder) holder;
         if (viewHolder != null && viewHolder.thumbnail != null) {
            final String url = "Gallery130885/gallery_696260_656757_130885" + "/" + photoFiles[position];
            final ImageLoadTask task = new ImageLoadTask(viewHolder.thumbnail, url);
            viewHolder.thumbnail.setTag(url);
            final BitmapDrawable drawable = this.imageCache.getDrawable(url, task);
            if (drawable != null) {
               viewHolder.thumbnail.setImageDrawable(drawable);
               viewHolder.thumbnail.setTag(null);
            }
         }

      }

      @Override
      public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

         // Cells are built from index_grid_entry and sized to thumbnailSize, the column width
         // computed in onCreate.
         final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
         return (new ThumbnailHolder(view, this.thumbnailSize, this.itemClickListener));

      }

      /**
       * Sends taps to the ItemClickListener and builds the long-press menu. Both use
       * getAdapterPosition, so a recycled holder reports its current position, not the one it was
       * created with.
       */
      public static final class ThumbnailHolder
              extends RecyclerView.ViewHolder
              implements View.OnClickListener, View.OnCreateContextMenuListener {
         ImageView thumbnail = null;
         private ItemClickListener clickListener;

         public ThumbnailHolder(final View itemView, final int size, final ItemClickListener listener) {

            super(itemView);
            this.clickListener = listener;

            itemView.setOnClickListener(this);

            // The context menu is registered only when at least one of its two actions is enabled.
            if (Gallery130885.wallpaperEnabled || Gallery130885.shareEnabled) {
               itemView.setOnCreateContextMenuListener(this);
            }

            this.thumbnail = itemView.findViewById(R.id.thumbnail);
            if (this.thumbnail != null) {
               // Square layout parameters make every thumbnail size x size, so the grid cells line
               // up.
               this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            }
         }


         @Override
         public final void onClick(View view) {
            if (clickListener != null) {
               final int index = this.getAdapterPosition();
               clickListener.onItemClick(index);
            }
         }

         @Override
         public final void onCreateContextMenu(final ContextMenu menu, final View view, final ContextMenu.ContextMenuInfo menuInfo) {
            final int index = this.getAdapterPosition();
            menu.setHeaderTitle(R.string.photo_context_menu_title);
            if (Gallery130885.wallpaperEnabled) {
               // The item id carries the adapter position and the group id selects the action,
               // which is how onContextItemSelected recovers both.
               menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
            }

            if (Gallery130885.shareEnabled) {
               menu.add(3, index, 0, R.string.photo_context_menu_share);
            }
         }
      }

   }

    /**
     * Toasts success for the wallpaper change that follows a direct WallpaperManager write, and
     * then clears the flag so only one toast appears per write.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery130885.this.wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery130885.this.wallpaperSetPending = false;
            }
        }
    }
}
