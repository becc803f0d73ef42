/*
 * Checks through the app's content resolver that the asset provider reports a missing asset as
 * FileNotFoundException and refuses inserts with UnsupportedOperationException.
 */
package ir.lormeto.paszaminekhas.provider;

import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    /**
     * Authority prefix; each test URI appends a gallery folder and file path to it.
     */
    private static final String BASE = "content://ir.lormeto.paszaminekhas.provider.FileAssetProvider/";

    @Test
    public void opensNoMissingAssetAndWritesNothing() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        assertThrows(FileNotFoundException.class,
                () -> resolver.openInputStream(Uri.parse(BASE + "Gallery111921/gallery_696260_656757_111921/missing.jpg")));
        // An empty ContentValues is enough here, because the test expects the insert to be
        // refused.
        assertThrows(UnsupportedOperationException.class,
                () -> resolver.insert(Uri.parse(BASE + "Gallery111921/new.jpg"), new ContentValues()));
    }
}
