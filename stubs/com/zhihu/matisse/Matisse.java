// Stand-in for the Matisse image picker (com.zhihu.matisse), which no registry serves:
// hands the pick on to the system content picker (ACTION_GET_CONTENT).
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Matisse {
    private final Activity activity;
    private Set<MimeType> types;
    private int max = 1;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public Matisse choose(Set<MimeType> types) {
        this.types = types;
        return this;
    }

    public Matisse a(boolean countable) {
        return this;
    }

    // 最多可选数量
    public Matisse a(int maxSelectable) {
        this.max = maxSelectable;
        return this;
    }

    public Matisse b(int orientation) {
        return this;
    }

    public Matisse thumbnailScale(float scale) {
        return this;
    }

    public Matisse a(ImageEngine engine) {
        return this;
    }

    /**
     * Matisse calls this listener as the selection changes; this stub drops it, so it is never
     * called.
     */
    public Matisse setOnSelectedListener(OnSelectedListener listener) {
        return this;
    }

    public Matisse setOnCheckedListener(OnCheckedListener listener) {
        return this;
    }

    // 打开系统选择器
    public void c(int requestCode) {
        String type = "image/*";
        for (MimeType t : types) {
            if (!t.mime.startsWith("image/")) {
                type = "*/*";
            }
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(type);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (max > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Matisse reads the selection its own activity puts in an extra; this stub reads the system
     * picker's ClipData or data Uri.
     */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<Uri>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }
}
