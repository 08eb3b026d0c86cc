package com.ba.filepicker.activity;

import static example.PickerHost.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import example.PickerHost;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** File-type tabs and group tabs over the media store. */
@RunWith(RobolectricTestRunner.class)
public class ScanTabsTest {

    private static final String GROUPS = "groupTypes:'[{\"name\":\"Docs\",\"fileTypes\":[\"pdf\",\"txt\"]},{\"name\":\"Music\",\"fileTypes\":[\"mp3\"]}]'";
    private PickerHost host;

    @Before
    public void files() throws Exception {
        file("Download/report.pdf", 300);
        file("Download/notes.txt", 20);
        file("Old/report-old.pdf", 900);
        file("Music/song.mp3", 500);
        host = new PickerHost();
        host.grantAll();
    }

    private Activity pick(String options) throws InterruptedException {
        host.selectFile(options);
        Activity picker = host.startPicker(SelectFileByScanActivity.class);
        await(() -> !names(picker).isEmpty());
        return picker;
    }

    @Test
    public void fileTypeTabsListTheirTypeAndReturnTheFilesCheckedOnEach() throws Exception {
        Activity picker = pick("{selectType:1, filetypes:'pdf,txt'}");
        assertEquals(Arrays.asList("pdf", "txt"), tabs(picker));
        assertEquals(Arrays.asList("report.pdf", "report-old.pdf"), names(picker));
        tap(picker, "report.pdf");
        tab(picker, "txt");
        await(() -> names(picker).contains("notes.txt"));
        tap(picker, "notes.txt");
        JSONObject reply = host.ok(picker);
        assertEquals("report.pdf", reply.getJSONArray("data").getJSONObject(0).getString("name"));
        assertEquals("notes.txt", reply.getJSONArray("data").getJSONObject(1).getString("name"));
    }

    @Test
    public void aSinglePickOnAnotherTabIsShownOnTheTabReturnedTo() throws Exception {
        Activity picker = pick("{selectType:1, filetypes:'pdf,txt', maxCount:1}");
        tap(picker, "report.pdf");
        tab(picker, "txt");
        await(() -> names(picker).contains("notes.txt"));
        tap(picker, "notes.txt");
        tab(picker, "pdf");
        assertEquals(Arrays.asList(false, false), shown(picker, CheckBox.class).stream().map(CheckBox::isChecked).collect(Collectors.toList()));
        assertEquals("notes.txt", host.ok(picker).getJSONArray("data").getJSONObject(0).getString("name"));
    }

    @Test
    public void groupTabsListTheirGroupAndReturnTheCheckedFiles() throws Exception {
        Activity picker = pick("{selectType:2, " + GROUPS + "}");
        assertEquals(Arrays.asList("Docs", "Music"), tabs(picker));
        assertEquals(Arrays.asList("notes.txt", "report.pdf", "report-old.pdf"), names(picker));
        tab(picker, "Music");
        await(() -> names(picker).contains("song.mp3"));
        tap(picker, "song.mp3");
        assertEquals("audio/mpeg", host.ok(picker).getJSONArray("data").getJSONObject(0).getString("mimeType"));
    }

    @Test
    public void emptyGroupTypesGiveTheSixBuiltInGroupsAndABadOneKeepsTheEarlierList() throws Exception {
        assertEquals(Arrays.asList("图片", "视频", "音频", "文档", "压缩包", "应用"), tabs(pick("{selectType:2, groupTypes:'[]'}")));
        pick("{selectType:2, " + GROUPS + "}");
        Activity picker = pick("{selectType:2, groupTypes:'not a list'}");
        assertEquals("文件类型格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Docs", "Music"), tabs(picker));
    }

    @Test
    public void sortTypeTargetDirAndSearchShapeTheList() throws Exception {
        assertEquals(Arrays.asList("report-old.pdf", "report.pdf", "notes.txt"), names(pick("{selectType:2, sortType:5, " + GROUPS + "}")));
        Activity picker = pick("{selectType:2, sortType:5, targetDir:'" + file("Download/x", 0).getParent() + "', " + GROUPS + "}");
        assertEquals(Arrays.asList("report.pdf", "notes.txt"), names(picker));
        shown(picker, EditText.class).get(0).setText("rep");
        await(() -> names(picker).size() == 1);
        assertEquals(Arrays.asList("report.pdf"), names(picker));
    }
}
