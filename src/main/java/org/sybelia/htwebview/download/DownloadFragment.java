/*
 * Hosts a two-page download screen: a ViewPager with DownloadingFragment at position 0 and
 * DownloadedFragment at position 1, plus an action bar and a bottom operation bar. Edit mode and
 * selection commands travel in one Counter instance, editEvent, which this fragment changes and
 * then posts on the default EventBus; subscribers receive that same object. The right menu toggles
 * edit mode and is shown only while page 1 is selected, and leaving page 1 forces mode 0. The
 * select and delete buttons post values 3, 4 and 5 through the same Counter.
 */
package org.sybelia.htwebview.download;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.a.a.i;
import org.greenrobot.eventbus.EventBus;
import org.sybelia.htwebview.HTApp;
import org.sybelia.htwebview.R;
import org.sybelia.htwebview.fragment.BackHandler;
import org.sybelia.htwebview.model.bean.Counter;
import org.sybelia.htwebview.view.HTActionBar;
import org.sybelia.htwebview.view.Logger;

public class DownloadFragment extends BaseFragment implements View.OnClickListener, BackHandler {

    private ViewPager viewPager;
    private List<String> titles;
    private List<Fragment> pages;
    private HTActionBar actionBar;
    private TabLayout tabLayout;
    private TextView selectButton, deleteButton;
    private LinearLayout operationLayout;

    /**
     * Shared command value: 0 normal, 1 edit, 3 and 4 select all or none, 5 delete. Because the
     * same instance is posted every time, a subscriber that keeps the reference sees later changes
     * to it too.
     */
    private Counter editEvent = new Counter();

    public static DownloadFragment newInstance() {
        DownloadFragment fragment = new DownloadFragment();
        // When i.a() returns false, HTApp.initFileDownload runs before the fragment is returned,
        // so this happens when the fragment is built rather than in a lifecycle callback.
        if (!i.a()) {
            HTApp.initFileDownload();
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params declared on the layout's root element are
        // not applied.
        View root = inflater.inflate(R.layout.fragment_download, null);
        initViews(root);
        return root;
    }

    public void initViews(View view) {
        actionBar = view.findViewById(R.id.action_bar);
        actionBar.setLeftMenuListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });
        // The toggle compares only against 0. Any other value, including 3, 4 or 5 left by the
        // operation buttons, counts as edit mode, so after select-all sets 3 the next tap returns
        // to mode 0.
        actionBar.setRightMenuListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 0: 普通模式, 1: 编辑模式
                setEditMode(editEvent.getValue() == 0 ? 1 : 0);
            }
        });
        actionBar.setRightTitle(R.string.text_edit);
        // Hidden at start because page 0 is selected first and the edit menu belongs to page 1.
        actionBar.setRightMenuVisible(false);

        operationLayout = view.findViewById(R.id.operation_layout);
        selectButton = view.findViewById(R.id.ope_select);
        selectButton.setOnClickListener(this);
        deleteButton = view.findViewById(R.id.ope_delete);
        deleteButton.setOnClickListener(this);

        tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText(HTApp.getAppStr(R.string.title_downloaded)));
        tabLayout.addTab(tabLayout.newTab().setText(HTApp.getAppStr(R.string.title_downloading)));

        viewPager = view.findViewById(R.id.view_pager);
        titles = new ArrayList<>();
        titles.add(HTApp.getAppStr(R.string.title_downloading));
        titles.add(HTApp.getAppStr(R.string.title_downloaded));
        pages = new ArrayList<>();
        pages.add(new DownloadingFragment());
        pages.add(new DownloadedFragment());
        // The adapter serves the pre-built fragments in pages, so getItem hands out the same
        // instance for a position; titles must line up by index with pages.
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        };

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // A limit equal to the page count (2) keeps both page views created, so DownloadedFragment
        // stays registered for Counter events while page 0 is on screen.
        viewPager.setOffscreenPageLimit(pages.size());
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 1 is DownloadedFragment, the only page with edit support. Switching
                // away posts mode 0 first, so that page leaves select mode before the menu is
                // hidden.
                if (position == 1) {
                    actionBar.setRightMenuVisible(true);
                } else {
                    setEditMode(0);
                    actionBar.setRightMenuVisible(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 设置当前为编辑模式
     * @param mode 0 为普通模式, 1 为编辑模式
     */
    private void setEditMode(int mode) {
        // The Counter is set and posted after the UI change, so subscribers receive it already
        // holding the new mode.
        if (mode == 0) {
            actionBar.setRightTitle(R.string.text_edit);
            animateOperationLayout(operationLayout, View.GONE);
            operationLayout.setVisibility(View.GONE);
        } else {
            actionBar.setRightTitle(R.string.text_finish);
            animateOperationLayout(operationLayout, View.VISIBLE);
            operationLayout.setVisibility(View.VISIBLE);
        }
        editEvent.setValue(mode);
        EventBus.getDefault().post(editEvent);
    }

    /**
     * Slides the view vertically by its own height over 500 ms: VISIBLE moves from 1.0 (one height
     * lower) to 0, and GONE from 0 to 1.0. Any other visibility leaves both at 0, so nothing
     * moves.
     */
    private void animateOperationLayout(View view, int visibility) {
        float fromY = 0.0f, toY = 0.0f;
        if (visibility == View.VISIBLE) {
            fromY = 1.0f;
            toY = 0.0f;
        } else if (visibility == View.GONE) {
            fromY = 0.0f;
            toY = 1.0f;
        }
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, fromY,
                Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        view.startAnimation(animation);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Alternates 3 and 4 based on the current value: 3 becomes 4, and any other value, such as
        // 1 right after entering edit mode or 5 after a delete, becomes 3. The label switches to
        // match.
        if (id == R.id.ope_select) {
            // 3: 全选, 4: 取消全选
            if (editEvent.getValue() == 3) {
                editEvent.setValue(4);
                selectButton.setText(HTApp.getAppStr(R.string.text_select));
            } else {
                editEvent.setValue(3);
                selectButton.setText(HTApp.getAppStr(R.string.text_not_select));
            }
            EventBus.getDefault().post(editEvent);
        } else if (id == R.id.ope_delete) {
            // 5: 删除选中项
            editEvent.setValue(5);
            EventBus.getDefault().post(editEvent);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, so the back press is not consumed here.
        Logger.logObjects("DownloadFragment", false);
        return false;
    }
}
