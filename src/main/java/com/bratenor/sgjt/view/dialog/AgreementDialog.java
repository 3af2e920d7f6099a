/*
 * Shows a full-width, centered agreement dialog whose message is rendered from HTML, with two
 * links and two buttons. The Activity constructors inflate the layout, bind the views and attach
 * every click handler at once, so onCreate only sizes the window. Confirm and cancel each call
 * their optional listener and then dismiss the dialog. The privacy and user links open their
 * current URL in an external viewer. Listeners and URLs are read when a view is clicked, so the
 * setters may run before or after show.
 */
package com.bratenor.sgjt.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bratenor.sgjt.R;

public class AgreementDialog extends Dialog{
    /**
     * Kept from the Activity constructors so the link handlers can start the viewer activity from
     * it.
     */
    private Context context;

    private OnCloseListener onCloseListener;

    private OnAgreeListener onAgreeListener;

    private TextView mTvContent;

    private TextView mTvPrivacy;

    private TextView mTvUser;

    /**
     * Opened by the privacy link until setPrivacyUrl replaces it; an empty value makes the link do
     * nothing.
     */
    private String mPrivacyUrl = "https://www.baidu.com/";

    private String mUserUrl = "http://www.portal.example/#/main/index";

    /**
     * Wraps an HTML body in a full document. The viewport meta tag fixes the scale to the device
     * width, and the style keeps images no wider than the page. For example, "<p>x</p>" becomes
     * head + "<p>x</p>" + "</body></html>".
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head><body>";
        String end = "</body></html>";
        return head + bodyHTML + end;
    }

    public AgreementDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        // Back press cannot dismiss the dialog, so only the two buttons close it.
        this.setCancelable(false);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager windowManager = (getWindow()).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        getWindow().setAttributes(lp);
        lp.width = display.getWidth();//设置对话框的宽为屏幕宽度
        // Centering places the full-width window in the middle vertically; the changed attributes
        // take effect only when they are written back on the next line.
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    public void setOnAgreeListener(OnAgreeListener l) {
        this.onAgreeListener = l;
    }

    public void setOnCloseListener(OnCloseListener l) {
        this.onCloseListener = l;
    }

    public void setPrivacyUrl(String privacyUrl) {
        mPrivacyUrl = privacyUrl;
    }

    public void setUserUrl(String userUrl) {
        this.mUserUrl = userUrl;
    }

    public interface OnCloseListener {
        void onClose(View v);
    }

    public interface OnAgreeListener {
        /**
         * Called when the confirm button is pressed, before the dialog dismisses itself; its
         * method name is the same as OnCloseListener's.
         */
        void onClose(View v);
    }

    public AgreementDialog(Activity context, String content) {
        this(context, R.style.MyAnimDialog1, content);
    }

    /**
     * The view is built here rather than in onCreate, so every bound view exists as soon as the
     * constructor returns.
     */
    public AgreementDialog(Activity context, int theme, String content) {
        super(context, theme);
        this.context = context;
        LayoutInflater inflater = getLayoutInflater();
        View layout;
        layout = inflater.inflate(R.layout.agreement_dialog, null);

        super.setContentView(layout);
        mTvContent = layout.findViewById(R.id.tv_content);
        mTvPrivacy = layout.findViewById(R.id.tv_privacy);
        mTvUser = layout.findViewById(R.id.tv_user);
        // The content is parsed as HTML, so tags such as <b> render as styling and plain text
        // passes through unchanged.
        mTvContent.setText(Html.fromHtml(content));

        layout.findViewById(R.id.txt_certain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing listener is allowed; the dialog still closes.
                if (onAgreeListener != null) {
                    onAgreeListener.onClose(v);
                }
                dismiss();
            }
        });

        layout.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCloseListener != null) {
                    onCloseListener.onClose(v);
                }
                dismiss();
            }
        });

        mTvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read at click time, so a later setPrivacyUrl takes effect; a null or
                // empty URL skips the launch.
                if(!TextUtils.isEmpty(mPrivacyUrl)) {
                    Uri uri = Uri.parse(mPrivacyUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }
            }
        });

        mTvUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(mUserUrl)) {
                    Uri uri = Uri.parse(mUserUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }
            }
        });

    }
}
