/*
 * Shows the bundled image assets listed in a string-array resource as a grid of thumbnails, and
 * lets the user open one in a detail screen or, from a long-press context menu, set it as
 * wallpaper or share it. PhotoAdapter binds thumbnails through the shared ImageCache. Its holders
 * report taps back to the activity through ItemClickListener, and they add wallpaper (group 1) and
 * share (group 3) menu items whose item id is the adapter position. A wallpaper request first
 * checks the storage-write permission and parks the position in pendingItemIndex, so
 * onRequestPermissionsResult can resume it. setAsWallpaper then copies the asset into public
 * picture storage, resolves a MediaStore content URI for it and offers an attach-data chooser,
 * with WallpaperManager as a direct fallback. wallpaperSetPending links that fallback to
 * WallpaperReceiver, which is registered in onCreate and unregistered in onDestroy.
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

public class Gallery144866 extends AndromoActivity implements ItemClickListener {
    /**
     * Static so the static ThumbnailHolder can read it; it decides whether the share entry appears
     * and whether onContextItemSelected acts on group 3.
     */
    private static boolean shareEnabled = true;
    private static AndromoActivity.ParentHelper activityHelper = new AndromoActivity.ParentHelper();
    /**
     * Evaluated once when the class loads; it gates the wallpaper menu entry, the group-1 handling
     * and the whole body of setAsWallpaper.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    PhotoAdapter adapter;
    /**
     * -1 means not computed yet; onCreate fills it from ColumnCalculator only while it still holds
     * that sentinel.
     */
    int defaultColumns = -1;
    /**
     * Set to 2 just before the rationale dialog opens, because the dialog's OK listener reads this
     * field later; 2 is the only code onRequestPermissionsResult handles here.
     */
    int permissionRequestCode;
    private int itemSize = 0;
    private int layoutMode = 1; // 0 = linear; 1 = grid
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Holds the adapter position whose wallpaper is waiting across the asynchronous permission
     * round trip.
     */
    private int pendingItemIndex;
    private int selectedPosition = -1;
    private int spanCount = 0;
    /**
     * True between a direct WallpaperManager.setStream call and the next wallpaper-changed
     * broadcast; it is cleared when setStream fails or after the receiver shows its toast.
     */
    private boolean wallpaperSetPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    private Uri prepareWallpaperUri(int position, boolean isWallpaper){
        String assetPath = getPhotoPath(position);
        if (assetPath != ""){
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null){
                String assetName = assetUri.getLastPathSegment();
                // The extension includes the dot and is taken from the last dot, so "a.b.jpg"
                // yields ".jpg".
                String assetExt = assetName.substring(assetName.lastIndexOf("."));
                if (isWallpaper) {
                    if (assetName != null && !"".equals(assetName)) {
                        assetExt = assetName.substring(assetName.lastIndexOf("."));
                        assetName = "wallpaper";
                    } else {
                        assetName = "wallpaper";
                        assetExt = ".jpg";
                    }
                }else {
                    if (assetName == null || "".equals(assetName)){
                        assetName = "image";
                        assetExt = ".jpg";
                    }
                }

                File photoDirectory;
                // On API 8 and later this uses the public Pictures directory; older builds compose
                // the same Pictures subfolder under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    photoDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Skull Wallpapers");
                } else {
                    photoDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Skull Wallpapers");
                }

                // If the folder cannot be created, opening the output file later throws
                // IOException, and the catch below handles it.
                if (!photoDirectory.exists()){
                    photoDirectory.mkdirs();
                }

                String destinationFile = photoDirectory.getAbsolutePath();
                if (destinationFile != null){
                    destinationFile = makeUniqueFileUri(destinationFile, assetName, assetExt);
                }

                Uri destinationUri = null;
                File file = null;
                if (destinationFile != null){
                    destinationUri = Uri.parse(destinationFile);
                    if (destinationUri != null){
                        file = new File(destinationUri.getPath());
                    }

                }

                if (file != null){
                    try {
                        // AssetManager.openFd throws FileNotFoundException, an IOException, for
                        // assets stored compressed, so such an asset also ends in the
                        // delete-and-toast branch.
                        copyAssetToFile(getResources().getAssets().openFd(assetPath), file);
                        // Asks the media scanner to index the new file, so setAsWallpaper's
                        // MediaStore query can later find its row.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                return destinationUri;
            }
        }

        return null;
    }

    /**
     * Builds a file URI for a name in the given directory that is not taken yet,
     * appending a number to the given filename when needed.
     *
     * @param directory the directory the file will be stored in
     * @return the file URI as a string
     */
    private static String makeUniqueFileUri(final String directory, final String filename, final String extension) {
        String fullFilename  = filename + extension;
        File file = new File(directory, fullFilename);
        // The counter starts at 0 and the number goes before the extension: if wallpaper.jpg and
        // wallpaper1.jpg both exist, the loop settles on wallpaper2.jpg.
        int i = 0;
        while (file.exists()) {
            i++;
            fullFilename = filename + String.valueOf(i) + extension;
            file = new File(directory, fullFilename);
        }
        return "file://" + directory + File.separator + fullFilename;
    }

    /**
     * Streams the descriptor's bytes into destination in 8 KB chunks and closes both streams in
     * finally. Read and write errors are printed and rethrown, so the caller can delete the
     * partial file.
     */
    private static void copyAssetToFile(final AssetFileDescriptor sourceFd, File destination) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(sourceFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destination));

            final byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of stream; only the number of bytes actually read is written,
            // because the last chunk is usually shorter than the buffer.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null){
                    in.close();
                }

                if (out != null){
                    // Closing the buffered output stream flushes its last bytes to disk, so an
                    // error here is rethrown like a copy error.
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Supplies one square thumbnail per entry of the index-file array, so the item count is that
     * array's length. getPhotoPath reads the separate photo_files array at the same position to
     * get the full image.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private ImageCache imageCache = null;
        private final LayoutInflater inflater;
        Resources resources;
        String[] photoIndexFiles;
        int photoIndexArrayId = R.array.Gallery144866_photo_index_files;
        private int thumbnailSize;
        private ItemClickListener clickListener;

        /**
         * Static nested class, so it reads only the outer class's static flags and reaches the
         * activity through the clickListener it is given.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener{
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public ThumbnailHolder(final View view, final int thumbnailSize, final ItemClickListener clickListener) {
                super(view);
                this.clickListener = clickListener;
                view.setOnClickListener(this);

                // The context-menu listener is attached only when at least one action is enabled,
                // so a long press with nothing to offer opens no menu.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(final View view) {
                if (clickListener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is
                    // being removed; that value is passed on unchanged.
                    final int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(final ContextMenu menu, final View view, final ContextMenu.ContextMenuInfo menuInfo) {
                // The position is stored as each menu item's id; onContextItemSelected reads it
                // back with getItemId and hands -1 to the superclass.
                final int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Group ids 1 and 3 are the cases onContextItemSelected switches on.
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }

        public PhotoAdapter(final Context context, final int thumbnailSize, final ItemClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoIndexFiles = resources.getStringArray(photoIndexArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoIndexFiles.length;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            // The thumbnail path joins the fixed gallery folder with the index file name at this
            // position.
            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                //noinspection StringConcatenationMissingWhitespace
                final String photoPath = "Gallery144866" + "/" + "gallery_696260_656757_144866" + "/" + photoIndexFiles[position];
                final ImageLoadTask task = new ImageLoadTask(thumbnailHolder.thumbnail, photoPath);

                // The tag is set to the path before the cache lookup. When getDrawable returns a
                // drawable, it is shown at once and the tag is cleared. On null, the view keeps
                // the path as its tag, and the ImageLoadTask built for this same view and path is
                // left to fill it.
                thumbnailHolder.thumbnail.setTag(photoPath);

                final BitmapDrawable bitmap = imageCache.getDrawable(photoPath, task);
                if (bitmap != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(bitmap);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself; the parent is
            // passed only to resolve layout params.
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

            return new ThumbnailHolder(itemView, thumbnailSize, clickListener);
        }

    }

    /**
     * Maps a position to an asset path by joining the gallery folder with the photo_files entry,
     * and returns "" for an empty entry. A position outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int position) {
        final String[] photoFiles = getResources().getStringArray(R.array.Gallery144866_photo_files);
        if (!"".equals(photoFiles[position])) {
            return "Gallery144866" + "/" + "gallery_696260_656757_144866" + "/" + photoFiles[position];
        }else {
            return "";
        }
    }

    /**
     * On API 9 and later, or when WallpaperFallback.usesChooser is true, copies the asset,
     * resolves a content URI and offers a chooser. Otherwise it streams the asset straight into
     * WallpaperManager.
     */
    private void setAsWallpaper(final int position) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.usesChooser()) {
                if (wallpaperEnabled) {
                    String photoPath = getPhotoPath(position);

                    if (photoPath != "") {
                        // wallpaperEnabled is true inside this branch, so the copy is always named
                        // "wallpaper" plus the asset's extension.
                        Uri photoUri = prepareWallpaperUri(position, wallpaperEnabled);

                        Intent attachIntent = null;

                        File file = new File(photoUri.getPath());
                        String filePath = file.getAbsolutePath();
                        Cursor cur = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{filePath}, null);
                        if (cur != null && cur.moveToFirst()) {
                            int id = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
                            photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        }else {
                            // The scanner broadcast is asynchronous and may not have indexed the
                            // file yet, so a row holding only the path is inserted. If the copy
                            // failed and the file is absent, photoUri becomes null and no chooser
                            // is shown.
                            if (file.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, filePath);
                                photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }else {
                                photoUri = null;
                            }
                        }

                        if (cur != null) {
                            cur.close();
                        }
                        if (photoUri != null) {
                            // ACTION_ATTACH_DATA with an image type lets receiving apps offer to
                            // use the picture. The grant flags give the chosen app access to the
                            // content URI, and the "mimeType" extra repeats the type for receivers
                            // that read it there.
                            attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            attachIntent.setDataAndType(photoUri, "image/*");
                            attachIntent.putExtra("mimeType", "image/*");
                            attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }

                        if (attachIntent != null) {
                            attachIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK is added to the chooser intent itself, because
                            // createChooser wraps the original intent.
                            attachIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();

                            try {
                                startActivity(attachIntent);
                            } catch (ActivityNotFoundException e) {
                                if (WallpaperFallback.isAvailable()) {
                                    WallpaperFallback.start(this);
                                } else {
                                    try {
                                        if (photoPath != "") {
                                            try (InputStream is = getResources().getAssets().open(photoPath)) {
                                                // Set before setStream so that the wallpaper-changed
                                                // broadcast this causes finds the flag and shows the
                                                // success toast.
                                                wallpaperSetPending = true;
                                                final WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery144866.this);
                                                wallpaperManager.setStream(is);
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e1) {
                                                wallpaperSetPending = false;
                                                Toast.makeText(Gallery144866.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }catch (NullPointerException exception) {
                                        // ignored
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Older-platform path: no copy is made and the asset stream goes directly to
                // WallpaperManager, with the same pending-flag handling as the fallback above.
                String photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    try (InputStream stream = getResources().getAssets().open(photoPath)) {
                        wallpaperSetPending = true;
                        final WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery144866.this);
                        wallpaperManager.setStream(stream);
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(Gallery144866.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Opens the detail activity, looked up by class name, and passes the tapped position as
     * "index_position". CLEAR_TOP brings an existing instance forward and closes the activities
     * above it. If the class cannot be loaded, the tap does nothing.
     */
    @Override
    public final void onItemClick(final int position) {
        try {
            final Class<?> contentClass = Class.forName("ir.lormeto.paszaminekhas.Gallery144866_Content");
            final Intent intent = new Intent(this, contentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
            // content activity missing; nothing to open
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery144866_activity_title);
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
        // Delegates to the shared static helper, passing the "material" key.
        return activityHelper.isReachable(this, "material");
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
     * Dispatches on the group id set in onCreateContextMenu; the item id carries the adapter
     * position.
     */
    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        final int menuItemId = item.getItemId();
        if (menuItemId == -1) return super.onContextItemSelected(item);

        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    permissionRequestCode = 2;
                    pendingItemIndex = menuItemId;
                    // Permission already granted: the wallpaper is set at once. If a rationale is
                    // due, a dialog asks first and OK requests with code 2; otherwise the request
                    // goes out directly with code 2. Either request resumes in
                    // onRequestPermissionsResult, while Cancel just closes the dialog.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            final String message = getString(R.string.file_save_permission_request);
                            final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery144866.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                    }
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            break;
                        }
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        break;
                    }
                    setAsWallpaper(pendingItemIndex);
                }
                break;

            // The holder never adds group 2; such an item is consumed without any action.
            case 2:
                break;

            case 3:
                if (shareEnabled) {
                    Intent shareIntent = null;

                    if (shareEnabled) {
                        // The share intent sends the asset's path through the app's asset content
                        // provider authority, with the type fixed to image/jpeg whatever the file
                        // extension. No storage permission is requested on this path.
                        final Intent tempShareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        tempShareIntent.setType("image/jpeg");

                        final String photoPath = getPhotoPath(menuItemId);
                        if (photoPath != "") {
                            //noinspection StringConcatenationMissingWhitespace
                            tempShareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("content://ir.lormeto.paszaminekhas.provider.FileAssetProvider/" + photoPath));
                            shareIntent = Intent.createChooser(tempShareIntent, getString(R.string.share_using));
                        }
                    }

                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                break;

            default:
                return super.onContextItemSelected(item);
        }
        // Handled groups report the event as consumed, even when no chooser was started.
        return true;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the layout work and unregistered in onDestroy, so the receiver lives
        // for the whole activity lifetime.
        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        if (defaultColumns == -1) {
            defaultColumns = ColumnCalculator.calculate(this);
        }
        setToolbarTitle(R.string.Gallery144866_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Column count is the ceiling of width divided by a third of the smaller side, and the
            // item width is then width divided by that count. For 1920x1080: itemSize is 360,
            // 1920/360 = 5.33 gives 6 columns, and itemSize becomes 320, which fills the width
            // exactly.
            itemSize = Math.min(display.getWidth()/3, display.getHeight()/3);
            double columnCountFloat = (double) display.getWidth()/itemSize;
            spanCount = display.getWidth()/itemSize;
            if (spanCount < columnCountFloat) spanCount++;
            itemSize = display.getWidth()/spanCount;

            // Fixed size holds because the item count comes from a resource array that does not
            // change while the activity runs.
            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this, itemSize, this);
            if (layoutMode == 1) {
                // The spacing decoration is added only in grid mode.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        // The ad container is loaded whether or not the recycler view was found.
        AdLoader.load(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registerReceiver call in onCreate; skipping it would leak the receiver
        // past the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Code 2 covers both request paths in onContextItemSelected. A cancelled request leaves
        // grantResults empty, and a denial leaves the wallpaper unset without a message.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    setAsWallpaper(pendingItemIndex);

                }
                break;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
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
     * Inner, not static, so it can read and clear the activity's pending flag. Any wallpaper
     * change that arrives while the flag is set shows the success toast exactly once.
     */
    private final class WallpaperReceiver extends BroadcastReceiver{

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }
}
