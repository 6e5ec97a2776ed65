/*
 * Shows the image files of one asset category in a horizontal staggered grid and reports the
 * tapped item to the host. onCreate reads the category from the "screenType" argument.
 * onViewCreated builds the adapter with a tap callback, attaches it, and then calls
 * loadCategoryImages, which maps the label to an asset folder and passes file URIs to the adapter.
 * On a tap, the callback builds an id from the folder name and position, sends both to
 * MainActivity.updateShape, then marks the position selected.
 */
package app.themes.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.edge.activities.MainActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.detail.BaseRefreshFragment;
import app.edge.ui.ThumbnailAdapter;
import listeners.EmojiSelectListener;

public class WallpaperListFragment extends BaseRefreshFragment {

    RecyclerView recyclerView;
    ThumbnailAdapter adapter;
    /**
     * onViewCreated and each loadCategoryImages call replace this with a fresh list;
     * loadAssetImages appends to whichever list is current.
     */
    private ArrayList<String> imageUrls;
    /**
     * Compared case-insensitively with seven labels, and any other value loads nothing; it must be
     * non-null, because loadCategoryImages and the tap callback call equalsIgnoreCase on it.
     */
    String screenType;
    private String selectedId;
    View rootView;

    @Override
    public void loadData() {

    }

    public void loadCategoryImages() {
        // A new list on each call keeps a previous folder's files from mixing into the new
        // category.
        imageUrls = new ArrayList<>();
        // Labels map to folder names: "Emoji Outlain" becomes emoji_outlain, and each other label
        // becomes its lowercase form.
        if (screenType.equalsIgnoreCase("Default")) {
            loadAssetImages("default");
        }else if (screenType.equalsIgnoreCase("Emoji")) {
            loadAssetImages("emoji");
        }else if (screenType.equalsIgnoreCase("Emoji Outlain")) {
            loadAssetImages("emoji_outlain");
        }else if (screenType.equalsIgnoreCase("halloween")) {
            loadAssetImages("halloween");
        }else if (screenType.equalsIgnoreCase("Love")) {
            loadAssetImages("love");
        }else if (screenType.equalsIgnoreCase("Vegetables")) {
            loadAssetImages("vegetables");
        }else if (screenType.equalsIgnoreCase("Zodiac")) {
            loadAssetImages("zodiac");
        }

    }

    public void loadAssetImages(String folderName) {

        try {
            // list returns bare entry names, not paths; an IOException is printed and leaves the
            // adapter's items unchanged.
            String[] files = activity.getAssets().list(folderName);
            for (String file : files) {
                imageUrls.add("file:///android_asset/" + folderName + File.separator + file);
            }
            // Skipped while the adapter does not exist yet; onViewCreated creates the adapter
            // before loading.
            if (adapter != null)
                adapter.setItems(imageUrls);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, screenType stays null.
        if (getArguments() != null) {
            screenType = getArguments().getString("screenType");
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_edge_recyclerview, container, false);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onViewCreated(@Nullable View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = getView().findViewById(R.id.recycler_view);
        imageUrls = new ArrayList<>();
        adapter = new ThumbnailAdapter(imageUrls, activity, new EmojiSelectListener() {
            @Override
            public void onEmojiSelected(int position) {

                // For example, category "Love" and position 3 give selectedId "love3" and folder
                // "love"; the host must be MainActivity or the cast throws ClassCastException.
                if (screenType.equalsIgnoreCase("Default")) {
                    selectedId = "default"+position;
                    ((MainActivity) getActivity()).updateShape(selectedId,"default");
                } else if (screenType.equalsIgnoreCase("Emoji")) {
                    selectedId = "emoji"+position;
                    ((MainActivity) getActivity()).updateShape(selectedId,"emoji");
                } else if (screenType.equalsIgnoreCase("Emoji Outlain")) {
                    selectedId = "emoji_outlain"+position;
                    ((MainActivity) getActivity()).updateShape(selectedId,"emoji_outlain");
                }else if (screenType.equalsIgnoreCase("halloween")) {
                    selectedId = "halloween"+position;
                    ((MainActivity) getActivity()).updateShape(selectedId,"halloween");
                }else if (screenType.equalsIgnoreCase("Love")) {
                    selectedId = "love"+position;
                    ((MainActivity) getActivity()).updateShape(selectedId,"love");
                }else if (screenType.equalsIgnoreCase("Vegetables")) {
                    selectedId = "vegetables"+position;
                    ((MainActivity) getActivity()).updateShape(selectedId,"vegetables");
                }else if (screenType.equalsIgnoreCase("Zodiac")) {
                    selectedId = "zodiac"+position;
                    ((MainActivity) getActivity()).updateShape(selectedId,"zodiac");
                }

                // Runs on every tap, even when screenType matches no label and nothing is sent to
                // the host.
                adapter.selectPosition(position);
            }
        });

        // Three spans with horizontal orientation give three rows that scroll sideways.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(
                3, StaggeredGridLayoutManager.HORIZONTAL);

        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setAdapter(adapter);
        // Runs after the adapter exists, so setItems reaches it.
        loadCategoryImages();
    }
}
