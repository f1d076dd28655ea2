/*
 * RecyclerView adapter for downloads in progress. Each row shows the name, progress, size,
 * percentage and speed, plus a state button whose label and click action both depend on the task's
 * status code from e(). Clicking the button calls i.b, i.c or i.d with the task's g() value.
 */
package org.sybelia.htwebview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import org.a.a.e_2;
import org.a.a.i;
import org.sybelia.htwebview.HTApp;
import org.sybelia.htwebview.R2;
import org.sybelia.htwebview.download2.DownloadInfo;
import org.sybelia.htwebview.util.SizeUtils;
import org.sybelia.htwebview.view.ToastUtils;

public class DownloadingAdapter extends RecyclerView.Adapter {

  private Context context;
  /**
   * Null until setItems is called, and getItemCount reads its size, so the list must be set before
   * the adapter is attached.
   */
  private List<DownloadInfo> items;

  public DownloadingAdapter(Context context) {
    this.context = context;
  }

  public void setItems(List<DownloadInfo> items) {
    this.items = items;
  }

  @Override
  public DownloadingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View contentView = LayoutInflater.from(context).inflate(R2.layout.item_list_downloading, parent, false);
    return new DownloadingViewHolder(contentView);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
    bindViewHolder((DownloadingViewHolder) holder, i);
  }

  public void bindViewHolder(DownloadingViewHolder holder, int position) {
    final e_2 task = items.get(position).getTask();
    holder.name.setText(task.m());
    // Resets the colour on every bind so that a recycled row does not keep the red of an earlier
    // status-7 task.
    holder.name.setTextColor(HTApp.getAppColor(R2.color.color_2e2e2e));

    int maxProgress = (int) task.h();//设置文件总大小
    int progress = (int) task.c();//设置文件已下载大小
    // scale sizes beyond the int range down to fit the progress bar
    double ratio = task.h() / (double) Integer.MAX_VALUE;
    // For example, h() of 3,000,000,000 gives a ratio of about 1.397, so a downloaded c() of
    // 1,500,000,000 becomes about 1,073,741,823, which is half of the Integer.MAX_VALUE maximum.
    if (ratio > 1) {
      maxProgress = Integer.MAX_VALUE;
      progress = (int) (task.c() / ratio);
    }
    holder.progressBar.setMax(maxProgress);
    holder.progressBar.setProgress(progress);
    // The MiB conversion cancels in the ratio, e.g. 1.5 of 6.0 gives 25. While h() is still 0
    // the percent is 0.
    double downloadedMb = task.c() / 1024f / 1024f;
    double totalMb = task.h() / 1024f / 1024f;

    holder.size.setText(SizeUtils.formatBytes(task.c())+"/"+SizeUtils.formatBytes(task.h()));
    holder.percent.setText(HTApp.getAppStr(R2.string.text_video_progress, SizeUtils.round(totalMb == 0 ? 0 : (downloadedMb / totalMb) * 100)));
    float speed = items.get(position).getSpeed();
    holder.speed.setText(HTApp.getAppStr(R2.string.text_downloading_speed, SizeUtils.round(speed)));
    String status = null;

    // label of the state button for the task's download status
    switch (task.e()){
      // Codes 1, 2 and 3 show "waiting", 4 shows "pause", 7 shows "restart" and 6, 8 and any other
      // code show "start".
      case 1:
        status = HTApp.getAppStr(R2.string.text_download_waiting);
        break;
      case 2:
        status = HTApp.getAppStr(R2.string.text_download_waiting);
        break;
      case 3:
        status = HTApp.getAppStr(R2.string.text_download_waiting);
        break;
      case 4:
        status = HTApp.getAppStr(R2.string.text_download_pause);
        break;
      case 6:
        status = HTApp.getAppStr(R2.string.text_download_start);
        break;
      case 7:
        // A failed task has its name replaced by the error string, which includes the file name,
        // and is coloured red.
        holder.name.setText(HTApp.getAppStr(R2.string.text_downloading_error,task.m()));
        holder.name.setTextColor(HTApp.getAppColor(R2.color.color_ff0000));
        status = HTApp.getAppStr(R2.string.text_download_restart);
        break;
      case 8:
        status = HTApp.getAppStr(R2.string.text_download_start);
        break;

      default:
        status = HTApp.getAppStr(R2.string.text_download_start);
        break;
    }
    holder.state.setText(status);

    holder.state.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Reads the status when the click happens, not when the row was bound. Code 1 shows a
        // toast, 4 calls i.c, 6 calls i.b, and 7 and 8 call i.d; codes 2, 3 and any others do
        // nothing.
        switch (task.e()){
          case 1:
            ToastUtils.showToast("正在排队");
            break;

          case 4:
            i.c(task.g());
            break;
          case 6:
            i.b(task.g());
            break;
          case 7:
            i.d(task.g());
            break;
          case 8:
            i.d(task.g());
            break;

          default:
            break;
        }
      }
    });
  }

  class DownloadingViewHolder extends RecyclerView.ViewHolder {
    ProgressBar progressBar;
    TextView name;
    TextView percent;
    TextView state;
    TextView size;
    TextView speed;

    DownloadingViewHolder(View itemView) {
      super(itemView);
      progressBar = itemView.findViewById(R2.id.video_progressBar);
      name = itemView.findViewById(R2.id.video_name);
      percent = itemView.findViewById(R2.id.video_per);
      state = itemView.findViewById(R2.id.video_state);
      size = itemView.findViewById(R2.id.video_size);
      speed = itemView.findViewById(R2.id.video_speed);
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }
}
