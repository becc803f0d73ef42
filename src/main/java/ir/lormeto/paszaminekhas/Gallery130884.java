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

/**
 * <p/>
 * Activity showing the photos of the gallery as a grid of thumbnails. A click on a
 * thumbnail opens the photo detail activity, a long press opens a context menu to
 * set the photo as wallpaper or to share it.
 *
 * @see ImageCache
 * @see AdLoader
 * @see ActivityLauncher
 * @see GalleryAdapter
 */
public class Gallery130884 extends AndromoActivity
        implements ItemClickListener {

    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    int defaultColumns = -1;
    int pendingRequestCode;

    // for photo context menu, only used in the index activity
    private static boolean shareEnabled = true;
    /**
     * This is evaluated once when the class loads, so a later change in device capability is not
     * picked up while the process lives.
     */
    private static boolean wallpaperEnabled =  ! DeviceCapabilities.isWallpaperUnsupported();
    private static AndromoActivity.ParentHelper activityHelper = new AndromoActivity.ParentHelper();
    private int pendingItemId;
    GalleryAdapter adapter;
    private int lastPosition = -1;
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    private int itemSize = 0;
    private int columnCount = 0;
    private int layoutType = 1;


    /**
     * This function converts an Asset into a file on external storage so it can be
     * used to set the wallpaper.
     *
     * @param assetIndex int containing the index of the the asset to make into
     *                   a file
     * @param publicFile boolean which if true names the file "wallpaper"
     * @return Uri containing the Uri for the file which was saved
     */
    private Uri saveAssetToPictures(int assetIndex, boolean publicFile) {
        // An empty path means the index has no photo file, and null is returned without touching
        // storage.
        String filePath = getPhotoPath(assetIndex);
        if (!filePath.equals("")) {
            // retrieve the original filename
            Uri localUri = Uri.parse(filePath);
            Uri wallpaperUri = null;
            if (localUri != null) {
                String originalFilename = localUri.getLastPathSegment();
                // The extension is taken from the last dot in the last path segment, so
                // "photo.png" gives ".png".
                String fileExtension = originalFilename.substring(originalFilename.lastIndexOf("."));
                String publicFileName = "image";
                if (publicFile) {
                    publicFileName = "wallpaper";
                    if (originalFilename == null || "".equals(originalFilename)) {
                        publicFileName =  "wallpaper";
                        fileExtension = ".jpg";
                    }
                    else {
                        publicFileName =  "wallpaper";
                        fileExtension = originalFilename.substring(originalFilename.lastIndexOf("."));
                    }
                }
                else {
                    if (originalFilename != null && !"".equals(originalFilename)) {
                        publicFileName =  originalFilename;
                        fileExtension = originalFilename.substring(originalFilename.lastIndexOf("."));
                    }
                    else {
                        publicFileName =  "image";
                        fileExtension = ".jpg";
                    }
                }

                File dir;
                // From FROYO on, the public Pictures directory is used. Earlier versions build the
                // same Pictures subfolder under the external storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Skull Wallpapers");
                }
                else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Skull Wallpapers");
                }

                // check for the directory and if it does not exist, create it
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                String extDirPath = dir.getAbsolutePath();
                if (extDirPath != null) {
                    extDirPath = uniqueFilePath(extDirPath, publicFileName, fileExtension);
                }
                if (extDirPath != null) {
                    wallpaperUri = Uri.parse(extDirPath);

                    File wallFile = null;
                    if (wallpaperUri != null) {
                        wallFile = new File(wallpaperUri.getPath());
                    }
                    if (wallFile != null) {
                        try {
                            // create the file and store the asset
                            AssetFileDescriptor inputAFD = this.getResources().getAssets().openFd(filePath);
                            copyAsset(inputAFD, wallFile);

                            // this is necessary to make sure the file is recognized
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, wallpaperUri));
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                            wallFile.delete();
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                return wallpaperUri;
            }
        }
        return null;
    }

    private static String uniqueFilePath(String extDirPath, String originalFilename, String filenameExtension) {
        // create the string for the filename
        StringBuilder strBuff = new StringBuilder();
        strBuff.append(originalFilename);
        strBuff.append(filenameExtension);
        String filename = strBuff.toString();

        // create the file object
        File file = new File(extDirPath, filename);

        int index = 0;
        while (file.exists()) {
            index++;
            strBuff.setLength(0);
            strBuff.append(originalFilename);
            strBuff.append(index);
            strBuff.append(filenameExtension);
            filename = strBuff.toString();
            file = new File(extDirPath, filename);
        }
        strBuff.setLength(0);
        strBuff.append("file://");
        strBuff.append(extDirPath);
        strBuff.append(File.separator);
        strBuff.append(filename);
        String returnPath = strBuff.toString();

        return returnPath;
    }

    /**
     * This function copies an asset to the specified file location using the
     * input asset specified by its AssetFileDescriptor.
     *
     * @param inputAFD AssetFileDescriptor for the input asset
     * @param destFile File object specifying where the asset should be copied
     */
    private static void copyAsset(AssetFileDescriptor inputAFD, File destFile)
            throws IOException {
        // copy the asset file into the new file
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            // The asset is copied in 8192-byte chunks. The last chunk writes only the n bytes
            // actually read.
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(inputAFD.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destFile));
            int n = 0;
            // read and write the data from the asset to the file
            while ((n = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, n);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            // Both streams are closed whether or not the copy succeeded. Failures are logged and
            // rethrown to the caller.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * This function retrievs the name of the file for the photo specified by the
     * input parameter.
     *
     * @param photoIndex int containing the index of the photo for which a filename
     *                   is needed
     * @return String containing the filename for the specified photo
     */
    private String getPhotoPath(int photoIndex) {
        // Indexes this array with the same position the adapter uses for
        // R.array.Gallery130884_photo_index_files. Both arrays must therefore stay in the same
        // order and have the same length.
        String[] photoFiles = getResources().getStringArray(R.array.Gallery130884_photo_files);
        if (!"".equals(photoFiles[photoIndex])) {
            // This asset folder prefix must match the one the adapter uses for thumbnails, so that
            // both refer to the same files.
            StringBuilder strBuild = new StringBuilder("Gallery130884/gallery_696260_656757_130884/");
            strBuild.append(photoFiles[photoIndex]);
            return strBuild.toString();
        }
        // An empty entry yields an empty path, and callers take that to mean there is no photo to
        // act on.
        return "";
    }

    /**
     * This function will set the image specified by the current context menu
     * as the wallpaper for this device.
     *
     * @param photoIndex the index of the photo in adapter
     */
    private void setAsWallpaper(int photoIndex) {

        if (wallpaperEnabled) {
            // Below API 9, and unless the fallback asks for the chooser, the asset stream is
            // written straight to WallpaperManager. Otherwise the photo is exported and offered to
            // other apps through a chooser.
            if (android.os.Build.VERSION.SDK_INT < 9 && !WallpaperFallback.usesChooser()) {
                // on older platforms set the wallpaper directly
                String photoFilePath;
                if ((photoFilePath = getPhotoPath(photoIndex)) != "") {
                    try (InputStream inputStream = getResources().getAssets().open(photoFilePath)) {
                        // set the wallpaper
                        wallpaperPending = true;
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        wallpaperManager.setStream(inputStream);
                        getActivityTitleForAnalytics();
                    }
                    catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else if (wallpaperEnabled) {
                Uri wallpaperUri = null;
                String filePath = getPhotoPath(photoIndex);
                if (!filePath.equals("")) {
                    // save the file as the name "wallpaper" in the Pictures/Skull Wallpapers directory
                    Uri localUri = saveAssetToPictures(photoIndex, wallpaperEnabled);
                    String localFilePath = new File(localUri.getPath()).getAbsolutePath();

                    // use the picture from the MediaStore content provider so it is consistent
                    // with other apps which use the picture
                    String[] columns = {MediaStore.Images.Media._ID};
                    // The lookup matches the DATA column against the absolute file path. The path
                    // therefore has to be built exactly as the file was written.
                    String where = MediaStore.Images.Media.DATA + "=? ";
                    String[] selectionArgs = {localFilePath};
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, where, selectionArgs, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        // Only the first matching row is used, and its _ID is appended to the
                        // external images URI to form the content URI.
                        int pictureId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(pictureId));
                    }
                    else {
                        // store the picture details in the MediaStore content provider if they are not there yet and then retrieve the Uri
                        File saveFile = new File(localFilePath);
                        // A row is inserted only for a file that really exists, and only the DATA
                        // path is provided.
                        if (saveFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, localFilePath);
                            wallpaperUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (wallpaperUri != null) {
                        Intent intentPicture = new Intent(Intent.ACTION_ATTACH_DATA);
                        intentPicture.setDataAndType(wallpaperUri, "image/*");
                        intentPicture.putExtra("mimeType", "image/*");
                        // The receiving app is granted access to the MediaStore URI because it has
                        // no permission of its own for this app's content.
                        intentPicture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        String strChooserTitle = getString(R.string.set_as_chooser_title);
                        Intent chooserIntent = Intent.createChooser(intentPicture, strChooserTitle);
                        // The chooser is started as a new task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooserIntent);
                        }
                        catch (ActivityNotFoundException e) {
                            // if the user has no app which can set the wallpaper, use a fallback method
                            if (WallpaperFallback.isAvailable()) {
                                WallpaperFallback.start(this);
                            }
                            else {
                                try {
                                    if (filePath != "") {
                                        try (InputStream inputStream = getResources().getAssets().open(filePath)) {
                                            // set the wallpaper
                                            wallpaperPending = true;
                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                            wallpaperManager.setStream(inputStream);
                                            getActivityTitleForAnalytics();
                                        }
                                        catch (IOException e1) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                catch (NullPointerException e1) {
                                    /* ignored */
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onItemClick(int photoIndex) {
        // The detail activity is looked up by name. If the class is absent, the tap simply does
        // nothing.
        String detailActivityName = "ir.lormeto.paszaminekhas.Gallery130884_Content";
        try {
            Class detailActivityClass = Class.forName(detailActivityName);
            Intent photoDetailIntent = new Intent(this, detailActivityClass);
            // CLEAR_TOP reuses a detail activity already in the back stack instead of stacking
            // another copy.
            photoDetailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen reads the photo index from the "index_position" extra.
            photoDetailIntent.putExtra("index_position", photoIndex);
            // launch the intent using the ActivityLauncher
            ActivityLauncher.start(this, photoDetailIntent);
        } catch (ClassNotFoundException e) {
            /* can't run without the correct class */
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery130884_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // sets the analytics event type for the photo index
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return Gallery130884.activityHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // handle the back button
        super.onBackPressed();
    }

    /**
     * This function is called whenever a context menu is opened up for
     * an item.
     *
     * @param item MenuItem which was selected
     * @return boolean value which is true if the submission was handled
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = true;
        int itemId = item.getItemId();
        // getAdapterPosition gives -1 when the holder is not bound to a position. Such a menu item
        // is not treated as a photo and goes to the default handling instead.
        if (itemId != -1) {
            Intent actionIntent;
            String menuItemData;
            switch (item.getGroupId()) {
                case 1:
                    // make sure the user gives the app the necessary
                    // permission to store the wallpaper
                    if (wallpaperEnabled) {
                        // The action and item are remembered so the wallpaper can still be set
                        // once the asynchronous permission answer arrives in
                        // onRequestPermissionsResult. Request code 2 must match the case there.
                        pendingRequestCode = 2;
                        pendingItemId = itemId;

                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Show an explanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.
                                final String requestString = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which){
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // pendingRequestCode is 2 at this point, so the
                                                // answer is routed to the same case as the direct
                                                // request below.
                                                ActivityCompat.requestPermissions(Gallery130884.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                // nothing happens if they don't want to allow access
                                                break;
                                        }
                                    }
                                };
                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                                builder.setMessage(requestString).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).create().show();

                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                            // When the permission is missing, the wallpaper is set later from
                            // onRequestPermissionsResult, never here. Only an already granted
                            // permission reaches the direct call below.
                            break;
                        }
                        setAsWallpaper(pendingItemId);
                    }
                    break;
                // Group 2 is never added by the context menu and is ignored.
                case 2:
                    break;
                case 3:
                    // this case is the context menu selection to share the
                    // image currently selected on long press
                    if (shareEnabled) {
                        if (shareEnabled) {
                            actionIntent = new Intent(Intent.ACTION_SEND);
                            // The MIME type is image/jpeg whatever the asset's extension is.
                            actionIntent.setType("image/jpeg");
                            menuItemData = getPhotoPath(itemId);
                            if (menuItemData != "") {
                                // The photo is shared through the FileAssetProvider authority,
                                // with the asset path as the URI path, so the receiving app reads
                                // the asset through that provider.
                                StringBuilder strBuild = new StringBuilder("content://ir.lormeto.paszaminekhas.provider.FileAssetProvider/");
                                strBuild.append(menuItemData);
                                Uri uri = Uri.parse(strBuild.toString());
                                actionIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                actionIntent = Intent.createChooser(actionIntent, getString(R.string.share_using));
                            }
                            else {
                                actionIntent = null;
                            }
                        }
                        else {
                            actionIntent = null;
                        }
                        if (actionIntent != null) {
                            startActivity(actionIntent);
                        }
                    }
                    break;
                default:
                    handled = super.onContextItemSelected(item);
                    break;
            }
        }
        else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    /**
     * Called when the activity is starting.  This is where most initialization
     * should go: calling {@link #setContentView(int)} to inflate the
     * activity's UI, using {@link #findViewById} to programmatically interact
     * with widgets in the UI, calling
     * {@link #managedQuery(android.net.Uri, String[], String, String[], String)} to retrieve
     * cursors for data being displayed, etc.
     * <p/>
     * <p>You can call {@link #finish} from within this function, in
     * which case onDestroy() will be immediately called after {@link #onCreate} without any of the rest
     * of the activity lifecycle ({@link #onStart}, {@link #onResume}, onPause, etc) executing.
     * <p/>
     * <p><em>Derived classes must call through to the super class's
     * implementation of this method.  If they do not, an exception will be
     * thrown.</em></p>
     *
     * @param savedInstanceState If the activity is being re-initialized after
     *                           previously being shut down then this Bundle contains the data it most
     *                           recently supplied in {@link #onSaveInstanceState}.  <b><i>Note: Otherwise it is null.</i></b>
     * @see #onStart
     * @see #onSaveInstanceState
     * @see #onRestoreInstanceState
     * @see #onPostCreate
     */
    @SuppressWarnings("unused")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // This registration is paired with the unregister in onDestroy. Removing either side leaks
        // the receiver or makes unregister throw.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        // The default column count is computed only once per instance.
        if (defaultColumns == -1) {
            defaultColumns = ColumnCalculator.calculate(this);
        }
        setToolbarTitle(R.string.Gallery130884_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            // Set the size for the thumbnails based on the screen size
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Thumbnails are square and sized so that at least three fit across the shorter screen
            // side. The column count is rounded up, and the width is then split evenly. For
            // 1000x1920: min(333, 640) = 333, 1000 / 333 = 3 columns, 3 < 3.003 so 4 columns, and
            // itemSize = 1000 / 4 = 250. For 1080x1920 nothing rounds, giving 3 columns of 360.
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / itemSize;
            // The integer division drops any remainder, and comparing with the exact quotient
            // detects it. Rounding up means a column is added rather than leaving a strip of
            // unused width. Because itemSize is at most width / 3, the count is never below 3.
            if (columnCount < ((double) display.getWidth()) / itemSize) {
                columnCount++;
            }
            itemSize = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);
            // 1 is a grid with the computed column count, and any other value is a single vertical
            // list.
            switch (layoutType) {
                case 1:
                    layoutManager = new GridLayoutManager(Gallery130884.this, columnCount);
                    break;
                case 0:
                    layoutManager = new LinearLayoutManager(Gallery130884.this);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(Gallery130884.this);
            }

            recyclerView.setLayoutManager(layoutManager);
            // The activity acts as the click listener, so a tap on a thumbnail ends up in
            // onItemClick with the adapter position.
            adapter = new GalleryAdapter(Gallery130884.this, itemSize, Gallery130884.this);
            if (layoutType == 1) {
                // Spacing between cells is added only in grid mode. The linear layouts get no
                // decoration.
                recyclerView.addItemDecoration(new SpacingItemDecoration(Gallery130884.this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        /* Load the Ad into the content view */
        AdLoader.load(this, findViewById(R.id.contentAdLayout));
    }

    /**
     * Initialize the contents of the Activity's standard options menu.  You
     * should place your menu items in to <var>menu</var>.
     * <p/>
     * <p>This is only called once, the first time the options menu is
     * displayed.  To update the menu every time it is displayed, see
     * {@link #onPrepareOptionsMenu}.
     * <p/>
     * <p>The default implementation populates the menu with standard system
     * menu items.  These are placed in the {@link Menu#CATEGORY_SYSTEM} group so that
     * they will be correctly ordered with application-defined menu items.
     * Derived classes should always call through to the base implementation.
     * <p/>
     * <p>When you add items to the menu, you can implement the Activity's
     * {@link #onOptionsItemSelected} method to handle them there.
     *
     * @param menu The options menu in which you place your items.
     * @return You must return true for the menu to be displayed;
     * if you return false it will not be shown.
     * @see #onPrepareOptionsMenu
     * @see #onOptionsItemSelected
     */
    // Menu button
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);

        return result;

    }

    /**
     * Perform any final cleanup before an activity is destroyed.  This can
     * happen either because the activity is finishing (someone called
     * {@link #finish} on it), or because the system is temporarily destroying
     * this instance of the activity to save space.  You can distinguish
     * between these two scenarios with the {@link #isFinishing} method.
     * <p/>
     * <p><em>Note: do not count on this method being called as a place for
     * saving data! For example, if an activity is editing data in a content
     * provider, those edits should be committed in either {@link #onPause} or
     * {@link #onSaveInstanceState}, not here.</em> This method is usually implemented to
     * free resources like threads that are associated with an activity, so
     * that a destroyed activity does not leave such things around while the
     * rest of its application is still running.  There are situations where
     * the system will simply kill the activity's hosting process without
     * calling this method (or any others) in it, so it should not be used to
     * do things that are intended to remain around after the process goes
     * away.
     * <p/>
     * <p><em>Derived classes must call through to the super class's
     * implementation of this method.  If they do not, an exception will be
     * thrown.</em></p>
     *
     * @see #onPause
     * @see #onStop
     * @see #finish
     * @see #isFinishing
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered after super.onDestroy(). This is only valid because
        // onCreate always registers it.
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * This hook is called whenever an item in your options menu is selected.
     * The default implementation simply returns false to have the normal
     * processing happen (calling the item's Runnable or sending a message to
     * its Handler as appropriate).  You can use this method for any items
     * for which you would like to do processing without those other
     * facilities.
     * <p/>
     * <p>Derived classes should call through to the base class for it to
     * perform the default menu handling.</p>
     *
     * @param item The menu item that was selected.
     * @return boolean Return false to allow normal menu processing to
     * proceed, true to consume it here.
     * @see #onCreateOptionsMenu
     */
    // Menu button
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called as part of the activity lifecycle when an activity is going into
     * the background, but has not (yet) been killed.  The counterpart to
     * {@link #onResume}.
     * <p/>
     * <p>When activity B is launched in front of activity A, this callback will
     * be invoked on A.  B will not be created until A's {@link #onPause} returns,
     * so be sure to not do anything lengthy here.
     * <p/>
     * <p>This callback is mostly used for saving any persistent state the
     * activity is editing, to present a "edit in place" model to the user and
     * making sure nothing is lost if there are not enough resources to start
     * the new activity without first killing this one.  This is also a good
     * place to do things like stop animations and other things that consume a
     * noticeable mount of CPU in order to make the switch to the next activity
     * as fast as possible, or to close resources that are exclusive access
     * such as the camera.
     * <p/>
     * <p>In situations where the system needs more memory it may kill paused
     * processes to reclaim resources.  Because of this, you should be sure
     * that all of your state is saved by the time you return from
     * this function.  In general {@link #onSaveInstanceState} is used to save
     * per-instance state in the activity and this method is used to store
     * global persistent data (in content providers, files, etc.)
     * <p/>
     * <p>After receiving this call you will usually receive a following call
     * to {@link #onStop} (after the next activity has been resumed and
     * displayed), however in some cases there will be a direct call back to
     * {@link #onResume} without going through the stopped state.
     * <p/>
     * <p><em>Derived classes must call through to the super class's
     * implementation of this method.  If they do not, an exception will be
     * thrown.</em></p>
     *
     * @see #onResume
     * @see #onSaveInstanceState
     * @see #onStop
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Callback for the result from requesting permissions. This method
     * is invoked for every call on {@link #requestPermissions(String[], int)}.
     *
     * @param requestCode  The request code passed in {@link #requestPermissions(String[], int)}.
     * @param permissions  The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either {@link PackageManager#PERMISSION_GRANTED}
     *                     or {@link PackageManager#PERMISSION_DENIED}. Never null.
     * @see #requestPermissions(String[], int)
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // This code is the one used for both permission requests made from the wallpaper menu
            // item.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, set the wallpaper
                    setAsWallpaper(pendingItemId);
                }
                // The wallpaper request is fully handled here, so the base class never sees code
                // 2.
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }


    /**
     * Called after {@link #onRestoreInstanceState}, {@link #onRestart}, or
     * {@link #onPause}, for your activity to start interacting with the user.
     * This is a good place to begin animations, open exclusive-access devices
     * (such as the camera), etc.
     * <p/>
     * <p>Keep in mind that onResume is not the best indicator that your activity
     * is visible to the user; a system window such as the keyguard may be in
     * front.  Use {@link #onWindowFocusChanged} to know for certain that your
     * activity is visible to the user.
     * <p/>
     * <p><em>Derived classes must call through to the super class's
     * implementation of this method.  If they do not, an exception will be
     * thrown.</em></p>
     *
     * @see #onRestoreInstanceState
     * @see #onRestart
     * @see #onPostResume
     * @see #onPause
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Called when the activity is becoming visible to the user.
     * <p/>
     * <p><em>Derived classes must call through to the super class's
     * implementation of this method.  If they do not, an exception will be
     * thrown.</em></p>
     *
     * @see #onCreate
     * @see #onStop
     * @see #onResume
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Called when you are no longer visible to the user.  You will next
     * receive either {@link #onRestart}, {@link #onDestroy}, or nothing,
     * depending on later user activity.
     * <p/>
     * <p>Note that this method may never be called, in low memory situations
     * where the system does not have enough memory to keep your activity's
     * process running after its {@link #onPause} method is called.
     * <p/>
     * <p><em>Derived classes must call through to the super class's
     * implementation of this method.  If they do not, an exception will be
     * thrown.</em></p>
     *
     * @see #onRestart
     * @see #onResume
     * @see #onSaveInstanceState
     * @see #onDestroy
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Sets the resource view for this activity
     * See super implementation for other details.
     *
     * @see AndromoActivity
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }


    /**
     * This class extends the standard Adapter class to handle the creation of
     * ImageView objects for the thumbnails of the photos in the grid view
     * of the index activity.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter {

        String[] photoFiles;
        Resources resources;
        private int itemSize;
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        private ItemClickListener listener;
        int photoIndexResId = R.array.Gallery130884_photo_index_files;

        public GalleryAdapter(final Context context, int itemSize, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoIndexResId);
            this.itemSize = itemSize;
            this.listener = listener;
        }

        public final static class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;


            public PhotoViewHolder(View itemView, int itemSize, ItemClickListener listener) {
                super(itemView);

                clickListener = listener;
                itemView.setOnClickListener(this);

                // The long-press menu is attached only when at least one of its two actions is
                // enabled. Otherwise it would have nothing to offer.
                if (wallpaperEnabled || shareEnabled) {
                    // add the listener to build a custom context menu after the user long presses
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            itemSize, itemSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // The adapter position is taken at click time, so it reflects the current
                    // binding of this holder.
                    final int index = getAdapterPosition();
                    clickListener.onItemClick(index);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position is captured when the menu is built, and the selection handler
                // receives it as the item id.
                int curPosition = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // The group id selects the action in onContextItemSelected: 1 is wallpaper and
                    // 3 is share. The item id carries the adapter position, which is later used as
                    // the photo index. The group ids here and the switch cases there must stay in
                    // step.
                    menu.add(1, curPosition, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, curPosition, 0, R.string.photo_context_menu_share);
                }
            }
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            if (photoViewHolder != null &&
                    photoViewHolder.thumbnail != null) {
                StringBuilder strBuild = new StringBuilder("Gallery130884/gallery_696260_656757_130884/");
                // This is the same asset prefix as in getPhotoPath, combined with the thumbnail
                // file list instead of the full photo list.
                strBuild.append(photoFiles[position]);
                final String path = strBuild.toString();
                ImageLoadTask loadTask = new ImageLoadTask(photoViewHolder.thumbnail, path);
                // The tag records the path the view is waiting for. It is cleared when the cache
                // returns the bitmap at once, so only views with a load still pending keep a tag.
                photoViewHolder.thumbnail.setTag(path);
                BitmapDrawable drawable =
                        imageCache.getDrawable(path, loadTask);

                if (drawable != null) {
                    photoViewHolder.thumbnail.setImageDrawable(drawable);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(view, itemSize, listener);
        }



    }

    /**
     * This is an inner class so it can read and clear the activity's wallpaperPending flag.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only a change that follows a wallpaper set from this screen produces the message.
            // The flag is cleared so the message appears once.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
