package org.sybelia.htwebview.fragment;

import android.net.Uri;

import java.util.List;

/**
 * 文件选择回调接口
 * onSelect 选择文件 list 选择的文件
 *
 */

public interface FileChooserCallback {
    /**
     * Receives the chosen file URIs; onCancel is the alternative outcome when nothing is selected.
     */
    void onSelect(List<Uri> uris);

    void onCancel();
}
