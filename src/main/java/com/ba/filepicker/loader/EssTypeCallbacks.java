/*
 * Callback that receives a list of EssFile once it is loaded.
 */
package com.ba.filepicker.loader;

import com.ba.filepicker.model.EssFile;

import java.util.List;

public interface EssTypeCallbacks {
    void onFileLoad(List<EssFile> essFileList);
}
