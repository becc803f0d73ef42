package ir.lormeto.paszaminekhas;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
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

/**
 * An activity showing the photo index as a grid of thumbnails. Touching a thumbnail opens the
 * photo content activity; the context menu offers setting a photo as wallpaper and sharing it.
 */
public class Gallery130886 extends AndromoActivity implements ItemClickListener {
    /**
     * Evaluated once when the class loads. The context menu entries, the holder's menu
     * registration and both wallpaper paths all read this same value.
     */
    private final static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private final static boolean shareEnabled = true;

    private final static ir.lormeto.paszaminekhas.AndromoActivity.ParentHelper activityHelper = new ir.lormeto.paszaminekhas.AndromoActivity.ParentHelper();

    /**
     * Stays -1 until onCreate computes it, so the calculation runs only once per instance.
     */
    int defaultColumns = -1;
    GalleryAdapter adapter;
    /**
     * This field's name corresponds to the layout's ID named "recycler".
     * {@link android.support.v7.widget.RecyclerView} doesn't need to be the root view of the
     * layout, although it's usually the case. Important thing is that it has to be an instance of
     * {@code android.support.v7.widget.RecyclerView}.
     */
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    private int lastIndex = -1;
    /**
     * Set just before a direct setStream call and cleared on failure, so the receiver only toasts
     * for changes this activity started.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Both values are derived from the display in onCreate; until then they are 0.
     */
    private int thumbSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects the grid with spacing; 0 or any other value gives a plain vertical list.
     */
    private int layoutMode = 1;
    /**
     * Request code for the write-permission request. It must match case 2 in
     * onRequestPermissionsResult, and PermissionRationaleListener reads it when asking again.
     */
    int pendingPermissionRequest;
    /**
     * Keeps the photo position across the asynchronous permission request, so the wallpaper can be
     * set once the result arrives.
     */
    private int selectedItemId;

    /**
     * Listens for ACTION_WALLPAPER_CHANGED and reports success only if a wallpaper set by this
     * activity is pending.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Maps a grid position to the full-size asset path. Entries come from photo_files, while the
     * adapter lists photo_index_files under the same folder, so the two arrays must stay in the
     * same order and length.
     */
    private String getPhotoPath(final int index) {
        final String[] photos = getResources().getStringArray(R.array.Gallery130886_photo_files);
        return !"".equals(photos[index]) ? "Gallery130886/gallery_696260_656757_130886/" + photos[index] : "";
    }

    private Uri saveImageToPictures(final int index, final boolean isWallpaper) {
        Uri fileUri = null;
        final String photoPath = getPhotoPath(index);

        if (photoPath != "") {
            final Uri resourceUri = Uri.parse(photoPath);
            if (resourceUri != null) {
                // Output to user's pictures directory.
                final String imageFileName;
                final String imageFileExtension;

                final String pathSegment = resourceUri.getLastPathSegment();
                final String extensionFromUri = pathSegment.substring(pathSegment.lastIndexOf("."));

                if (isWallpaper) {
                    if (pathSegment != null && !"".equals(pathSegment)) {
                        imageFileName = "wallpaper";
                        imageFileExtension = pathSegment.substring(pathSegment.lastIndexOf("."));
                    } else {
                        imageFileName = "wallpaper";
                        imageFileExtension = ".jpg";
                    }
                } else {
                    if (pathSegment != null && !"".equals(pathSegment)) {
                        imageFileName = pathSegment;
                        imageFileExtension = pathSegment.substring(pathSegment.lastIndexOf("."));
                    } else {
                        imageFileName = "image";
                        imageFileExtension = ".jpg";
                    }
                }

                final File folder;
                // getExternalStoragePublicDirectory exists from API 8; older devices build the
                // same Pictures path by hand.
                if (Build.VERSION.SDK_INT >= 8) {
                    folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Skull Wallpapers");
                } else {
                    folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                            + File.separator + "Skull Wallpapers");
                }

                // The folder is created on first use; uniqueFilePath then probes names inside it.
                if (!folder.exists())
                    folder.mkdirs();
                final String folderPath = folder.getAbsolutePath();

                String imageFilePath = null;
                if (folderPath != null)
                    imageFilePath = uniqueFilePath(folderPath, imageFileName, imageFileExtension);

                File imageFile = null;
                if (imageFilePath != null) {
                    fileUri = Uri.parse(imageFilePath);
                    if (fileUri != null)
                        imageFile = new File(fileUri.getPath());
                }

                if (imageFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the APK. Otherwise
                        // it throws IOException, which is logged and toasted here, and the caller
                        // still gets a Uri whose file does not exist.
                        copyAssetStream(getResources().getAssets().openFd(photoPath), imageFile);

                        // Tell the media scanner about the new file so that it is
                        // immediately available to the user.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    } catch (final IOException e) {
                        e.printStackTrace();
                        imageFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return fileUri;
    }

    private static String uniqueFilePath(final String parentPath, final String name, final String extension) {
        String fileName = name + extension;
        File file = new File(parentPath, fileName);

        for (int i = 1; file.exists(); ++i) {
            fileName = name + i + extension;
            file = new File(parentPath, fileName);
        }
        return "file://" + parentPath + File.separator + fileName;
    }

    /**
     * Streams the asset into outputFile in 8 KB chunks, overwriting any existing file. Both
     * streams are closed in finally, and IOExceptions are logged and rethrown to the caller.
     */
    private static void copyAssetStream(final AssetFileDescriptor assetFd, final File outputFile) throws IOException {
        BufferedInputStream reader = null;
        BufferedOutputStream writer = null;

        try {
            final byte[] buffer = new byte[8192];
            reader = new BufferedInputStream(assetFd.createInputStream());
            writer = new BufferedOutputStream(new FileOutputStream(outputFile));

            // read returns -1 at end of stream; count may be smaller than the buffer on the last
            // chunk.
            for (int count = 0; (count = reader.read(buffer)) != -1;) {
                writer.write(buffer, 0, count);
            }
        } catch (final IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (reader != null)
                    reader.close();
                if (writer != null)
                    writer.close();
            } catch (final IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * There are two routes. Before API 9, when no chooser is used, the asset is streamed straight
     * into WallpaperManager. Otherwise a copy is saved and registered with MediaStore, then
     * offered through an ACTION_ATTACH_DATA chooser. If no app takes the chooser, the alternative
     * or a direct set is used. Nothing happens when wallpaper is disabled or the path is empty.
     */
    private void setAsWallpaper(final int index) {
        Uri contentUri = null;
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < 9 && !WallpaperFallback.usesChooser()) {
                // Set the asset directly as wallpaper.
                final String photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    try (final InputStream stream = getResources().getAssets().open(photoPath)) {
                        // Set before setStream so the change broadcast that follows is reported as
                        // this activity's success.
                        wallpaperPending = true;
                        WallpaperManager.getInstance(this).setStream(stream);
                        getActivityTitleForAnalytics();
                    } catch (final IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (wallpaperEnabled) {
                final String photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    // Save a copy of the image and let the user pick the app that sets it.
                    final Uri fileUri = saveImageToPictures(index, wallpaperEnabled);
                    final File imageFile = new File(fileUri.getPath());
                    final String imageFilePath = imageFile.getAbsolutePath();
                    final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] { "_id" }, "_data=? ", new String[] { imageFilePath }, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        final int imageId = cursor.getInt(cursor.getColumnIndex("_id"));
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                String.valueOf(imageId));
                    } else if (imageFile.exists()) {
                        final ContentValues values = new ContentValues();
                        values.put("_data", imageFilePath);
                        contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }

                    if (cursor != null) {
                        cursor.close();
                    }
                    if (contentUri != null) {
                        final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The receiving app reads through this Uri, so read and write access are
                        // granted along with the intent.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        final Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // The chooser target may be started outside this activity's task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooser);
                        } catch (final ActivityNotFoundException e) {
                            // Reached when no app can handle ACTION_ATTACH_DATA.
                            if (WallpaperFallback.isAvailable()) {
                                WallpaperFallback.start(this);
                            } else {
                                // No app handles the chooser, set the asset directly.
                                try {
                                    if (photoPath != "") {
                                        try (final InputStream stream = getResources().getAssets().open(photoPath)) {
                                            wallpaperPending = true;
                                            WallpaperManager.getInstance(this).setStream(stream);
                                            getActivityTitleForAnalytics();
                                        } catch (final IOException e1) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (final NullPointerException e1) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up the content activity by name; if the class is absent, the click does nothing.
     * CLEAR_TOP brings back an existing instance instead of stacking another, and the grid
     * position goes in "index_position".
     */
    @Override
    public final void onItemClick(final int clickedPhotoIndex) {
        try {
            final Class<?> activityClass = Class.forName("ir.lormeto.paszaminekhas.Gallery130886_Content");
            final Intent intent = new Intent(this, activityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", clickedPhotoIndex);
            ActivityLauncher.start(this, intent);

        } catch (final ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery130886_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return Gallery130886.activityHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Group IDs match onCreateContextMenu: 1 is wallpaper and 3 is share. The item ID carries the
     * adapter position, not a resource ID. A position of -1 (NO_POSITION) goes to super.
     */
    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        boolean handled = true;
        final int itemId = item.getItemId();
        if (itemId != -1) {
            switch (item.getGroupId()) {
            case 1: {
                if (wallpaperEnabled) {
                    // Same code as case 2 in onRequestPermissionsResult; change both together.
                    pendingPermissionRequest = 2;
                    selectedItemId = itemId;
                    // The wallpaper path writes a copy to public external storage, so write
                    // permission is checked first.
                    final int writePermissionCheck = ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (writePermissionCheck != PackageManager.PERMISSION_GRANTED) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Request the permission. The result will be received in
                            // onRequestPermissionResult().
                            ActivityCompat.requestPermissions(this,
                                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                    pendingPermissionRequest);
                        } else {
                            // Provide an additional rationale to the user. This would happen if
                            // the user denied the request previously but didn't check the
                            // "Don't ask again" checkbox.
                            final String message = getString(R.string.file_save_permission_request);
                            // Its positive button requests the permission again with
                            // pendingPermissionRequest.
                            final PermissionRationaleListener listener = new PermissionRationaleListener(this);

                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                        }
                    } else {
                        // Permission is already available, set wallpaper.
                        setAsWallpaper(selectedItemId);
                    }
                }
            }
                break;
            case 2: {

            }
                break;
            case 3: {
                if (shareEnabled) {
                    Intent chooser = null;
                    if (shareEnabled) {
                        final Intent intent = new Intent(Intent.ACTION_SEND);
                        // Sharing goes through the provider authority with the asset path
                        // appended. No copy is written to storage, so no permission request comes
                        // before it.
                        intent.setType("image/jpeg");
                        final String imagePath = getPhotoPath(itemId);
                        if (imagePath != "") {
                            final Uri fileUri = Uri.parse(
                                    "content://ir.lormeto.paszaminekhas.provider.FileAssetProvider/" + imagePath);
                            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                            chooser = Intent.createChooser(intent,
                                    getString(R.string.share_using));
                        }
                    }
                    if (chooser != null)
                        startActivity(chooser);
                }
                break;
            }

            default:
                handled = super.onContextItemSelected(item);
                break;
            }
        } else
        {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register a BroadcastReceiver to report when the wallpaper has been changed.
        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(wallpaperReceiver, filter);

        if (defaultColumns == -1)
            defaultColumns = ColumnCalculator.calculate(this);

        setToolbarTitle(R.string.Gallery130886_activity_title);

        // Get RecyclerView, assign layout manager, set an adapter
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            final Display display = windowManager.getDefaultDisplay();

            // Example: on a 1920x1080 display, min(640, 360) gives 360. 1920/360 is 5.33, so the
            // count rounds up to 6 columns, and thumbSize becomes 1920/6 = 320. On 1080x1920 it is
            // 3 columns of 360. Rounding up means the columns always fill the full width.
            thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            columnCount = display.getWidth() / thumbSize;
            if (columnCount < ((double) display.getWidth()) / ((double) thumbSize))
                columnCount += 1;
            thumbSize = display.getWidth() / columnCount;
            // Item changes never resize the RecyclerView itself, which lets it skip a relayout.
            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
            case 0:
                layoutManager = new LinearLayoutManager(this);
                break;
            case 1:
                layoutManager = new GridLayoutManager(this, columnCount);
                break;
            default:
                layoutManager = new LinearLayoutManager(this);
                break;
            }

            recyclerView.setLayoutManager(layoutManager);
            adapter = new GalleryAdapter(this, thumbSize, this);

            // Spacing is added only in grid mode.
            if (layoutMode == 1) {
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        // Set ad frame
        AdLoader.load(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Callback received when a permissions request has been completed.
     *
     * @param requestCode
     *            The request code passed in {@link android.support.v4.app.ActivityCompat#requestPermissions(android.app.Activity, String[], int)}
     * @param permissions
     *            The requested permissions. Never null.
     * @param grantResults
     *            The grant results for the corresponding permissions
     *            which is either a {@link android.content.pm.PackageManager#PERMISSION_GRANTED}
     *            or {@link android.content.pm.PackageManager#PERMISSION_DENIED}. Never null.
     *
     *            {@inheritDoc}
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // An empty grantResults means the request was interrupted. In that case, or on denial,
        // nothing happens.
        switch (requestCode) {
        case 2: {
            // Request for storage write permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Write permission has been granted, set wallpaper.
                setAsWallpaper(selectedItemId);
            }
            break;
        }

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
        setContentView(R.layout.photo_index_main);
    }

    /**
     * This adapter implements a binding mechanism between data and the
     * {@link android.support.v7.widget.RecyclerView} that present these data. Adapter is
     * responsible for generating necessary views for a particular item in the
     * data set.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter {
        /**
         * Each {@link android.support.v7.widget.RecyclerView.ViewHolder} has to
         * inherit from base {@code ViewHolder}. {@code ViewHolder} caches subviews of
         * each item view in order to reduce the number of similar looks up.
         * {@code RecyclerView} depends on this behavior.
         */
        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnailView = null;
            private ItemClickListener clickListener;

            /**
             * Each thumbnail is forced to thumbSize x thumbSize. Long-press menus are registered
             * only when at least one menu action is enabled.
             */
            public ThumbnailViewHolder(final View itemView, final int thumbSize, final ItemClickListener listener) {
                super(itemView);

                clickListener = listener;
                itemView.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnailView = itemView.findViewById(R.id.thumbnail);
                if (thumbnailView != null) {
                    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbSize, thumbSize);
                    thumbnailView.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(final View v) {
                if (clickListener != null) {
                    // This can be -1 while a layout is pending; it is passed on unchanged.
                    final int clickedPhotoIndex = getAdapterPosition();
                    clickListener.onItemClick(clickedPhotoIndex);
                }
            }

            @Override
            public final void onCreateContextMenu(final ContextMenu menu, final View v,
                    final ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item ID that onContextItemSelected uses as the
                // photo index.
                final int itemIndex = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Group 1 and group 3 must match the cases in onContextItemSelected.
                    menu.add(1, itemIndex, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, itemIndex, 0, R.string.photo_context_menu_share);
                }
            }
        }

        String[] photoFiles;
        Resources resources;

        private final LayoutInflater inflater; // Stores the layout inflater
        private ImageCache imageCache = null; // Stores the image cache
        private ItemClickListener listener; // Variable that stores the Click Listener
        private int thumbSize;
        /**
         * Thumbnail asset names. Their order defines the grid positions used by getPhotoPath and
         * the context menu.
         */
        int photoIndexResId = R.array.Gallery130886_photo_index_files;

        /**
         * Initializes a new instance of the {@link #GalleryAdapter} class.
         *
         * @param context A valid {@link android.content.Context} instance retrieved from a parent Activity.
         * @param thumbSize The width and height of each thumbnail.
         * @param listener A {@link ItemClickListener} instance which is notified when a thumbnail is clicked.
         */
        public GalleryAdapter(final Context context, final int thumbSize, final ItemClickListener listener) {
            super();

            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoIndexResId);
            this.thumbSize = thumbSize;
            this.listener = listener;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * Called by {@link android.support.v7.widget.RecyclerView} to display
         * the data at the specified position. This method should update the
         * contents of the item's view to reflect the item at the given
         * position. Note that <em>unlike {@link android.widget.ListView}</em>,
         * {@code RecyclerView} will not call this method again if the position
         * of item changes in the data set unless the item itself is
         * invalidated.
         *
         * @param viewHolder
         *            The view holder which should be updated to represent the
         *            contents of the item at the given position in the data
         *            set.
         * @param position
         *            The position of the item within the adapter's data set.
         */
        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            ThumbnailViewHolder holder = (ThumbnailViewHolder) viewHolder;
            if (holder != null && holder.thumbnailView != null) {
                final String photoPath = "Gallery130886/gallery_696260_656757_130886/"
                        + photoFiles[position];

                final ImageLoadTask task = new ImageLoadTask(holder.thumbnailView, photoPath);

                // Tag the view with the asset path it is showing.
                holder.thumbnailView.setTag(photoPath);

                // Use the drawable right away if the cache returns one.
                final BitmapDrawable bitmap = imageCache.getDrawable(photoPath, task);

                if (bitmap != null) {
                    holder.thumbnailView.setImageDrawable(bitmap);
                    holder.thumbnailView.setTag(null);
                }
            }
        }

        /**
         * Called when {@link android.support.v7.widget.RecyclerView} needs a
         * new {@link android.support.v7.widget.RecyclerView.ViewHolder} of the
         * given type to represent an item.
         * <p/>
         * This new ViewHolder should be constructed with a new View that can
         * represent the items of the given type. You can either create a new
         * View manually or inflate it from an XML layout file.
         * <p/>
         * The new ViewHolder will be used to display items of the adapter using
         * {@link #onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder, int)}.
         * Since it will be re-used to display different items in the data set,
         * it is a good idea to cache references to sub views of the View to
         * avoid unnecessary {@link android.view.View#findViewById(int)} calls.
         *
         * @param parent The ViewGroup into which the new View will be added after it is bound to
         *               an adapter position.
         * @param viewType The view type of the new View.
         * @return A new ViewHolder that holds a View of the given view type.
         */
        @Override
        public final ThumbnailViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // attachToRoot is false because RecyclerView adds the item view itself.
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent,
                    false);
            return new ThumbnailViewHolder(itemView, thumbSize, listener);
        }

    }
}
