/*
 * Shows the adapter's choices above a close button, in a window pinned to the bottom of the screen
 * at full width. onCreate builds the layout and applies any close text set before it. A tap on a
 * choice or on the close button dismisses the dialog.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ximalaya.ting.android.miyataopensdk.R;

/**
 * A dialog at the bottom of the screen: a list of choices and a close button under it. A tap on a
 * choice calls onItemClick, which closes the dialog unless a subclass does otherwise.
 */
public class BaseBottomDialog extends Dialog implements AdapterView.OnItemClickListener {
    private final BaseBottonDialogAdapter adapter;
    private int closeTextRes;

    public BaseBottomDialog(Activity activity, BaseBottonDialogAdapter adapter) {
        super(activity);
        this.adapter = adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.framework_dialog_bottom_list);
        ListView listView = findViewById(R.id.framework_bottom_dialog_lv);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        TextView closeButton = findViewById(R.id.framework_bottom_dialog_close_tv);
        // 0 keeps the layout's own text; setCloseBtnText takes effect only if called before the
        // dialog is first created.
        if (closeTextRes != 0) {
            closeButton.setText(closeTextRes);
        }
        closeButton.setOnClickListener(v -> dismiss());
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full screen width, and only as tall as its content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setCloseBtnText(int textRes) {
        closeTextRes = textRes;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
    }
}
