/*
 * Lists download tasks from i.b() whose e() is 5 in a RecyclerView and reacts to Counter events
 * delivered on the main thread. The stored editEvent decides whether an item click toggles its
 * checkbox or passes the task's o() to TbsVideo.openVideo. Select-all, select-none and delete act
 * on the items list, and every event ends with a full adapter refresh. Deletion passes each
 * selected task's g() to i.a and reloads the list from that callback's b method.
 */
package org.sybelia.htwebview.download;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.TbsVideo;

import java.util.ArrayList;
import java.util.List;

import org.a.a.e_2;
import org.a.a.i;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.sybelia.htwebview.R;
import org.sybelia.htwebview.adapter.DownloadedAdapter;
import org.sybelia.htwebview.download2.DownloadInfo;
import org.sybelia.htwebview.model.bean.Counter;
import org.sybelia.htwebview.view.LoadingDialog;
import org.sybelia.htwebview.view.Logger;

/**
 * Shows only tasks whose e() is 5 and follows the Counter values from DownloadFragment. Each
 * DownloadInfo's selected flag is its selection mark: the checkbox and selectAll set it,
 * deleteSelected reads it, and every load resets it to false.
 */
public class DownloadedFragment extends BaseFragment {

    private View emptyView;
    private RecyclerView recyclerView;
    private DownloadedAdapter adapter;
    private LoadingDialog loadingDialog;

    /**
     * Replaced by the posted Counter in onEditVideoEvent. Until the first event arrives it is a
     * local Counter holding Counter's default value, which onItemClick compares against 0.
     */
    private Counter editEvent = new Counter();
    private List<DownloadInfo> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        View root = inflater.inflate(R.layout.fragment_downloaded, null);
        initViews(root);
        return root;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.logObjects("DownloadedFragment", "显示或隐藏", hidden);
    }

    public void initViews(View view) {
        emptyView = view.findViewById(R.id.not_data);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new DownloadedAdapter(getContext());
        // loadItems also sets emptyView's visibility, so emptyView must be looked up before this
        // call.
        items = loadItems();
        adapter.setItems(items);
        adapter.setItemActionListener(new DownloadedAdapter.ItemActionListener() {
            @Override
            public void onItemClick(DownloadedAdapter.DownloadedViewHolder holder, int position, boolean checked) {
                // Any non-zero value counts as edit mode here, not just 1. After 3, 4 or 5 a click
                // still toggles the checkbox.
                if (editEvent.getValue() != 0) {
                    holder.checkBox.setChecked(checked);
                } else {
                    TbsVideo.openVideo(getContext(), items.get(position).getTask().o());
                }
            }

            @Override
            public void onItemCheck(DownloadedAdapter.DownloadedViewHolder holder, int position, boolean checked) {
                // position indexes this fragment's items, which relies on the adapter having been
                // given the same list through setItems.
                items.get(position).setSelected(checked);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    // 0: 普通模式, 1: 编辑模式, 3: 全选, 4: 取消全选, 5: 删除选中项
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditVideoEvent(Counter event) {
        // Keeping the event object means later clicks see whatever mode DownloadFragment writes
        // into that same instance.
        editEvent = event;
        switch (event.getValue()) {
            case 0:
                adapter.setSelectMode(false);
                break;
            case 1:
                adapter.setSelectMode(true);
                break;
            case 3:
                selectAll(true);
                break;
            case 4:
                selectAll(false);
                break;
            case 5:
                // The dialog is shown and dismissed within this one main-thread call, around
                // deleteSelected. Reloading the list happens separately, in the callback passed to
                // i.a.
                loadingDialog = new LoadingDialog(getContext());
                loadingDialog.setMessageText("正在删除..").show();
                deleteSelected();
                loadingDialog.dismiss();
                break;
            default:
        }
        // Runs for every value, unknown ones included, so checkbox states redraw after select-all
        // and select-none.
        adapter.notifyDataSetChanged();
    }

    private void deleteSelected() {
        for (int index = 0; index < items.size(); index++) {
            if (items.get(index).isSelected()) {
                e_2 task = items.get(index).getTask();
                // Each selected task's g() is passed with true and a callback. Only b() reacts;
                // both a overloads are empty.
                i.a(task.g(), true, new org.a.a.g.a() {
                    @Override
                    public void a(e_2 downloadTask) {

                    }

                    @Override
                    public void b(e_2 downloadTask) {
                        // loadItems returns a new list, so items must be reassigned and handed to
                        // the adapter again; the indices of earlier deletions no longer hold.
                        items = loadItems();
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void a(e_2 downloadTask, org.a.a.g.a.a_2 error) {

                    }
                });
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    private void selectAll(boolean select) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(select);
        }
    }

    /**
     * Builds a fresh list on every call with all selections cleared. When no task has e() equal to
     * 5, including an empty i.b() result, the empty view is shown.
     */
    public List<DownloadInfo> loadItems() {
        List<e_2> tasks = i.b();
        List<DownloadInfo> downloadedItems = new ArrayList<>();
        for (e_2 task : tasks) {
            // 5: 已下载完成
            if (task.e() == 5) {
                DownloadInfo info = new DownloadInfo();
                info.setTask(task);
                info.setSelected(false);
                downloadedItems.add(info);
            }
        }
        emptyView.setVisibility(downloadedItems.size() > 0 ? View.GONE : View.VISIBLE);
        return downloadedItems;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
