// The file picker as a page uses it: selectFile, the user's way through the permissions and the
// picker, and the JSON the page's callback receives. Browse mode, file-type and group tabs, the
// WeChat/QQ folder tabs, and a refused all-files access.
package example;

import static example.PickerHost.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.os.Environment;
import android.webkit.WebView;

import com.ba.filepicker.R;
import com.ba.filepicker.activity.SelectFileByBrowserActivity;
import com.ba.filepicker.activity.SelectFileByScanActivity;
import com.ba.filepicker.util.DocumentFileUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FilePickerExample {

    @Test
    public void browse() throws Exception {
        File docs = file("Documents/a.txt", 10).getParentFile();
        file("Documents/reports/b.pdf", 2048);
        file("Documents/reports/c.pdf", 100);
        file("Documents/reports/d.png", 10);
        PickerHost host = new PickerHost();
        host.selectFile("{selectType:0, targetDir:'" + docs + "', filetypes:'txt,pdf', maxCount:2}");
        System.out.println("page asked for: " + shadowOf(host.page).getNextStartedActivityForResult().intent.getAction());
        host.grantAll();
        Activity picker = host.startPicker(SelectFileByBrowserActivity.class);
        System.out.println("browse " + picker.getTitle() + ": " + names(picker));
        tap(picker, "reports");
        System.out.println("browse " + picker.getTitle() + ": " + names(picker));
        tap(picker, "b.pdf");
        tap(picker, "c.pdf");
        System.out.println("callback: " + host.ok(picker));

        PickerHost refused = new PickerHost();
        refused.selectFile("{selectType:0}");
        refused.allFilesAccess(AppOpsManager.MODE_ERRORED);
        refused.module.onActivityResult(90, Activity.RESULT_CANCELED, null);
        System.out.println("refused: toast '" + ShadowToast.getTextOfLatestToast() + "', callback calls " + refused.replies.size());
    }

    @Test
    public void fileTypeAndGroupTabs() throws Exception {
        file("Download/report.pdf", 300);
        file("Download/notes.txt", 20);
        file("Music/song.mp3", 500);
        PickerHost host = new PickerHost();
        host.grantAll();
        host.selectFile("{selectType:1, filetypes:'pdf,txt', sortType:0}");
        Activity picker = host.startPicker(SelectFileByScanActivity.class);
        await(() -> !names(picker).isEmpty());
        System.out.println("tab pdf: " + names(picker));
        tap(picker, "report.pdf");
        tab(picker, "txt");
        await(() -> names(picker).contains("notes.txt"));
        System.out.println("tab txt: " + names(picker));
        tap(picker, "notes.txt");
        System.out.println("callback: " + host.ok(picker));

        host.selectFile("{selectType:2, groupTypes:'[{\"name\":\"Docs\",\"fileTypes\":[\"pdf\",\"txt\"]},{\"name\":\"Music\",\"fileTypes\":[\"mp3\"]}]'}");
        Activity groups = host.startPicker(SelectFileByScanActivity.class);
        await(() -> !names(groups).isEmpty());
        System.out.println("tab Docs: " + names(groups));
        tap(groups, "report.pdf");
        tab(groups, "Music");
        await(() -> names(groups).contains("song.mp3"));
        tap(groups, "song.mp3");
        System.out.println("callback: " + host.ok(groups));
    }

    @Test
    public void weChatAndQqFolders() throws Exception {
        file("Android/data/com.tencent.mm/MicroMsg/Download/contract.pdf", 1000);
        file("Android/data/com.tencent.mobileqq/Tencent/QQfile_recv/photo.png", 10);
        PickerHost host = new PickerHost();
        host.grantAll();
        host.selectFile("{selectType:2, isWxQq:true, isWxQqGuide:true}");
        Activity picker = host.startPicker(SelectFileByScanActivity.class);
        tab(picker, "微信");
        Dialog guide = ShadowDialog.getLatestDialog();
        System.out.println("guide shown: " + guide.isShowing());
        guide.findViewById(R.id.okBtn).performClick();
        Intent request = shadowOf(picker).getNextStartedActivityForResult().intent;
        System.out.println("folder picker: " + request.getAction() + " at " + request.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI));
        Uri androidData = DocumentsContract.buildTreeDocumentUri(DocumentFileUtils.AUTHORITY, "primary:Android/data");
        shadowOf(picker).receiveResult(request, Activity.RESULT_OK, new Intent().setData(androidData));
        tab(picker, "文档");
        await(() -> names(picker).contains("contract.pdf"));
        System.out.println("微信 / 文档: " + names(picker));
        tap(picker, "contract.pdf");
        System.out.println("callback: " + host.ok(picker));

        host.selectFile("{selectType:2, isWxQq:true, isWxQqWeb13:true, urlWx:'https://example.com/wx-guide'}");
        Activity web = host.startPicker(SelectFileByScanActivity.class);
        tab(web, "微信");
        System.out.println("web view loaded: " + shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
