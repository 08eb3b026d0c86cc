package com.ba.filepicker.model;

/**
 * Posted on a tab change with how many files may still be selected.
 */
public class FileScanActEvent {

    /**
     * Replaces the limit that SelectFileByScanActivity shows on its OK button.
     */
    public final int canSelectMaxCount;

    public FileScanActEvent(int canSelectMaxCount) {
        this.canSelectMaxCount = canSelectMaxCount;
    }
}
