/*
 * Lists the saved pictures as a two-column grid with share and delete buttons on each cell.
 * LoadList rebuilds imglist from the save folder and refreshes the one AlbumAdapter, which reads
 * imglist directly. It runs at creation, after a confirmed delete, and on resume when the
 * REFRESH_FOLDER_LIST preference is 1. A tap on a picture hands a copy of the whole list and the
 * tapped position to ImagePager. Share goes through ChangeConstants.ShareImage, and delete asks
 * first in a dialog.
 */
package com.norronix.neon.light.photomaker.filters.nocrop.editor.DJ;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.ChangeConstants;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.Helper.Utils;
import com.norronix.neon.light.photomaker.filters.nocrop.editor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * My Work: the pictures in Dir_saved_path, newest first. A tap opens ImagePager on that picture
 * with tabtype 2, whose delete sets REFRESH_FOLDER_LIST so this list reloads on resume.
 */
public class MWAlbum extends Localbase {
    /**
     * Full file paths in display order. The adapter's positions index straight into this list, so
     * it must only change together with a notify call.
     */
    ArrayList<String> imglist = new ArrayList<>();
    private AlbumAdapter mAlbumAdapter = new AlbumAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mwalbum);

        mcontext = this;

        findViewById(R.id.ll_ad).setVisibility(View.GONE);
        findViewById(R.id.ll_next).setVisibility(View.INVISIBLE);
        TextView header_name = findViewById(R.id.header_name);
        header_name.setText("My Work");
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(mAlbumAdapter);
        LoadList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so one set from elsewhere causes exactly one
        // reload and later resumes skip the folder scan.
        if (Utils.getPref(getActivity(), "REFRESH_FOLDER_LIST", 0) == 1) {
            Utils.setPref(getActivity(), "REFRESH_FOLDER_LIST", 0);
            LoadList();
        }
    }

    private void LoadList() {
        // Cleared first so a reload replaces the entries instead of adding to them.
        imglist.clear();
        // A missing folder gives null, which leaves the list empty.
        File[] files = new File(ChangeConstants.Dir_saved_path).listFiles();
        if (files != null) {
            // Sorts newest first by comparing the arguments in reverse, so a file changed at time
            // 2000 comes before one changed at 1000. Sorting happens before filtering, and the
            // kept entries keep that order.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    return Long.compare(f2.lastModified(), f1.lastModified());
                }
            });
            for (File file : files) {
                // Keeps plain files whose lower-cased name ends in .png, .jpg or .jpeg. Photo.JPG
                // is kept, while notes.txt and subfolders are skipped.
                if (file.isFile() && file.getName().toLowerCase().matches(".*\\.(png|jpe?g)")) {
                    imglist.add(file.getPath());
                }
            }
        }
        // Runs even when the folder is missing, so a list emptied above is also shown as empty.
        mAlbumAdapter.notifyDataSetChanged();
    }

    private void ShowDeleteDialog(final String path) {
        new AlertDialog.Builder(Utils.GetDialogContext(getActivity()))
                .setTitle("Delete")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The list is reloaded only if the file was really deleted; on failure the
                        // grid stays as it is. The No button has no listener and only closes the
                        // dialog.
                        if (new File(path).delete()) {
                            LoadList();
                        }
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ItemHolder> {

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_imges, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, final int position) {
            Glide.with(getActivity()).load(imglist.get(position)).into(holder.img);
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AHome.adcount++;
                    Intent intent = new Intent(getApplicationContext(), ImagePager.class);
                    // Passes a copy, so later reloads of imglist don't change the list ImagePager
                    // received; currentPos is the tapped cell's index in it.
                    intent.putStringArrayListExtra("imagepager", new ArrayList<>(imglist));
                    intent.putExtra("currentPos", position);
                    intent.putExtra("tabtype", 2);
                    startActivity(intent);
                }
            });
            holder.ll_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChangeConstants.ShareImage(getActivity(), imglist.get(position));
                }
            });
            holder.ll_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowDeleteDialog(imglist.get(position));
                }
            });
        }

        @Override
        public int getItemCount() {
            return imglist.size();
        }

        class ItemHolder extends RecyclerView.ViewHolder {
            ImageView img;
            View ll_delete, ll_share;

            ItemHolder(View view) {
                super(view);
                img = view.findViewById(R.id.img);
                ll_delete = view.findViewById(R.id.ll_delete);
                ll_share = view.findViewById(R.id.ll_share);
                // The pictures are already saved here.
                view.findViewById(R.id.ll_download).setVisibility(View.GONE);
            }
        }
    }
}
