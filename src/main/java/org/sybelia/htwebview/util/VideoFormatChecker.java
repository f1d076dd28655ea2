/*
 * Sorts a file path by its extension into unknown, playable or convertible, using a map that init
 * fills. Callers then test the returned code with isPlayable or isConvertible.
 */
package org.sybelia.htwebview.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 视频格式判断
 */
public class VideoFormatChecker {
    private static final int TYPE_UNKNOWN = 0;
    private static final int TYPE_PLAYABLE = 1;
    private static final int TYPE_CONVERTIBLE = 2;

    /**
     * The map stays empty until init runs, so every path reports unknown before then.
     */
    private Map<String, Integer> formats = new HashMap<String, Integer>();

    //登记已知的扩展名
    public void init() {
        for (String ext : new String[]{"mp4", "3gp", "webm", "mkv"}) {
            formats.put(ext, TYPE_PLAYABLE);
        }
        for (String ext : new String[]{"avi", "flv", "wmv", "mov", "rmvb", "rm"}) {
            formats.put(ext, TYPE_CONVERTIBLE);
        }
    }

    //按扩展名取格式类型
    public int getFormatType(String path) {
        // Example: clip.MP4 gives mp4, which is playable. A path with no dot is taken whole as the
        // extension.
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        Integer type = formats.get(ext);
        return type == null ? TYPE_UNKNOWN : type;
    }

    public boolean isPlayable(int type) {
        return type == TYPE_PLAYABLE;
    }

    public boolean isConvertible(int type) {
        return type == TYPE_CONVERTIBLE;
    }
}
