package com.ba.filepicker;

import com.ba.filepicker.model.GroupType;
import com.ba.filepicker.model.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of the pick in progress, shared by the picker's screens.
 */
public class SelectOptions {

    /**
     * One instance for the pick in progress: getInstance creates it only if none exists,
     * getCleanInstance always replaces it.
     */
    private static SelectOptions sInstance;

    public boolean isSingle = false;
    /**
     * Defaults: up to 9 files, multiple selection, no search folder and no file types.
     */
    public int maxCount = 9;
    public int sortType;
    public String searchDir = "";
    public String[] fileTypes = new String[0];
    public List<GroupType> groupTypes;
    public Strings strings = new Strings();
    public boolean isWxQq;
    public boolean isWxQqGuide;
    public boolean isWxQqWeb13;
    public String urlWx = "";
    public String urlQq = "";

    public static SelectOptions getInstance() {
        if (sInstance == null) {
            sInstance = new SelectOptions();
        }
        return sInstance;
    }

    static SelectOptions getCleanInstance() {
        sInstance = new SelectOptions();
        return sInstance;
    }

    public String[] getFileTypes() {
        return fileTypes;
    }

    public int getSortType() {
        return sortType;
    }

    /**
     * Without groups (file-type mode), each file type is its own group, so the WeChat and QQ
     * folders get a tab per type.
     */
    public List<GroupType> getGroupTypes() {
        // Built on the first call and kept. Later changes to fileTypes do not change it; for
        // example, txt and pdf give two groups named txt and pdf.
        if (groupTypes == null) {
            groupTypes = new ArrayList<>();
            for (String fileType : fileTypes) {
                groupTypes.add(new GroupType(fileType, fileType));
            }
        }
        return groupTypes;
    }
}
