/*
 * Small file helpers: a null-or-empty text check, a file name taken from a URL, app-specific
 * external directories for downloads and crash logs, a non-empty-file test and a video thumbnail.
 */
package org.sybelia.htwebview.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    //取地址最后一段作为文件名，去掉参数
    public static String getFileName(String url) {
        // Example: a/b/c.mp4?x=1 becomes c.mp4. Text without a slash is returned whole, and a path
        // ending in a slash gives an empty name.
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    //下载目录，以分隔符结尾
    public static String getDownloadDirectory(Context context) {
        return getDir(context, "download");
    }

    //崩溃日志目录，以分隔符结尾
    public static String getCrashDir(Context context) {
        return getDir(context, "crash");
    }

    private static String getDir(Context context, String name) {
        // The directory is only named here, not created. Because of the trailing separator,
        // callers can append a file name directly.
        return new File(context.getExternalFilesDir(null), name).getAbsolutePath() + File.separator;
    }

    //文件存在且不为空
    public static boolean isValidFile(File file) {
        // Folders and zero-length files count as invalid.
        return file.exists() && file.isFile() && file.length() > 0;
    }

    //视频缩略图，没有时为null
    public static Bitmap getVideoThumbnail(String path) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }
}
