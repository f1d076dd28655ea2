/*
 * Title bar built from three text views in a layout. The left and right views take click
 * listeners, the middle one shows the title from the XML android:text attribute, and the right one
 * can be retitled or hidden.
 */
package org.sybelia.htwebview.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.sybelia.htwebview.R;

/**
 * 标题栏：左侧返回、中间标题、右侧菜单
 */
public class HTActionBar extends LinearLayout {
    private TextView leftView;
    private TextView titleView;
    private TextView rightView;

    public HTActionBar(Context context) {
        this(context, null);
    }

    public HTActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaches the layout's views under this LinearLayout, so the findViewById calls below
        // find them.
        LayoutInflater.from(context).inflate(R.layout.view_action_bar, this, true);
        leftView = findViewById(R.id.action_left);
        titleView = findViewById(R.id.action_title);
        rightView = findViewById(R.id.action_right);
        //标题取自 android:text
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        titleView.setText(a.getText(0));
        a.recycle();
    }

    public void setLeftMenuListener(View.OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    public void setRightMenuListener(View.OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }

    public void setRightTitle(int res) {
        rightView.setText(res);
    }

    public void setRightMenuVisible(boolean visible) {
        // INVISIBLE keeps the view's space in the layout, so the other views do not move.
        rightView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
