/*
 * Exposes a uni-app module method that reads picker options from a script-side JSON object into
 * fields, then opens a file picker activity once storage access is available. selectFile fills the
 * fields and calls onSelectFile. On Android 11 and later, onSelectFile first sends the user to the
 * all-files-access settings screen; otherwise it checks the read and write permissions, or
 * requests them. Both permission paths come back through onActivityResult or
 * onRequestPermissionsResult, which call onSelectFile again with the same stored fields. The
 * picker's selection returns under REQUEST_CODE_CHOOSE and is turned into a JSON reply for the
 * callback saved by selectFile.
 */
package com.ba.file_picker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ba.filepicker.FilePicker;
import com.ba.filepicker.SelectCreator;
import com.ba.filepicker.model.EssFile;
import com.ba.filepicker.model.GroupType;
import com.ba.filepicker.model.Strings;
import com.ba.filepicker.util.FileSizeUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.ArrayList;
import java.util.List;

public class PluginFilePicker extends UniModule {

    /**
     * The three request codes must stay distinct: onActivityResult tells the settings screen (90)
     * apart from the picker (88), and onRequestPermissionsResult matches the runtime permission
     * request (89).
     */
    public static final int REQUEST_PERMISSON_SORAGE = 89;
    public static final int REQUEST_PERMISSON_R = 90;

    private static final int REQUEST_CODE_CHOOSE = 88;

    /**
     * Chooses the picker mode in onSelectFile: 0 calls chooseForBrowser, 1 calls chooseForMimeType
     * and 2 calls chooseForGroupType. Any other value makes onSelectFile return without opening a
     * picker or invoking the callback.
     */
    int selectType;

    /**
     * 最大支持选择数量
     */
    int  maxCount;
    /**
     * 文件类型
     */
    String[] filetypes;
    /**
     * FileType
     */
    List<GroupType> groupTypes;

    Strings strings;
    int sortType;
    /**
     * selectFile does not reset targetDir, the flags or the two url fields, so a key missing from
     * a later call keeps the value from an earlier call.
     */
    String targetDir = "";

    boolean isWxQq = false;
    boolean isWxQqGuide = false;
    boolean isWxQqWeb13 = false;
    String urlWx = "";
    String urlQq = "";

    /**
     * Kept in a field because the reply is sent only after the picker activity returns, in
     * onSelectedResult.
     */
    UniJSCallback callback;

    @UniJSMethod(uiThread = true)
    public void selectFile(JSONObject options, UniJSCallback callback) {
        // Each call first resets sort type, mode, max count, file types and strings to defaults,
        // so options given to an earlier call do not carry over for these fields.
        this.callback = callback;
        sortType = 0;
        selectType = 0;
        maxCount = 9;
        filetypes = new String[]{"png","jpg","gif","mp3","mp4","txt","doc","apk","zip"};
        strings = new Strings();
        if (options != null) {
            if (options.containsKey("strings")){
                try {
                    // If the object cannot be converted, the exception is only logged and the
                    // default created just above stays in use.
                    strings = options.getObject("strings",Strings.class);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if (options.containsKey("sortType")) {
                sortType = options.getIntValue("sortType");
            }
            if (options.containsKey("selectType")) {
                selectType = options.getIntValue("selectType");
            }
            if (options.containsKey("maxCount")) {
                maxCount = options.getIntValue("maxCount");
            }
            if (options.containsKey("targetDir")) {
                targetDir = options.getString("targetDir");
            }
            if (options.containsKey("isWxQq")) {
                isWxQq = options.getBoolean("isWxQq");
            }
            if (options.containsKey("isWxQqGuide")) {
                isWxQqGuide = options.getBoolean("isWxQqGuide");
            }
            if (options.containsKey("isWxQqWeb13")) {
                isWxQqWeb13 = options.getBoolean("isWxQqWeb13");
            }
            if (options.containsKey("urlWx")) {
                urlWx = options.getString("urlWx");
            }
            if (options.containsKey("urlQq")) {
                urlQq = options.getString("urlQq");
            }
            // selectType has already been read from the same options above, so this checks the
            // mode of the current call. On a parse failure, groupTypes keeps whatever it held
            // before, which may be null.
            if (selectType==2&&options.containsKey("groupTypes")) {
                try {
                    groupTypes = JSON.parseArray(options.getString("groupTypes"),GroupType.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mUniSDKInstance.getContext(),"文件类型格式不正确", Toast.LENGTH_SHORT).show();
                }
            }
            if (options.containsKey("filetypes")){
                try {
                    // A comma-separated string such as "pdf,zip" becomes {"pdf","zip"}. If the
                    // value is null, the exception is caught, a toast is shown and the default
                    // list stays.
                    filetypes = options.getString("filetypes").split(",");
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mUniSDKInstance.getContext(),"文件类型格式不正确", Toast.LENGTH_SHORT).show();
                }

            }
        }
        onSelectFile();
    }

    private void onSelectFile() {
        // Build.VERSION_CODES.R is Android 11 (API 30), where all-files access is granted on a
        // settings screen instead of by a runtime dialog.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
            Activity activity = (Activity) mUniSDKInstance.getContext();
            if (!Environment.isExternalStorageManager()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.parse("package:" + activity.getPackageName());
                intent.setData(uri);
                activity.startActivityForResult(intent, REQUEST_PERMISSON_R);
                // Stops here. The flow resumes in onActivityResult under REQUEST_PERMISSON_R,
                // which calls onSelectFile again if access was turned on.
                return;
            }
        }
        if (ActivityCompat.checkSelfPermission(mUniSDKInstance.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mUniSDKInstance.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            FilePicker filePicker = FilePicker.from((Activity) mUniSDKInstance.getContext());
            SelectCreator selectCreator=null;
            switch (selectType) {
                case 0:
                    selectCreator = filePicker.chooseForBrowser();
                    break;
                case 1:
                    selectCreator = filePicker.chooseForMimeType();
                    break;
                case 2:
                    selectCreator = filePicker.chooseForGroupType();
                    break;
                // An unknown selectType leaves selectCreator null, so returning here avoids
                // calling setters on it.
                default:return;
            }
            selectCreator.setStrings(strings);
            selectCreator.setSortType(sortType>7||sortType<0?0:sortType);// 超出 0~7 时使用 0
            selectCreator.setMaxCount(maxCount);
            // TextUtils.isEmpty is true for both null and "", so a null or empty targetDir skips
            // setSearchDir.
            if(!TextUtils.isEmpty(targetDir)){
                selectCreator.setSearchDir(targetDir);
            }
            selectCreator.isWxQq(isWxQq);
            selectCreator.isWxQqGuide(isWxQqGuide);
            selectCreator.isWxQqWeb13(isWxQqWeb13);
            selectCreator.urlQq(urlQq);
            selectCreator.urlWx(urlWx);

            if(selectType==2){
                // A null or empty list, for example after a failed parse, falls back to the six
                // built-in groups below.
                if (groupTypes!=null&&groupTypes.size()!=0){
                    selectCreator.setGroupTypes(groupTypes);
                }else {
                    selectCreator.setGroupTypes(new GroupType("图片", "png", "jpg", "gif"),
                            new GroupType("视频","mp4", "avi", "mpeg"),
                            new GroupType("音频","mp3", "ogg", "flac"),
                            new GroupType("文档","txt","doc","docx","xls","xlsx","pdf","ppt"),
                            new GroupType("压缩包","zip","rar"),
                            new GroupType("应用","apk"));
                }
            }else {
                // Modes 0 and 1 filter by the extension list; only mode 2 uses groups.
                selectCreator.setFileTypes(filetypes);
            }
            selectCreator.requestCode(REQUEST_CODE_CHOOSE)
                    .start();
        } else {
            // The user's answer arrives in onRequestPermissionsResult under
            // REQUEST_PERMISSON_SORAGE.
            ActivityCompat.requestPermissions((Activity) mUniSDKInstance.getContext(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSON_SORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        /**
         * 申请成功回调
         */
        if (requestCode == REQUEST_PERMISSON_SORAGE && grantResults.length > 0) {
            // Only the first result, for READ_EXTERNAL_STORAGE, is checked here. onSelectFile then
            // checks both permissions again before opening the picker.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onSelectFile();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code from the settings screen is not used. Instead, the permission state is
        // queried again, and the method returns before the RESULT_OK check below.
        if(requestCode == REQUEST_PERMISSON_R){
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    // "Quản lý tệp" đã bật, chúng tôi có quyền quản lý. Cho phép truy cập phổ biến bắt đầu
                   onSelectFile();
                }else{
                    Toast.makeText(mUniSDKInstance.getContext(), "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
                }
            }
            return ;
        }
        // A cancelled or failed picker returns here without invoking the callback, so the script
        // side gets no reply.
        if (resultCode!=Activity.RESULT_OK) {
            return;
        }
        if (requestCode==REQUEST_CODE_CHOOSE){
            // The picker returns its selection as a parcelable list of EssFile under this extra
            // key.
            ArrayList<EssFile> array = data.getParcelableArrayListExtra("extra_result_selection");
            onSelectedResult(array);
        }
    }

    /**
     * Builds the JSON reply {"data": [...], "msg": "success"} for the script side; each entry
     * carries a readable size string from the File and a numeric size in bytes from the path.
     */
    private void onSelectedResult(ArrayList<EssFile> result){
        // Without a callback from selectFile, there is nowhere to send the reply, so the selection
        // is dropped.
        if(callback==null)return;
        List<BaFile> list = new ArrayList<>();
        for (EssFile essFile : result) {
            BaFile baFile = new BaFile();
            baFile.setSizeS(FileSizeUtil.getAutoFileOrFilesSize(essFile.getFile()));
            baFile.setSize(FileSizeUtil.getFileOrFilesSize(essFile.getAbsolutePath(),FileSizeUtil.SIZETYPE_B));
            baFile.setAbsolutePath(essFile.getAbsolutePath());
            baFile.setName(essFile.getName());
            baFile.setMimeType(essFile.getMimeType());
            list.add(baFile);
        }
        JSONObject obj = new JSONObject();
        obj.put("data",list);
        obj.put("msg","success");
        callback.invoke(obj);
    }

}
