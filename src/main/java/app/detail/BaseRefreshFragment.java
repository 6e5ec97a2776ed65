/*
 * Base fragment that connects a swipe-to-refresh gesture to the subclass's loadData. On a swipe it
 * checks the network. When online it calls loadData, which must end the spinner itself with
 * stopRefreshing. When offline it stops the spinner and shows a short connection toast. onAttach
 * keeps the host Activity in activity for subclasses.
 */
package app.detail;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sellarix.wallpaper.R;

import app.util.AppUtils;

public abstract class BaseRefreshFragment extends Fragment {
    public Activity activity;
    SwipeRefreshLayout refreshLayout;

    public abstract void loadData();

    /**
     * Safe to call before onViewCreated or when the layout has no refresh view, because
     * refreshLayout is still null then.
     */
    public void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // Set only when the context is an Activity; otherwise activity is left as it was.
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout may lack R.id.swiperefresh; then no listener is set and the swipe gesture
        // does nothing.
        refreshLayout = view.findViewById(R.id.swiperefresh);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (AppUtils.isNetworkAvailable(getActivity()))
                        loadData();
                    else {
                        stopRefreshing();
                        Toast.makeText(getActivity(), getResources().getString(R.string.str_connection_message), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }


}
