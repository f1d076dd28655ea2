// Stand-in for the shrunk download-manager library (org.a.a), which no registry serves: holder for the preparing call.
package org.a.a.g;

public class e {

    // 准备中的任务信息
    public static class a {
        public final String url;
        public final String path;

        public a(String url, String path) {
            this.url = url;
            this.path = path;
        }
    }
}
