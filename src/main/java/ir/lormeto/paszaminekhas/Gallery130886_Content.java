/*
 * Photo screen for one gallery, binding its asset folder, photo_files array and title.
 */
package ir.lormeto.paszaminekhas;

public class Gallery130886_Content extends PhotoContent {
    public Gallery130886_Content() {
        super("Gallery130886/gallery_696260_656757_130886/", R.array.Gallery130886_photo_files, R.string.Gallery130886_activity_title);
    }
}
