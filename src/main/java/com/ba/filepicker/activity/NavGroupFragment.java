/*
 * Shows a tabbed pager of file-list pages whose tabs come from the shared SelectOptions singleton.
 * newInstance stores the group path and type as arguments, onCreate reads them back, and initUI
 * binds the pager and tab views that lazyLoad relies on. lazyLoad then builds one
 * FileTypeListFragment per tab and wires pager, tabs and this page listener together. Each page
 * change posts a FileScanActEvent carrying the count still free for selection.
 */
package com.ba.filepicker.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ba.filepicker.BaseFileFragment;
import com.ba.filepicker.R;
import com.ba.filepicker.SelectOptions;
import com.ba.filepicker.adapter.FragmentPagerAdapter;
import com.ba.filepicker.model.EssFile;
import com.ba.filepicker.model.FileScanActEvent;
import com.ba.filepicker.model.GroupType;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NavGroupFragment extends BaseFileFragment implements ViewPager.OnPageChangeListener {

    private static final String ARG_GroupPath = "ARG_GroupPath";
    private static final String ARG_Type = "ARG_Type";
    public ViewPager mViewPager;
    private TabLayout mTabLayout;
    private String groupPath;
    /**
     * Picks the tab source when no group path is given: 0 uses the file type strings, 1 uses the
     * group types, and any other value builds no tabs.
     */
    int type =0;
    private ArrayList<EssFile> mSelectedFileList = new ArrayList<>();

    /**
     * Arguments go into the Bundle so the framework restores them if the fragment is recreated.
     */
    public static NavGroupFragment newInstance(String groupPath, int type) {
        Bundle args = new Bundle();
        args.putString(ARG_GroupPath, groupPath);
        args.putInt(ARG_Type, type);
        NavGroupFragment fragment = new NavGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            try {
                groupPath = getArguments().getString(ARG_GroupPath);
                // Missing keys give null for the path and 0 for the type, so the default is
                // file-type tabs.
                type  =getArguments().getInt(ARG_Type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.ba_fp_fragment_nav_group;
    }

    /**
     * 在这里实现Fragment数据的缓加载.
     */
    @Override
    protected void lazyLoad() {
        mTabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        List<Fragment> fragments = new ArrayList<>();
        List<String> strings = new ArrayList<>();
        // TextUtils.isEmpty treats both null and "" as no path, which selects tabs by type alone.
        if(TextUtils.isEmpty(groupPath)){
            if(type==0){
                for (int i = 0; i < SelectOptions.getInstance().getFileTypes().length; i++) {
                    // The last argument is i + 3, so the first tab gets 3, the second 4, and so
                    // on.
                    fragments.add(FileTypeListFragment.newInstance(SelectOptions.getInstance().getFileTypes()[i], SelectOptions.getInstance().isSingle, SelectOptions.getInstance().maxCount, SelectOptions.getInstance().getSortType(), i + 3));
                }
                // Titles come from the same array in the same order, so tab i's title matches
                // fragment i.
                strings = Arrays.asList(SelectOptions.getInstance().getFileTypes());
            }else if(type==1){
                List<GroupType> groupTypes = SelectOptions.getInstance().getGroupTypes();
                for (int i = 0; i < groupTypes.size(); i++) {
                    GroupType groupType = groupTypes.get(i);
                    fragments.add(FileTypeListFragment.newInstance(groupType, SelectOptions.getInstance().isSingle, SelectOptions.getInstance().maxCount, SelectOptions.getInstance().getSortType(), i + 3));
                    strings.add(groupType.getName());
                }
            }
        }else{
            List<GroupType> groupTypes = SelectOptions.getInstance().getGroupTypes();
            for (int i = 0; i < groupTypes.size(); i++) {
                GroupType groupType = groupTypes.get(i);
                // With a path, each group tab receives its index and the path instead of the
                // GroupType itself; titles still come from the group names.
                fragments.add(FileTypeListFragment.newInstance(i,groupPath, SelectOptions.getInstance().isSingle, SelectOptions.getInstance().maxCount, SelectOptions.getInstance().getSortType(), i + 3));
                strings.add(groupType.getName());
            }
        }

        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager(), fragments, strings);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // Keeps every page alive: with 4 tabs the limit is 3. With one tab the limit is 0, which
        // ViewPager raises to its minimum of 1.
        mViewPager.setOffscreenPageLimit(fragments.size() - 1);
        // Registered after the adapter is set, so selection callbacks only come from the built
        // pages.
        mViewPager.addOnPageChangeListener(this);
    }

    /** Shown again, its current tab shows the selection made on the other pages meanwhile. */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager or its adapter is still absent if the hint arrives before initUI or lazyLoad
        // has run.
        if (isVisibleToUser && mViewPager != null && mViewPager.getAdapter() != null) {
            ((FragmentPagerAdapter) mViewPager.getAdapter()).getItem(mViewPager.getCurrentItem()).setUserVisibleHint(true);
        }
    }

    @Override
    protected void initUI(View view) {
        super.initUI(view);
        mViewPager = view.findViewById(R.id.vp_select_file_scan);
        mTabLayout = view.findViewById(R.id.tabl_select_file_scan);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Remaining count is maxCount minus the size of mSelectedFileList, e.g. 9 minus 2 selected
        // posts 7.
        EventBus.getDefault().post(new FileScanActEvent(SelectOptions.getInstance().maxCount - mSelectedFileList.size()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
