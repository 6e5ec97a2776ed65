/*
 * Callback that receives a clicked Post together with a review-mode flag.
 */
package app.adapter;

import com.sellarix.wallpaper.model.Post;

public interface OnPostClickListener {
    void onPostClick(Post post, Boolean reviewMode);
}
