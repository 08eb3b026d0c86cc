package com.ba.filepicker;

import android.app.Activity;

import com.ba.filepicker.activity.SelectFileByBrowserActivity;
import com.ba.filepicker.activity.SelectFileByScanActivity;

/**
 * Entry of the picker: each choose method starts a fresh set of options for its mode.
 */
public final class FilePicker {

    private final Activity mActivity;

    /**
     * Each from() makes a new FilePicker, which keeps only the activity.
     */
    private FilePicker(Activity activity) {
        mActivity = activity;
    }

    public static FilePicker from(Activity activity) {
        return new FilePicker(activity);
    }

    /**
     * SelectCreator starts the mode's activity from this activity.
     */
    Activity getActivity() {
        return mActivity;
    }

    /** Browses folders. */
    public SelectCreator chooseForBrowser() {
        // The type goes under SelectFileByScanActivity.EXTRA_TYPE whichever activity is started.
        return new SelectCreator(this, SelectFileByBrowserActivity.class, 0);
    }

    /** A tab per file type (NavGroupFragment type 0). */
    public SelectCreator chooseForMimeType() {
        return new SelectCreator(this, SelectFileByScanActivity.class, 0);
    }

    /** A tab per group of file types (NavGroupFragment type 1). */
    public SelectCreator chooseForGroupType() {
        return new SelectCreator(this, SelectFileByScanActivity.class, 1);
    }
}
