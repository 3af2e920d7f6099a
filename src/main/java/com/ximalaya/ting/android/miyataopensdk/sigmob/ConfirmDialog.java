/*
 * A confirmation dialog that cannot be dismissed with Back and shows a layout (dialog_alert by
 * default) in the CustomDialog style. Callers attach click handlers to its cancel and commit text
 * views.
 */
package com.ximalaya.ting.android.miyataopensdk.sigmob;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ximalaya.ting.android.miyataopensdk.R;

public class ConfirmDialog extends Dialog {
    TextView titleView;
    TextView cancelButton;
    TextView commitButton;

    public ConfirmDialog(Context context) {
        this(context, R.layout.dialog_alert);
    }

    private void initViews() {
        this.titleView = (TextView)this.findViewById(R.id.tv_title);
        this.cancelButton = (TextView)this.findViewById(R.id.btn_cancel);
        this.commitButton = (TextView)this.findViewById(R.id.btn_commit);
        // Back and outside taps do not close the dialog, so the user can only leave it through the
        // two buttons and whatever their listeners do.
        this.setCancelable(false);
    }

    public void setCancelListener(View.OnClickListener listener) {
        this.cancelButton.setOnClickListener(listener);
    }

    public void setCommitListener(View.OnClickListener listener) {
        this.commitButton.setOnClickListener(listener);
    }

    /**
     * initViews looks views up only after setContentView. Any layout passed here needs TextViews
     * with ids tv_title, btn_cancel and btn_commit, or the listener setters will fail.
     */
    public ConfirmDialog(Context context, int layoutResId) {
        super(context, R.style.CustomDialog);
        this.setContentView(layoutResId);
        this.initViews();
    }
}
