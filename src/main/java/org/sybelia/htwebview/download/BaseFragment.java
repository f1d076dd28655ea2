package org.sybelia.htwebview.download;

import android.support.v4.app.Fragment;

import org.sybelia.htwebview.fragment.BackHandler;

/**
 * 下载页面的基类，处理回退事件
 */
public abstract class BaseFragment extends Fragment implements BackHandler {
}
