/*
 * An Android activity that shows photos bundled as app assets in a grid of square thumbnails,
 * opens a detail screen when one is tapped, and offers a long-press menu to set the photo as
 * wallpaper or share it. onCreate sizes the thumbnails from the screen and builds PhotoAdapter,
 * whose PhotoViewHolder sends taps to onItemClick and builds the context menu with the adapter
 * position as the item id. onContextItemSelected checks storage permission before calling
 * setAsWallpaper; when a request is needed, pendingItemPosition carries the position to
 * onRequestPermissionsResult. setAsWallpaper either streams the asset straight to WallpaperManager
 * or exports a copy to Pictures, registers it in MediaStore and opens a chooser.
 * wallpaperSetPending is shared with WallpaperChangeReceiver so the success toast appears only for
 * changes this activity started.
 */
package ir.lormeto.paszaminekhas;

import android.Manifest;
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
import java.io.OutputStream;

public class Gallery144865 extends AndromoActivity implements ItemClickListener {

    // Flag that enables or disables wallpaper setting option
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    // Flag that enables or disables share image option
    private static boolean shareEnabled = true;

    /**
     * Used by isParentReachable with the "material" key.
     */
    private static AndromoActivity.ParentHelper parentChecker = new AndromoActivity.ParentHelper();

    /**
     * Created in onCreate only when the layout contains the recycler view.
     */
    PhotoAdapter adapter;

    protected RecyclerView recyclerView;

    protected RecyclerView.LayoutManager layoutManager;

    // Permission request code used by the rationale dialog
    int pendingPermissionRequestCode;
    // Context menu position waiting for the user to grant permissions
    private int pendingItemPosition;

    /**
     * -1 means "not yet computed"; onCreate then fills it from ColumnCalculator.
     */
    int defaultColumns = -1;

    private int selectedIndex = -1;

    /**
     * Set true just before WallpaperManager.setStream and cleared on IOException or when
     * WallpaperChangeReceiver sees the change, so the success toast only follows a change this
     * activity started.
     */
    private boolean wallpaperSetPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy; the same instance must be used for
     * both calls.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

    /**
     * Side length in pixels of each square thumbnail, computed in onCreate and handed to
     * PhotoAdapter.
     */
    private int thumbnailSize = 0;

    /**
     * Grid column count derived together with thumbnailSize in onCreate.
     */
    private int columns = 0;

    /**
     * Chooses the layout manager in onCreate: 1 gives a grid, 0 or any other value a single-column
     * list.
     */
    private int layoutType = 1;

    /**
     * Copies the photo at the given {@code index} into the public Pictures folder and returns
     * the {@code file://} URI of the copy.
     *
     * @param index  the photo index
     * @param isWallpaper indicates whether exported file is to be used as wallpaper or not
     */
    private Uri exportImageToPictures(final int index, final boolean isWallpaper) {
        Uri exportedUri = null;
        File exportedFile = null;

        // getPhotoPath gives an empty string when the photo_files entry for this index is empty.
        String assetPath = getPhotoPath(index);
        if (assetPath != "") {
            exportedUri = Uri.parse(assetPath);
            if (exportedUri != null) {
                String lastPathSegment = exportedUri.getLastPathSegment();
                // The extension is everything from the last dot on, e.g. "sea.png" gives ".png".
                String ext = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                String filePrefix;

                // For wallpaper the prefix is "wallpaper" with the source extension, so repeated
                // exports become wallpaper.png, wallpaper1.png and so on; otherwise the whole last
                // segment, extension included, is the prefix and ext is appended after it.
                if (isWallpaper) {
                    if (lastPathSegment == null || "".equals(lastPathSegment)) {
                        filePrefix = "wallpaper";
                        ext = ".jpg";
                    } else {
                        filePrefix = "wallpaper";
                        ext = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                    }
                } else {
                    if (lastPathSegment == null || "".equals(lastPathSegment)) {
                        filePrefix = "image";
                        ext = ".jpg";
                    } else {
                        filePrefix = lastPathSegment;
                    }
                }


                File exportedFileFolder;
                // API level 8 and later ask the system for the public Pictures directory; older
                // builds assemble the same folder under external storage by hand.
                if (Build.VERSION.SDK_INT >= 8) {
                    exportedFileFolder = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES),
                            File.separator + "Skull Wallpapers");
                } else {
                    exportedFileFolder = new File(Environment.getExternalStorageDirectory() +
                            File.separator + "Pictures" +
                            File.separator + "Skull Wallpapers");
                }

                // The folder chain must exist before uniqueFileUri probes it for free names and
                // before the copy opens a file inside it.
                if (!exportedFileFolder.exists()) {
                    exportedFileFolder.mkdirs();
                }

                String exportedPath = exportedFileFolder.getAbsolutePath();
                if (exportedPath != null) {
                    exportedPath = Gallery144865.uniqueFileUri(exportedPath, filePrefix, ext);
                }

                if (exportedPath != null) {
                    exportedUri = Uri.parse(exportedPath);
                    if (exportedUri != null) {
                        // getPath drops the file scheme and leaves the plain filesystem path that
                        // the copy writes to.
                        exportedFile = new File(exportedUri.getPath());
                    }
                } else {
                    exportedUri = null;
                }

                if (exportedFile != null) {
                    try {
                        // The asset is opened through a file descriptor and copied byte for byte;
                        // the scanner broadcast then asks the media scanner to index the new file,
                        // which setAsWallpaper looks up in MediaStore afterwards.
                        copyStream(getResources().getAssets().openFd(assetPath), exportedFile);

                        // Trigger media scanner to add the new file to Android system
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportedUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes the partly written copy so a failed export leaves no broken
                        // image in Pictures.
                        exportedFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        // Null when the asset path is empty or no target path was built. After a failed copy, the
        // target URI is still returned; its file is deleted and the error toasted.
        return exportedUri;
    }

    private static String uniqueFileUri(String path, String prefix, String ext) {
        String fileName = prefix + ext;
        File file = new File(path, fileName);
        int i = 0;
        while (file.exists()) {
            fileName = prefix + (++i) + ext;
            file = new File(path, fileName);
        }

        return "file://" + path + File.separator + fileName;
    }

    /**
     * Streams the asset into outFile through 8 KB buffered reads and writes; both streams are
     * closed in finally, and any IOException is rethrown so exportImageToPictures can delete the
     * file and report the failure.
     */
    private static void copyStream(AssetFileDescriptor inFd, File outFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8 * 1024];
            inputStream = new BufferedInputStream(inFd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(outFile));

            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a photo index to its asset path inside the gallery asset folder, or to an empty string
     * when that array entry is empty; index must lie within the photo_files array.
     */
    private String getPhotoPath(final int index) {
        String[] photoFiles = this.getResources().getStringArray(R.array.Gallery144865_photo_files);
        String assetPath = "";
        if (!"".equals(photoFiles[index])) {
            assetPath = "Gallery144865" + "/" + "gallery_696260_656757_144865" + "/" + photoFiles[index];
        }
        return assetPath;
    }

    /**
     * Two routes: before Gingerbread, when WallpaperFallback does not use a chooser, the asset is
     * streamed straight to WallpaperManager; otherwise the photo is exported and offered to other
     * apps through an ATTACH_DATA chooser.
     */
    private void setAsWallpaper(final int index) {
        Uri contentUri = null;

        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD
                    && !WallpaperFallback.usesChooser()) {
                String assetPath = this.getPhotoPath(index);
                if (assetPath != "") {
                    try (InputStream input = this.getResources().getAssets().open(assetPath)) {
                        // The flag is raised before setStream so the wallpaper-changed broadcast
                        // that follows finds it set.
                        wallpaperSetPending = true;

                        WallpaperManager.getInstance(this).setStream(input);

                        this.getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperSetPending = false;

                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            } else if (wallpaperEnabled) {
                String assetPath = this.getPhotoPath(index);
                if (assetPath != "") {
                    // Passes true for isWallpaper, because wallpaperEnabled is true here, so the
                    // export is named wallpaper<n>.<ext>.
                    Uri exportedUri = this.exportImageToPictures(index, wallpaperEnabled);
                    File exportedFile = new File(exportedUri.getPath());
                    String absolutePath = exportedFile.getAbsolutePath();

                    // Looks for a MediaStore row whose DATA column equals the exported file path;
                    // if the scanner has already indexed the file its id is reused, otherwise a
                    // new row is inserted so the chooser gets a content URI.
                    Cursor cursor = this.getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.MediaColumns._ID},
                            MediaStore.MediaColumns.DATA + "=? ",
                            new String[]{absolutePath}, null);

                    // Create an entry for this image
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                String.valueOf(id));
                    } else if (exportedFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DATA, absolutePath);
                        contentUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }

                    if (cursor != null) {
                        cursor.close();
                    }
                    // ATTACH_DATA with an image type lets the user pick an app to "set as"; the
                    // grant flags let that app open the content URI, and NEW_TASK starts the
                    // chooser in its own task.
                    if (contentUri != null) {
                        Intent i = new Intent(Intent.ACTION_ATTACH_DATA);
                        i.setDataAndType(contentUri, "image/*");
                        i.putExtra("mimeType", "image/*");
                        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent chooser = Intent.createChooser(i, getString(R.string.set_as_chooser_title));

                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        this.getActivityTitleForAnalytics();

                        try {
                            this.startActivity(chooser);
                        } catch (ActivityNotFoundException activityNotFoundException) {
                            if (WallpaperFallback.isAvailable()) {
                                WallpaperFallback.start(this);
                            } else {
                                try {
                                    if (assetPath != "") {
                                        try (InputStream input = this.getResources().getAssets().open(assetPath)) {
                                            wallpaperSetPending = true;

                                            WallpaperManager.getInstance(this).setStream(input);

                                            this.getActivityTitleForAnalytics();
                                        } catch (IOException e1) {
                                            wallpaperSetPending = false;

                                            Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e) {
                                    // The wallpaper is simply not set when this fails with a null pointer
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Triggered when the user clicks on one of the elements in the main UI list
     *
     * @param position Position of the clicked element in the main UI list
     */
    @Override
    public void onItemClick(int position) {
        // Loads the detail activity by its class name (this package plus "Gallery144865_Content")
        // and passes the tapped position as "index_position"; if the class cannot be found the tap
        // does nothing.
        try {
            String contentClassName = "ir.lormeto.paszaminekhas" + "." +
                    "Gallery144865" + "_" + "Content";
            Class contentClass = Class.forName(contentClassName);

            Intent intent = new Intent(this, contentClass);
            // CLEAR_TOP makes an existing detail activity above this one in the stack be reused
            // rather than stacked again.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent.putExtra("index_position", position);

            ActivityLauncher.start(this, intent);

        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return (this.getString(R.string.Gallery144865_activity_title));
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return ("Photo Index");
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return (false);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return (this.getResources().getStringArray(R.array.activity_000_classes));
    }

    @Override
    protected boolean isDetailActivity() {
        return (false);
    }

    @Override
    protected boolean isParentReachable() {
        return ((parentChecker.isReachable(this, "material")));
    }

    @Override
    protected boolean isToolbarEnabled() {
        return (true);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu item id holds the adapter position and the group id picks the action: 1 sets
        // the wallpaper, 3 shares, 2 does nothing, and other groups go to the superclass.
        boolean returnVal = true;

        int index = item.getItemId();
        // An item id of -1 equals RecyclerView.NO_POSITION, which getAdapterPosition returns when
        // the holder has no position, so such items go to the superclass.
        if (index != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        pendingPermissionRequestCode = 2;
                        pendingItemPosition = index;
                        // Granted permission sets the wallpaper at once; otherwise either a
                        // rationale dialog or a direct request follows, and the result comes back
                        // through onRequestPermissionsResult with request code 2.
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                                PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                final String message = getString(R.string.file_save_permission_request);
                                // Only the OK button requests the permission; Cancel falls to
                                // default, so the wallpaper is not set and pendingItemPosition
                                // just waits for the next attempt.
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery144865.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        pendingPermissionRequestCode);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create()
                                        .show();
                            } else {
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            this.setAsWallpaper(pendingItemPosition);
                        }
                    }
                    break;

                case 2:
                    break;

                case 3:
                    if (shareEnabled) {
                        Intent intent;
                        if (shareEnabled) {
                            // The image is shared through FileAssetProvider as a content URI made
                            // by appending the asset path, and is typed image/jpeg whatever its
                            // extension.
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String assetPath = this.getPhotoPath(index);
                            if (assetPath != "") {
                                shareIntent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://ir.lormeto.paszaminekhas.provider.FileAssetProvider/"
                                                + assetPath));
                                intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                intent = null;
                            }
                        } else {
                            intent = null;
                        }
                        if (intent != null) {
                            this.startActivity(intent);
                        }
                    }
                    break;

                default:
                    returnVal = super.onContextItemSelected(item);
                    break;
            }
        } else {
            returnVal = super.onContextItemSelected(item);
        }
        return returnVal;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Wallpaper change broadcasts are what turn a pending set into the success toast.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(this.wallpaperChangeReceiver, intentFilter);

        if (this.defaultColumns == -1) {
            this.defaultColumns = ColumnCalculator.calculate(this);
        }

        this.setToolbarTitle(R.string.Gallery144865_activity_title);

        this.recyclerView = this.findViewById(R.id.recycler);

        if (this.recyclerView != null) {
            // Uses the default display's size in pixels, so the grid follows the orientation the
            // activity was created in.
            Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            int vpWidth = display.getWidth();
            int vpHeight = display.getHeight();

            // Square thumbnails sized so that whole columns fill the screen width
            this.thumbnailSize = Math.min(vpWidth / 3, vpHeight / 3);

            // Example: a 1920x1080 screen gives thumbnailSize min(640, 360) = 360 and columns 1920
            // / 360 = 5; the fraction 5.33 then raises it to 6, and the size becomes 1920 / 6 =
            // 320. On a 1080x1920 screen: size 360, columns 3, no rounding, size stays 360.
            this.columns = vpWidth / this.thumbnailSize;

            // Rounds the column count up when the width is not an exact multiple of the thumbnail
            // size.
            if (this.columns < (double) vpWidth / this.thumbnailSize) {
                this.columns++;
            }

            // Recomputed so that columns times thumbnailSize never exceeds the screen width.
            this.thumbnailSize = (vpWidth / this.columns);

            this.recyclerView.setHasFixedSize(true);

            // layoutType starts at 1, which selects the grid, so the grid branch is
            // the one taken. The other branches give a single-column list using
            // LinearLayoutManager's default vertical orientation.
            switch (this.layoutType) {
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    this.layoutManager = new GridLayoutManager(this, this.columns);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
            }

            this.recyclerView.setLayoutManager(this.layoutManager);
            // The activity itself is the click listener, so holder taps end up in onItemClick.
            this.adapter = new PhotoAdapter(this, this.thumbnailSize, this);

            if (this.layoutType == 1) {
                // Spacing is added between cells only for the grid layout.
                this.recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }
            this.recyclerView.setAdapter(this.adapter);
        }

        AdLoader.load(this, this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return (super.onCreateOptionsMenu(menu));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registerReceiver call in onCreate.
        this.unregisterReceiver(this.wallpaperChangeReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return (super.onOptionsItemSelected(item));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // A denial, or an empty result array after a cancelled request, leaves the
                // wallpaper unchanged with no message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.setAsWallpaper(pendingItemPosition);
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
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

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_index_main);
    }

    /**
     * Supplies one grid cell per entry of the photo index array and fills each cell from
     * ImageCache, with an ImageLoadTask for the cache to use.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private ImageCache imageCache = null;

        /**
         * A different string array from the photo_files array getPhotoPath reads; both are
         * resolved inside the same asset folder.
         */
        int photoIndexFilesRes = R.array.Gallery144865_photo_index_files;

        private final LayoutInflater inflater;
        Resources resources;

        String[] photoIndexFiles;

        private int thumbSize;

        private ItemClickListener itemClickListener;

        public PhotoAdapter(Context context, int thumbSize, ItemClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);

            this.imageCache = ImageCache.getInstance(context);

            this.resources = context.getResources();

            this.photoIndexFiles = this.resources.getStringArray(photoIndexFilesRes);

            this.thumbSize = thumbSize;

            this.itemClickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return this.photoIndexFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            final PhotoAdapter.PhotoViewHolder photoViewHolder = (PhotoAdapter.PhotoViewHolder) viewHolder;

            if (photoViewHolder != null) {
                if (photoViewHolder.thumbnail != null) {
                    // Same asset folder prefix that getPhotoPath uses, joined with the index file
                    // name.
                    final String photoPath = "Gallery144865/gallery_696260_656757_144865/" + this.photoIndexFiles[position];

                    ImageLoadTask task = new ImageLoadTask(photoViewHolder.thumbnail, photoPath);

                    // The path goes into the view's tag before the cache lookup; when the cache
                    // already holds a drawable it is shown at once and the tag is cleared,
                    // otherwise the view keeps the path as its tag.
                    photoViewHolder.thumbnail.setTag(photoPath);

                    BitmapDrawable bitmapDrawable = this.imageCache.getDrawable(photoPath, task);
                    if (bitmapDrawable != null) {
                        photoViewHolder.thumbnail.setImageDrawable(bitmapDrawable);
                        photoViewHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);

            return new PhotoViewHolder(view, this.thumbSize, this.itemClickListener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            private ItemClickListener clickListener;

            /**
             * Forces the thumbnail to a thumbSize square through LinearLayout parameters and
             * registers the click and context-menu listeners.
             */
            public PhotoViewHolder(View itemView, int thumbSize, ItemClickListener clickListener) {
                super(itemView);

                this.clickListener = clickListener;

                itemView.setOnClickListener(this);

                // No context menu is registered when both wallpaper and sharing are off.
                if (Gallery144865.wallpaperEnabled || Gallery144865.shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = itemView.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (this.clickListener != null) {
                    // The current adapter position is read at click time, so it reflects later
                    // changes to the list.
                    int position = this.getAdapterPosition();
                    this.clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id, which onContextItemSelected reads back as
                // the photo index; groups 1 and 3 select wallpaper and share.
                int id = this.getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery144865.wallpaperEnabled) {
                    menu.add(1, id, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery144865.shareEnabled) {
                    menu.add(3, id, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Shows the success toast only when wallpaperSetPending is set, then clears it, so wallpaper
     * changes made elsewhere stay silent.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery144865.this.wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }
}
