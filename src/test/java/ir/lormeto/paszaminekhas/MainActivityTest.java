/*
 * Builds the launcher, then checks that it lists the six gallery titles in order and that tapping
 * each row starts the matching gallery class.
 */
package ir.lormeto.paszaminekhas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void listsTheSixGalleriesByTitleAndATapOpensOne() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity sets a bare ListView as its content, so the list is the first child of
        // android.R.id.content.
        ListView list = (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        String[] galleries = {"Gallery111921", "Gallery130884", "Gallery130885", "Gallery130886", "Gallery144865", "Gallery144866"};
        assertEquals(galleries.length, list.getAdapter().getCount());
        for (int i = 0; i < galleries.length; i++) {
            int title = launcher.getResources().getIdentifier(galleries[i] + "_activity_title", "string", launcher.getPackageName());
            assertEquals(launcher.getString(title), list.getAdapter().getItem(i));
            // The view is passed as null, which works because onItemClick uses only the position.
            list.performItemClick(null, i, i);
            // getNextStartedActivity takes the intent each tap started off the queue, so each loop
            // turn sees only its own.
            assertEquals("ir.lormeto.paszaminekhas." + galleries[i],
                    shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
