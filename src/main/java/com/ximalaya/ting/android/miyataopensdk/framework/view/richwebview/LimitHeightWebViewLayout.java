/*
 * Wraps a RichWebView that folds tall rich content behind a "look all" view. After each content
 * change the web view is measured on a posted runnable. When the height reaches
 * lookAllLimitHeight, the web view is clamped to that height and the "look all" view appears.
 * Tapping it restores wrap_content for good, because mHasShowAll blocks any later fold. mShowAll
 * records whether the web view is currently unclamped. Content is built as HTML from a RichBean.
 * Pause, resume and destroy are forwarded to the web view, and after destroy the web-view methods
 * return early.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.view.richwebview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.RichBean;
import com.ximalaya.ting.android.miyataopensdk.framework.util.DensityUtil;
import com.ximalaya.ting.android.opensdk.util.Logger;

/**
 * 限制了高度的富文本webView
 */
public class LimitHeightWebViewLayout extends RelativeLayout implements View.OnClickListener,
        RichWebView.IContentChangeListener {

    private RichWebView mWebView;
    private View mLookAll;
    private TextView mLookAllTv;
    /**
     * Cached from the web view on first use and reused for every later fold or unfold.
     */
    private ViewGroup.LayoutParams mWebViewLayoutParams;
    /**
     * Height in pixels at which content is folded.
     */
    private int lookAllLimitHeight;
    private int lastHeight; //记录上次onContentChange后测量的高度

    /**
     * True while the web view height is wrap_content (not clamped); starts true because nothing is
     * folded initially.
     */
    private boolean mShowAll = true;
    /**
     * Set once the user expands the content; it prevents any later content change from folding it
     * again.
     */
    private boolean mHasShowAll = false;

    private long albumId;

    public LimitHeightWebViewLayout(Context context) {
        super(context);
        initLayout(context);
    }

    public LimitHeightWebViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public LimitHeightWebViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    private void initLayout(Context context) {
        // The default limit is 620dp converted to pixels; for example, about 1860px at density 3.
        lookAllLimitHeight = DensityUtil.dp2px(context, 620.0F);
        View view = null;
        // Inflation errors are swallowed; mWebView then stays null, and the null checks in the
        // other methods turn them into no-ops.
        try {
            view = LayoutInflater.from(context).inflate(R.layout.framework_layout_limit_web_view, this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (view == null) {
            return;
        }
        mWebView = view.findViewById(R.id.host_rich_content);
        mLookAll = view.findViewById(R.id.host_look_all);
        mLookAllTv = view.findViewById(R.id.host_look_all_tv);
        // Forces match_parent width and wrap_content height on this layout itself.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);

        mWebView.enableSelectCopy();
        mWebView.setOnContentChangeListener(this);
        mLookAll.setOnClickListener(this);
    }

    /**
     * 设置带样式的富文本
     */
    private void setRichContentToWebView(RichWebView webView, Context context, String richContent, RichWebView.RichWebViewAttr attr) {
        if (webView == null) {
            return;
        }
        // A null context or null content shows placeholder text with the same attributes. An empty
        // string still counts as content.
        if (context == null || richContent == null) {
            webView.setData("暂无内容", attr);
            return;
        }
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        webView.setData(richContent, attr);
    }

    /**
     * isRollBack=true clamps the web view to the limit; false restores wrap_content.
     */
    private void updateWebViewLayoutParams(boolean isRollBack) {
        if (mWebViewLayoutParams == null) {
            mWebViewLayoutParams = mWebView.getLayoutParams();
        }
        if (mWebViewLayoutParams == null){
            mWebViewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The XOR is true only when the current state differs from the target. For example, with
        // mShowAll true and isRollBack true: true ^ false = true, so the view is clamped. With
        // mShowAll true and isRollBack false: true ^ true = false, so nothing changes.
        if (mShowAll ^ !isRollBack) {
            mShowAll = !isRollBack;
            if (isRollBack) {
                mWebViewLayoutParams.height = lookAllLimitHeight;
            } else {
                mWebViewLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            mWebView.setLayoutParams(mWebViewLayoutParams);
        }
    }

    public int getWebViewContentHeight() {
        return lastHeight;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.host_look_all) {
            // Acts only while folded with the button visible, so repeated taps do nothing.
            if (!mShowAll && mLookAll.getVisibility() == View.VISIBLE) {
                mHasShowAll = true;
                updateWebViewLayoutParams(false);
                mLookAll.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onContentChange() {
        if (mWebView == null) {
            return;
        }
        // Measurement is deferred with post, so it runs on a later UI-thread pass after the
        // content change.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Checked again because onDestroy may have cleared the field before the runnable
                // runs.
                if (mWebView == null) {
                    return;
                }
                //获取webView测量的高度
                mWebView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                int measuredHeight = mWebView.getMeasuredHeight();
                lastHeight = measuredHeight;
                Logger.i("mark123123", "measuredHeight=" + measuredHeight + "\nscreenHeight=" + DensityUtil.getScreenHeight(getContext()));
                // For example, with a 1860px limit a measured height of 2400 folds the view, while
                // 1500 hides the button.
                if (measuredHeight >= lookAllLimitHeight) {
                    // Folds only if the user has not expanded before, the view is currently
                    // unclamped, and the button is hidden.
                    if (!mHasShowAll && mShowAll && mLookAll.getVisibility() != View.VISIBLE) {
                        updateWebViewLayoutParams(true);
                        mLookAll.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Shorter content hides the button but does not call
                    // updateWebViewLayoutParams, so the layout params keep whatever height they
                    // have.
                    mLookAll.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public void onDestroy() {
        if (mWebView == null) {
            return;
        }
        // The view is removed before it is destroyed, then nulled so the later null checks
        // short-circuit.
        removeView(mWebView);
        mWebView.destroy();
        mWebView = null;
    }

    public void onWebViewPause() {
        if (mWebView == null) {
            return;
        }
        mWebView.onPause();
    }

    public void onWebViewResume() {
        if (mWebView == null) {
            return;
        }
        mWebView.onResume();
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    /**
     * @param lookAllLimitHeight 内容折叠时限制的高度
     */
    public void setLookAllLimitHeight(int lookAllLimitHeight) {
        // Only affects the next fold check; a view that is already clamped keeps its old height.
        this.lookAllLimitHeight = lookAllLimitHeight;
    }

    /**
     * 设置 「查看全部」的底部背景，背景色，字体颜色
     *
     * @param leftLookAllMargin  设置「查看全部」的左间距
     * @param rightLookAllMargin 设置「查看全部」的右间距
     * @param gradualColor       颜色值（可带#），用于生成渐变色
     */
    public void setLookAllViewMarginAndBackground(int leftLookAllMargin, int rightLookAllMargin, String gradualColor) {
        if (mLookAll == null) {
            return;
        }
        //设置左右间距
        ViewGroup.LayoutParams lookAllLayoutParam = mLookAll.getLayoutParams();
        // Margins are applied only when the parent's params support them.
        if (lookAllLayoutParam instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mLookAll.getLayoutParams();
            marginLayoutParams.leftMargin = leftLookAllMargin;
            marginLayoutParams.rightMargin = rightLookAllMargin;
        }

        if (!TextUtils.isEmpty(gradualColor)) {
            try {
                // Builds a top-to-bottom fade from transparent through alpha 0xCC to opaque, all
                // in the same RGB. It expects 6-digit hex: "#FF8800" yields #00FF8800, #CCFF8800
                // and #FFFF8800. An unparsable value throws, the exception is caught, and no
                // background or text change happens.
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                        Color.parseColor("#00" + (gradualColor.startsWith("#") ? gradualColor.substring(1) : gradualColor)),
                        Color.parseColor("#CC" + (gradualColor.startsWith("#") ? gradualColor.substring(1) : gradualColor)),
                        Color.parseColor("#FF" + (gradualColor.startsWith("#") ? gradualColor.substring(1) : gradualColor))});
                mLookAll.setBackground(gradientDrawable);
                if (mLookAllTv != null) {
                    mLookAllTv.setTextColor(getContext().getResources().getColor(R.color.host_color_ffffff_cfcfcf));
                    mLookAllTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.host_arrow_white_down), null);
                    mLookAllTv.setTextSize(14);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 使用RichWebView 渲染富文本
     */
    public void setRichContent(RichBean richBean, boolean isForTrack, RichWebView.RichWebViewAttr webViewAttr) {
        if (mWebView == null) {
            return;
        }
        StringBuilder htmlBuilder = new StringBuilder();
        // A null bean leaves the builder empty, so an empty string is sent rather than the
        // placeholder.
        if (richBean != null) {
            // Without a title, the markup is the content followed by the bottom marker div. With a
            // title, it gets an optional track header div, then the title wrapper, the content and
            // the marker.
            if (TextUtils.isEmpty(richBean.title)) {
                htmlBuilder.append(richBean.content);
                htmlBuilder.append("<div id=\"rich_album_bottom\"></div>");
            } else {
                htmlBuilder.append(isForTrack ?"<div id=\"rich_album_header\"></div>":"");
                htmlBuilder.append("<div class=\"rich_album_wrapper\">" +
                        "<div class=\"rich_album_tit-con\">" +
                        "<span class=\"rich_album_title\">");
                htmlBuilder.append(richBean.title);
                htmlBuilder.append("</span>" +
                        "</div>" +
                        "</div>");
                htmlBuilder.append(richBean.content);
                htmlBuilder.append("<div id=\"rich_album_bottom\"></div>");
            }
        }

        if (webViewAttr == null) {
            webViewAttr = new RichWebView.RichWebViewAttr();
        }
        // Overwrites the caller's horizontal margins with 18 on the passed attribute object
        // itself.
        webViewAttr.marginLeft = 18;
        webViewAttr.marginRight = 18;

        setRichContentToWebView(mWebView, getContext(), htmlBuilder.toString(), webViewAttr);
    }

    public void setURLClickListener(RichWebView.URLClickListener urlClickListener) {
        if (mWebView != null) {
            mWebView.setURLClickListener(urlClickListener);
        }
    }

    /**
     * 设置webview的底色
     */
    public void setWebViewBackgroundColor(String bgColor) {
        if (mWebView == null || TextUtils.isEmpty(bgColor)) {
            return;
        }
        try {
            // parseColor accepts "#RRGGBB" or "#AARRGGBB"; an invalid string throws, the exception
            // is caught, and the background is left unchanged.
            mWebView.setBackgroundColor(Color.parseColor(bgColor));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
