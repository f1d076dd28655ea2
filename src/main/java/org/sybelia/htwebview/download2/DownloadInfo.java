package org.sybelia.htwebview.download2;

import org.a.a.e_2;

public class DownloadInfo {
    //文件尺寸大小
    public long totalSize;
    public float progress;
    public e_2 task;
    public boolean finished;

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public e_2 getTask() {
        return task;
    }

    public void setTask(e_2 task) {
        this.task = task;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
