/*
 * Displays log entries received on the main thread from the default EventBus in five tabbed pages
 * (All, Log, Error, History, Network). Each page is a ScrollView with a TextView, inflated from
 * the same layout. Levels 1 to 3 go to their own page and also to All, level 4 goes only to
 * Network, and other levels are dropped. The clear button empties all five pages, and the hide
 * button hides this fragment through its parent fragment's child manager.
 */
package org.sybelia.htwebview.download;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.sybelia.htwebview.R;
import org.sybelia.htwebview.adapter.TitledPagerAdapter;
import org.sybelia.htwebview.model.bean.LogEntry;

public class LogFragment extends Fragment implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private ScrollView allScroll, logScroll, errorScroll, historyScroll, networkScroll;
    private TextView allText, logText, errorText, historyText, networkText;
    private View allPage, logPage, errorPage, historyPage, networkPage;

    private Button clearButton, hideButton;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String firstParam;
    private String secondParam;

    public static LogFragment newInstance() {
        return new LogFragment();
    }

    public LogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDetach. onLogEvent writes into the text views that
        // initViews creates.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            firstParam = getArguments().getString(ARG_PARAM1);
            secondParam = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_log, container, false);
        initViews(root, inflater);
        return root;
    }

    private void initViews(View view, LayoutInflater inflater) {
        tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // One array labels the tabs and, through setTitles, the adapter pages; setupWithViewPager
        // then rebuilds the tabs from the adapter's titles.
        String[] titles = new String[]{"All", "Log", "Error", "History", "Network"};
        for (String title : titles) tabLayout.addTab(tabLayout.newTab().setText(title));

        viewPager = view.findViewById(R.id.view_pager);

        clearButton = view.findViewById(R.id.clear_btn);
        clearButton.setOnClickListener(this);
        hideButton = view.findViewById(R.id.hide_btn);
        hideButton.setOnClickListener(this);

        // Pages are added in the order of titles, so index i of viewList pairs with titles[i].
        List<View> viewList = new ArrayList<>();
        allPage = inflater.inflate(R.layout.view_log, null, false);
        allScroll = allPage.findViewById(R.id.console_sv);
        allText = allPage.findViewById(R.id.console_tv);
        viewList.add(allPage);

        logPage = inflater.inflate(R.layout.view_log, null, false);
        logScroll = logPage.findViewById(R.id.console_sv);
        logText = logPage.findViewById(R.id.console_tv);
        viewList.add(logPage);

        errorPage = inflater.inflate(R.layout.view_log, null, false);
        errorScroll = errorPage.findViewById(R.id.console_sv);
        errorText = errorPage.findViewById(R.id.console_tv);
        viewList.add(errorPage);

        historyPage = inflater.inflate(R.layout.view_log, null, false);
        historyScroll = historyPage.findViewById(R.id.console_sv);
        historyText = historyPage.findViewById(R.id.console_tv);
        viewList.add(historyPage);

        networkPage = inflater.inflate(R.layout.view_log, null, false);
        networkScroll = networkPage.findViewById(R.id.console_sv);
        networkText = networkPage.findViewById(R.id.console_tv);
        viewList.add(networkPage);

        TitledPagerAdapter adapter = new TitledPagerAdapter(viewList);
        adapter.setTitles(titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    // 1: Log, 2: Error, 3: History (同时写入 All), 4: Network
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogEvent(LogEntry entry) {
        // For example, a level-2 entry is appended twice, to Error and to All. A level-4 entry
        // appears only on Network, and an entry with level 0 or 5 is ignored.
        if (entry.getLevel() == 1) {
            appendLog(logScroll, logText, entry);
            appendLog(allScroll, allText, entry);
        } else if (entry.getLevel() == 2) {
            appendLog(errorScroll, errorText, entry);
            appendLog(allScroll, allText, entry);
        } else if (entry.getLevel() == 3) {
            appendLog(historyScroll, historyText, entry);
            appendLog(allScroll, allText, entry);
        } else if (entry.getLevel() == 4) {
            appendLog(networkScroll, networkText, entry);
        }
    }

    /**
     * Appends entry.toString() with no separator added here. The scroll is posted to run later
     * through the ScrollView's message queue rather than immediately, so it uses the text view's
     * bottom after the append.
     */
    private void appendLog(final ScrollView scrollView, final TextView textView, LogEntry entry) {
        textView.append(entry.toString());
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, textView.getBottom());
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.clear_btn) {
            allText.setText("");
            logText.setText("");
            errorText.setText("");
            historyText.setText("");
            networkText.setText("");
        } else if (id == R.id.hide_btn) {
            // getParentFragment() must be non-null, so this fragment has to be added as a child
            // fragment. Hiding does not detach it, so it stays registered and keeps receiving
            // entries while hidden.
            FragmentTransaction transaction = getParentFragment().getChildFragmentManager().beginTransaction();
            transaction.hide(this);
            transaction.commit();
        }
    }

}
