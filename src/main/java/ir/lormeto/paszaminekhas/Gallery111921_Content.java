/*
 * Photo screen for one gallery, binding its asset folder, photo_files array and title.
 */
package ir.lormeto.paszaminekhas;

public class Gallery111921_Content extends PhotoContent {
    public Gallery111921_Content() {
        super("Gallery111921/gallery_696260_656757_111921/", R.array.Gallery111921_photo_files, R.string.Gallery111921_activity_title);
    }
}
