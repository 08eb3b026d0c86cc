/*
 * Builds a tabbed pager of file lists and returns the files checked on any tab. onCreate always
 * adds a NavGroupFragment with no path and, with isWxQq, two folder tabs from folderPage, each
 * title at the same index as its page. The OK button passes mSelectedFileList to
 * SelectFileByBrowserActivity.finishWith. The activity is registered on the EventBus from onCreate
 * to onDestroy, and each FileScanActEvent in between replaces the limit shown on the button.
 */
package com.ba.filepicker.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ba.filepicker.R;
import com.ba.filepicker.SelectOptions;
import com.ba.filepicker.adapter.FragmentPagerAdapter;
import com.ba.filepicker.loader.DocumentFileManager;
import com.ba.filepicker.model.EssFile;
import com.ba.filepicker.model.FileScanActEvent;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * File-type and group modes: a NavGroupFragment of the media store's files and, with isWxQq, one
 * each for the WeChat and QQ folders; the files checked on any tab make one result.
 */
public class SelectFileByScanActivity extends AppCompatActivity {

    /**
     * Int extra handed to every NavGroupFragment; 0 when absent.
     */
    public static final String EXTRA_TYPE = "extra_type";

    public final ArrayList<EssFile> mSelectedFileList = new ArrayList<>();
    private SelectOptions mOptions;
    private Button mOk;
    /**
     * Limit shown on the button; starts at maxCount and then takes each event's value.
     */
    private int mCanSelectMaxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ba_fp_activity_select_file_by_scan);
        mOptions = SelectOptions.getInstance();
        mCanSelectMaxCount = mOptions.maxCount;
        int type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        fragments.add(NavGroupFragment.newInstance(null, type));
        titles.add(mOptions.strings.all);
        if (mOptions.isWxQq) {
            fragments.add(folderPage(DocumentFileManager.WX_PATH, mOptions.urlWx, type));
            titles.add(mOptions.strings.wx);
            fragments.add(folderPage(DocumentFileManager.QQ_PATH, mOptions.urlQq, type));
            titles.add(mOptions.strings.qq);
        }
        ViewPager viewPager = findViewById(R.id.vp_select_file_scan);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), fragments, titles));
        // A limit equal to the page count keeps every page alive when the tab changes, so none is
        // rebuilt.
        viewPager.setOffscreenPageLimit(fragments.size());
        // The tab strip is made visible only when there is more than one page.
        if (fragments.size() > 1) {
            TabLayout tabLayout = findViewById(R.id.tabl_select_file_scan);
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.setupWithViewPager(viewPager);
        }
        mOk = findViewById(R.id.browser_ok);
        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectFileByBrowserActivity.finishWith(SelectFileByScanActivity.this, mSelectedFileList);
            }
        });
        updateOk();
        // Registered after mOk is set, because the handler calls updateOk; an event posted before
        // this line is not received.
        EventBus.getDefault().register(this);
    }

    /** From Android 13 on that folder can't be granted, so with isWxQqWeb13 its tab shows a page. */
    private Fragment folderPage(String path, String url, int type) {
        // Below Android 13, or without isWxQqWeb13, url goes unused and the tab lists the folder
        // at path.
        if (mOptions.isWxQqWeb13 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return WebFragment.newInstance(url);
        }
        // A new pick scans the folder again.
        DocumentFileManager.getInstance(path).clear();
        return NavGroupFragment.newInstance(path, type);
    }

    public void updateOk() {
        mOk.setText(mOptions.strings.ok + "(" + mSelectedFileList.size() + "/" + mCanSelectMaxCount + ")");
    }

    @Subscribe
    public void onFileScanActEvent(FileScanActEvent event) {
        // Only the label changes; the selection is not trimmed to the new limit.
        mCanSelectMaxCount = event.canSelectMaxCount;
        updateOk();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
