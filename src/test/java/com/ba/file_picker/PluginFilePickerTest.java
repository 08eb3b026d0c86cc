/*
 * Robolectric tests that drive a PickerHost through the plugin's selectFile call and then through
 * SelectFileByBrowserActivity, checking the JSON replies. Every test calls grantAll before a
 * picker opens. The permission test walks the settings screen, the storage request and the launch
 * in turn.
 */
package com.ba.file_picker;

import static example.PickerHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.ba.filepicker.activity.SelectFileByBrowserActivity;

import example.PickerHost;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Browse mode and the permission steps before any picker. */
@RunWith(RobolectricTestRunner.class)
public class PluginFilePickerTest {

    @Test
    public void browseOpensFoldersGoesBackAndReturnsCheckedFiles() throws Exception {
        File root = file("docs/a.txt", 10).getParentFile();
        file("docs/sub/b.pdf", 2048);
        PickerHost host = new PickerHost();
        host.grantAll();
        host.selectFile("{selectType:0, targetDir:'" + root + "', filetypes:'txt,pdf'}");
        Activity picker = host.startPicker(SelectFileByBrowserActivity.class);
        // The folder is listed before the file.
        assertEquals(Arrays.asList("sub", "a.txt"), names(picker));
        tap(picker, "sub");
        assertEquals(Arrays.asList("b.pdf"), names(picker));
        // Back from "sub" returns to the start folder instead of closing.
        picker.onBackPressed();
        assertEquals(Arrays.asList("sub", "a.txt"), names(picker));
        // b.pdf is checked after navigating again, and the reply's single entry shows it.
        tap(picker, "sub");
        tap(picker, "b.pdf");
        JSONObject reply = host.ok(picker);
        assertEquals("success", reply.getString("msg"));
        JSONObject picked = reply.getJSONArray("data").getJSONObject(0);
        assertEquals(new File(root, "sub/b.pdf").getPath(), picked.getString("absolutePath"));
        assertEquals("b.pdf", picked.getString("name"));
        // 2048 bytes gives "2.00KB" (2048 / 1024), and the pdf extension maps to application/pdf
        // in Const.
        assertEquals(2048.0, picked.getDoubleValue("size"), 0);
        assertEquals("2.00KB", picked.getString("sizeS"));
        assertEquals("application/pdf", picked.getString("mimeType"));
    }

    @Test
    public void backOutOfTheStartFolderCancelsWithoutReply() {
        PickerHost host = new PickerHost();
        host.grantAll();
        // Without targetDir the picker starts at external storage, where back has nowhere to go.
        host.selectFile("{selectType:0}");
        Activity picker = host.startPicker(SelectFileByBrowserActivity.class);
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        // The picker's cancelled result, passed on with request code 88, must produce no reply.
        host.module.onActivityResult(88, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(host.replies.isEmpty());
    }

    @Test
    public void permissionsAreAskedInTurnAndARefusalStops() {
        PickerHost host = new PickerHost();
        ShadowActivity page = shadowOf(host.page);
        host.selectFile("{}");
        // The first step is the all-files-access settings screen for this package.
        ShadowActivity.IntentForResult settings = page.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.getAction());
        assertEquals("package:" + host.app.getPackageName(), settings.intent.getDataString());
        assertEquals(PluginFilePicker.REQUEST_PERMISSON_R, settings.requestCode);

        // Coming back without the access granted shows the toast and starts nothing further.
        host.module.onActivityResult(PluginFilePicker.REQUEST_PERMISSON_R, Activity.RESULT_OK, null);
        assertEquals("Allow permission for storage access!", ShadowToast.getTextOfLatestToast());
        assertNull(page.getNextStartedActivityForResult());

        // Once access is allowed the result code does not matter: RESULT_CANCELED still moves on
        // to the storage permissions.
        host.allFilesAccess(AppOpsManager.MODE_ALLOWED);
        host.module.onActivityResult(PluginFilePicker.REQUEST_PERMISSON_R, Activity.RESULT_CANCELED, null);
        assertArrayEquals(STORAGE, page.getLastRequestedPermission().requestedPermissions);
        assertEquals(PluginFilePicker.REQUEST_PERMISSON_SORAGE, page.getNextStartedActivityForResult().requestCode);
        // -1 is PERMISSION_DENIED for both permissions, and the refusal ends the flow.
        host.module.onRequestPermissionsResult(PluginFilePicker.REQUEST_PERMISSON_SORAGE, STORAGE, new int[]{-1, -1});
        assertNull(page.getNextStartedActivityForResult());

        // After grantAll the browser picker is the next launch, and no reply has been sent yet.
        host.grantAll();
        Intent picker = page.getNextStartedActivityForResult().intent;
        assertEquals(SelectFileByBrowserActivity.class.getName(), picker.getComponent().getClassName());
        assertTrue(host.replies.isEmpty());
    }

    @Test
    public void optionsLimitTheCheckedFilesTheTypesAndTheOrder() throws Exception {
        File root = file("o/b.txt", 1).getParentFile();
        file("o/a.pdf", 1);
        file("o/c.png", 1);
        PickerHost host = new PickerHost();
        host.grantAll();
        // sortType 1 is name descending and png is not a listed type, so only b.txt then a.pdf
        // show.
        host.selectFile("{sortType:1, targetDir:'" + root + "', filetypes:'txt,pdf', maxCount:1}");
        Activity picker = host.startPicker(SelectFileByBrowserActivity.class);
        assertEquals(Arrays.asList("b.txt", "a.pdf"), names(picker));
        // sortType 9 keeps listing order, and png is now allowed.
        host.selectFile("{sortType:9, targetDir:'" + root + "', filetypes:'txt,pdf,png', maxCount:2}");
        picker = host.startPicker(SelectFileByBrowserActivity.class);
        assertEquals(Arrays.asList("a.pdf", "b.txt", "c.png"), names(picker));
        tap(picker, "a.pdf");
        tap(picker, "b.txt");
        // The third tap would exceed maxCount 2 and is refused with the adapter's toast, so OK
        // returns two files.
        tap(picker, "c.png");
        assertEquals("最多只能选择2个文件", ShadowToast.getTextOfLatestToast());
        assertEquals(2, host.ok(picker).getJSONArray("data").size());
    }
}
