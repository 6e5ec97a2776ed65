/*
 * Callback for taps and long presses on list rows. By default, a click on the header is routed to
 * the same long-press handler.
 */
package listeners;

/** Clicks on the theme list (EdgeListAdapter): a theme card, or the header that adds a theme. */
public interface OnItemClickListener {
    void onItemClick(int position, Object item);

    void onItemLongClick(int position);

    /** The header asks for a new theme's name, as a long press does. */
    default void onHeaderClick(int position) {
        onItemLongClick(position);
    }
}
