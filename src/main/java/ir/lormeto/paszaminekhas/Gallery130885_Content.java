/*
 * Photo screen for one gallery, binding its asset folder, photo_files array and title.
 */
package ir.lormeto.paszaminekhas;

public class Gallery130885_Content extends PhotoContent {
    public Gallery130885_Content() {
        super("Gallery130885/gallery_696260_656757_130885/", R.array.Gallery130885_photo_files, R.string.Gallery130885_activity_title);
    }
}
