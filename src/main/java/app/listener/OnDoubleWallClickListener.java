/*
 * A single-method interface, so a caller can pass a lambda to handle the click.
 */
package app.listener;

import com.sellarix.wallpaper.model.PostDouble;

/**
 * Hears the share button of a double wallpaper row: the pair and its position.
 */
public interface OnDoubleWallClickListener {
    void onItemClick(PostDouble post, int position);
}
