package com.ba.filepicker.util;

import java.io.File;
import java.text.DecimalFormat;

public class FileSizeUtil {

    /** Units of getFileOrFilesSize: 1 bytes, 2 KB, 3 MB, 4 GB. */
    public static final int SIZETYPE_B = 1;

    /** The size of a file, or of all files under a folder, in the given unit. */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        // sizeType 3 divides by 1024 to the power 2. 3145728 bytes gives 3.0.
        return getSize(new File(filePath)) / Math.pow(1024, sizeType - SIZETYPE_B);
    }

    /** The size of a file or folder as text, e.g. "512B", "1.50KB", "2.00MB". */
    public static String getAutoFileOrFilesSize(File file) {
        long size = getSize(file);
        DecimalFormat df = new DecimalFormat("0.00");
        // Binary steps: 1023 gives "1023B" and 2048 gives "2.00KB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    private static long getSize(File file) {
        File[] children = file.listFiles();
        // A plain file, or a folder that can't be listed, counts by its own length. An empty
        // folder sums to 0.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getSize(child);
        }
        return size;
    }
}
