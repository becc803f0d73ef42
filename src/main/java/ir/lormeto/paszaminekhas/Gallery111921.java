/*
 * Shows a grid of photos bundled as app assets and lets the user open one in a detail screen,
 * share it, or set it as wallpaper from a long-press context menu. onCreate sizes square
 * thumbnails so whole columns fill the screen width and hands them to PhotoAdapter. Its view
 * holders report taps to onItemClick and build the context menu, using the adapter position as the
 * menu item id. The wallpaper entry passes a storage permission check, then setAsWallpaper either
 * streams the asset straight to WallpaperManager or copies it to public storage through
 * saveAndScanImage and offers a "set as" chooser. A receiver registered in onCreate and removed in
 * onDestroy reads the shared wallpaperChangePending flag to confirm a direct change.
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

public class Gallery111921 extends AndromoActivity
        implements ItemClickListener {
    /**
     * Set only when the layout contains R.id.recycler; when it is absent, onCreate skips all grid
     * setup.
     */
    protected RecyclerView recyclerView;
    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * -1 means not yet computed; onCreate fills it once per activity instance from
     * ColumnCalculator.
     */
    int defaultColumns = -1;
    /**
     * -1 means no photo selected.
     */
    private int selectedIndex = -1;
    /**
     * Raised just before WallpaperManager.setStream and lowered on failure, so the receiver shows
     * its success toast only for a change this screen started.
     */
    private boolean wallpaperChangePending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired so the
     * receiver is not leaked or unregistered twice.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * The request code used when the rationale dialog asks for storage permission;
     * onContextItemSelected sets it to 2, the value onRequestPermissionsResult handles.
     */
    int permissionRequestCode;
    /**
     * Photo index remembered across the asynchronous permission request so
     * onRequestPermissionsResult can resume the wallpaper action for the same photo.
     */
    private int pendingItemId;
    /**
     * 1 selects a grid with spacing, 0 or any other value a single-column list.
     */
    private int layoutType = 1;

    /**
     * Static and read by PhotoViewHolder as well, so one device check decides both whether the
     * wallpaper menu entry appears and whether it acts.
     */
    private static boolean wallpaperSupported = !DeviceCapabilities.isWallpaperUnsupported();

    /**
     * Gates the share menu entry and the share action; no code shown here changes it.
     */
    private static boolean shareSupported = true;

    private static AndromoActivity.ParentHelper parentHelper = new AndromoActivity.ParentHelper();

    private Uri saveAndScanImage(int selectedPhoto, boolean forWallpaper) {
        Uri imageUri = null;
        File destFile = null;

        // get the photo file asset path
        String photoPath = getPhotoPath(selectedPhoto);
        // An empty path means the photo array has no file for this index, so nothing is copied and
        // null is returned.
        if (!photoPath.equals("")) {
            // turn asset file path into URI
            imageUri = Uri.parse(photoPath);

            if (imageUri != null) {
                String fileSegment = imageUri.getLastPathSegment();
                String photoName = fileSegment;
                // The extension keeps its dot, e.g. "sunset.jpg" gives ".jpg", so the base name
                // and extension can be joined directly.
                String photoExtension = photoName.substring(photoName.lastIndexOf("."));

                if (forWallpaper) {
                    photoName = "wallpaper";

                    // A wallpaper copy keeps the original extension when one can be read,
                    // otherwise defaults to ".jpg".
                    if (fileSegment != null && !"".equals(fileSegment)) {
                        photoExtension = fileSegment.substring(fileSegment.lastIndexOf("."));
                    } else {
                        photoExtension = ".jpg";
                    }
                } else {
                    // A plain save keeps the original file name and only falls back to "image.jpg"
                    // when the segment is missing.
                    if (fileSegment == null || "".equals(fileSegment)) {
                        photoName = "image";
                        photoExtension = ".jpg";
                    }
                }

                // get the folder ready where the wallpaper image will be stored
                File myDir;
                // From API 8 the platform supplies the public pictures directory; older versions
                // build the same Pictures path under external storage by hand.
                if (Build.VERSION.SDK_INT >= 8) {
                    myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Skull Wallpapers");
                } else {
                    myDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Skull Wallpapers");
                }
                String path;
                // Creating the folder first lets the later FileOutputStream open a file inside it.
                if (!myDir.exists()) {
                    // create folders if they don't exist
                    myDir.mkdirs();
                }

                // get a unique path name for saving the file
                path = myDir.getAbsolutePath();
                if (path != null) {
                    path = uniqueFileUrl(path, photoName, photoExtension);
                }

                // get the absolute path to the file
                if (path != null) {
                    imageUri = Uri.parse(path);
                    if (imageUri != null) {
                        destFile = new File(imageUri.getPath());
                    }
                } else {
                    imageUri = null;
                }

                // save the image
                if (destFile != null) {
                    try {
                        // openFd reads the asset by its path inside the APK; this call needs the
                        // asset stored uncompressed, otherwise it throws IOException and the catch
                        // below runs.
                        copyAssetToFile(getResources().getAssets().openFd(photoPath), destFile);

                        // notify the system that a new file was added
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);
                        // The scan broadcast lets the media store index the new file, which
                        // setAsWallpaper then looks up by its path.
                        sendBroadcast(intent);

                    } catch (IOException e) {
                        e.printStackTrace();
                        // Deletes the partly written copy so a failed save leaves no broken image
                        // behind; the URI computed above is still returned.
                        destFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return imageUri;
    }

    /**
     * Generate a unique filename (incrementing the numeric suffix in the name) if the desired name is already taken.
     *
     * @param path      the folder where the file should be located
     * @param baseName  the beginning part of the file name
     * @param extension the file extension (including the dot)
     * @return a filename that's unique in the specified folder
     */
    private static String uniqueFileUrl(String path, String baseName, String extension) {
        // Tries the plain name first; only if it exists does the loop add a counter starting at 1.
        String filename = baseName + extension;
        File f = new File(path, filename);
        if (!f.exists()) {
            return "file://" + path + File.separator + filename;
        } else {
            int i = 0;
            boolean isNotAvailable = true;
            String result = "";
            // Example: with "wallpaper.jpg" and "wallpaper1.jpg" present, the loop checks
            // "wallpaper1.jpg" (taken) then "wallpaper2.jpg" (free) and returns the URL for
            // "wallpaper2.jpg".
            while (isNotAvailable) {
                i++;
                filename = baseName + i + extension;
                f = new File(path, filename);
                result = "file://" + path + File.separator + filename;
                isNotAvailable = f.exists();
            }
            return result;
        }
    }

    /**
     * Copies an android app's asset file to another location on the device.
     *
     * @param assetFd  the android asset file descriptor
     * @param destFile the destination file
     * @throws IOException in case IO failed
     * @see AssetFileDescriptor
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File destFile) throws IOException {
        BufferedInputStream inStream = null;
        BufferedOutputStream outStream = null;

        try {
            int readBytes;
            // Copies in 8 KB chunks so a large image is never held in memory whole.
            byte byteBuffer[] = new byte[8192];
            inStream = new BufferedInputStream(assetFd.createInputStream());
            outStream = new BufferedOutputStream(new FileOutputStream(destFile));
            // read returns -1 only at end of the asset; each chunk writes exactly readBytes bytes,
            // so a short final chunk is not padded.
            while ((readBytes = inStream.read(byteBuffer)) != -1) {
                outStream.write(byteBuffer, 0, readBytes);

            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown so saveAndScanImage can delete the partial file and show its failure toast.
            throw e;

        } finally {
            // Both streams are closed whether the copy succeeded or not; closing the output stream
            // also flushes its buffered bytes, so the file is complete only after this block.
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a photo index to its asset path by joining the gallery folder with the entry from
     * R.array.Gallery111921_photo_files, the full-size list, while thumbnails come from a separate
     * index array; selectedIndex must fall within this array. Returns "" when the entry is empty.
     */
    private String getPhotoPath(int selectedIndex) {
        String photoPath = "";

        // determine the file location of the original photo
        String photoFilePrefix = "Gallery111921/gallery_696260_656757_111921/";
        String photoFiles[] = getResources().getStringArray(R.array.Gallery111921_photo_files);

        if (!"".equals(photoFiles[selectedIndex])) {
            photoPath = photoFilePrefix + photoFiles[selectedIndex];
        }

        return photoPath;
    }

    /**
     * Use platform API to set the selected image as the wallpaper, if possible.
     *
     * @param selectedPhoto index of the photo to use
     */
    private void setAsWallpaper(int selectedPhoto) {
        // Ends non-null only when the media store already has a row for the saved copy or one was
        // inserted; only then is the chooser offered.
        Uri uri = null;

        if (wallpaperSupported) {
            // Below API 9, when the fallback does not use a chooser, the asset is streamed
            // straight into WallpaperManager without saving a copy.
            if (Build.VERSION.SDK_INT < 9 && !WallpaperFallback.usesChooser()) {
                String photoPath = getPhotoPath(selectedPhoto);

                if (!photoPath.equals("")) {
                    try (InputStream is = getResources().getAssets().open(photoPath)) {
                        // Set before setStream so the ACTION_WALLPAPER_CHANGED broadcast triggered
                        // by the change finds the flag raised.
                        wallpaperChangePending = true;
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        wallpaperManager.setStream(is);
                        getActivityTitleForAnalytics();

                    } catch (IOException e) {
                        // Lowered so a later wallpaper change made elsewhere does not show the
                        // success toast.
                        wallpaperChangePending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

            } else {
                if (wallpaperSupported) {
                    String photoPath = getPhotoPath(selectedPhoto);

                    if (!photoPath.equals("")) {
                        // wallpaperSupported is true on this path, so the copy is saved under the
                        // "wallpaper" base name.
                        Uri imageUri = saveAndScanImage(selectedPhoto, wallpaperSupported);

                        final File imageFile = new File(imageUri.getPath());
                        final String imageFilePath = imageFile.getAbsolutePath();
                        // Looks up the copy by its file path in the DATA column to reuse its
                        // existing media store id rather than adding a duplicate row.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ",
                                new String[]{imageFilePath}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            // Builds a content URI such as .../images/media/42 from the found id,
                            // which other apps can open with the granted permission.
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (imageFile.exists()) {
                            // If the scanner has not indexed the file yet but the copy exists, a
                            // row is inserted directly so a content URI is available now.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, imageFilePath);
                            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }

                        if (cursor != null) {
                            cursor.close();
                        }

                        if (uri != null) {
                            // ACTION_ATTACH_DATA with an image type lists apps that accept an
                            // image to use, such as wallpaper or contact photo pickers.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // let the receiving app read and write the image
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            // The chooser lets the user pick among handlers each time instead of a
                            // remembered default.
                            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // start the chooser in a new task
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e) {
                                // Reached only when no app accepts the chooser; an available
                                // fallback handles it first, otherwise the asset is streamed into
                                // WallpaperManager directly, as on old devices.
                                if (WallpaperFallback.isAvailable()) {
                                    WallpaperFallback.start(this);
                                } else {
                                    try {
                                        if (!photoPath.equals("")) {
                                            try (InputStream is = getResources().getAssets().open(photoPath)) {
                                                wallpaperChangePending = true;
                                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                wallpaperManager.setStream(is);
                                                getActivityTitleForAnalytics();

                                            } catch (IOException ioe) {
                                                wallpaperChangePending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException npe) {
                                        // avoid crashing if setting the wallpaper directly fails
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the detail screen for the tapped photo, passing its position as "index_position". The
     * class is found by name at runtime, so when it is not present the tap does nothing.
     */
    @Override
    public final void onItemClick(int index) {
        try {
            // the detail activity is looked up by its class name
            String className = "ir.lormeto.paszaminekhas.Gallery111921_Content";
            Class detailActivity = Class.forName(className);
            Intent intent = new Intent(this, detailActivity);
            // CLEAR_TOP reuses an existing detail screen in the back stack instead of stacking
            // another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
            // ignore
        }
    }

    /**
     * Listens for ACTION_WALLPAPER_CHANGED and confirms success only when this screen started a
     * direct change, then lowers the flag so one change gives one toast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperChangePending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperChangePending = false;
            }
        }

    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery111921_activity_title);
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
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected boolean isParentReachable()
    {
        return parentHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = true;
        final int groupId = item.getGroupId();
        final int itemId = item.getItemId();
        // An item id of -1 is RecyclerView.NO_POSITION, meaning the holder had no position; such
        // items go to the superclass.
        if (itemId != -1) {
            switch (groupId) {
                case 1:
                    // set as wallpaper
                    if (wallpaperSupported) {
                        // Request code and photo index are stored before any request so the result
                        // callback or dialog can act on the same photo.
                        this.permissionRequestCode = 2;
                        this.pendingItemId = itemId;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // On the first request no rationale is shown and the system prompt
                            // appears at once; after a denial the dialog below explains why
                            // storage access is needed.
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            } else {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery111921.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                };

                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
                                // Ends the group 1 case after showing the dialog; the wallpaper
                                // action then waits for onRequestPermissionsResult.
                                break;

                            }
                        } else {
                            // Permission already granted, so the wallpaper is set right away.
                            setAsWallpaper(pendingItemId);
                        }
                    }
                    break;

                // Group 2 has no action here and is reported as handled.
                case 2:
                    break;

                case 3:
                    // share
                    if (shareSupported) {
                        Intent shareIntent = null;

                        if (shareSupported) {
                            // The image is shared through the app's FileAssetProvider authority
                            // with the asset path appended, so the receiving app reads it from the
                            // APK without a copy on storage.
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("image/jpeg");
                            String photoPath = getPhotoPath(itemId);
                            if (!photoPath.equals("")) {
                                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://ir.lormeto.paszaminekhas.provider.FileAssetProvider/" + photoPath));
                                shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                            }
                        }

                        // shareIntent stays null when the photo has no asset path, so nothing is
                        // started.
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;

                default:
                    handled = super.onContextItemSelected(item);
                    break;
            }
        } else {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered for the whole activity lifetime so the confirmation toast can arrive after
        // setStream returns.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        // The default column count is computed only once per activity instance.
        if (this.defaultColumns == -1) {
            this.defaultColumns = ColumnCalculator.calculate(this);
        }

        setToolbarTitle(R.string.Gallery111921_activity_title);
        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // size thumbnails so that a whole number of columns fills the screen width
            thumbnailSize = Math.min(display.getWidth() / 3,display.getHeight() / 3);
            columnCount =  display.getWidth()/thumbnailSize;
            // Integer division drops the remainder; a leftover fraction adds one more column so
            // thumbnails shrink to fill the width instead of leaving a gap.
            if(columnCount<((double)display.getWidth()/thumbnailSize))
                columnCount++;
            thumbnailSize = display.getWidth()/columnCount;
            // Thumbnails are fixed squares, so item size changes never resize the list itself.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;

                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            if (layoutType == 1) {
                // Spacing of 4.0 is added only for the grid layout.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        // Loads the ad into the layout's content ad container.
        AdLoader.load(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        unregisterReceiver(wallpaperReceiver);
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
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Resumes the wallpaper action for the photo remembered in
                    // onContextItemSelected; on denial or an empty result nothing happens.
                    setAsWallpaper(pendingItemId);
                }
                return;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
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

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Binds thumbnail paths from R.array.Gallery111921_photo_index_files to square image views,
     * fetching drawables through the shared ImageCache. Each holder gets the thumbnail size and
     * the click listener passed to the constructor.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        int indexArrayRes = R.array.Gallery111921_photo_index_files;
        String[] photoFiles;
        Resources resources;
        private ImageCache imageCache = null;
        private int thumbSize;
        private ItemClickListener itemListener;

        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(indexArrayRes);
            thumbSize = thumbnailSize;
            itemListener = listener;
        }

        @Override
        public final int getItemCount() {
            // The item count is the length of the index array, so each entry in it gives one grid
            // cell.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;

            if (viewHolder != null && viewHolder.thumbnail != null) {
                String filePath = "Gallery111921/gallery_696260_656757_111921/" + photoFiles[position];
                ImageLoadTask task = new ImageLoadTask(viewHolder.thumbnail, filePath);
                // The view is tagged with the path it should show before the cache lookup; the tag
                // stays set only when no drawable came back at once, and is cleared as soon as one
                // is applied.
                viewHolder.thumbnail.setTag(filePath);
                // The lookup receives the load task built for this view along with the path.
                BitmapDrawable drawable = imageCache.getDrawable(filePath, task);
                if (drawable != null) {
                    viewHolder.thumbnail.setImageDrawable(drawable);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            // The inflater field is not used here; the parent's context inflates each entry.
            return new PhotoViewHolder(view, thumbSize, itemListener);
        }

        /**
         * Holds one thumbnail cell, forwarding taps to the item listener and building the
         * long-press menu.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            private ItemClickListener itemListener;

            public PhotoViewHolder(View view, int thumbnailSize, ItemClickListener listener) {
                super(view);

                itemListener = listener;

                view.setOnClickListener(this);

                // The context menu listener is attached only when at least one menu action is
                // enabled, so a long press on a cell offers nothing otherwise.
                if (wallpaperSupported || shareSupported) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces a square of thumbnailSize on each side so the columns computed in
                    // onCreate exactly fill the width.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public final void onClick(View v) {
                if (itemListener != null) {
                    // The adapter position, not a stored index, is read at click time so it
                    // matches the current binding.
                    int position = getAdapterPosition();
                    itemListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // the adapter position is used as the menu item id
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperSupported) {
                    // Group 1 marks the wallpaper action and group 3 the share action;
                    // onContextItemSelected switches on these group ids and reads the position
                    // back as the item id.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareSupported) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
