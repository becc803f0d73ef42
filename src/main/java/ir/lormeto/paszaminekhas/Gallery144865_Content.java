/*
 * Photo screen for one gallery, binding its asset folder, photo_files array and title.
 */
package ir.lormeto.paszaminekhas;

public class Gallery144865_Content extends PhotoContent {
    public Gallery144865_Content() {
        super("Gallery144865/gallery_696260_656757_144865/", R.array.Gallery144865_photo_files, R.string.Gallery144865_activity_title);
    }
}
