/*
 * Shows a lottery result dialog in either a win or a lose state, on a full-width, centered,
 * non-cancelable window. The String constructor inflates the layout and wires the confirm button
 * to the optional close listener. It then toggles views and loads images according to isSucceed.
 * The confirm button only notifies the listener and never dismisses, so closing the dialog is left
 * to the listener.
 */
package com.bratenor.sgjt.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratenor.sgjt.R;
import com.bratenor.sgjt.bean.prize.LotteryPrizeDetailBean;
import com.bratenor.sgjt.utils.HttpUrl;
import com.bratenor.sgjt.utils.fresco.FrescoUtils;

public class PrizeSuccessDialog extends Dialog{
    private Context context;

    private OnCloseListener onCloseListener;

    public PrizeSuccessDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back press is disabled here, and the window width is set to the display width and
        // centered.
        Window dialogWindow = getWindow();
        this.setCancelable(false);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager windowManager = (getWindow()).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        getWindow().setAttributes(lp);
        lp.width = display.getWidth();//设置对话框的宽为屏幕宽度
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    public void setOnCloseListener(OnCloseListener l) {
        this.onCloseListener = l;
    }

    public interface OnCloseListener {
        void onClose(View v);
    }

    /**
     * Delegates with the MyAnimDialog1 theme.
     */
    public PrizeSuccessDialog(Context context, String imgUrl, String prizeName, String tips, boolean isSucceed) {
        this(context, R.style.MyAnimDialog1, imgUrl, prizeName, tips, isSucceed);
    }

    public PrizeSuccessDialog(Context context, LotteryPrizeDetailBean lotteryPrizeDetail) {
        this(context, R.style.MyAnimDialog1, lotteryPrizeDetail);
    }

    /**
     * imgUrl is a path that is appended to HttpUrl.fileViewUrl to form the cover image address.
     */
    public PrizeSuccessDialog(Context context, int themeResId, String imgUrl, String prizeName, String tips, boolean isSucceed) {
        super(context, themeResId);
        this.context = context;
        LayoutInflater inflater = getLayoutInflater();
        View layout;
        layout = inflater.inflate(R.layout.lottery_prize_success_dialog, null);

        super.setContentView(layout);
        SimpleDraweeView img_bg = layout.findViewById(R.id.img_prize_bg);
        SimpleDraweeView img_cover = layout.findViewById(R.id.img_prize);

        // The listener is looked up on each click, so setOnCloseListener can be called after
        // construction.
        layout.findViewById(R.id.txt_certain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCloseListener != null) {
                    onCloseListener.onClose(v);
                }
            }
        });

        // In the win state the fail texts are hidden and the prize name and cover are shown. The
        // lose state does the reverse and uses a different background.
        if (isSucceed) {
            // An empty prizeName leaves the layout's default text in place, while the name view is
            // still made visible.
            if (!TextUtils.isEmpty(prizeName)) {
                ((TextView) layout.findViewById(R.id.txt_prize_name)).setText(prizeName);
            }
            layout.findViewById(R.id.txt_fail_prompt).setVisibility(View.GONE);
            layout.findViewById(R.id.layout_fail).setVisibility(View.GONE);
            layout.findViewById(R.id.txt_prize_name).setVisibility(View.VISIBLE);
            img_cover.setVisibility(View.VISIBLE);

            // Both images are passed pixel sizes read from dimension resources, so the requested
            // sizes scale with the device.
            FrescoUtils.loadResImage(img_bg, R.drawable.ic_prize_success_bg, context.getResources().getDimensionPixelOffset(R.dimen.x600),
                    context.getResources().getDimensionPixelOffset(R.dimen.y824));
            // The cover URL is HttpUrl.fileViewUrl followed by imgUrl, so imgUrl "a/b.jpg" loads
            // fileViewUrl + "a/b.jpg".
            FrescoUtils.loadResizedImage(img_cover, HttpUrl.fileViewUrl +imgUrl, context.getResources().getDimensionPixelOffset(R.dimen.x506),
                    context.getResources().getDimensionPixelOffset(R.dimen.y240));
        } else {
                FrescoUtils.loadResImage(img_bg, R.drawable.ic_prize_fail_bg, context.getResources().getDimensionPixelOffset(R.dimen.x600),
                        context.getResources().getDimensionPixelOffset(R.dimen.y824));
                // The cover is hidden in the lose state, and no remote image is requested for it.
                img_cover.setVisibility(View.GONE);
                layout.findViewById(R.id.layout_fail).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.txt_fail_prompt).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.txt_prize_name).setVisibility(View.GONE);
        }

    }

    /**
     * Inflates the same layout and wires the confirm button as the other constructor does.
     */
    public PrizeSuccessDialog(Context context, int themeResId, LotteryPrizeDetailBean lotteryPrizeDetail) {
        super(context, themeResId);
        this.context = context;
        LayoutInflater inflater = getLayoutInflater();
        View layout;
        layout = inflater.inflate(R.layout.lottery_prize_success_dialog, null);

        super.setContentView(layout);
        SimpleDraweeView img_bg = layout.findViewById(R.id.img_prize_bg);
        SimpleDraweeView img_cover = layout.findViewById(R.id.img_prize);

        layout.findViewById(R.id.txt_certain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCloseListener != null) {
                    onCloseListener.onClose(v);
                }
            }
        });

    }
}
