/*
 * Shows one tab of the scan picker as a searchable list whose ticked files go into the host
 * SelectFileByScanActivity's mSelectedFileList, which all tabs share. The arguments choose the
 * source: a group name with file types goes through LoaderManager to EssGroupTypeLoader over the
 * media store, while a group path with a position goes to DocumentFileLoader over a granted
 * folder, after asking for the Android/data tree if access is missing. Both sources end in
 * onFileLoad, which refills the list, and each edit of the search box reloads with the new text.
 */
package com.ba.filepicker.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ba.filepicker.BaseFileFragment;
import com.ba.filepicker.R;
import com.ba.filepicker.SelectOptions;
import com.ba.filepicker.adapter.FileListAdapter;
import com.ba.filepicker.loader.DocumentFileLoader;
import com.ba.filepicker.loader.DocumentFileManager;
import com.ba.filepicker.loader.EssGroupTypeLoader;
import com.ba.filepicker.loader.EssTypeCallbacks;
import com.ba.filepicker.model.EssFile;
import com.ba.filepicker.model.GroupType;
import com.ba.filepicker.util.DocumentFileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab's list: a file type or group from the media store (EssGroupTypeLoader, the loader id
 * given), or a group of a granted folder (DocumentFileLoader); sorted, searchable by name, and
 * checked into the scan activity's selection.
 */
public class FileTypeListFragment extends BaseFileFragment implements EssTypeCallbacks, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Whether ARG_GroupPath is present decides the source: present means a granted folder, absent
     * means the media store.
     */
    private static final String ARG_GroupName = "ARG_GroupName";
    private static final String ARG_FileTypes = "ARG_FileTypes";
    private static final String ARG_Position = "ARG_Position";
    private static final String ARG_GroupPath = "ARG_GroupPath";
    private static final String ARG_IsSingle = "ARG_IsSingle";
    private static final String ARG_MaxCount = "ARG_MaxCount";
    private static final String ARG_SortType = "ARG_SortType";
    private static final String ARG_LoaderId = "ARG_LoaderId";
    /**
     * Request code of the system folder picker, matched again in onActivityResult.
     */
    private static final int REQUEST_DOCUMENT_TREE = 1;

    /**
     * The adapter's backing list; onFileLoad refills it in place, so the adapter keeps the same
     * reference.
     */
    private final List<EssFile> mFiles = new ArrayList<>();
    private FileListAdapter mAdapter;
    private EditText mSearchView;

    /**
     * A single type is wrapped as a one-type group named after it, so "pdf" becomes the group
     * "pdf" covering only pdf.
     */
    public static FileTypeListFragment newInstance(String fileType, boolean isSingle, int maxCount, int sortType, int loaderId) {
        return newInstance(new GroupType(fileType, fileType), isSingle, maxCount, sortType, loaderId);
    }

    public static FileTypeListFragment newInstance(GroupType groupType, boolean isSingle, int maxCount, int sortType, int loaderId) {
        Bundle args = new Bundle();
        args.putString(ARG_GroupName, groupType.getName());
        args.putStringArray(ARG_FileTypes, groupType.getFileTypes());
        return create(args, isSingle, maxCount, sortType, loaderId);
    }

    /**
     * The folder variant stores a position and path but no group name or types, so load takes the
     * DocumentFileLoader branch.
     */
    public static FileTypeListFragment newInstance(int position, String groupPath, boolean isSingle, int maxCount, int sortType, int loaderId) {
        Bundle args = new Bundle();
        args.putInt(ARG_Position, position);
        args.putString(ARG_GroupPath, groupPath);
        return create(args, isSingle, maxCount, sortType, loaderId);
    }

    /**
     * Adds the shared list options to whichever bundle the calling newInstance built.
     */
    private static FileTypeListFragment create(Bundle args, boolean isSingle, int maxCount, int sortType, int loaderId) {
        args.putBoolean(ARG_IsSingle, isSingle);
        args.putInt(ARG_MaxCount, maxCount);
        args.putInt(ARG_SortType, sortType);
        args.putInt(ARG_LoaderId, loaderId);
        FileTypeListFragment fragment = new FileTypeListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.ba_fp_fragment_file_type_list;
    }

    @Override
    protected void initUI(View view) {
        Bundle args = requireArguments();
        final SelectFileByScanActivity activity = (SelectFileByScanActivity) requireActivity();
        RecyclerView recyclerView = view.findViewById(R.id.rcv_file_list_scan);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Passing the activity's mSelectedFileList lets every tab's adapter work on one selection;
        // the Runnable gives the adapter a way to call activity.updateOk.
        mAdapter = new FileListAdapter(mFiles, activity.mSelectedFileList, args.getBoolean(ARG_IsSingle),
                args.getInt(ARG_MaxCount), null, new Runnable() {
            @Override
            public void run() {
                activity.updateOk();
            }
        });
        recyclerView.setAdapter(mAdapter);
        mSearchView = view.findViewById(R.id.searchView);
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // load reads mSearchView directly, so it relies on initUI having set it; each edit
                // reloads with the full current text.
                load();
            }
        });
    }

    @Override
    protected void lazyLoad() {
        // A media-store tab loads at once, and so does a folder tab that already has permission;
        // otherwise it asks for the folder, showing the guide dialog first when isWxQqGuide is
        // set.
        String groupPath = requireArguments().getString(ARG_GroupPath);
        if (groupPath == null || new DocumentFileUtils(requireContext(), DocumentFileManager.DATA_PATH).isPermission()) {
            load();
        } else if (SelectOptions.getInstance().isWxQqGuide) {
            final Dialog dialog = new Dialog(requireContext());
            dialog.setContentView(R.layout.ba_fp_permission_guide_dialog);
            // Cancel only dismisses; since lazyLoad runs once per view, the tab stays empty and
            // won't ask again until its view is recreated.
            dialog.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    requestDocumentTree();
                }
            });
            dialog.show();
        } else {
            requestDocumentTree();
        }
    }

    /** Asks for the Android/data folder through the system's folder picker. */
    private void requestDocumentTree() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // The initial URI is built from DATA_PATH's tree URI, so the system picker opens at that
        // folder.
        Uri treeUri = new DocumentFileUtils(requireContext(), DocumentFileManager.DATA_PATH).treeUri;
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, DocumentsContract.buildDocumentUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri)));
        // The persistable flag is what lets onActivityResult take the grant with
        // takePersistableUriPermission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_DOCUMENT_TREE);
    }

    /** A pick on another tab may have changed the selection, so a tab shows it anew when shown. */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mAdapter is null until initUI has run, so a hint that arrives before the view exists
        // only goes to the base class.
        if (isVisibleToUser && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one without a URI, loads nothing and leaves the tab as it was.
        if (requestCode == REQUEST_DOCUMENT_TREE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // Taking the grant persistently keeps it after the app restarts, not only for this
            // session.
            requireContext().getContentResolver().takePersistableUriPermission(data.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION);
            load();
        }
    }

    private void load() {
        Bundle args = requireArguments();
        String groupPath = args.getString(ARG_GroupPath);
        if (groupPath == null) {
            // restartLoader, not initLoader, so each search builds a fresh loader through
            // onCreateLoader instead of reusing the one with the old text.
            LoaderManager.getInstance(this).restartLoader(args.getInt(ARG_LoaderId), null, this);
        } else {
            // A new loader per call, given all shared group types and this tab's position, loads
            // with the current sort type and search text.
            DocumentFileLoader loader = new DocumentFileLoader(groupPath, SelectOptions.getInstance().getGroupTypes(), args.getInt(ARG_Position));
            loader.init(requireContext(), this);
            loader.load(args.getInt(ARG_SortType), mSearchView.getText().toString());
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle bundle) {
        Bundle args = requireArguments();
        // The group is rebuilt from the arguments each time, so the search text and searchDir are
        // the only things that change between loads.
        GroupType groupType = new GroupType(args.getString(ARG_GroupName), args.getStringArray(ARG_FileTypes));
        return EssGroupTypeLoader.newInstance(requireContext(), groupType, args.getInt(ARG_SortType),
                mSearchView.getText().toString(), SelectOptions.getInstance().searchDir);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // Takes the list the loader built rather than reading the cursor itself.
        onFileLoad(((EssGroupTypeLoader) loader).getEssFileList());
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }

    @Override
    public void onFileLoad(List<EssFile> essFileList) {
        // Replaces rather than appends, so a reload after a search shows only the new matches.
        mFiles.clear();
        mFiles.addAll(essFileList);
        mAdapter.notifyDataSetChanged();
    }
}
