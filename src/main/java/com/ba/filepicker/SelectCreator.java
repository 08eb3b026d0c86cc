/*
 * Builds one pick. The constructor replaces the shared SelectOptions instance with a fresh one,
 * and each setter writes straight into it and returns this for chaining. start then launches the
 * mode's activity with the type as an extra and the chosen request code. The options travel
 * through the shared instance, not the intent, and the picker's screens read them back with
 * SelectOptions.getInstance(), so creating another SelectCreator before the picker opens resets
 * them.
 */
package com.ba.filepicker;

import android.app.Activity;
import android.content.Intent;

import com.ba.filepicker.activity.SelectFileByScanActivity;
import com.ba.filepicker.model.GroupType;
import com.ba.filepicker.model.Strings;

import java.util.Arrays;
import java.util.List;

/**
 * Collects the options of one pick into SelectOptions and starts the mode's activity.
 */
public final class SelectCreator {

    private final FilePicker mFilePicker;
    private final Class<? extends Activity> mActivityClass;
    private final int mType;
    private final SelectOptions mSelectOptions;
    /**
     * Stays 0 unless requestCode is called.
     */
    private int mRequestCode;

    SelectCreator(FilePicker filePicker, Class<? extends Activity> activityClass, int type) {
        mFilePicker = filePicker;
        mActivityClass = activityClass;
        mType = type;
        // getCleanInstance replaces the static instance, so options left from an earlier pick
        // don't carry over.
        mSelectOptions = SelectOptions.getCleanInstance();
    }

    public SelectCreator setStrings(Strings strings) {
        mSelectOptions.strings = strings;
        return this;
    }

    public SelectCreator setSortType(int sortType) {
        mSelectOptions.sortType = sortType;
        return this;
    }

    public SelectCreator setMaxCount(int maxCount) {
        mSelectOptions.maxCount = maxCount;
        // Only a maxCount of exactly 1 turns on single mode; any other value, including 0 or a
        // negative one, leaves isSingle false.
        mSelectOptions.isSingle = maxCount == 1;
        return this;
    }

    public SelectCreator setSearchDir(String searchDir) {
        mSelectOptions.searchDir = searchDir;
        return this;
    }

    public SelectCreator isWxQq(boolean isWxQq) {
        mSelectOptions.isWxQq = isWxQq;
        return this;
    }

    public SelectCreator isWxQqGuide(boolean isWxQqGuide) {
        mSelectOptions.isWxQqGuide = isWxQqGuide;
        return this;
    }

    public SelectCreator isWxQqWeb13(boolean isWxQqWeb13) {
        mSelectOptions.isWxQqWeb13 = isWxQqWeb13;
        return this;
    }

    public SelectCreator urlQq(String urlQq) {
        mSelectOptions.urlQq = urlQq;
        return this;
    }

    public SelectCreator urlWx(String urlWx) {
        mSelectOptions.urlWx = urlWx;
        return this;
    }

    public SelectCreator setGroupTypes(List<GroupType> groupTypes) {
        mSelectOptions.groupTypes = groupTypes;
        return this;
    }

    public SelectCreator setGroupTypes(GroupType... groupTypes) {
        return setGroupTypes(Arrays.asList(groupTypes));
    }

    public SelectCreator setFileTypes(String[] fileTypes) {
        mSelectOptions.fileTypes = fileTypes;
        return this;
    }

    public SelectCreator requestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public void start() {
        Activity activity = mFilePicker.getActivity();
        Intent intent = new Intent(activity, mActivityClass);
        // The extra key is the scan activity's even when the browser class is started; the 0 or 1
        // comes from the FilePicker method that built this creator.
        intent.putExtra(SelectFileByScanActivity.EXTRA_TYPE, mType);
        activity.startActivityForResult(intent, mRequestCode);
    }
}
