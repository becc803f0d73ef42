package ir.lormeto.paszaminekhas;

/**
 * Told which adapter position a tap on a gallery thumbnail hit.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
