/*
 * RecyclerView adapter for finished downloads, showing each task's name, thumbnail, time, size in
 * MiB and video duration, with an optional checkbox column. The caller supplies the list and the
 * select mode and must refresh the view itself. Clicks and check changes are reported through
 * ItemActionListener with the holder, the position and a boolean.
 */
package org.sybelia.htwebview.adapter;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.sybelia.htwebview.HTApp;
import org.sybelia.htwebview.R2;
import org.sybelia.htwebview.download2.DownloadInfo;
import org.sybelia.htwebview.util.DateUtils;
import org.sybelia.htwebview.util.FileUtils;
import org.sybelia.htwebview.util.VideoFormatChecker;

public class DownloadedAdapter extends RecyclerView.Adapter {

  private Context context;
  /**
   * Starts empty, so getItemCount gives 0 until setItems is called.
   */
  private List<DownloadInfo> items = new ArrayList<>();
  private boolean selectMode = false;
  /**
   * Must be set through setItemActionListener before any row is clicked or checked, because both
   * handlers call it directly.
   */
  ItemActionListener listener;

  public DownloadedAdapter(Context context) {
    this.context = context;
  }

  /**
   * Clears the previous list object, which the caller may still hold, unless it is the one passed
   * again, then keeps the new reference. Neither this nor setSelectMode refreshes the view; the
   * caller must notify the adapter.
   */
  public void setItems(List<DownloadInfo> items) {
    if (this.items != items) this.items.clear();
    this.items = items;
  }

  public void setSelectMode(boolean selectMode) {
    this.selectMode = selectMode;
  }

  @Override
  public DownloadedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View contentView = LayoutInflater.from(context).inflate(R2.layout.item_list_downloaded, parent, false);
    return new DownloadedViewHolder(contentView);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
    bindViewHolder((DownloadedViewHolder) holder, i);
  }

  public void bindViewHolder(final DownloadedViewHolder holder, final int position) {
    // Reads the name through m(), the time through n(), the byte count through h() and the file
    // path through o().
    final DownloadInfo info = items.get(position);
    holder.title.setText(info.getTask().m());
    holder.thumbnail.setImageBitmap(FileUtils.getVideoThumbnail(info.getTask().m()));
    // Rewrites the stored second-precision timestamp string to minute precision.
    holder.time.setText(DateUtils.convertDate(info.getTask().n(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
    holder.size.setText(formatSize(info.getTask().h()));
    // Opens the file on every bind to read its duration, so this runs on the UI thread each time a
    // row scrolls into view.
    holder.duration.setText(DateUtils.formatDuration(getVideoDuration(info.getTask().o())));
    // The previous bind's listener must not hear the check state set below.
    holder.checkBox.setOnCheckedChangeListener(null);
    if (selectMode) {
      holder.checkBox.setVisibility(View.VISIBLE);
      holder.checkBox.setChecked(info.isSelected());
    } else {
      holder.checkBox.setVisibility(View.GONE);
    }

    // Captures the position at bind time, which becomes stale if items are inserted or removed
    // without the rows being bound again.
    holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        listener.onItemCheck(holder, position, isChecked);
      }
    });
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Passes the inverse of the item's selected flag as isSelected.
        listener.onItemClick(holder, position, !info.isSelected());
      }
    });
  }

  /**
   * 格式化大小 转为mb单位
   */
  private String formatSize(long size) {
    // For example, 1572864 bytes is 1572864 / 1024 / 1024 = 1.5, which is formatted as "1.5" and
    // then placed into text_video_size.
    DecimalFormat format = new DecimalFormat("0.0");
    float sizeMb = size / 1024f / 1024f;
    return HTApp.getAppStr(R2.string.text_video_size, format.format(sizeMb));
  }

  /**
   * 获取视频总时长
   */
  private int getVideoDuration(String path) {
    // Stays 0, and is returned as 0, when the file is not valid, when its format is neither
    // playable nor convertible, or when no duration metadata is found; otherwise it holds the
    // metadata's millisecond value.
    int duration = 0;
    if (!FileUtils.isValidFile(new File(path))) return 0;
    VideoFormatChecker formatChecker = new VideoFormatChecker();
    formatChecker.init();
    int formatType = formatChecker.getFormatType(path);
    // Only formats that VideoFormatChecker reports as playable or convertible are handed to
    // MediaMetadataRetriever.
    if (formatChecker.isPlayable(formatType) || formatChecker.isConvertible(formatType)) {
      MediaMetadataRetriever retriever = new MediaMetadataRetriever();
      String metadata = null;
      try {
        retriever.setDataSource(path);
        metadata = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
      } catch (RuntimeException e) {
        // A damaged or unreadable file has no duration.
      } finally {
        try { retriever.release(); } catch (java.io.IOException e) { }
      }
      // The metadata stays null when setDataSource or extractMetadata failed, so the duration
      // keeps its 0.
      if (!TextUtils.isEmpty(metadata)) {
        duration = Integer.valueOf(metadata);
      }
    }
    return duration;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public void setItemActionListener(ItemActionListener listener) {
    this.listener = listener;
  }

  /**
   * Holds the row's views, which are found once when the holder is created.
   */
  public class DownloadedViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView size;
    public TextView time;
    public TextView duration;
    public ImageView thumbnail;
    public CheckBox checkBox;

    public DownloadedViewHolder(View itemView) {
      super(itemView);
      title = itemView.findViewById(R2.id.title_tv);
      size = itemView.findViewById(R2.id.size_tv);
      time = itemView.findViewById(R2.id.time_tv);
      duration = itemView.findViewById(R2.id.longtime_tv);
      thumbnail = itemView.findViewById(R2.id.thumbnail_img);
      checkBox = itemView.findViewById(R2.id.check_bt);
    }
  }

  /**
   * onItemClick receives the inverse of the item's stored selected flag, and onItemCheck receives
   * the checkbox's new state.
   */
  public interface ItemActionListener {
    void onItemClick(DownloadedViewHolder holder, int position, boolean isSelected);

    void onItemCheck(DownloadedViewHolder holder, int position, boolean isChecked);
  }
}
