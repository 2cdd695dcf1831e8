/*
 * Feeds a RecyclerView with image URLs, shows a spinner row for each null entry and asks for more
 * data as the user nears the end. The constructor attaches a scroll listener that calls the
 * registered OnLoadMoreListener and then blocks further calls until setLoaded runs. Item rows load
 * a rewritten URL with Glide. Taps on the image, share and download areas go to
 * StatusList.ClickItemsStatus with codes 1, 2 and 3.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.DJ.WAStatus;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.R;

import java.util.ArrayList;

public class StatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_TYPE_ITEM = 0, VIEW_TYPE_LOADING = 1;
    private OnLoadMoreListener onLoadMoreListener;
    private ArrayList<String> list;
    private Activity activity;
    private boolean isLoading;
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;

    public StatusAdapter(RecyclerView recyclerView, ArrayList<String> list, Activity activity) {
        this.list = list;
        this.activity = activity;
        //  Manager of recycler view
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // ScrollListener Of  RecyclerView
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Loading fires when the last visible position is within visibleThreshold of the
                // end. With 6 rows and position 1 visible last, 6 <= 1 + 5 holds and loading
                // starts. isLoading is set even when no listener is registered, so nothing more
                // fires until setLoaded is called.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    isLoading = true;
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the loading placeholder, so the owner inserts null to show the spinner
        // row.
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_ITEM) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_imges, parent, false);
            viewHolder = new UserViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_loading, parent, false);
            viewHolder = new LoadingViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof UserViewHolder) {
            UserViewHolder userViewHolder = (UserViewHolder) holder;
            // The item layout has a delete area, and every row here hides it.
            userViewHolder.ll_delete.setVisibility(View.GONE);
            String url = list.get(position);
            // Each "_o" becomes "_t" only for display, so "a_o.jpg" loads as "a_t.jpg". The list
            // keeps the original string, and that string is what the pager and the download use.
            url = url.replace("_o", "_t");
            Glide.with(activity).load(url).centerCrop().placeholder(R.mipmap.ic_launcher).into(userViewHolder.img);
            userViewHolder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures the position at bind time and passes it as a string,
                    // which LoadActivityStatus parses back. Code 1 opens the pager; codes 2 and 3
                    // download, and 2 also shares.
                    StatusList.ClickItemsStatus(position + "", 1);
                }
            });
            userViewHolder.ll_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatusList.ClickItemsStatus(position + "", 2);
                }
            });
            userViewHolder.ll_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatusList.ClickItemsStatus(position + "", 3);
                }
            });
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Re-enables the scroll trigger, and the owner calls it after appending a batch. Until then
     * the listener is not called again.
     */
    public void setLoaded() {
        isLoading = false;
    }

    private class UserViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;
        public LinearLayout ll_delete;
        public LinearLayout ll_share;
        public LinearLayout ll_download;

        public UserViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.img);
            ll_delete = view.findViewById(R.id.ll_delete);
            ll_share = view.findViewById(R.id.ll_share);
            ll_download = view.findViewById(R.id.ll_download);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);
        }
    }
}
