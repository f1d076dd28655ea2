/*
 * Fragments implement this to claim a back press; true means consumed.
 */
package org.sybelia.htwebview.fragment;

/**
 * 处理回退事件
 */

public interface BackHandler {
    boolean onBackPressed();
}
