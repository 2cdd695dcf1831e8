/*
 * Feeds a RecyclerView with ThumbnailItem rows. addAll appends items into the adapter's own list
 * and redraws. onCreateViewHolder inflates row_insta for each row, and onBindViewHolder copies the
 * item's bitmap and filter name into the Holder's views. It sets no click handling.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.DJ.ADP;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norronix.neon.light.photomaker.filters.nocrop.editor.R;
import com.zomato.photofilters.utils.ThumbnailItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter strip: each row shows a filter's thumbnail and its name.
 */
public class AdpInsta extends RecyclerView.Adapter<AdpInsta.Holder> {

    private final Activity activity;
    private final List<ThumbnailItem> list = new ArrayList<>();

    public AdpInsta(Activity activity) {
        this.activity = activity;
    }

    /**
     * Appends rather than replaces, so calling it twice with the same three items leaves six rows;
     * notifyDataSetChanged then rebinds every visible row.
     */
    public void addAll(List<ThumbnailItem> items) {
        list.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.row_insta, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ThumbnailItem item = list.get(position);
        holder.img_thumb.setImageBitmap(item.image);
        holder.txt_filter.setText(item.filterName);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks the two views up once per inflated row, so binding only has to set their contents.
     */
    static class Holder extends RecyclerView.ViewHolder {
        ImageView img_thumb;
        TextView txt_filter;

        Holder(View view) {
            super(view);
            img_thumb = view.findViewById(R.id.img_thumb);
            txt_filter = view.findViewById(R.id.txt_filter);
        }
    }
}
