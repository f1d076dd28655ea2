/*
 * Shows tasks from i.b() whose e() is neither 5 nor 8 and listens to the download layer,
 * registering with i.a(this) in onCreateView and unregistering with i.b(this) in onDestroy. One
 * items list is cleared and refilled by loadItems and handed to the adapter, so callbacks can
 * update entries in place. The speed callback copies speed and size into entries whose task g()
 * matches, e(task) rebuilds the list and d(task) only redraws; the other callbacks do nothing.
 */
package org.sybelia.htwebview.download;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.a.a.e_2;
import org.a.a.i;
import org.sybelia.htwebview.R;
import org.sybelia.htwebview.adapter.DownloadingAdapter;
import org.sybelia.htwebview.download2.DownloadInfo;

public class DownloadingFragment extends BaseFragment implements org.a.a.g.f {

    private RecyclerView recyclerView;
    private View emptyView;
    private DownloadingAdapter adapter;
    private List<DownloadInfo> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_downloading, null);
        initViews(root);
        // Registered after initViews, so the adapter and items already exist before any callback
        // uses them.
        i.a(this);
        return root;
    }

    public void initViews(View view) {
        emptyView = view.findViewById(R.id.not_data);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new DownloadingAdapter(getContext());
        adapter.setItems(loadItems());
        recyclerView.setAdapter(adapter);
    }

    private List<DownloadInfo> loadItems() {
        // Reuses the one list object instead of creating a new one, so the speed callback and the
        // adapter work on the same entries.
        items.clear();
        List<e_2> tasks = i.b();
        for (e_2 task : tasks) {
            // 排除状态 5 和 8 的任务
            if (task.e() != 5 && task.e() != 8) {
                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.setTask(task);
                items.add(downloadInfo);
            }
        }
        emptyView.setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);
        return items;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        i.b(this);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void a(e_2 task) {

    }

    @Override
    public void a(String downloader, e_2 task, org.a.a.g.e.a entity) {

    }

    @Override
    public void a(e_2 task, float speed, long size) {
        // Matches with equals on g(), so every entry with that g() gets the values. When nothing
        // matches, items stays as it was but the adapter is still refreshed.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getTask().g().equals(task.g())) {
                items.get(i).setSpeed(speed);
                items.get(i).setTotalSize(size);
            }
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void a(e_2 task, int errorCode) {

    }

    @Override
    public void b(e_2 task) {

    }

    @Override
    public void c(e_2 task) {

    }

    @Override
    public void d(e_2 task) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void e(e_2 task) {
        // A full reload, so a task whose e() is now 5 or 8 drops out and the empty view is
        // updated.
        adapter.setItems(loadItems());
        adapter.notifyDataSetChanged();
    }
}
