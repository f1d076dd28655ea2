/*
 * Holds the state of one download entry: its task object, total size, current speed and selection
 * flag. It exposes public fields alongside plain accessors.
 */
package org.sybelia.htwebview.download2;

import org.a.a.e_2;

public class DownloadInfo {
    //文件尺寸大小
    public long totalSize;
    public float speed;
    public e_2 task;
    public boolean selected;

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
