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
import org.robolectric.android.controller.ActivityController;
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
 * The jobs of each of the six galleries, as the app builds them.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> galleries() {
        return Arrays.asList(new Object[][]{{Gallery111921.class}, {Gallery130884.class}, {Gallery130885.class},
                {Gallery130886.class}, {Gallery144865.class}, {Gallery144866.class}});
    }

    private final Class<? extends AndromoActivity> galleryClass;
    private final String name;
    private final String folder;
    private final Application app = RuntimeEnvironment.getApplication();
    private final PausedExecutorService loader = new PausedExecutorService();
    private ActivityController<? extends AndromoActivity> controller;
    private AndromoActivity gallery;

    public GalleryTest(Class<? extends AndromoActivity> galleryClass) {
        this.galleryClass = galleryClass;
        name = galleryClass.getSimpleName();
        folder = name + "/gallery_696260_656757_" + name.substring("Gallery".length()) + "/";
    }

    @Before
    public void openGallery() {
        ShadowPausedAsyncTask.overrideExecutor(loader);
        controller = Robolectric.buildActivity(galleryClass).setup();
        gallery = controller.get();
        runLoads();
    }

    private void runLoads() {
        loader.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String[] array(String suffix) {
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
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void assertShows(ImageView view, byte[] image) {
        Bitmap expected = BitmapFactory.decodeByteArray(image, 0, image.length);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertTrue(shown.sameAs(expected));
    }

    private RecyclerView.ViewHolder holder(int position) {
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        return recycler.findViewHolderForAdapterPosition(position);
    }

    private ContextMenu longPress(int position) {
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        holder(position).itemView.createContextMenu(menu);
        return menu;
    }

    private boolean selectWallpaper(int position) {
        return gallery.onContextItemSelected(longPress(position).getItem(0));
    }

    private File picturesFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Skull Wallpapers");
    }

    /** Takes the started "Set as" chooser and returns the intent that it offers. */
    private Intent takeSetAsChooser() {
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
                attach.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        return attach;
    }

    /** Only the permission request, if any, has been started. */
    private void assertNothingStarted() {
        for (Intent started; (started = shadowOf(gallery).getNextStartedActivity()) != null; ) {
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started.getAction());
        }
        assertFalse(new File(picturesFolder(), "wallpaper.jpg").exists());
    }

    @Test
    public void indexShowsTitleAndOneLoadedThumbnailPerIndexFile() throws IOException {
        assertEquals(title(), gallery.getSupportActionBar().getTitle());
        String[] thumbnails = array("_photo_index_files");
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        assertEquals(thumbnails.length, recycler.getAdapter().getItemCount());
        Rect spacing = new Rect();
        recycler.getItemDecorationAt(0).getItemOffsets(spacing, holder(0).itemView, recycler, new RecyclerView.State());
        int half = Math.round(2 * app.getResources().getDisplayMetrics().density);
        assertEquals(new Rect(half, half, half, half), spacing);
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView thumbnail = holder(i).itemView.findViewById(R.id.thumbnail);
            assertEquals(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
            assertShows(thumbnail, asset(folder + thumbnails[i]));
        }
    }

    @Test
    public void tapOnThumbnailOpensItsPhotoAndUpReturns() throws Exception {
        holder(1).itemView.performClick();
        Intent open = shadowOf(gallery).getNextStartedActivity();
        assertEquals(name + "_Content", open.getComponent().getShortClassName().substring(1));
        assertEquals(1, open.getIntExtra("index_position", -1));

        Activity content = Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup().get();
        runLoads();
        assertEquals(title(), content.getTitle());
        ImageView photo = (ImageView) ((ViewGroup) content.findViewById(android.R.id.content)).getChildAt(0);
        assertShows(photo, asset(folder + array("_photo_files")[1]));

        content.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(content.isFinishing());
    }

    @Test
    public void upGoesToTheLauncher() {
        assertTrue(gallery.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(MainActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gallery.isFinishing());
    }
}
