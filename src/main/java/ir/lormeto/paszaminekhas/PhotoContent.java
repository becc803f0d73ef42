/*
 * Shows one gallery photo. Each subclass supplies the asset folder, the photo_files array and the
 * title. onCreate joins the folder and a file name into an asset path, then shows the cached
 * drawable or lets ImageLoadTask fill it in later.
 */
package ir.lormeto.paszaminekhas;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ImageView;

/**
 * A gallery's photo screen: the full-size photo of the gallery's photo_files entry at the
 * "index_position" extra, under the gallery's title. Up, like Back, returns to the gallery.
 */
public abstract class PhotoContent extends AppCompatActivity {
    private final String folder;
    private final int photoFilesId;
    private final int titleId;

    PhotoContent(String folder, int photoFilesId, int titleId) {
        this.folder = folder;
        this.photoFilesId = photoFilesId;
        this.titleId = titleId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(titleId);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ImageView photo = new ImageView(this);
        setContentView(photo);
        String[] photoFiles = getResources().getStringArray(photoFilesId);
        // An intent without index_position opens entry 0. For example, index 1 with folder "A/"
        // and photo_files {"x.jpg", "y.jpg"} gives "A/y.jpg".
        String path = folder + photoFiles[getIntent().getIntExtra("index_position", 0)];
        // The tag must hold the path before loading starts, because ImageLoadTask sets a drawable
        // only while the tag still equals its path.
        photo.setTag(path);
        BitmapDrawable drawable = ImageCache.getInstance(this).getDrawable(path, new ImageLoadTask(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish() pops this screen, so Up returns to whatever started it, just as Back does.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
