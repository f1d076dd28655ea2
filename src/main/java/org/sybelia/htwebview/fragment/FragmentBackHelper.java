package org.sybelia.htwebview.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Fragment回退键帮助类
 */
public class FragmentBackHelper {

    /**
     * 回退键监听,必须是继承v4包下的FragmentActivity或者Fragment
     * 获取里面的fragment接口并调用
     *
     * @param fm FragmentManager
     * @return boolean 是否拦截返回事件
     */
    public static boolean handleBackPress(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        // Only the top fragment in the manager's list is offered the back press.
        if (fragments.size() >= 1) {
            Fragment last = fragments.get(fragments.size() - 1);
            if (canHandleBack(last)) {
                return true;
            }
        }

        // If no fragment consumed it, one back-stack entry is popped; popBackStack runs
        // asynchronously. False means the stack is empty and the caller keeps its default
        // handling.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return true;
        }
        return false;
    }

    /**
     * 反回false继续处理 BackHandler onBackPressed->false
     *
     * @param activity FragmentActivity
     * @return boolean 是否拦截返回事件
     */
    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }

    /**
     * 检查实现了BackHandler接口的Fragment并调用
     *
     * @param fragment Fragment
     * @return boolean
     */

    public static boolean canHandleBack(Fragment fragment) {
        // Null or hidden fragments, or ones whose user-visible hint is false, are never asked.
        if (fragment != null && fragment.isVisible() && fragment.getUserVisibleHint()) {
            if (fragment instanceof BackHandler) {
                return ((BackHandler) fragment).onBackPressed();
            }
        }
        return false;
    }
}
