package com.ba.filepicker.util;

import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

/**
 * Reaches the files under a folder of shared storage through the document tree the user granted
 * for it (Android/data can't be read as plain files from Android 11 on).
 */
public class DocumentFileUtils {

    public static final String AUTHORITY = "com.android.externalstorage.documents";
    /**
     * Every path given must start with this prefix and a slash; documentId cuts that many
     * characters without checking.
     */
    private static final String STORAGE_ROOT = "/storage/emulated/0";

    private final Context mContext;
    /** The document tree of the root folder, as the folder picker grants it. */
    public final Uri treeUri;

    public DocumentFileUtils(Context context, String rootPath) {
        mContext = context;
        // Only built here, not granted. isPermission matches it against the grant the folder
        // picker persisted.
        treeUri = DocumentsContract.buildTreeDocumentUri(AUTHORITY, documentId(rootPath));
    }

    /** Whether a read grant on the root's tree is kept. */
    public boolean isPermission() {
        for (UriPermission permission : mContext.getContentResolver().getPersistedUriPermissions()) {
            // Only persisted grants count, and a read grant is enough.
            if (permission.getUri().equals(treeUri) && permission.isReadPermission()) {
                return true;
            }
        }
        return false;
    }

    /** The document of a path under the root, read as a single file or as a folder to list. */
    public DocumentFile getDocumentFile(String path, boolean isFile) {
        Uri uri = DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId(path));
        // fromSingleUri reads one document; fromTreeUri gives a folder whose children can be
        // listed.
        return isFile ? DocumentFile.fromSingleUri(mContext, uri) : DocumentFile.fromTreeUri(mContext, uri);
    }

    /** "/storage/emulated/0/Android/data" is the document "primary:Android/data". */
    private static String documentId(String path) {
        // Math.min keeps a path no longer than the prefix from throwing.
        // "/storage/emulated/0/Download/a.txt" gives "primary:Download/a.txt".
        return "primary:" + path.substring(Math.min(path.length(), STORAGE_ROOT.length() + 1));
    }
}
