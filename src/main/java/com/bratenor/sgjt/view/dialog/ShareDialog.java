/*
 * Offers four share targets and a cancel button, and shares either a screenshot of the current
 * activity or a web page link. Clicking a target first dismisses the dialog and then checks the
 * MANAGE_EXTERNAL_STORAGE permission. If the permission is missing, PermissionUtil asks for it,
 * and share is called only on success. share picks the screenshot path or the web page path from
 * the isShot flag given at construction.
 */
package com.bratenor.sgjt.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.hjq.permissions.XXPermissions;
import com.bratenor.sgjt.R;
import com.bratenor.sgjt.utils.App;
import com.bratenor.sgjt.utils.PermissionUtil;
import com.bratenor.sgjt.utils.ScreenShotUtil;
import com.bratenor.sgjt.utils.ShareUtils;
import com.bratenor.sgjt.view.CustomDrawableTextView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public class ShareDialog extends Dialog implements View.OnClickListener {

    private Activity mActivity;

    private CustomDrawableTextView mTvShareCircle;

    private CustomDrawableTextView mTvShareFriend;

    private CustomDrawableTextView mTvShareQq;

    private CustomDrawableTextView mTvShareQzone;

    private TextView mTvCancel;

    private Bitmap mShareBitmap;

    /**
     * When true, a screenshot is captured and shared; when false, mTitle, mShareContent, mImgUrl
     * and mUrl are shared as a web page.
     */
    private boolean mIsShot;

    /**
     * Path of the last saved screenshot, rebuilt on every screenshot share.
     */
    private String mIconFileName;

    private String mTitle;
    private String mShareContent;
    private String mUrl;

    private String mImgUrl;

    private String shareFileName;

    public ShareDialog(Activity context, String title, String shareContent, String url, String imgUrl, String shareFileName, boolean isShot) {
        this(context, R.style.UpdateIconDialog, title, shareContent, url, imgUrl, shareFileName, isShot);
    }

    /**
     * Needs the content view to be set already, which the constructor does just before calling
     * this.
     */
    private void init() {
        mTvShareCircle = findViewById(R.id.tv_share_circle);
        mTvShareFriend = findViewById(R.id.tv_share_friend);
        mTvShareQzone = findViewById(R.id.tv_share_qzone);
        mTvShareQq = findViewById(R.id.tv_share_qq);
        mTvCancel = findViewById(R.id.tv_cancel);

        mTvShareCircle.setOnClickListener(this);
        mTvShareFriend.setOnClickListener(this);
        mTvShareQzone.setOnClickListener(this);
        mTvShareQq.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
    }

    private void checkPermission(SHARE_MEDIA type) {
        // If the permission is already granted, share runs at once without a prompt.
        boolean isAllGranted = XXPermissions.isGranted(mActivity, "android.permission.MANAGE_EXTERNAL_STORAGE");
        String content = mActivity.getResources().getString(R.string.share_permission_content);
        if(isAllGranted) {
            share(type);
        } else {
            // Asks for the permission using the share_permission_content text. share runs only
            // from the success callback, and the close callback does nothing, so closing the
            // prompt drops the share.
            new PermissionUtil().checkPermissions(mActivity, new PermissionUtil.SuccessCallback() {
                @Override
                public void onSuccess() {
                    share(type);
                }
            }, "", content, "", "", null, new PermissionUtil.CloseCallback() {
                @Override
                public void onClose() {

                }
            }, "android.permission.MANAGE_EXTERNAL_STORAGE");
        }
    }

    private void share(SHARE_MEDIA type) {
        // Captures the screen, saves it, then shares from the saved file path, so the file is
        // written before shareImage runs.
        if(mIsShot) {
            Bitmap bitmap = ScreenShotUtil.captureScreen(mActivity);
            // Name under App.picturesPath from the current time; in this pattern kk is the 24-hour
            // clock and the trailing "ms" is minute then second again, not milliseconds.
            mIconFileName = App.picturesPath + File.separator + DateFormat.format("yyyyMMdd_kkmmssms", Calendar.getInstance(Locale.CHINA)) + ".jpg";
            ScreenShotUtil.saveScreenshot(mActivity, mIconFileName, bitmap);
            ShareUtils.shareImage(mIconFileName, mActivity, "", "", "", "", type);
        } else {
            // The argument order differs from the fields' order: the image URL comes before the
            // page URL.
            ShareUtils.shareWebPage(mActivity, mTitle, mShareContent, mImgUrl, mUrl, type);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Each target closes the dialog before the permission check, so the dialog is gone whether
        // or not the share goes ahead.
        if (viewId == R.id.tv_share_friend) {
            dismiss();
            checkPermission(SHARE_MEDIA.WEIXIN);
        } else if (viewId == R.id.tv_share_circle) {
            dismiss();
            checkPermission(SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if (viewId == R.id.tv_share_qq) {
            dismiss();
            checkPermission(SHARE_MEDIA.QQ);
        } else if (viewId == R.id.tv_share_qzone) {
            dismiss();
            checkPermission(SHARE_MEDIA.QZONE);
        } else if (viewId == R.id.tv_cancel) {
            dismiss();
        }
    }

    /**
     * The layout is set and the views are bound here, so the dialog is complete before show.
     */
    public ShareDialog(Activity context, int theme, String title, String shareContent, String url, String imgUrl, String shareFileName, boolean isShot) {
        super(context, theme);
        mActivity = context;
        mTitle = title;
        mImgUrl = imgUrl;
        mShareContent = shareContent;
        mUrl = url;
        this.shareFileName = shareFileName;
        mIsShot = isShot;
        this.setContentView(R.layout.dialog_share);
        init();
    }
}
