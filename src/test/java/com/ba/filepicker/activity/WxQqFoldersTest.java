package com.ba.filepicker.activity;

import static example.PickerHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.webkit.WebView;
import android.widget.EditText;

import com.ba.filepicker.R;
import com.ba.filepicker.loader.DocumentFileLoader;
import com.ba.filepicker.loader.DocumentFileManager;
import com.ba.filepicker.model.EssFile;
import com.ba.filepicker.model.GroupType;
import com.ba.filepicker.util.DocumentFileUtils;

import example.PickerHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The WeChat and QQ folder tabs, read through the granted Android/data tree. */
@RunWith(RobolectricTestRunner.class)
public class WxQqFoldersTest {

    private static final Uri ANDROID_DATA = DocumentsContract.buildTreeDocumentUri(DocumentFileUtils.AUTHORITY, "primary:Android/data");
    private static final String WX = DocumentFileManager.WX_PATH.substring("/storage/emulated/0/".length());
    private PickerHost host;

    @Before
    public void files() throws Exception {
        file(WX + "/contract.pdf", 10);
        file(WX + "/2024/notes.txt", 10);
        file(WX + "/pic.png", 10);
        host = new PickerHost();
        host.grantAll();
    }

    private Activity weChatTab(String options) {
        host.selectFile(options);
        Activity picker = host.startPicker(SelectFileByScanActivity.class);
        assertEquals("微信", tabs(picker).get(1));
        tab(picker, "微信");
        return picker;
    }

    @Test
    public void groupTabsListTheFolderFilesSortedAndSearched() throws Exception {
        host.app.getContentResolver().takePersistableUriPermission(ANDROID_DATA, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Activity picker = weChatTab("{selectType:2, isWxQq:true, sortType:1}");
        await(() -> names(picker).contains("pic.png"));
        tab(picker, "文档");
        await(() -> names(picker).size() == 2);
        assertEquals(Arrays.asList("notes.txt", "contract.pdf"), names(picker));
        shown(picker, EditText.class).get(0).setText("con");
        await(() -> names(picker).size() == 1);
        tap(picker, "contract.pdf");
        assertEquals(DocumentFileManager.WX_PATH + "/contract.pdf",
                host.ok(picker).getJSONArray("data").getJSONObject(0).getString("absolutePath"));
    }

    @Test
    public void groupsOfTypesOutsideTheTableListTheirFilesWithThePlatformsType() throws Exception {
        file(WX + "/voice.wav", 10);
        file(WX + "/book.epub", 10);
        host.app.getContentResolver().takePersistableUriPermission(ANDROID_DATA, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Activity picker = weChatTab("{selectType:2, isWxQq:true, groupTypes:'[{\"name\":\"Voice\",\"fileTypes\":[\"wav\"]},{\"name\":\"Books\",\"fileTypes\":[\"epub\"]}]'}");
        await(() -> !names(picker).isEmpty());
        assertEquals(Arrays.asList("voice.wav"), names(picker));
        tab(picker, "Books");
        await(() -> !names(picker).isEmpty());
        assertEquals(Arrays.asList("book.epub"), names(picker));
        tap(picker, "book.epub");
        assertEquals("application/epub+zip", host.ok(picker).getJSONArray("data").getJSONObject(0).getString("mimeType"));
    }

    @Test
    public void loadersOfOneFolderStartedTogetherEachGetTheirGroupOnce() throws Exception {
        host.app.getContentResolver().takePersistableUriPermission(ANDROID_DATA, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        List<GroupType> groups = Arrays.asList(new GroupType("docs", "pdf", "txt"), new GroupType("pics", "png"));
        DocumentFileManager.getInstance(DocumentFileManager.WX_PATH).clear();
        final List<String> heard = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            final int group = i;
            DocumentFileLoader loader = new DocumentFileLoader(DocumentFileManager.WX_PATH, groups, i);
            loader.init(host.app, files -> {
                List<String> names = new ArrayList<>();
                for (EssFile f : files) names.add(f.getName());
                heard.add(group + "=" + names);
            });
            loader.load(0, "");
        }
        await(() -> heard.size() >= 2);
        idle();
        assertEquals("[0=[contract.pdf, notes.txt], 1=[pic.png]]", "" + heard);
    }

    @Test
    public void withoutAGrantTheTabAsksForTheFolderAndKeepsTheGrant() throws Exception {
        Activity picker = weChatTab("{selectType:2, isWxQq:true, isWxQqGuide:false}");
        Intent request = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.getAction());
        assertTrue(names(picker).isEmpty());
        shadowOf(picker).receiveResult(request, Activity.RESULT_OK, new Intent().setData(ANDROID_DATA));
        assertEquals(ANDROID_DATA, host.app.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        await(() -> names(picker).contains("pic.png"));
    }

    @Test
    public void web13ShowsTheUrlInAWebView() {
        Activity picker = weChatTab("{selectType:2, isWxQq:true, isWxQqWeb13:true, urlWx:'https://example.com/wx'}");
        assertEquals("https://example.com/wx", shadowOf((WebView) picker.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
