/*
 * Opens SearchActivity, types a word and sends the search action, then watches the list inside the
 * grid's PostGridAdapter as BackendServer's results arrive. The tests cover a match and the
 * carousel intent a tap starts, paging by scrolling until every match is in, and the empty message
 * when nothing matches.
 */
package com.sellarix.wallpaper.activity;

import static com.sellarix.wallpaper.activity.PostScreens.ids;
import static com.sellarix.wallpaper.activity.PostScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.model.Post;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.adapter.PostGridAdapter;

/** Search: the posts whose names hold the word, from the backend stand-in, paged as the list scrolls. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Rule
    public final TestRule screens = PostScreens.rule();

    /**
     * search sets this field and list() reads from it, so search must run before list().
     */
    private SearchActivity screen;

    /** Opens the screen, types the word in the query field and sends it; returns the grid's posts. */
    private List<Post> search(String word) {
        screen = PostScreens.open(SearchActivity.class, new Intent(PostScreens.context(), SearchActivity.class));
        EditText field = screen.findViewById(R.id.search_text);
        field.setText(word);
        // Sending IME_ACTION_SEARCH to the field triggers the query the same way the keyboard's
        // search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return ((PostGridAdapter) list().getAdapter()).posts;
    }

    private RecyclerView list() {
        return screen.findViewById(R.id.recycler_view);
    }

    @Test
    public void aWordListsTheMatchingPostsAndATapOpensOneInTheCarousel() {
        List<Post> posts = search("clock");
        waitFor(() -> posts.size() == 2);
        assertEquals(List.of("41", "42"), ids(posts));
        assertEquals(View.GONE, screen.findViewById(R.id.empty_text).getVisibility());

        list().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageView).performClick();
        Intent carousel = shadowOf(screen).getNextStartedActivity();
        assertEquals(IntermediateDetailActivityNew.class.getName(), carousel.getComponent().getClassName());
        assertEquals("42", ((Post) carousel.getSerializableExtra("post")).getPostId());
    }

    @Test
    public void theNextPageLoadsAsTheListScrollsUntilTheLast() {
        List<Post> posts = search("e");
        // pages of four: 11 matches make three, the last without a loading row after it
        waitFor(() -> {
            list().scrollToPosition(posts.size() - 1);
            return posts.size() == 11;
        });
        assertEquals(List.of("1", "2", "3", "4", "5", "22", "31", "32", "33", "41", "42"), ids(posts));
    }

    @Test
    public void noMatchShowsTheEmptyMessage() {
        List<Post> posts = search("zebra");
        TextView empty = screen.findViewById(R.id.empty_text);
        // The reply arrives asynchronously, so the test waits for the empty view to show; the
        // adapter's list stays empty.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.search_no_match), empty.getText().toString());
        assertTrue(posts.isEmpty());
    }
}
