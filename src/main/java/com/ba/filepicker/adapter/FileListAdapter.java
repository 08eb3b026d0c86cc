/*
 * Binds rows from a list the caller owns and keeps the checked files in a second caller-owned
 * list. Neither list is copied: the caller refills the first and notifies, while toggle changes
 * the second and then runs the change callback. Folder rows only forward taps to the listener;
 * file rows toggle.
 */
package com.ba.filepicker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ba.filepicker.R;
import com.ba.filepicker.model.EssFile;
import com.ba.filepicker.util.FileSizeUtil;

import java.util.List;

/**
 * Lists files and folders; tapping a file checks or unchecks it, tapping a folder goes to the
 * listener.
 */
public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.ViewHolder> {

    public interface OnFolderClickListener {
        void onFolderClick(EssFile folder);
    }

    private final List<EssFile> mFiles;
    private final List<EssFile> mSelected;
    private final boolean mIsSingle;
    /**
     * Consulted only when not in single mode.
     */
    private final int mMaxCount;
    private final OnFolderClickListener mListener;
    private final Runnable mOnSelectionChanged;

    public FileListAdapter(List<EssFile> files, List<EssFile> selected, boolean isSingle, int maxCount,
                           OnFolderClickListener listener, Runnable onSelectionChanged) {
        mFiles = files;
        mSelected = selected;
        mIsSingle = isSingle;
        mMaxCount = maxCount;
        mListener = listener;
        mOnSelectionChanged = onSelectionChanged;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ba_fp_item_file_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final EssFile file = mFiles.get(position);
        final boolean isFolder = file.isDirectory();
        holder.name.setText(file.getName());
        holder.desc.setText(isFolder ? "" : FileSizeUtil.getAutoFileOrFilesSize(file.getFile()));
        // INVISIBLE rather than GONE keeps the box's space, so folder and file rows line up.
        holder.checkBox.setVisibility(isFolder ? View.INVISIBLE : View.VISIBLE);
        // contains uses EssFile.equals, a path match, so a file checked before leaving a folder
        // shows checked when that folder is listed again.
        holder.checkBox.setChecked(mSelected.contains(file));
        // Set on every bind, since a recycled holder may last have shown another file.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFolder) {
                    mListener.onFolderClick(file);
                } else {
                    toggle(v, file);
                }
            }
        });
    }

    /** A single pick replaces the checked file; otherwise at most maxCount files are checked. */
    private void toggle(View view, EssFile file) {
        // remove returns true when the file was checked, which unchecks it. Example: with maxCount
        // 2 and two files checked, a third tap shows the toast and returns with no redraw and no
        // callback.
        if (!mSelected.remove(file)) {
            if (mIsSingle) {
                // Single mode drops the previous pick, so at most one file stays checked.
                mSelected.clear();
            } else if (mSelected.size() >= mMaxCount) {
                Toast.makeText(view.getContext(), "最多只能选择" + mMaxCount + "个文件", Toast.LENGTH_SHORT).show();
                return;
            }
            mSelected.add(file);
        }
        // The whole list is redrawn because a single pick may uncheck another row.
        notifyDataSetChanged();
        mOnSelectionChanged.run();
    }

    @Override
    public int getItemCount() {
        return mFiles.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView desc;
        final CheckBox checkBox;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_item_file_list);
            desc = itemView.findViewById(R.id.tv_item_file_list_desc);
            checkBox = itemView.findViewById(R.id.checkbox_item_file_list);
        }
    }
}
