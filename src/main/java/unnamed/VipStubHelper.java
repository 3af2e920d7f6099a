package unnamed;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.adapter.dialog.AudioAuditionOverDialog;
import com.ximalaya.ting.android.miyataopensdk.fragment.playpage.PlayFragment;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.LoginInfoHolder;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.PlayingSoundInfo;

/**
 * The purchase areas of the play page. The cover area lies over the cover while the page's track
 * is paid and not bought (VIP members pass on VIP-free tracks); the audition area shows once a
 * sample has ended. Both only lead to the purchase paths.
 */
public class VipStubHelper {
    private final PlayFragment fragment;
    private final ViewStub coverStub;
    private final ViewStub auditionStub;
    private View coverView;
    private View auditionView;
    private long auditionTrackId;

    public VipStubHelper(PlayFragment fragment, ViewStub coverStub, ViewStub auditionStub) {
        this.fragment = fragment;
        this.coverStub = coverStub;
        this.auditionStub = auditionStub;
    }

    /**
     * Shows or hides the cover area for the page's current track.
     */
    public void refresh() {
        PlayingSoundInfo info = fragment.getCurrentSound();
        if (auditionView != null && (info == null || info.trackId != auditionTrackId)) {
            auditionView.setVisibility(View.GONE);
        }
        if (info == null || !isLocked(info)) {
            if (coverView != null) {
                coverView.setVisibility(View.GONE);
            }
            return;
        }
        coverView = show(coverView, coverStub);
        if (coverView == null) {
            return;
        }
        boolean vip = AudioAuditionOverDialog.offersVip(info);
        TextView tip = coverView.findViewById(R.id.framework_play_vip_tip_tv);
        TextView button = coverView.findViewById(R.id.framework_play_vip_btn);
        tip.setText(info.sampleDuration > 0 ? "可试听" + info.sampleDuration + "秒，购买后收听完整内容"
                : vip ? "VIP会员免费听" : "付费内容，购买后收听");
        button.setText(vip ? "开通VIP" : "购买");
        AudioAuditionOverDialog.bindBuyAction(button, info, vip ? 3 : 1);
    }

    /**
     * The sample of the current track has ended.
     */
    public void showAuditionOver(boolean auditionComplete) {
        PlayingSoundInfo info = fragment.getCurrentSound();
        auditionView = show(auditionView, auditionStub);
        if (auditionView == null) {
            return;
        }
        auditionTrackId = info != null ? info.trackId : 0;
        TextView tip = auditionView.findViewById(R.id.framework_play_audition_tip_tv);
        TextView button = auditionView.findViewById(R.id.framework_play_audition_btn);
        tip.setText(auditionComplete ? "试听结束，购买后收听完整内容" : "付费内容，购买后收听");
        button.setText("购买");
        AudioAuditionOverDialog.bindBuyAction(button, info, 1);
    }

    private static boolean isLocked(PlayingSoundInfo info) {
        if (!info.isPaid || info.isFree || info.isAuthorized) {
            return false;
        }
        return !(info.vipFreeListen && LoginInfoHolder.isVip2());
    }

    private static View show(View view, ViewStub stub) {
        if (view == null) {
            if (stub == null) {
                return null;
            }
            view = stub.inflate();
        }
        view.setVisibility(View.VISIBLE);
        return view;
    }
}
