/*
 * Runs every test once per gallery class. Each gallery is opened through Robolectric, and its
 * image loads are held in a paused executor until runLoads releases them. Expected values are
 * derived from the gallery's simple name: its asset folder, its title string, and its
 * _photo_index_files and _photo_files arrays, all looked up by resource name. The tests cover the
 * thumbnail grid, the photo screen and Up, the long-press menu, the wallpaper copy with its
 * storage-permission flow and direct fallback, and sharing through FileAssetProvider.
 */
package ir.lormeto.paszaminekhas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/**
 * What each of the six galleries does, as the app builds them.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryTest {
    /**
     * The storage permission the wallpaper route asks for; each test either grants it to the
     * shadow application or leaves it denied.
     */
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Each row is one constructor argument, and the name pattern {0} labels each run with its
     * gallery class.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> galleries() {
        return Arrays.asList(new Object[][]{{Gallery111921.class}, {Gallery130884.class}, {Gallery130885.class},
                {Gallery130886.class}, {Gallery144865.class}, {Gallery144866.class}});
    }

    private final Class<? extends AndromoActivity> galleryClass;
    private final String name;
    private final String folder;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds every AsyncTask submitted while it is installed as the executor, so a test decides
     * when image loads run.
     */
    private final PausedExecutorService loader = new PausedExecutorService();
    private AndromoActivity gallery;

    public GalleryTest(Class<? extends AndromoActivity> galleryClass) {
        this.galleryClass = galleryClass;
        name = galleryClass.getSimpleName();
        // For Gallery130884 this gives "Gallery130884/gallery_696260_656757_130884/", the same
        // prefix the content class uses for every thumbnail and photo name.
        folder = name + "/gallery_696260_656757_" + name.substring("Gallery".length()) + "/";
    }

    @Before
    public void openGallery() {
        // Installed before the activity is built, so the thumbnail loads that setup starts are
        // queued here instead of running on a real thread pool.
        ShadowPausedAsyncTask.overrideExecutor(loader);
        // setup() drives the activity through create, start and resume and makes it visible, so
        // view holders exist for the grid.
        gallery = Robolectric.buildActivity(galleryClass).setup().get();
        // Without this step the thumbnails would still hold no drawable, because their tasks are
        // queued but have not run.
        runLoads();
    }

    /**
     * Runs the queued decodes first, then idles the main looper so each task's onPostExecute sets
     * its drawable. The order matters: onPostExecute is posted to the main thread only after
     * doInBackground finishes.
     */
    private void runLoads() {
        loader.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String[] array(String suffix) {
        // Looks up an array such as Gallery130884_photo_files by name, because the R field to use
        // changes with each parameter.
        return app.getResources().getStringArray(app.getResources().getIdentifier(name + suffix, "array", app.getPackageName()));
    }

    private String title() {
        return app.getString(app.getResources().getIdentifier(name + "_activity_title", "string", app.getPackageName()));
    }

    private byte[] asset(String path) throws IOException {
        return readAll(app.getAssets().open(path));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies the stream in 8 KB chunks until read returns -1, then closes it. Used alike for
        // assets, saved files and provider streams.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void assertShows(ImageView view, byte[] image) {
        // Decodes the asset at full size and compares with sameAs, which needs equal size, config
        // and pixels. A view that holds no BitmapDrawable fails the cast.
        Bitmap expected = BitmapFactory.decodeByteArray(image, 0, image.length);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertTrue(shown.sameAs(expected));
    }

    private RecyclerView.ViewHolder holder(int position) {
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // Returns null for a position the grid hasn't laid out, so a caller then fails with
        // NullPointerException.
        return recycler.findViewHolderForAdapterPosition(position);
    }

    private ContextMenu longPress(int position) {
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        // Fills the menu through the item view's own createContextMenu, so whatever the gallery
        // registered for long presses adds its entries, with no touch event needed.
        holder(position).itemView.createContextMenu(menu);
        return menu;
    }

    private boolean selectWallpaper(int position) {
        // Item 0 of the long-press menu is the wallpaper entry, as the menu test checks; the
        // result is whether the gallery handled it.
        return gallery.onContextItemSelected(longPress(position).getItem(0));
    }

    private File picturesFolder() {
        // The folder inside the public Pictures directory where the wallpaper copy is expected to
        // land.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Skull Wallpapers");
    }

    /** Takes the started "Set as" chooser and returns the intent that it offers. */
    private Intent takeSetAsChooser() {
        // getNextStartedActivity takes the oldest started intent off the queue, so this consumes
        // the chooser and later calls see only what came after it.
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // Masks the flags down to the two grant bits so other flags don't affect the check; both
        // the read and the write grant must be set.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
                attach.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        return attach;
    }

    /** Only the permission request, if any, has been started. */
    private void assertNothingStarted() {
        // Drains every started intent. A permission request may be among them, but anything else
        // fails the test, and the copy must not exist.
        for (Intent started; (started = shadowOf(gallery).getNextStartedActivity()) != null; ) {
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started.getAction());
        }
        assertFalse(new File(picturesFolder(), "wallpaper.jpg").exists());
    }

    @Test
    public void indexShowsTitleAndOneLoadedThumbnailPerIndexFile() throws IOException {
        assertEquals(title(), gallery.getSupportActionBar().getTitle());
        // Thumbnails come from _photo_index_files, one cell each, while full photos come from
        // _photo_files.
        String[] thumbnails = array("_photo_index_files");
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        assertEquals(thumbnails.length, recycler.getAdapter().getItemCount());
        Rect spacing = new Rect();
        recycler.getItemDecorationAt(0).getItemOffsets(spacing, holder(0).itemView, recycler, new RecyclerView.State());
        // SpacingItemDecoration puts round(dp × density / 2) on each side, so a 4 dp gap gives
        // round(2 × density), for example 3 px at density 1.5.
        int half = Math.round(2 * app.getResources().getDisplayMetrics().density);
        assertEquals(new Rect(half, half, half, half), spacing);
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView thumbnail = holder(i).itemView.findViewById(R.id.thumbnail);
            // Each thumbnail's layout size is square.
            assertEquals(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
            assertShows(thumbnail, asset(folder + thumbnails[i]));
        }
    }

    @Test
    public void tapOnThumbnailOpensItsPhotoAndUpReturns() throws Exception {
        // Position 1 rather than 0 shows that the index really travels in the intent, since
        // PhotoContent falls back to 0 without it.
        holder(1).itemView.performClick();
        Intent open = shadowOf(gallery).getNextStartedActivity();
        // getShortClassName starts with "." for a class inside the package, so substring(1)
        // leaves, for example, "Gallery130884_Content".
        assertEquals(name + "_Content", open.getComponent().getShortClassName().substring(1));
        assertEquals(1, open.getIntExtra("index_position", -1));

        // The photo screen is built from the started intent itself, so it reads index_position
        // exactly as the gallery set it; runLoads then completes its ImageLoadTask.
        Activity content = Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup().get();
        runLoads();
        assertEquals(title(), content.getTitle());
        // PhotoContent sets a bare ImageView as its content, so that view is the first child of
        // android.R.id.content.
        ImageView photo = (ImageView) ((ViewGroup) content.findViewById(android.R.id.content)).getChildAt(0);
        assertShows(photo, asset(folder + array("_photo_files")[1]));

        // PhotoContent's Up calls finish() instead of starting the gallery again.
        content.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(content.isFinishing());
    }

    @Test
    public void upGoesToTheLauncher() {
        // Up starts the first loadable class from getParentClassNamesArray, here the launcher, and
        // finishes the gallery.
        assertTrue(gallery.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(MainActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void longPressOffersWallpaperAndShareForThatPosition() {
        // Position 2 shows that the menu is built for the cell that was pressed.
        ContextMenuBuilder menu = (ContextMenuBuilder) longPress(2);
        assertEquals(app.getString(R.string.photo_context_menu_title), menu.getHeaderTitle().toString());
        assertEquals(2, menu.size());
        MenuItem wallpaper = menu.getItem(0);
        MenuItem share = menu.getItem(1);
        // Group ids 1 and 3 tell the two actions apart, while each item id carries the pressed
        // position, 2 here.
        assertEquals(1, wallpaper.getGroupId());
        assertEquals(app.getString(R.string.photo_context_menu_wallpaper), wallpaper.getTitle().toString());
        assertEquals(3, share.getGroupId());
        assertEquals(app.getString(R.string.photo_context_menu_share), share.getTitle().toString());
        assertEquals(2, wallpaper.getItemId());
        assertEquals(2, share.getItemId());
    }

    @Test
    public void wallpaperCopiesThePhotoAndOffersTheCopyToSetAs() throws IOException {
        // Granting first means the copy happens at once, with no permission request.
        shadowOf(app).grantPermissions(WRITE);
        byte[] photo = asset(folder + array("_photo_files")[0]);

        assertTrue(selectWallpaper(0));
        File copy = new File(picturesFolder(), "wallpaper.jpg");
        // The copy must match the asset byte for byte, not a re-encoded bitmap.
        assertArrayEquals(photo, readAll(new FileInputStream(copy)));
        // The media-scanner broadcast and the MediaStore insert must both name the copy's absolute
        // path.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(copy.getAbsolutePath(), scan.getData().getPath());
        ShadowContentResolver media = shadowOf(app.getContentResolver());
        ContentValues inserted = media.getInsertStatements().get(0).getContentValues();
        assertEquals(copy.getAbsolutePath(), inserted.getAsString(MediaStore.Images.Media.DATA));
        // With no row for the path yet, the gallery inserts one and offers its URI; the shadow
        // resolver's first insert comes back as row 1.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", takeSetAsChooser().getData().toString());

        // A cursor holding _ID 7 makes the next saved path look as if it is already indexed.
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Arrays.asList(MediaStore.Images.Media._ID));
        row.setResults(new Object[][]{{7}});
        media.setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        selectWallpaper(0);
        // wallpaper.jpg is left over from the first save, so the second copy takes the next free
        // name, wallpaper1.jpg.
        File second = new File(picturesFolder(), "wallpaper1.jpg");
        assertArrayEquals(photo, readAll(new FileInputStream(second)));
        // The lookup's selection argument is the second copy's path. The row it finds, 7, is
        // offered, and the single insert count shows no new row was added.
        assertArrayEquals(new String[]{second.getAbsolutePath()}, row.selectionArgs);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7", takeSetAsChooser().getData().toString());
        assertEquals(1, media.getInsertStatements().size());
    }

    @Test
    public void wallpaperAsksForStorageWithCode2AndGoesOnOnlyWhenGranted() {
        // Without the grant, selecting the item still returns true, and WRITE is requested with
        // request code 2.
        assertTrue(selectWallpaper(1));
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{WRITE}, shadowOf(gallery).getLastRequestedPermission().requestedPermissions);

        // A denial and an empty result, such as an interrupted request returns, both leave nothing
        // started and no file written.
        gallery.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        gallery.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertNothingStarted();

        // The grant is also set on the shadow app, so any later permission check agrees with the
        // result passed in.
        shadowOf(app).grantPermissions(WRITE);
        gallery.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(new File(picturesFolder(), "wallpaper.jpg").exists());
        takeSetAsChooser();
    }

    @Test
    public void rationaleDialogRequestsOnOkAndNothingOnCancel() {
        // With a rationale due, the gallery shows an explanation dialog first and requests nothing
        // yet.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        selectWallpaper(0);
        assertNull(shadowOf(gallery).getLastRequestedPermission());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.file_save_permission_request),
                ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling lets any click handling posted to the main thread run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        // A second selection brings up a fresh dialog, and OK on it makes the request with code 2.
        selectWallpaper(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        // The request itself is started as an activity, which assertNothingStarted allows, and
        // nothing is saved because the grant never came.
        assertNothingStarted();
    }

    @Test
    public void withNoAppForSetAsTheAssetIsSetDirectlyAndToastedOnce() throws IOException {
        shadowOf(app).grantPermissions(WRITE);
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
        // resolves the intent, just as when no app handles Set as.
        shadowOf(app).checkActivities(true);
        selectWallpaper(2);

        byte[] photo = asset(folder + array("_photo_files")[2]);
        // The system wallpaper must then equal the decoded asset for position 2.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertTrue(wallpaper.sameAs(BitmapFactory.decodeByteArray(photo, 0, photo.length)));

        // The success toast waits for the system's wallpaper-changed broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // After the reset, a second broadcast shows nothing, so the gallery reacts only to the
        // first.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void shareSendsAStreamThatReadsAsThePhoto() throws IOException {
        ContextMenu menu = longPress(1);
        // Item 1 of the menu is Share.
        assertTrue(gallery.onContextItemSelected(menu.getItem(1)));

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        String path = folder + array("_photo_files")[1];
        // The stream URI is the provider authority followed by the asset path, which
        // FileAssetProvider opens after dropping the leading slash.
        assertEquals("content://ir.lormeto.paszaminekhas.provider.FileAssetProvider/" + path, stream.toString());
        // The type comes from the file name's extension through URLConnection.
        assertEquals("image/jpeg", app.getContentResolver().getType(stream));
        // openInputStream goes through openAssetFile, so the bytes read are the asset's own.
        assertArrayEquals(asset(path), readAll(app.getContentResolver().openInputStream(stream)));
    }
}
