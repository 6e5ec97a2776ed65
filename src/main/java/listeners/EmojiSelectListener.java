/*
 * Single-method callback, so it can be supplied as a lambda.
 */
package listeners;

/** A tap on a shape thumbnail (ThumbnailAdapter), by its position. */
public interface EmojiSelectListener {
    void onEmojiSelected(int position);
}
