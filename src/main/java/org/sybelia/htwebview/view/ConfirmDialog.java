/*
 * Shows a two-button confirmation dialog driven by a DialogConfig. showDialog stores the config
 * before showing the fragment, so onCreateView can inflate the layout and bindViews can fill the
 * texts and wire the buttons from it. A button with a config listener runs that listener and then
 * dismisses; a button without one just dismisses through onClick. The back key and outside touches
 * leave the dialog open.
 */
package org.sybelia.htwebview.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import org.sybelia.htwebview.R2;
import org.sybelia.htwebview.model.bean.DialogConfig;
import org.sybelia.htwebview.util.FileUtils;

public class ConfirmDialog extends DialogFragment implements View.OnClickListener {

    private TextView titleView;
    private TextView contentView;
    private TextView confirmView;
    private TextView cancelView;

    /**
     * Set only by showDialog, so a fragment recreated by the system has it null.
     */
    DialogConfig params;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 重建后（如旋转屏幕）配置与按钮的回调都已不在，直接关闭
        if (params == null) {
            dismissAllowingStateLoss();
            return null;
        }
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R2.layout.view_dialog, null);
        bindViews(view);
        return view;
    }

    /**
     * The config has to be assigned before show(), because onCreateView reads it; its name is also
     * used as the fragment tag.
     */
    public void showDialog(FragmentManager manager, DialogConfig params) {
        this.params = params;
        show(manager, params.name);
    }

    private void bindViews(View v) {
        titleView = v.findViewById(R2.id.dialog_title);
        contentView = v.findViewById(R2.id.dialog_content);
        confirmView = v.findViewById(R2.id.dialog_confirm);
        cancelView = v.findViewById(R2.id.dialog_cancel);
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        // Each text replaces the layout default only when non-empty: name fills the content,
        // description the cancel button and subtitle the confirm button.
        if (!FileUtils.isEmpty(params.title)) {
            titleView.setText(params.title);
        }
        if (!FileUtils.isEmpty(params.name)) {
            contentView.setText(params.name);
        }
        if (!FileUtils.isEmpty(params.description)) {
            cancelView.setText(params.description);
        }
        if (!FileUtils.isEmpty(params.subtitle)) {
            confirmView.setText(params.subtitle);
        }
        // The left listener goes on the confirm view and the right one on the cancel view,
        // replacing the default listener set above; each gets its own button view, then the dialog
        // is dismissed.
        if (params.leftListener != null) {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    params.leftListener.onClick(confirmView);
                    dismiss();
                }
            };
            confirmView.setOnClickListener(listener);
        }
        if (params.rightListener != null) {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    params.rightListener.onClick(cancelView);
                    dismiss();
                }
            };
            cancelView.setOnClickListener(listener);
        }
        // Returning true for the back key consumes it, so back does not close the dialog; other
        // keys pass through.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return (keyCode == KeyEvent.KEYCODE_BACK);
            }
        });
        getDialog().setCanceledOnTouchOutside(false);
    }

    /**
     * Used only for buttons whose config listener is null.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R2.id.dialog_cancel) {

            dismiss();
        } else if (id == R2.id.dialog_confirm) {

            dismiss();
        }
    }
}
