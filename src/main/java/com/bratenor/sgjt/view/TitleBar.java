/*
 * Builds a title bar in code on a RelativeLayout: a back text at the start, a title centred in the
 * whole bar, and a right image hidden until it is given. Each child is positioned by its own
 * rules, so the title stays centred however wide the back text is. Setters change the children
 * directly; click handling is attached per child through separate setters.
 */
package com.bratenor.sgjt.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenor.sgjt.R;

/**
 * 标题栏：左侧返回，居中标题，右侧可选图片按钮。
 */
public class TitleBar extends RelativeLayout {

    /**
     * Declared as a TextView, not an ImageView; the back control is the text
     * R.string.title_bar_back.
     */
    private final TextView navigationView;
    private final TextView titleView;
    private final ImageView rightImageView;

    public interface OnRightClick {
        void onItemClick(View view);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One padding value is used for the back text's sides and the right image's end margin.
        int padding = getResources().getDimensionPixelSize(R.dimen.title_bar_padding);

        navigationView = new TextView(context);
        navigationView.setText(R.string.title_bar_back);
        navigationView.setTextColor(getResources().getColor(R.color.title_text_color));
        navigationView.setGravity(Gravity.CENTER_VERTICAL);
        navigationView.setPadding(padding, 0, padding, 0);
        // Full height makes the whole bar height the back text's click area.
        addView(navigationView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        titleView = new TextView(context);
        titleView.setTextColor(getResources().getColor(R.color.title_text_color));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // CENTER_IN_PARENT centres on the bar, not on the space between the side views.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);

        rightImageView = new ImageView(context);
        rightImageView.setVisibility(GONE);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // ALIGN_PARENT_END puts the image at the end edge in both LTR and RTL layouts.
        rightParams.addRule(ALIGN_PARENT_END);
        rightParams.addRule(CENTER_VERTICAL);
        rightParams.setMarginEnd(padding);
        addView(rightImageView, rightParams);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setNavigationOnClickListener(OnClickListener listener) {
        navigationView.setOnClickListener(listener);
    }

    public void setRightImageView(Drawable drawable, int width, int height) {
        rightImageView.setImageDrawable(drawable);
        // Changes the existing params so the END and CENTER_VERTICAL rules stay; width and height
        // are in pixels.
        LayoutParams params = (LayoutParams) rightImageView.getLayoutParams();
        params.width = width;
        params.height = height;
        // Setting the params again makes the new size apply on the next layout.
        rightImageView.setLayoutParams(params);
        rightImageView.setVisibility(VISIBLE);
    }

    public void setRightClick(final OnRightClick onRightClick) {
        rightImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is called without a null check, so it must be non-null; it receives
                // the image view.
                onRightClick.onItemClick(v);
            }
        });
    }
}
