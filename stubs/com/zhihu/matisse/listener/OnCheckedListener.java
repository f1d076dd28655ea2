// Stand-in for the Matisse image picker's check listener (com.zhihu.matisse), which no registry serves.
package com.zhihu.matisse.listener;

public interface OnCheckedListener {
    void onCheck(boolean isChecked);
}
