/*
 * Shows a prompt to unlock the current audio by watching a rewarded video ad, then plays the ad
 * and reports each step. onCreate starts the ad SDK through the RewardVideoAdManager singleton and
 * takes its shared ad. It starts loading that ad if it is not ready, sets the listener, and opens
 * the ConfirmDialog. Commit shows the ad after 500 ms, or shows a toast, reloads and finishes if
 * the ad is not ready. Cancel finishes at once. When the ad closes, a completed reward tells
 * XmPlayerManager the unlock succeeded. The activity then finishes and a reload begins, so a later
 * launch can find a ready ad.
 */
package com.ximalaya.ting.android.miyataopensdk.sigmob;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.framework.util.PlayerControl;
import com.ximalaya.ting.android.opensdk.constants.ConstantsOpenSdk;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PostResponse;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.xmtrace.TraceEventBuilder;
import com.xmlywind.windad.WindAdError;
import com.xmlywind.windad.rewardedVideo.WindRewardInfo;
import com.xmlywind.windad.rewardedVideo.WindRewardedVideoAd;
import com.xmlywind.windad.rewardedVideo.WindRewardedVideoAdListener;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAdActivity extends Activity {

    /**
     * Set to this activity in onCreate. The listener and click callbacks use it for toasts and for
     * XmPlayerManager.
     */
    private Context hostContext;
    /**
     * Comes from the manager's cache, so each launch gets the same ad object and puts a new
     * listener on it.
     */
    private WindRewardedVideoAd rewardVideoAd;
    /**
     * Created on the first showConfirmDialog call and reused afterwards.
     */
    private ConfirmDialog confirmDialog;

    public RewardVideoAdActivity() {
    }

    /**
     * Loading starts only when the ad is not ready, so an ad preloaded by an earlier launch is
     * kept. The listener is set in both cases.
     */
    private void initAd() {
        if (rewardVideoAd != null && !rewardVideoAd.isReady()) {
            WindRewardedVideoAd videoAd = rewardVideoAd;
            videoAd.loadAd();
            reportBehavior("6");
        }

        // Each callback does its UI work through runOnUiThread, so toasts and finish run on the
        // main thread whatever thread the SDK uses.
        rewardVideoAd.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {
            public void onVideoAdPreLoadSuccess(final String placementId) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (ConstantsOpenSdk.isDebug) {
                            Log.i("TranslucentActivity", "onVideoAdPreLoadSuccess [ " + placementId + " ]");
                        }

                    }
                });
            }

            public void onVideoAdPreLoadFail(final String placementId) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (ConstantsOpenSdk.isDebug) {
                            Log.i("TranslucentActivity", "onVideoAdPreLoadFail [ " + placementId + " ]");
                        }

                    }
                });
            }

            public void onVideoAdLoadSuccess(final String placementId) {

                runOnUiThread(new Runnable() {
                    public void run() {
                        if (ConstantsOpenSdk.isDebug) {
                            Log.i("TranslucentActivity", "onVideoAdLoadSuccess [ " + placementId + " ]");
                        }

                    }
                });
            }

            // The report is sent on the SDK's calling thread before the UI hop. This path finishes
            // the activity without starting a reload.
            public void onVideoAdPlayError(final WindAdError error, final String placementId) {
                reportBehavior("9");
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (ConstantsOpenSdk.isDebug) {
                            Log.i("TranslucentActivity", "onVideoAdPlayError() called with: error = [" + error + "], placementId = [" + placementId + "]");
                        }

                        finish();
                    }
                });
            }

            // A load error is reported but does not finish the activity. The commit handler finds
            // the ad not ready, shows a toast, reloads and finishes.
            public void onVideoAdLoadError(final WindAdError error, final String placementId) {
                reportBehavior("8");
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (ConstantsOpenSdk.isDebug) {
                            Log.i("TranslucentActivity", "onVideoAdLoadError() called with: error = [" + error + "], placementId = [" + placementId + "]");
                        }

                    }
                });
            }

            public void onVideoAdPlayStart(final String placementId) {
                reportBehavior("4");
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (ConstantsOpenSdk.isDebug) {
                            Log.i("TranslucentActivity", "onVideoAdPlayStart [ " + placementId + " ]");
                        }

                    }
                });
            }

            public void onVideoAdPlayEnd(final String placementId) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (ConstantsOpenSdk.isDebug) {
                            Log.i("TranslucentActivity", "onVideoAdPlayEnd [ " + placementId + " ]");
                        }

                    }
                });
            }

            public void onVideoAdClicked(final String placementId) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (ConstantsOpenSdk.isDebug) {
                            Log.i("TranslucentActivity", "onVideoAdClicked [ " + placementId + " ]");
                        }

                    }
                });
            }

            // Playing, clicking or skipping the ad leaves the activity open; only this close
            // callback or a play error finishes it. After finish, a reload is started on the
            // shared ad, which outlives this activity.
            public void onVideoAdClosed(final WindRewardInfo info, final String placementId) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Only a completed view unlocks the track through playRewardVideoSuccess
                        // and reports "5". An incomplete close only shows a toast.
                        if (info.isComplete()) {
                            Toast.makeText(hostContext, "激励视频广告播放完毕，成功解锁此条声音", Toast.LENGTH_SHORT).show();
                            XmPlayerManager.getInstance(hostContext).playRewardVideoSuccess();
                            reportBehavior("5");
                        } else {
                            Toast.makeText(hostContext, "激励视频广告关闭", Toast.LENGTH_SHORT).show();
                        }

                        finish();

                        if (rewardVideoAd != null && !rewardVideoAd.isReady()) {
                            rewardVideoAd.loadAd();
                            reportBehavior("6");
                        }

                        if (ConstantsOpenSdk.isDebug) {
                            Log.i("TranslucentActivity", "onVideoAdClosed() called with: info = [" + info + "], placementId = [" + placementId + "]");
                        }

                    }
                });
            }
        });
    }

    /**
     * Every code is posted to the server as behavior_type, and the response is ignored. Only codes
     * "1", "2" and "3" also send trace events; the others stop after the post. For example, "2"
     * posts {behavior_type: "2"} and sends one dialogClick event with meta id 37532.
     */
    private void reportBehavior(String type) {
        Map<String, String> paramMap = new HashMap();
        paramMap.put("behavior_type", type);
        CommonRequest.postRewardVideoSdkTrace(paramMap, new IDataCallBack<PostResponse>() {
            public void onSuccess(PostResponse postResponse) {
            }

            public void onError(int i, String s) {
            }
        });

        // With no current track or album, every currAlbumId param falls back to an empty string.
        Track currentTrack = PlayerControl.getCurrentTrack(this);
        String currAlbumId = "";
        switch (type) {
            // Code "1" sends two events, a click and a dialogView, each with the album id.
            case "1":
                new TraceEventBuilder().click(37529)
                        .putParam("currAlbumId", currentTrack != null && currentTrack.getAlbum() != null ? "" + currentTrack.getAlbum().getAlbumId() : "")
                        .putParam("currPage", "album").putParam("type", "专辑详情页-sigmob激励视频解锁").putParam("isAd", "true")
                        .send();
                new TraceEventBuilder().setMetaId(37531).setAction("dialogView")
                        .putParam("currAlbumId", currentTrack != null && currentTrack.getAlbum() != null ? "" + currentTrack.getAlbum().getAlbumId() : currAlbumId)
                        .putParam("currPage", "album").putParam("type", "激励视频弹窗显示").putParam("isAd", "true")
                        .send();
                break;
            case "2":
                new TraceEventBuilder().setMetaId(37532).setAction("dialogClick")
                        .putParam("currAlbumId", currentTrack != null && currentTrack.getAlbum() != null ? "" + currentTrack.getAlbum().getAlbumId() : currAlbumId)
                        .putParam("currPage", "album").putParam("type", "视频激励弹窗-我再想想").putParam("isAd", "true").send();
                break;
            case "3":
                new TraceEventBuilder().setMetaId(37533).setAction("dialogClick")
                        .putParam("currAlbumId", currentTrack != null && currentTrack.getAlbum() != null ? "" + currentTrack.getAlbum().getAlbumId() : currAlbumId)
                        .putParam("currPage", "album").putParam("type", "视频激励弹窗-立即解锁").putParam("isAd", "true").send();
        }

    }

    /**
     * Listeners are attached only when the dialog is first created. Every call to show it reports
     * "1".
     */
    private void showConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this);
            confirmDialog.setCommitListener(new View.OnClickListener() {
                // "3" is reported and the dialog is dismissed right away. The ready check and show
                // run 500 ms later on a Handler made on the main thread.
                public void onClick(View v) {
                    (new Handler()).postDelayed(new Runnable() {
                        public void run() {
                            Map<String, String> options = new HashMap();
                            options.put("ad_scene", "menu_1");
                            // When ready, "7" is reported and the ad is shown with ad_scene
                            // "menu_1". The activity stays open until onVideoAdClosed or
                            // onVideoAdPlayError finishes it.
                            if (rewardVideoAd != null && rewardVideoAd.isReady()) {
                                reportBehavior("7");
                                rewardVideoAd.show(RewardVideoAdActivity.this, options);
                            } else {
                                // 广告尚未就绪时提示用户稍后再试，并重新加载广告
                                Toast.makeText(RewardVideoAdActivity.this.hostContext, "广告加载中，请稍后再试", Toast.LENGTH_SHORT).show();
                                // When the ad is not ready, a load is started and reported as "6"
                                // before finishing, so a later launch may find the ad ready.
                                if (RewardVideoAdActivity.this.rewardVideoAd != null) {
                                    WindRewardedVideoAd videoAd = RewardVideoAdActivity.this.rewardVideoAd;
                                    videoAd.loadAd();
                                    RewardVideoAdActivity.this.reportBehavior("6");
                                }

                                RewardVideoAdActivity.this.finish();
                            }

                        }
                    }, 500L);
                    reportBehavior("3");
                    confirmDialog.dismiss();
                }
            });
            // Cancel reports "2", closes the dialog and finishes without touching the ad.
            confirmDialog.setCancelListener(new View.OnClickListener() {
                public void onClick(View v) {
                    reportBehavior("2");
                    confirmDialog.dismiss();
                    finish();
                }
            });
        }

        confirmDialog.show();
        reportBehavior("1");
    }

    /**
     * hostContext is set before anything that can trigger callbacks. SDK start is tried before the
     * ad is fetched. initAd reads the field, so it must come after getRewardVideoAd.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_video_ad);
        hostContext = this;
        RewardVideoAdManager.getInstance().initSdk(this);
        rewardVideoAd = RewardVideoAdManager.getInstance().getRewardVideoAd(this);
        initAd();
        showConfirmDialog();
    }

    /**
     * A dialog still on screen is cancelled here so its window does not outlive the activity.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.cancel();
        }

    }
}
