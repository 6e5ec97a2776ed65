/*
 * A single-method interface, so a lambda can receive the chosen category and its two flags.
 */
package app.util;

import com.sellarix.wallpaper.model.Category;

/**
 * Hears a chosen category: whether it came from the live (video) list and whether from the quotes
 * list.
 */
public interface CategoryCallback {
    void onCategoryChosen(Category category, boolean isVideo, boolean isQuotes);
}
