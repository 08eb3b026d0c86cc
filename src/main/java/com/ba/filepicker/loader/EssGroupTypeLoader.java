/*
 * Builds and runs a MediaStore Files query for the file types of one GroupType. It can add a title
 * search and a path prefix, and it picks the sort column and direction from sortType. The shorter
 * newInstance overloads pass empty strings for searchText and fileType, which add no filter.
 * loadInBackground runs the query and also gathers EssFile objects for the rows whose files exist;
 * getEssFileList returns them.
 */
package com.ba.filepicker.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.loader.content.CursorLoader;

import com.ba.filepicker.model.EssFile;
import com.ba.filepicker.model.GroupType;
import com.ba.filepicker.util.Const;

import java.util.ArrayList;
import java.util.List;

public class EssGroupTypeLoader extends CursorLoader {

    /**
     * The "external" Files table lists media and non-media files alike, so documents and archives
     * can be matched by MIME type.
     */
    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");

    private static final String[] PROJECTION = new String[]{
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.TITLE,
            MediaStore.MediaColumns.DATE_MODIFIED
    };


    /**
     * Replaced on every background load, and null until the first loadInBackground finishes.
     */
    private List<EssFile> essFileList;

    public EssGroupTypeLoader(Context context, String selection, String[] selectionArgs, String sortOrder) {
        super(context, QUERY_URI, PROJECTION, selection, selectionArgs, sortOrder);

    }

    public static CursorLoader newInstance(Context context, GroupType groupType, int sortType) {

        return newInstance(context, groupType, sortType, "");
    }

    public static CursorLoader newInstance(Context context, GroupType groupType, int sortType, String searchText) {

        return newInstance(context, groupType, sortType, searchText, "");
    }

    public static CursorLoader newInstance(Context context, GroupType groupType, int sortType, String searchText, String fileType) {

        String selection = "";
        boolean hasMedia = false;
        boolean hasOthers = false;
        List<String> selectionArrays = new ArrayList<>();
        // Each extension becomes either a MIME-type argument or a path-suffix clause.
        for (String type : groupType.getFileTypes()) {

            // apk and csv are matched by their path ending rather than by MIME type, and the new
            // clause replaces any earlier selection text.
            if (type.equalsIgnoreCase("apk")) {
                selection = MediaStore.MediaColumns.DATA + " LIKE '%.apk' ";
                continue;
            }

            if (type.equalsIgnoreCase("csv")) {
                selection = MediaStore.MediaColumns.DATA + " LIKE '%.csv' ";
                continue;
            }

            switch (type) {
                case "doc":
                case "docx":
                case "pptx":
                case "ppt":
                case "xls":
                case "xlsx":
                    // Office and image types take their MIME type from Const.mimeTypeMap; other
                    // extensions fall through to Android's MimeTypeMap lookup below.
                    selectionArrays.add(Const.mimeTypeMap.get(type));
                    continue;
                case "png":
                case "jpg":
                case "jpeg":
                    // Image types set hasMedia, which later limits rows to those with a nonzero
                    // MEDIA_TYPE.
                    hasMedia = true;
                    selectionArrays.add(Const.mimeTypeMap.get(type));
                    continue;
            }

            selectionArrays.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension(type));

            if (type.equalsIgnoreCase("gif")) hasMedia = true;

        }

        // selectionArgs is null when no MIME types were gathered, for example a group with only
        // "apk".
        String[] selectionArgs = selectionArrays.size() > 0 ? selectionArrays.toArray(new String[]{}) : null;

        if (selectionArgs != null && selectionArgs.length > 0) {

            if (!TextUtils.isEmpty(selection)) {

                // A suffix clause and a MIME list are joined in parentheses. For {"apk","pdf"}
                // this gives " ( _data LIKE '%.apk'  or mime_type in(?) ) ".
                selection = " ( " + selection + " or ";
                hasOthers = true;
            }

            selection += MediaStore.Files.FileColumns.MIME_TYPE + " in(";
            // One placeholder is written per argument so the count matches selectionArgs; three
            // types give "in(?,?,?)".
            for (int index = 0; index < selectionArgs.length; index++) {

                if (index == 0) {

                    selection += "?";
                } else {

                    selection += ",?";
                }
            }
            selection += ") ";
            if (hasOthers) selection += ") ";
        }

        if (hasMedia) selection += " and " + MediaStore.Files.FileColumns.MEDIA_TYPE + " != 0";

        // Zero-size rows are always excluded.
        selection += " and " + MediaStore.Files.FileColumns.SIZE + " >0 ";

        if (!TextUtils.isEmpty(searchText)) {

            // Single quotes are doubled so the search text stays inside the SQL string literal.
            selection += " and " + MediaStore.MediaColumns.TITLE + " LIKE '%" + searchText.replace("'", "''") + "%' ";
        }

        if (!TextUtils.isEmpty(fileType)) {
            // fileType acts as a path prefix: only rows whose _data starts with it are kept.
            selection += " and " + MediaStore.MediaColumns.DATA + " LIKE '" + fileType.replace("'", "''") + "%' ";
        }

        // A sortType outside 0 to 5 keeps this default, newest first.
        String sortOder = MediaStore.MediaColumns.DATE_ADDED + " DESC ";

        // Sort types: 0/1 name, 2/3 time, 4/5 size; odd values sort descending.
        if (sortType == 0) {


            // The name sort uses the full path, so rows are ordered by folder first and then by
            // file name.
            sortOder = MediaStore.MediaColumns.DATA + " ASC ";
        } else if (sortType == 1) {

            sortOder = MediaStore.MediaColumns.DATA + " DESC ";
        } else if (sortType == 2) {

            sortOder = MediaStore.MediaColumns.DATE_ADDED + " ASC ";
        } else if (sortType == 3) {

            sortOder = MediaStore.MediaColumns.DATE_ADDED + " DESC ";
        } else if (sortType == 4) {

            sortOder = MediaStore.MediaColumns.SIZE + " ASC ";
        } else if (sortType == 5) {

            sortOder = MediaStore.MediaColumns.SIZE + " DESC ";
        }

        return new EssGroupTypeLoader(context, selection, selectionArgs, sortOder);
    }

    public List<EssFile> getEssFileList() {
        return essFileList;
    }

    @Override
    public Cursor loadInBackground() {

        // The query runs on the loader's background thread, so building the EssFile list here
        // stays off the main thread.
        Cursor cursor = super.loadInBackground();

        essFileList = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {

                EssFile essFile = new EssFile(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
                // Rows whose file is no longer on disk are left out of essFileList but stay in the
                // returned cursor.
                if (essFile.isExits()) {

                    essFileList.add(essFile);
                }
            }

            // The loop above left the cursor past the last row; moving it back to the first row
            // leaves it positioned for whoever reads the returned cursor.
            cursor.moveToFirst();
        }

        return cursor;
    }
}
