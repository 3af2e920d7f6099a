package com.ximalaya.ting.android.miyataopensdk.framework.view.richwebview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 富文本 WebView：shows an HTML fragment (an album or track intro) as a page with the given side
 * margins. Link taps go to the URL click listener; each loaded content is reported to the
 * content-change listener, which can then measure the new height.
 */
public class RichWebView extends WebView {

    /**
     * Page margins, in CSS pixels.
     */
    public static class RichWebViewAttr {
        public int marginLeft;
        public int marginRight;
    }

    public interface IContentChangeListener {
        void onContentChange();
    }

    public interface URLClickListener {
        /**
         * @return true when the tap was handled and the rich view stays on its content
         */
        boolean urlClick(String url);
    }

    private IContentChangeListener contentChangeListener;
    private URLClickListener urlClickListener;

    public RichWebView(Context context) {
        this(context, null);
    }

    public RichWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return urlClickListener != null && urlClickListener.urlClick(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (contentChangeListener != null) {
                    contentChangeListener.onContentChange();
                }
            }
        });
    }

    public void setData(String html, RichWebViewAttr attr) {
        int left = attr == null ? 0 : attr.marginLeft;
        int right = attr == null ? 0 : attr.marginRight;
        String page = "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<style>body{margin:0 " + right + "px 0 " + left + "px;font-size:15px;line-height:1.6;color:#333333;"
                + "word-wrap:break-word}img{max-width:100%;height:auto}</style></head><body>"
                + (html == null ? "" : html) + "</body></html>";
        loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
    }

    public void setOnContentChangeListener(IContentChangeListener listener) {
        contentChangeListener = listener;
    }

    public void setURLClickListener(URLClickListener listener) {
        urlClickListener = listener;
    }

    /**
     * Lets a long press select the text, so it can be copied.
     */
    public void enableSelectCopy() {
        setLongClickable(true);
        setOnLongClickListener(v -> false);
    }
}
