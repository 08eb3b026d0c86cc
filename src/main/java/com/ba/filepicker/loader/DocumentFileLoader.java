/*
 * Builds one group's file list from the shared scan result that DocumentFileManager keeps for a
 * folder path, then hands it to an EssTypeCallbacks. The constructor picks the group, init binds
 * the context, callbacks and the shared manager, and load runs the scan or reuses its cache. When
 * the result arrives, the group's files are filtered by name and sorted. init must run before
 * load, because load uses the manager and context that init sets.
 */
package com.ba.filepicker.loader;

import android.content.Context;
import android.text.TextUtils;

import com.ba.filepicker.model.EssFile;
import com.ba.filepicker.model.GroupType;
import com.ba.filepicker.util.EssFileSortUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DocumentFileLoader {

    private EssTypeCallbacks mCallbacks;
    Context mContext;

    String groupTypeName;
    String searchText;

    DocumentFileManager documentFileManager;

    int mSortType;

    String mGroupPath;
    List<GroupType> groupTypes;

    public DocumentFileLoader(String mGroupPath, List<GroupType> groupTypes, int mPosition) {
        this.mGroupPath = mGroupPath;
        this.groupTypes = groupTypes;
        // The group is chosen by index, so a position outside groupTypes throws here at
        // construction.
        this.groupTypeName = groupTypes.get(mPosition).name;
    }

    public void init(Context context, EssTypeCallbacks essTypeCallbacks) {
        mContext = context;
        mCallbacks = essTypeCallbacks;
        // Loaders built with the same mGroupPath get the same manager, so one folder scan serves
        // several group tabs.
        documentFileManager = DocumentFileManager.getInstance(mGroupPath);
    }


    public void load(int sortType, String searchText) {
        mSortType = sortType;
        this.searchText = searchText;
        documentFileManager.load(mContext, groupTypes, new DocumentFileManager.DocumentFileListener() {
            @Override
            public void onResult(Map<String, List<EssFile>> filesMap) {
                // Results go into a new list, so filtering and sorting never reorder the manager's
                // cached list.
                List<EssFile> files = new ArrayList<>();
                List<EssFile> essFiles = filesMap.get(groupTypeName);
                if (essFiles != null) {
                    if (!TextUtils.isEmpty(searchText)) {
                        for (EssFile essFile : essFiles) {
                            // Matching is a case-sensitive substring test: "Rep" matches
                            // "Report.pdf" but not "report.pdf".
                            if (essFile.getName().contains(searchText)) {
                                files.add(essFile);
                            }
                        }
                    } else {
                        files.addAll(essFiles);
                    }
                    onSortList(files);
                }
                // The callback runs even when the group has no entry in the map, and then gets an
                // empty list.
                mCallbacks.onFileLoad(files);
            }
        });
    }

    // Sort types: 0/1 name, 2/3 time, 4/5 size; odd values sort descending.
    private void onSortList(List<EssFile> essFiles) {

        // Any sortType outside 0 to 5 leaves the files in scan order.
        if (mSortType == 0) {
            Collections.sort(essFiles, new EssFileSortUtils.SortByName());
        } else if (mSortType == 1) {

            Collections.sort(essFiles, new EssFileSortUtils.SortByName());
            // Descending order comes from sorting ascending and then reversing the whole list.
            Collections.reverse(essFiles);
        } else if (mSortType == 2) {

            Collections.sort(essFiles, new EssFileSortUtils.SortByTime());
        } else if (mSortType == 3) {

            Collections.sort(essFiles, new EssFileSortUtils.SortByTime());
            Collections.reverse(essFiles);
        } else if (mSortType == 4) {


            Collections.sort(essFiles, new EssFileSortUtils.SortBySize());
        } else if (mSortType == 5) {

            Collections.sort(essFiles, new EssFileSortUtils.SortBySize());
            Collections.reverse(essFiles);
        }
    }
}
