package com.ba.filepicker.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.documentfile.provider.DocumentFile;

import com.ba.filepicker.model.EssFile;
import com.ba.filepicker.model.GroupType;
import com.ba.filepicker.util.Const;
import com.ba.filepicker.util.DocumentFileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentFileManager {


    public static final String WX_PATH = "/storage/emulated/0/Android/data/com.tencent.mm/MicroMsg/Download";
    public static final String QQ_PATH = "/storage/emulated/0/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv";
    public static final String DATA_PATH = "/storage/emulated/0/Android/data";

    /**
     * Holds one manager per group path. Entries are never removed, so each path's scan result
     * stays cached for the life of the process unless clear() is called.
     */
    private static Map<String, DocumentFileManager> instanceMap = new HashMap<>();


    DocumentFileUtils documentFileUtils;
    /** Every listener of a load() not yet answered; one scan's result answers them all. */
    List<DocumentFileListener> mDocumentFileListeners = new ArrayList<>();
    /** A scan is running: filesMap belongs to its thread until its result is handed over. */
    boolean loading;
    Map<String, List<EssFile>> filesMap = new HashMap<>();
    Context mContext;
    String mGroupPath;
    List<GroupType> groupTypes;

    private DocumentFileManager(String mGroupPath) {
        this.mGroupPath = mGroupPath;
    }

    public static DocumentFileManager getInstance(String mGroupPath) {
        if (!instanceMap.containsKey(mGroupPath)) {
            instanceMap.put(mGroupPath, new DocumentFileManager(mGroupPath));
        }
        return instanceMap.get(mGroupPath);
    }


    public void load(Context context, List<GroupType> groupTypes, DocumentFileListener documentFileListener) {

        mContext = context;
        mDocumentFileListeners.add(documentFileListener);
        this.groupTypes = groupTypes;

        // A load while a scan runs waits for that scan's result. A non-empty cache is returned
        // without rescanning, even if groupTypes changed since the scan. The result is still
        // posted through the handler, so the listener is called asynchronously in both branches.
        if (loading) {
            return;
        }
        if (filesMap.size() > 0) {

            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        } else {

            //三方文件夹目录
            documentFileUtils = new DocumentFileUtils(mContext, DATA_PATH);
            // Without permission, nothing is scanned and the listener waits for a later scan.
            if (documentFileUtils.isPermission()) {
                loading = true;
                loadData();
            }
        }
    }

    private void loadData() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The scan runs off the handler's thread. filesMap is filled here and handed over
                // only after the whole tree is walked.
                DocumentFile documentFile = documentFileUtils.getDocumentFile(mGroupPath, false);
                loadDocumentFile(documentFile, mGroupPath);
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Walks the tree recursively. Each path is the parent path plus "/" plus the child name, so
     * paths mirror the tree under mGroupPath.
     */
    private void loadDocumentFile(DocumentFile documentFile, String parent) {

        for (DocumentFile file : documentFile.listFiles()) {

            String filePath = parent + "/" + file.getName();
            if (!file.isDirectory()) {
                EssFile essFile = new EssFile(filePath);
                boolean isTypeAdd = false;
                for (GroupType groupType : groupTypes) {

                    for (String type : groupType.getFileTypes()) {

                        // A file joins the first group that has a type mapping to its MIME type.
                        // isTypeAdd then stops the outer loop, so a file is never listed under two
                        // groups.
                        if (essFile.getMimeType().equals(Const.mimeTypeMap.get(type))) {

                            if (filesMap.containsKey(groupType.name)) {

                                filesMap.get(groupType.name).add(essFile);
                            } else {

                                List<EssFile> essFiles = new ArrayList<>();
                                essFiles.add(essFile);
                                filesMap.put(groupType.name, essFiles);
                            }

                            isTypeAdd = true;

                            break;
                        }
                    }

                    if (isTypeAdd) {
                        break;
                    }
                }
            } else {

                loadDocumentFile(file, filePath);
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that created this manager, so
     * onResult runs on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {

                // Every load() since the last delivery, including those issued mid-scan, receives
                // the finished scan's result.
                loading = false;
                List<DocumentFileListener> listeners = new ArrayList<>(mDocumentFileListeners);
                mDocumentFileListeners.clear();
                for (DocumentFileListener listener : listeners) {
                    listener.onResult(filesMap);
                }
            }
        }
    };

    public interface DocumentFileListener {
        void onResult(Map<String, List<EssFile>> map);
    }

    public void clear() {

        // Emptying the map makes the next load() rescan. An empty scan result likewise rescans on
        // every load.
        filesMap.clear();
    }

}
