// Stand-in for the shrunk download-manager library (org.a.a), which no registry serves: detect listener.
package org.a.a.g;

public interface b {
    // 新文件: 名称, 保存目录, 大小 (未知为 -1)
    void a(String url, String saveName, String savePath, long fileSize);

    // 探测失败
    void a(String url, a info);

    // 任务已存在
    void a(String url);

    class a {
        public final String message;

        public a(String message) {
            this.message = message;
        }
    }
}
