package com.ximalaya.ting.android.miyataopensdk.adapter.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ximalaya.ting.android.miyataopensdk.PlaybackTracker;
import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.AlbumPayUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.HomePageConfigModel;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.PlayingSoundInfo;

/**
 * Tells that the sample of a paid track has ended, or that the track is paid, and offers to buy
 * it, or VIP where VIP members listen to it.
 */
public class AudioAuditionOverDialog extends DialogFragment {

    public static AudioAuditionOverDialog newInstance(boolean auditionComplete) {
        Bundle args = new Bundle();
        args.putBoolean("auditionComplete", auditionComplete);
        AudioAuditionOverDialog dialog = new AudioAuditionOverDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.framework_dialog_audition_over, container, false);
        boolean complete = getArguments() != null && getArguments().getBoolean("auditionComplete");
        PlayingSoundInfo info = PlaybackTracker.getInstance().getCurrentSoundInfo();
        TextView title = view.findViewById(R.id.framework_audition_title_tv);
        TextView tip = view.findViewById(R.id.framework_audition_tip_tv);
        title.setText(complete ? "试听结束" : "付费内容");
        tip.setText(info != null && info.title != null ? "购买后可收听《" + info.title + "》完整内容" : "购买后可收听完整内容");
        bindBuyAction(view.findViewById(R.id.framework_audition_buy_tv), info, 1);
        View vip = view.findViewById(R.id.framework_audition_vip_tv);
        vip.setVisibility(offersVip(info) ? View.VISIBLE : View.GONE);
        bindBuyAction(vip, info, 3);
        view.findViewById(R.id.framework_audition_close_iv).setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }

    /**
     * VIP members listen to the track free or exclusively, and the site offers VIP.
     */
    public static boolean offersVip(@Nullable PlayingSoundInfo info) {
        return info != null && (info.vipFreeListen || info.vipUniqueListen) && !HomePageConfigModel.hideVipFree();
    }

    /**
     * The button starts a purchase of the given type (1 track, 2 album, 3 VIP) for the track.
     */
    public static void bindBuyAction(View button, @Nullable PlayingSoundInfo info, int type) {
        button.setTag(info);
        button.setOnClickListener(v -> AlbumPayUtils.handleBuyAction(v, type));
    }
}
