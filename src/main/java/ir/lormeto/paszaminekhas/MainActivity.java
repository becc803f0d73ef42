/*
 * Builds the launcher list in code from the six gallery titles and opens the gallery at the tapped
 * position. The galleries come back here through Up, which starts this class with CLEAR_TOP.
 */
package ir.lormeto.paszaminekhas;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher screen, and the galleries' parent: the six galleries by title; a tap opens one.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * GALLERIES and TITLES are parallel arrays: entry i of each must name the same gallery, since
     * one list position indexes both.
     */
    private static final Class<?>[] GALLERIES = {Gallery111921.class, Gallery130884.class,
            Gallery130885.class, Gallery130886.class, Gallery144865.class, Gallery144866.class};
    private static final int[] TITLES = {R.string.Gallery111921_activity_title,
            R.string.Gallery130884_activity_title, R.string.Gallery130885_activity_title,
            R.string.Gallery130886_activity_title, R.string.Gallery144865_activity_title,
            R.string.Gallery144866_activity_title};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        ListView list = new ListView(this);
        // simple_list_item_1 shows each title as plain text, and a list position equals the array
        // index, which onItemClick relies on.
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes GALLERIES directly; the tapped view and the id go unused.
        ActivityLauncher.start(this, new Intent(this, GALLERIES[position]));
    }
}
