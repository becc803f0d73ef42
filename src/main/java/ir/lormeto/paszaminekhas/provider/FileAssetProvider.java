/*
 * Serves read-only streams of bundled assets. The URI path, minus its leading slash, names the
 * asset, which is opened as a file descriptor. The MIME type is guessed from the extension, and
 * every table operation throws.
 */
package ir.lormeto.paszaminekhas.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;

/**
 * Lets other apps read the app's assets, as the galleries share them:
 * content://ir.lormeto.paszaminekhas.provider.FileAssetProvider/&lt;asset path&gt;. It only reads.
 */
public class FileAssetProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // There is nothing to set up, because each call reaches the assets through getContext().
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            // The mode is ignored. openFd needs an uncompressed asset, and a compressed asset or
            // one that isn't there raises IOException.
            return getContext().getAssets().openFd(uri.getPath().substring(1));
        } catch (IOException e) {
            // Rethrown as FileNotFoundException, the type openAssetFile declares, with the URI put
            // in front of the message.
            throw new FileNotFoundException(uri + ": " + e.getMessage());
        }
    }

    @Override
    public String getType(Uri uri) {
        // Returns null for an unknown extension; a name ending in .jpg gives image/jpeg.
        return URLConnection.guessContentTypeFromName(uri.getPath());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        throw new UnsupportedOperationException("read-only asset provider");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only asset provider");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only asset provider");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only asset provider");
    }
}
