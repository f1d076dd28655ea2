/*
 * A modal spinner dialog for loading states. The constructor fixes the spinner style, blocks
 * back-press and outside-touch cancelling, and applies a default title and message, which the
 * chainable setters can replace. show restarts a dialog that is already up, and dismiss acts only
 * while the dialog is showing.
 */
package org.sybelia.htwebview.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Top module:common component
 * Description:加载提示框
 */
public class LoadingDialog extends ProgressDialog {

    private String titleText = "提示";
    private String messageText = "正在加载";

    //初始化Loading对象
    public LoadingDialog(Context context) {
        super(context);
        this.setProgressStyle(STYLE_SPINNER);
        // Because the dialog is not cancelable, the caller must call dismiss itself when loading
        // ends.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        setTitleText(titleText);
        setMessageText(messageText);
    }

    //设置提示框的标题
    public LoadingDialog setTitleText(String titleText) {
        super.setTitle(titleText);
        return this;
    }

    //设置提示框的内容
    public LoadingDialog setMessageText(String messageText) {
        super.setMessage(messageText);
        return this;
    }

    @Override
    public void show() {
        //检测当前加载状态，存在上一个相同事件，先取消
        if (super.isShowing()) {
            super.dismiss();
        }
        super.show();
    }

    //判断当前是否处于加载中的状态
    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    //关闭加载框
    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
    }
}
