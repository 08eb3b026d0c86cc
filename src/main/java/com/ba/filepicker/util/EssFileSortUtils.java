/*
 * Comparators of EssFile by name, modification time or size, each reading the file system on every
 * comparison.
 */
package com.ba.filepicker.util;

import com.ba.filepicker.model.EssFile;

import java.util.Comparator;

/** Ascending orders; the callers reverse them for the descending sort types. */
public class EssFileSortUtils {

    public static class SortByName implements Comparator<EssFile> {
        @Override
        public int compare(EssFile a, EssFile b) {
            // Case is ignored, so "a.pdf" sorts before "B.txt".
            return a.getName().compareToIgnoreCase(b.getName());
        }
    }

    public static class SortByTime implements Comparator<EssFile> {
        @Override
        public int compare(EssFile a, EssFile b) {
            // A missing file has lastModified 0 and sorts first.
            return Long.compare(a.getFile().lastModified(), b.getFile().lastModified());
        }
    }

    public static class SortBySize implements Comparator<EssFile> {
        @Override
        public int compare(EssFile a, EssFile b) {
            return Long.compare(a.getFile().length(), b.getFile().length());
        }
    }
}
