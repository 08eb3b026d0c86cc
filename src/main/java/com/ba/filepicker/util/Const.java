/*
 * Holds the result extra key and an extension-to-MIME map, filled at class load, that falls back
 * to the platform for other extensions.
 */
package com.ba.filepicker.util;

import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Map;

public class Const {

    /**
     * Key of the EssFile list in a picker's result intent.
     */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";

    /** Extension to MIME type, for the types the picker groups by; others as the platform maps them. */
    public static final Map<String, String> mimeTypeMap = new HashMap<String, String>() {
        // Only get falls back; containsKey, getOrDefault and iteration see just the entries put
        // below.
        @Override
        public String get(Object extension) {
            String mimeType = super.get(extension);
            return mimeType != null ? mimeType : MimeTypeMap.getSingleton().getMimeTypeFromExtension(String.valueOf(extension));
        }
    };

    static {
        // Keys are lower case, and EssFile lower-cases the extension before the lookup.
        mimeTypeMap.put("png", "image/png");
        mimeTypeMap.put("jpg", "image/jpeg");
        mimeTypeMap.put("jpeg", "image/jpeg");
        mimeTypeMap.put("gif", "image/gif");
        mimeTypeMap.put("mp4", "video/mp4");
        mimeTypeMap.put("avi", "video/x-msvideo");
        mimeTypeMap.put("mpeg", "video/mpeg");
        mimeTypeMap.put("mp3", "audio/mpeg");
        mimeTypeMap.put("ogg", "audio/ogg");
        mimeTypeMap.put("flac", "audio/flac");
        mimeTypeMap.put("txt", "text/plain");
        mimeTypeMap.put("csv", "text/csv");
        mimeTypeMap.put("pdf", "application/pdf");
        mimeTypeMap.put("doc", "application/msword");
        mimeTypeMap.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        mimeTypeMap.put("xls", "application/vnd.ms-excel");
        mimeTypeMap.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        mimeTypeMap.put("ppt", "application/vnd.ms-powerpoint");
        mimeTypeMap.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        mimeTypeMap.put("zip", "application/zip");
        mimeTypeMap.put("rar", "application/x-rar-compressed");
        mimeTypeMap.put("apk", "application/vnd.android.package-archive");
    }
}
