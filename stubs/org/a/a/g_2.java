// Stand-in for the shrunk download-manager library (org.a.a), which no registry serves: its configuration.
package org.a.a;

import android.content.Context;

public class g_2 {

    Context context;
    String downloadDir;
    int threads;
    int retries;
    boolean debug;
    int timeout;

    public static class a {
        private final g_2 config = new g_2();

        public a(Context context) {
            config.context = context;
        }

        // 下载目录
        public a a(String downloadDir) {
            config.downloadDir = downloadDir;
            return this;
        }

        public a a(int threads) {
            config.threads = threads;
            return this;
        }

        /**
         * Only timeout and downloadDir are read by i, so threads, retries and debug have no effect
         * in this stub.
         */
        public a b(int retries) {
            config.retries = retries;
            return this;
        }

        public a a(boolean debug) {
            config.debug = debug;
            return this;
        }

        // 超时 (毫秒)
        public a e(int timeout) {
            config.timeout = timeout;
            return this;
        }

        public g_2 a() {
            return config;
        }
    }
}
