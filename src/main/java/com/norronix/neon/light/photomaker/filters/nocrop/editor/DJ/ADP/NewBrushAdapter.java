/*
 * Shows one square picture per string in the given list, loaded by Glide, and passes taps on to an
 * EffectItemClickListener with the row's adapter position. The list is held by reference, so the
 * caller must call a notify method after changing it. Taps made before setClickListener is called
 * are dropped.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.DJ.ADP;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Shows the brush thumbnails (asset urls) in a row and reports the tapped position.
 */
public class NewBrushAdapter extends RecyclerView.Adapter<NewBrushAdapter.ViewHolder> {

    private final Context context;
    private final List<String> list;
    private EffectItemClickListener clickListener;

    public NewBrushAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public void setClickListener(EffectItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Builds the cell in code instead of inflating a layout. It is 56 density-independent
        // pixels square, so at density 3 it is 168 by 168 pixels.
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Glide.with(context).load(list.get(position)).into((ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        /**
         * getAdapterPosition gives RecyclerView.NO_POSITION (-1) when the row has no current
         * position, and the listener receives that value unchanged.
         */
        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public interface EffectItemClickListener {
        void onItemClick(View view, int position);
    }
}
