// Stand-in for the shrunk download-manager library (org.a.a), which no registry serves: task status listener.
package org.a.a.g;

import org.a.a.e_2;

// a(t) 等待, a(s,t,e) 准备中, b 已准备, a(t,speed,size) 下载中, a(t,code) 失败, c 重试(不会调用), d 暂停/出错刷新, e 完成
public interface f {
    void a(e_2 task);

    void a(String downloader, e_2 task, e.a entity);

    void a(e_2 task, float speed, long size);

    void a(e_2 task, int errorCode);

    void b(e_2 task);

    void c(e_2 task);

    void d(e_2 task);

    void e(e_2 task);
}
