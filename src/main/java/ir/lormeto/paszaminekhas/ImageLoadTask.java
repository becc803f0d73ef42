package ir.lormeto.paszaminekhas;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread, scaled down by powers of two while it stays at least the
 * view's size (full size for a view with no fixed size), and puts it in the ImageCache. The view
 * shows it only while its tag still holds the path, since a recycled view may wait for another.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView view;
    private final String path;
    private final AssetManager assets;
    private final Resources resources;
    private final ImageCache cache;
    private final int width;
    private final int height;

    public ImageLoadTask(ImageView view, String path) {
        this.view = view;
        this.path = path;
        assets = view.getContext().getAssets();
        resources = view.getResources();
        cache = ImageCache.getInstance(view.getContext());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        width = params == null ? 0 : params.width;
        height = params == null ? 0 : params.height;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... unused) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(options);
            options.inSampleSize = 1;
            while (width > 0 && height > 0
                    && options.outWidth / (options.inSampleSize * 2) >= width
                    && options.outHeight / (options.inSampleSize * 2) >= height) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(options);
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            cache.put(path, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        InputStream in = assets.open(path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable != null && path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
        }
    }
}
