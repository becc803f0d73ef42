/*
 * Photo screen for one gallery, binding its asset folder, photo_files array and title.
 */
package ir.lormeto.paszaminekhas;

public class Gallery130884_Content extends PhotoContent {
    public Gallery130884_Content() {
        super("Gallery130884/gallery_696260_656757_130884/", R.array.Gallery130884_photo_files, R.string.Gallery130884_activity_title);
    }
}
