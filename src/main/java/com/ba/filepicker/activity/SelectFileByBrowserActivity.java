/*
 * Lets the user walk a folder tree below a start folder, check files of the configured extensions
 * and return them to the caller. onCreate reads the SelectOptions singleton, builds a
 * FileListAdapter over two lists this activity owns, and opens the start folder. openFolder
 * refills the shown list in place. The adapter changes the selection list itself and calls
 * updateOk after each change, so the button count follows. The OK button hands the selection to
 * finishWith, which SelectFileByScanActivity also calls.
 */
package com.ba.filepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ba.filepicker.R;
import com.ba.filepicker.SelectOptions;
import com.ba.filepicker.adapter.FileListAdapter;
import com.ba.filepicker.model.EssFile;
import com.ba.filepicker.util.Const;
import com.ba.filepicker.util.EssFileSortUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Browse mode: folders of the start folder (targetDir, else external storage) and its files of
 * the chosen types; folders open, back goes up, and back out of the start folder cancels.
 */
public class SelectFileByBrowserActivity extends AppCompatActivity {

    private SelectOptions mOptions;
    private File mRootDir;
    private File mCurrentDir;
    /**
     * Rows on screen, the same list object the adapter reads; openFolder clears and refills it
     * rather than replacing it, so the adapter keeps seeing it.
     */
    private final List<EssFile> mFiles = new ArrayList<>();
    /**
     * Checked files, changed by the adapter and never cleared on a folder change, so files checked
     * in several folders are all returned. It is an ArrayList because putParcelableArrayListExtra
     * takes one.
     */
    private final ArrayList<EssFile> mSelectedFileList = new ArrayList<>();
    private FileListAdapter mAdapter;
    private Button mOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ba_fp_activity_select_file);
        mOptions = SelectOptions.getInstance();
        mRootDir = TextUtils.isEmpty(mOptions.searchDir) ? Environment.getExternalStorageDirectory() : new File(mOptions.searchDir);
        RecyclerView recyclerView = findViewById(R.id.rcv_file_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FileListAdapter(mFiles, mSelectedFileList, mOptions.isSingle, mOptions.maxCount,
                new FileListAdapter.OnFolderClickListener() {
                    @Override
                    public void onFolderClick(EssFile folder) {
                        openFolder(folder.getFile());
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        updateOk();
                    }
                });
        recyclerView.setAdapter(mAdapter);
        mOk = findViewById(R.id.browser_ok);
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(SelectFileByBrowserActivity.this, mSelectedFileList);
            }
        });
        // Shows zero of maxCount; mOk must already be assigned, as the adapter's callback calls
        // updateOk too.
        updateOk();
        openFolder(mRootDir);
    }

    private void openFolder(File dir) {
        mCurrentDir = dir;
        setTitle(dir.getAbsolutePath());
        List<EssFile> folders = new ArrayList<>();
        List<EssFile> files = new ArrayList<>();
        // listFiles gives null for an unreadable path or a non-folder, and the folder then shows
        // empty.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    folders.add(new EssFile(child.getAbsolutePath()));
                } else if (hasFileType(child.getName())) {
                    files.add(new EssFile(child.getAbsolutePath()));
                }
            }
        }
        // Folders and files are sorted apart and folders go first, so "sub" comes before "a.txt"
        // whatever the sort type.
        sort(folders);
        sort(files);
        mFiles.clear();
        mFiles.addAll(folders);
        mFiles.addAll(files);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The extension is the text after the last dot: "A.PDF" gives "PDF", which matches a type "
     * pdf" after the trim and the case-insensitive compare. A name without a dot would yield the
     * whole name, so the contains check rejects it. An empty type list matches nothing, leaving
     * only folders.
     */
    private boolean hasFileType(String name) {
        String extension = name.substring(name.lastIndexOf('.') + 1);
        for (String fileType : mOptions.getFileTypes()) {
            if (name.contains(".") && fileType.trim().equalsIgnoreCase(extension)) {
                return true;
            }
        }
        return false;
    }

    // Sort types: 0/1 name, 2/3 time, 4/5 size; odd values sort descending; 6/7 keep listing order.
    private void sort(List<EssFile> files) {
        int sortType = mOptions.getSortType();
        // Any value of 6 or more, such as 9, gets no comparator and keeps listing order.
        Comparator<EssFile> comparator = sortType < 2 ? new EssFileSortUtils.SortByName()
                : sortType < 4 ? new EssFileSortUtils.SortByTime()
                : sortType < 6 ? new EssFileSortUtils.SortBySize() : null;
        if (comparator != null) {
            Collections.sort(files, sortType % 2 == 0 ? comparator : Collections.reverseOrder(comparator));
        }
    }

    /** Ends a picker with the checked files as its result. */
    static void finishWith(Activity picker, ArrayList<EssFile> selected) {
        Intent result = new Intent();
        result.putParcelableArrayListExtra(Const.EXTRA_RESULT_SELECTION, selected);
        // RESULT_OK is set only here; a back press leaves the result cancelled.
        picker.setResult(RESULT_OK, result);
        picker.finish();
    }

    private void updateOk() {
        mOk.setText(mOptions.strings.ok + "(" + mSelectedFileList.size() + "/" + mOptions.maxCount + ")");
    }

    @Override
    public void onBackPressed() {
        // Back goes to the parent until the start folder is reached; getParentFile is null at the
        // top of the file system, so back there finishes as well.
        if (!mCurrentDir.equals(mRootDir) && mCurrentDir.getParentFile() != null) {
            openFolder(mCurrentDir.getParentFile());
        } else {
            super.onBackPressed();
        }
    }
}
