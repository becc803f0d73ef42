/*
 * Photo screen for one gallery, binding its asset folder, photo_files array and title.
 */
package ir.lormeto.paszaminekhas;

public class Gallery144866_Content extends PhotoContent {
    public Gallery144866_Content() {
        super("Gallery144866/gallery_696260_656757_144866/", R.array.Gallery144866_photo_files, R.string.Gallery144866_activity_title);
    }
}
