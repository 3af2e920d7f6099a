/*
 * Adds a "back to top" image button to MainActivity's root RelativeLayout, which the constructor
 * looks up once from host_rl_root. release drops both references, so addBackTopButton must be
 * called before it.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.util;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ximalaya.ting.android.miyataopensdk.MainActivity;
import com.ximalaya.ting.android.miyataopensdk.R;

public class BackTopButton {

    private MainActivity activity;

    private RelativeLayout rootLayout;

    public BackTopButton(MainActivity activity){
        this.activity = activity;
        this.rootLayout = activity.findViewById(R.id.host_rl_root);
    }

    public void addBackTopButton(){
        ImageView backTopButton = new ImageView(activity);
        // 36 dp converted to pixels for a square button. The margins place it 10 dp from the right
        // edge and 105 dp above the bottom.
        int backTopWidthAndHeight = DensityUtil.dp2px(activity, 36.0f);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(backTopWidthAndHeight, backTopWidthAndHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.setMargins(0,0, DensityUtil.dp2px(activity, 10),DensityUtil.dp2px(activity, 105));
        backTopButton.setBackground(activity.getResources().getDrawable(R.drawable.host_icon_top));
        // The fixed id allows the button to be found in the layout later.
        backTopButton.setId(R.id.host_btn_top);
        backTopButton.setContentDescription("返回顶部");
        rootLayout.addView(backTopButton,layoutParams);

    }

    public void release(){
        activity = null;
        rootLayout = null;
    }

}
