// Stand-in for the shrunk download-manager library (org.a.a), which no registry serves: one download task.
package org.a.a;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;

public class e_2 {

    final String url;
    final String name;
    final String path;
    final String time;
    // 1 等待, 2 准备中, 3 已准备, 4 下载中, 5 完成, 6 暂停, 7 出错
    volatile int state;
    volatile long done;
    volatile long total;
    // 当前请求, 由 synchronized (this) 保护
    Call call;

    e_2(String url, String name, String path) {
        this.url = url;
        this.name = name;
        this.path = path;
        this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    // 已下载字节
    public long c() {
        return done;
    }

    // 状态; 已完成但文件被删除时为 8
    public int e() {
        int s = state;
        return s == 5 && !new File(path).exists() ? 8 : s;
    }

    public String g() {
        return url;
    }

    // 总字节
    public long h() {
        return total;
    }

    public String m() {
        return name;
    }

    // 创建时间
    public String n() {
        return time;
    }

    public String o() {
        return path;
    }
}
