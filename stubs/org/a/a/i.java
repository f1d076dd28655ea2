// Stand-in for the shrunk download-manager library (org.a.a), which no registry serves: real downloads
// with okhttp on background threads, reported on the main thread.
package org.a.a;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.a.a.g.a;
import org.a.a.g.b;
import org.a.a.g.f;

// 下载管理入口, 任务只保存在内存里 (url -> 任务)
public class i {

    private static g_2 config;
    private static OkHttpClient client;
    private static final Map<String, e_2> tasks = new LinkedHashMap<>();
    private static final List<f> listeners = new CopyOnWriteArrayList<>();
    /**
     * An unbounded cached pool runs every started task at once, because the thread count from the
     * configuration is never read. The library instead caps how many downloads run together.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler main = new Handler(Looper.getMainLooper());

    // 初始化
    public static void a(g_2 c) {
        config = c;
        client = new OkHttpClient.Builder()
                .connectTimeout(c.timeout, TimeUnit.MILLISECONDS)
                .readTimeout(c.timeout, TimeUnit.MILLISECONDS)
                .build();
    }

    // 是否已初始化
    public static boolean a() {
        return config != null;
    }

    // 全部任务
    public static List<e_2> b() {
        synchronized (tasks) {
            return new ArrayList<>(tasks.values());
        }
    }

    public static e_2 a(String url) {
        synchronized (tasks) {
            return tasks.get(url);
        }
    }

    public static void a(f listener) {
        listeners.add(listener);
    }

    public static void b(f listener) {
        listeners.remove(listener);
    }

    // 探测: 已有任务回调 a(url), 否则用 HEAD 请求取文件大小
    public static void a(final String url, final b listener) {
        if (a(url) != null) {
            listener.a(url);
            return;
        }
        final Request request;
        try {
            request = new Request.Builder().url(url).head().build();
        } catch (IllegalArgumentException ex) {
            listener.a(url, new b.a(ex.toString()));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException ex) {
                org.a.a.a.e.a("探测失败 " + url + ": " + ex);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.a(url, new b.a(ex.toString()));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                List<String> segments = request.url().pathSegments();
                final String name = segments.get(segments.size() - 1);
                long length = -1;
                try {
                    length = Long.parseLong(response.header("Content-Length"));
                } catch (NumberFormatException ex) {
                    // 没有大小, 保持 -1
                }
                final long size = length;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.a(url, name, config.downloadDir, size);
                    }
                });
            }
        });
    }

    // 新建任务并开始, 保存到 dir/name
    public static void a(String url, String dir, String name) {
        e_2 task = new e_2(url, name, new File(dir, name).getPath());
        synchronized (tasks) {
            tasks.put(url, task);
        }
        start(task);
    }

    // 继续 (带 Range 续传)
    public static void b(String url) {
        start(a(url));
    }

    // 暂停: 取消请求, 保留已下载部分
    public static void c(String url) {
        final e_2 task = a(url);
        synchronized (task) {
            task.state = 6;
            if (task.call != null) {
                task.call.cancel();
            }
        }
        main.post(new Event() {
            @Override
            void on(f l) {
                l.d(task);
            }
        });
    }

    // 重新下载: 删除已下载部分
    public static void d(String url) {
        e_2 task = a(url);
        synchronized (task) {
            if (task.call != null) {
                task.call.cancel();
            }
            task.done = 0;
            task.total = 0;
        }
        new File(task.path).delete();
        start(task);
    }

    // 删除任务 (可同时删除文件), 在后台执行, 回调在主线程
    public static void a(final String url, final boolean deleteFile, final a listener) {
        final e_2 task = a(url);
        if (task == null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.a(null, new a.a_2("任务不存在: " + url));
                }
            });
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.a(task);
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (task) {
                    task.state = 6;
                    if (task.call != null) {
                        task.call.cancel();
                    }
                }
                synchronized (tasks) {
                    tasks.remove(url);
                }
                File file = new File(task.path);
                final boolean failed = deleteFile && file.exists() && !file.delete();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failed) {
                            listener.a(task, new a.a_2("文件删除失败: " + task.path));
                        } else {
                            listener.b(task);
                        }
                    }
                });
            }
        });
    }

    private static void start(final e_2 task) {
        synchronized (task) {
            task.state = 1;
        }
        main.post(new Event() {
            @Override
            void on(f l) {
                l.a(task);
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(task);
            }
        });
    }

    private static void download(final e_2 task) {
        File file = new File(task.path);
        long start = task.done > 0 && file.exists() ? file.length() : 0;
        Request.Builder builder = new Request.Builder().url(task.url);
        if (start > 0) {
            builder.header("Range", "bytes=" + start + "-");
        }
        Call call = client.newCall(builder.build());
        synchronized (task) {
            // 排队时已暂停或删除
            if (task.state != 1) {
                return;
            }
            task.call = call;
            task.state = 2;
        }
        main.post(new Event() {
            @Override
            void on(f l) {
                l.a("okhttp", task, new org.a.a.g.e.a(task.url, task.path));
            }
        });
        int code = -1;
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                code = response.code();
                throw new IOException("HTTP " + code);
            }
            // 服务器不支持 Range 时从头下载
            if (response.code() != 206) {
                start = 0;
            }
            ResponseBody body = response.body();
            long length = body.contentLength();
            task.done = start;
            task.total = length < 0 ? 0 : start + length;
            if (!set(task, call, 3)) {
                return;
            }
            main.post(new Event() {
                @Override
                void on(f l) {
                    l.b(task);
                }
            });
            set(task, call, 4);
            file.getParentFile().mkdirs();
            float speed = 0;
            long mark = System.currentTimeMillis();
            long markBytes = task.done;
            InputStream in = body.byteStream();
            try (OutputStream out = new FileOutputStream(file, start > 0)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    task.done += n;
                    long now = System.currentTimeMillis();
                    // 最多每 200 毫秒报告一次进度
                    if (now - mark >= 200) {
                        speed = (task.done - markBytes) / 1024f / ((now - mark) / 1000f);
                        mark = now;
                        markBytes = task.done;
                        progress(task, speed);
                    }
                }
            }
            long now = System.currentTimeMillis();
            if (now > mark) {
                speed = (task.done - markBytes) / 1024f / ((now - mark) / 1000f);
            }
            if (task.total == 0) {
                task.total = task.done;
            }
            if (!set(task, call, 5)) {
                return;
            }
            org.a.a.a.e.a("下载完成 " + task.path);
            progress(task, speed);
            main.post(new Event() {
                @Override
                void on(f l) {
                    l.e(task);
                }
            });
        } catch (IOException ex) {
            // 暂停或删除时取消的请求不算出错
            if (!set(task, call, 7)) {
                return;
            }
            // A failed request goes straight to state 7 and is never retried, whatever retry count
            // the configuration holds, so the c retry callback of f is never reached.
            org.a.a.a.e.a("下载出错 " + task.url + ": " + ex);
            final int errorCode = code;
            main.post(new Event() {
                @Override
                void on(f l) {
                    l.a(task, errorCode);
                    l.d(task);
                }
            });
        }
    }

    // 只在请求仍然有效时改状态
    private static boolean set(e_2 task, Call call, int state) {
        synchronized (task) {
            if (task.call != call || call.isCanceled()) {
                return false;
            }
            task.state = state;
            return true;
        }
    }

    // 下载速度 KB/s
    private static void progress(final e_2 task, final float speed) {
        main.post(new Event() {
            @Override
            void on(f l) {
                l.a(task, speed, task.total);
            }
        });
    }

    // 在主线程通知所有监听者
    private abstract static class Event implements Runnable {
        @Override
        public void run() {
            for (f l : listeners) {
                on(l);
            }
        }

        abstract void on(f l);
    }
}
