/*
 * Helpers for paid content in the UI. They turn an album or track into a numeric pay status or a
 * display label, using its paid, VIP-free and VIP-exclusive flags together with the user's login
 * and VIP state, and they apply the same rules to badges and the price bar. For buy clicks,
 * bindBuyButton tags a button with the album and passes it to handleBuyAction, which reads the tag
 * back and sends logged-out users to login. From there it reaches startPurchase or the VIP page,
 * and startPurchase picks either the configured third-party cashier (requestThirdCashier) or the
 * built-in cashier page. Every page opening needs MainActivity in the foreground; otherwise
 * nothing happens.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.bridge;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ximalaya.ting.android.miyataopensdk.MainActivity;
import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.XmUISdk;
import com.ximalaya.ting.android.miyataopensdk.fragment.NativeHybridFragment;
import com.ximalaya.ting.android.miyataopensdk.fragment.album.AlbumFragment;
import com.ximalaya.ting.android.miyataopensdk.framework.data.XimalayaApi;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.HomePageConfigModel;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.LoginInfoModelNew;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.PlayingSoundInfo;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.ResponseData;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.ThirdCashierResp;
import com.ximalaya.ting.android.miyataopensdk.framework.util.FormatUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.util.IdWorker;
import com.ximalaya.ting.android.miyataopensdk.framework.util.ToastUtil;
import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenManager;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.httputil.XimalayaException;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;
import com.ximalaya.ting.android.xmtrace.TraceEventBuilder;

import java.util.HashMap;
import java.util.Map;

import unnamed.ActivityStack;

public class AlbumPayUtils {
    /**
     * Returns a code from 0 to 7, and the album must be non-null. A logged-out user gets 2 for a
     * paid VIP-free album, 3 for a paid VIP-exclusive one and 1 for any other paid album. A
     * logged-in user gets 6 or 7 for those VIP albums only if not a VIP, and for other paid albums
     * gets 4 as a VIP and 5 otherwise. Free albums, and VIP users on VIP albums, stay at 0.
     */
    public static int getPayStatus(Album currentAlbumDetailM) {
        int status = 0;
        if (AccessTokenManager.getInstanse().hasLogin()) {
            if (currentAlbumDetailM.isPaid()) {
                // The VIP-free flag is tested before VIP-exclusive, so an album with both flags is
                // treated as VIP-free.
                if (currentAlbumDetailM.isVipFree()) {
                    if (!LoginInfoHolder.isVip2()) {
                        status = 6;
                    }
                } else if (currentAlbumDetailM.isVipExclusive()) {
                    if (!LoginInfoHolder.isVip2()) {
                        status = 7;
                    }
                } else if (LoginInfoHolder.isVip2()) {
                    status = 4;
                } else {
                    status = 5;
                }
            }
        } else {
            if (currentAlbumDetailM.isPaid()) {
                if (currentAlbumDetailM.isVipFree()) {
                    status = 2;
                } else if (currentAlbumDetailM.isVipExclusive()) {
                    status = 3;
                } else {
                    status = 1;
                }
            }
        }
        return status;
    }

    /**
     * A null or unpaid track gets the free label. For a paid track the VIP-free flag wins over
     * VIP-unique, and an authorized track shows a purchased label worded by the user's VIP state.
     * Only a plain paid track can get the full-trial label. Because isFree is checked before
     * authorization, a trial track never shows as purchased.
     */
    public static String getTrackPayLabel(Track track) {
        if (track == null) {
            return "免费";
        }
        if (track.isPaid()) {
            if (track.getVipFreeListen()) {
                if (track.isAuthorized()) {
                    if (LoginInfoHolder.isVip2()) {
                        return "VIP已购";
                    }
                    return "付费已购";
                }
                return "VIP免费";
            } else if (track.getVipUniqueListen()) {
                if (track.isAuthorized()) {
                    if (LoginInfoHolder.isVip2()) {
                        return "VIP已购";
                    }
                    return "付费已购";
                }
                return "VIP专享";
            } else {
                if (track.isFree()) {
                    return "整条试听";
                }
                if (track.isAuthorized()) {
                    if (LoginInfoHolder.isVip2()) {
                        return "VIP已购";
                    }
                    return "付费已购";
                }
                return "付费";
            }
        } else {
            return "免费";
        }
    }

    /**
     * Loads user info asynchronously and stores it in LoginInfoHolder, then sends the local
     * refresh_data_action broadcast so listening screens reload. The broadcast goes out on any
     * successful response, even one without data. Errors are ignored and send no broadcast.
     */
    public static void refreshLoginInfo() {
        XimalayaApi.getUserInfo(new HashMap<>(), new IDataCallBack<ResponseData<LoginInfoModelNew>>() {
            @Override
            public void onSuccess(@Nullable ResponseData<LoginInfoModelNew> object) {
                if (object != null && object.getData() != null) {
                    LoginInfoModelNew data = object.getData();
                    LoginInfoHolder.peekInstance().setLoginInfo(data);
                }
                Intent uiRefreshIntent = new Intent("refresh_data_action");
                LocalBroadcastManager.getInstance(XmUISdk.getInstance().getAppContext()).sendBroadcast(uiRefreshIntent);
            }

            @Override
            public void onError(int code, String message) {

            }
        });

    }

    /**
     * Opens the album page with default arguments (0, false, empty track id) on top of
     * MainActivity. If another activity or none is in front, the call has no effect.
     */
    public static void openAlbumPage(long albumId) {
        if (ActivityStack.getForegroundActivity() instanceof MainActivity) {
            ((MainActivity) ActivityStack.getForegroundActivity()).startFragment(AlbumFragment.newInstance(albumId, 0, false, ""));
        }
    }

    /**
     * Same as openAlbumPage, but forwards the caller's favourite flag, play order and track id to
     * AlbumFragment.
     */
    public static void openAlbumPageWithType(long albumId, int isFavorite, boolean playOrder, String trackId) {
        if (ActivityStack.getForegroundActivity() instanceof MainActivity) {
            ((MainActivity) ActivityStack.getForegroundActivity()).startFragment(AlbumFragment.newInstance(albumId, isFavorite, playOrder, trackId));
        }
    }

    /**
     * Variant that fixes the favourite argument at 0 and forwards play order and track id.
     */
    public static void openAlbumPageWithFlag(long albumId, boolean playOrder, String trackId) {
        if (ActivityStack.getForegroundActivity() instanceof MainActivity) {
            ((MainActivity) ActivityStack.getForegroundActivity()).startFragment(AlbumFragment.newInstance(albumId, 0, playOrder, trackId));
        }
    }

    /**
     * Handles buy clicks; the data comes from the view's tag, either an Album set by bindBuyButton
     * or a PlayingSoundInfo. Type 1 buys the playing track, type 2 buys an album and type 3 opens
     * VIP membership purchase. Any other type does nothing after the login check.
     */
    public static void handleBuyAction(View v, int type) {
        if (v == null)
            return;
        // A logged-out user is sent to web login, and this click ends here.
        if (!LoginInfoHolder.isLoggedIn()) {
            LoginInfoHolder.loginWeb();
            return;
        }

        PlayingSoundInfo playingSoundInfo = null;
        Album currentAlbumDetailM = null;
        long albumId = 0;
        // A tag of any other type leaves both values null, so type 1 returns silently and type 2
        // fails the id check below.
        if (v.getTag() instanceof PlayingSoundInfo) {
            playingSoundInfo = (PlayingSoundInfo) v.getTag();
        } else if (v.getTag() instanceof Album) {
            currentAlbumDetailM = (Album) v.getTag();
        }
        if (type == 1) { // 购买单集
            if (playingSoundInfo == null) {
                return;
            }
            startPurchase(true, String.valueOf(playingSoundInfo.trackId));
        } else if (type == 2) { // 购买专辑
            // An Album tag takes priority, and a PlayingSoundInfo tag supplies its albumId
            // instead. An id of 0 counts as missing and produces an error toast.
            if (currentAlbumDetailM != null) {
                albumId = currentAlbumDetailM.getId();
            } else if (playingSoundInfo != null) {
                albumId = playingSoundInfo.albumId;
            }
            if (albumId == 0) {
                ToastUtil.showError("购买专辑失败，参数错误");
                return;
            }
            startPurchase(false, String.valueOf(albumId));
        } else if (type == 3) { // 加入vip会员
            if (ActivityStack.getForegroundActivity() == null)
                return;
            // When a bind dialog is shown this returns true, and the VIP flow stops here.
            boolean needBind = LoginManager.getInstance().showBindDialogIfNeeded(ActivityStack.getForegroundActivity(), "授权绑定喜马账号，即可购买VIP会员，畅享好书");
            if (needBind)
                return;


            // The VIP page address carries the site id and app key joined by an underscore, plus a
            // return address. If getSiteId or getAppKey throws XimalayaException, the exception is
            // only printed and the page is not opened.
            if (ActivityStack.getForegroundActivity() instanceof MainActivity) {
                try {
                    ((MainActivity) ActivityStack.getForegroundActivity()).startFragment(NativeHybridFragment.newInstance("https://open.ximalaya.com/new-site/#/middle/vip/buy?c_xm_id="
                            + CommonRequest.getInstanse().getSiteId() + "_" + CommonRequest.getInstanse().getAppKey()
                            + "&from=http://open_ui_sdk_scheme/open_sdk/com.example.miyataopensdkdemo/pay_success"));
                } catch (XimalayaException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A paid album gets a visible badge, styled as VIP for VIP-free or VIP-exclusive albums unless
     * the home page config hides VIP; then it looks like an ordinary paid badge. A free album uses
     * INVISIBLE rather than GONE, so the badge keeps its space in the layout.
     */
    public static void setAlbumBadge(TextView leftDownBadge, Album album) {
        if (album.isPaid()) {
            leftDownBadge.setVisibility(View.VISIBLE);
            if (album.isVipFree() || album.isVipExclusive()) {
                if (HomePageConfigModel.hideVipFree()) {
                    leftDownBadge.setText("付费");
                    leftDownBadge.setBackgroundResource(R.drawable.main_bg_5090f7_4fb2fb_radius_4);
                } else {
                    leftDownBadge.setText("VIP");
                    leftDownBadge.setBackgroundResource(R.drawable.main_bg_e6ba90_d2935a_radius_4);
                }
            } else {
                leftDownBadge.setText("付费");
                leftDownBadge.setBackgroundResource(R.drawable.main_bg_5090f7_4fb2fb_radius_4);
            }
        } else {
            leftDownBadge.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Applies the album badge rules to a track's VIP-free-listen and VIP-unique-listen flags.
     */
    public static void setTrackBadge(TextView leftDownBadge, Track track) {
        if (track.isPaid()) {
            leftDownBadge.setVisibility(View.VISIBLE);
            if (track.getVipFreeListen() || track.getVipUniqueListen()) {
                if (HomePageConfigModel.hideVipFree()) {
                    leftDownBadge.setText("付费");
                    leftDownBadge.setBackgroundResource(R.drawable.main_bg_5090f7_4fb2fb_radius_4);
                } else {
                    leftDownBadge.setText("VIP");
                    leftDownBadge.setBackgroundResource(R.drawable.main_bg_e6ba90_d2935a_radius_4);
                }
            } else {
                leftDownBadge.setText("付费");
                leftDownBadge.setBackgroundResource(R.drawable.main_bg_5090f7_4fb2fb_radius_4);
            }
        } else {
            leftDownBadge.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows or hides the price bar and fills its red and blue buttons; the branches are tested in
     * order and the first match wins. Price types 1 and 5 always hide the bar, and types 2 and 6
     * hide it once authorized.
     */
    public static void updatePriceViews(Album albumInfo, View vPrice, TextView v_bottom_tv_red, TextView v_bottom_tv_blue) {
        if (albumInfo.getPriceType() == 1 || albumInfo.getPriceType() == 5) {
            vPrice.setVisibility(View.GONE);
        } else if ((albumInfo.getPriceType() == 2 || albumInfo.getPriceType() == 6) && albumInfo.isAuthorized()) {
            vPrice.setVisibility(View.GONE);
        } else {
            // Covers any paid, non-VIP-free album with a VIP price, whatever the user's VIP state.
            // For example, price 20 and VIP price 15 give red "buy | 20" (hidden for VIPs) and
            // blue "VIP price 15". When VIP is hidden by config, only the blue button remains,
            // showing the normal price.
            if (!albumInfo.isVipFree() && albumInfo.isPaid() && !TextUtils.isEmpty(albumInfo.getVipPrice())) {
                vPrice.setVisibility(View.VISIBLE);
                if (HomePageConfigModel.hideVipFree()) {
                    v_bottom_tv_red.setVisibility(View.GONE);
                    v_bottom_tv_blue.setVisibility(View.VISIBLE);
                    v_bottom_tv_blue.setText("购买 | " + albumInfo.getPrice() + "元");
                } else {
                    v_bottom_tv_blue.setVisibility(View.VISIBLE);
                    v_bottom_tv_red.setVisibility(LoginInfoHolder.isVip2() ? View.GONE : View.VISIBLE);
                    v_bottom_tv_red.setText("购买 | " + albumInfo.getPrice() + "元");
                    v_bottom_tv_blue.setText("VIP尊享价 " + albumInfo.getVipPrice() + "元");
                }
            } else if (!LoginInfoHolder.isVip2() && albumInfo.isVipFree() && albumInfo.isPaid()) {
                vPrice.setVisibility(View.VISIBLE);
                if (HomePageConfigModel.hideVipFree()) {
                    v_bottom_tv_red.setVisibility(View.GONE);
                    v_bottom_tv_blue.setVisibility(View.VISIBLE);
                    v_bottom_tv_blue.setText("购买 | " + albumInfo.getPrice() + "元");
                } else {
                    v_bottom_tv_blue.setVisibility(View.VISIBLE);
                    v_bottom_tv_red.setVisibility(View.VISIBLE);
                    v_bottom_tv_red.setText("购买 | " + albumInfo.getPrice() + "元");
                    v_bottom_tv_blue.setText("加入VIP免费听");
                }
            } else if (LoginInfoHolder.isVip2() && albumInfo.isVipFree() && albumInfo.isPaid()) { //vip
                vPrice.setVisibility(View.GONE);
            } else if (LoginInfoHolder.isVip2() && !albumInfo.isVipFree() && albumInfo.isPaid()) {
                vPrice.setVisibility(View.VISIBLE);
                v_bottom_tv_blue.setVisibility(View.VISIBLE);
                v_bottom_tv_red.setVisibility(View.GONE);
                if (FormatUtils.isEmptyOrNull(albumInfo.getVipPrice())) {
                    v_bottom_tv_blue.setText("购买 | " + albumInfo.getPrice() + "元");
                } else {
                    v_bottom_tv_blue.setText("VIP尊享价 " + albumInfo.getVipPrice() + "元   原价" + albumInfo.getPrice() + "元");
                }
            } else if (!LoginInfoHolder.isVip2() && albumInfo.isVipExclusive()) { // vip专享
                vPrice.setVisibility(HomePageConfigModel.hideVipFree() ? View.GONE : View.VISIBLE);
                v_bottom_tv_blue.setVisibility(View.VISIBLE);
                v_bottom_tv_red.setVisibility(View.GONE);
                v_bottom_tv_blue.setText("VIP专享，加入VIP免费听");
            } else {
                // Fallback: any other paid album shows only the blue buy button, and an unpaid
                // album hides the bar.
                if (albumInfo.isPaid()) {
                    vPrice.setVisibility(View.VISIBLE);
                    v_bottom_tv_blue.setVisibility(View.VISIBLE);
                    v_bottom_tv_red.setVisibility(View.GONE);
                    v_bottom_tv_blue.setText("购买 | " + albumInfo.getPrice() + "元");
                } else {
                    vPrice.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Places an order for the external cashier set in the SDK config and hands it to that cashier
     * on success. The distribution type is 1 for a track and 2 for an album when called from
     * startPurchase, and 3 for the web page's link.pay event. orderid is sent as pay_content.
     */
    public static void requestThirdCashier(String distributeItemType, String orderid) {
        Map<String, String> param = new HashMap<>();
        param.put("distribute_item_type", distributeItemType); // 分发类型，1单集 2专辑
        param.put("pay_content", orderid);
        // Account fields depend on loginType. Type 3 sends cashier_uid when the isThirdLoginBind
        // preference is true and the third-party open id otherwise; type 4 sends cashier_uid, and
        // type 2 sends the open id. Any other type sends neither, and cashier_uid is left out when
        // no login info is held.
        if (LoginManager.getInstance().loginType == 3) {
            boolean isNative = SharedPreferencesUtil.getInstance(XmUISdk.getInstance().getAppContext()).getBoolean("isThirdLoginBind"); // 是否登录态绑定
            if (isNative) {
                LoginInfoModelNew loginInfo = LoginInfoHolder.getInstance().getLoginInfo();
                param.put("access_account_type", "4");
                if (loginInfo != null) {
                    param.put("cashier_uid", "" + loginInfo.getUid());
                }
            } else {
                param.put("access_account_type", "2");
                param.put("third_cashier_uid", LoginManager.getInstance().thirdPartyOpenId); // 第三方参数
            }
        } else if (LoginManager.getInstance().loginType == 4) {
            LoginInfoModelNew loginInfo = LoginInfoHolder.getInstance().getLoginInfo();
            param.put("access_account_type", "4");
            if (loginInfo != null) {
                param.put("cashier_uid", "" + loginInfo.getUid());
            }
        } else if (LoginManager.getInstance().loginType == 2) {
            param.put("access_account_type", "2");
            param.put("third_cashier_uid", LoginManager.getInstance().thirdPartyOpenId); // 第三方参数
        }
        param.put("pay_channel", "0");

        // A new IdWorker(1, 1) is built on every call to produce the order number. The nonce and
        // timestamp are both read from the current time in milliseconds, in two separate calls.
        param.put("third_order_no", "" + new IdWorker(1, 1).nextId());
        param.put("nonce", "" + System.currentTimeMillis());
        param.put("timestamp", "" + System.currentTimeMillis());
        param.put("server_api_version", "1.0.0");

        XimalayaApi.placeOrder(param, new IDataCallBack<ThirdCashierResp>() {
            @Override
            public void onSuccess(@Nullable ThirdCashierResp object) {
                // The cashier opens only when the order status is 1 and MainActivity is in front;
                // any other successful result does nothing. The response travels as the OrderInfo
                // extra of an ACTION_VIEW intent aimed at the configured cashier URL.
                if (object != null && object.xima_order_status == 1 && ActivityStack.getForegroundActivity() instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) ActivityStack.getForegroundActivity();

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(XmUISdk.getInstance().getSdkConfig().getThirdCashierUrl()));
                    intent.putExtra("OrderInfo", object);
                    mainActivity.startActivity(intent);
                }
            }

            @Override
            public void onError(int code, String message) {
                // The server's message is shown in the error toast.
                ToastUtil.showError("下单失败: " + message);
            }
        });
    }

    /**
     * When isTrack is false, trackId holds an album id. A configured third-party cashier URL takes
     * precedence and skips the bind dialog. Otherwise the bind dialog check must pass before the
     * built-in cashier is requested.
     */
    private static void startPurchase(boolean isTrack, String trackId) {
        if (ActivityStack.getForegroundActivity() == null)
            return;
        if (!TextUtils.isEmpty(XmUISdk.getInstance().getSdkConfig().getThirdCashierUrl())) {
            requestThirdCashier(isTrack ? "1" : "2", trackId);
            return;
        }

        boolean needBind = LoginManager.getInstance().showBindDialogIfNeeded(ActivityStack.getForegroundActivity(), isTrack ? "授权绑定喜马账号，即可购买该声音" : "授权绑定喜马账号，即可购买该专辑");
        if (needBind)
            return;
        // On code 0 the response's msg is opened as the cashier page address in a hybrid fragment.
        // Other codes are ignored, and request errors show a toast.
        XimalayaApi.getCashier(isTrack, trackId, new IDataCallBack<ResponseData>() {
            @Override
            public void onSuccess(@Nullable ResponseData object) {
                if (object != null && object.getCode() == 0 && ActivityStack.getForegroundActivity() instanceof MainActivity) {
                    ((MainActivity) ActivityStack.getForegroundActivity()).startFragment(NativeHybridFragment.newInstance(object.getMsg()));
                }
            }

            @Override
            public void onError(int code, String message) {
                ToastUtil.showError("购买失败，请联系客服");
            }
        });
    }

    /**
     * Uses the same labels as getTrackPayLabel, but for albums and without the full-trial case.
     */
    public static String getAlbumPaidLabel(Album album) {
        if (album == null) {
            return "免费";
        }
        if (album.isPaid()) {
            if (album.isVipFree()) {
                if (album.isAuthorized()) {
                    if (LoginInfoHolder.isVip2()) {
                        return "VIP已购";
                    }
                    return "付费已购";
                }
                return "VIP免费";
            } else if (album.isVipExclusive()) {
                if (album.isAuthorized()) {
                    if (LoginInfoHolder.isVip2()) {
                        return "VIP已购";
                    }
                    return "付费已购";
                }
                return "VIP专享";
            } else {
                if (album.isAuthorized()) {
                    if (LoginInfoHolder.isVip2()) {
                        return "VIP已购";
                    }
                    return "付费已购";
                }
                return "付费";
            }
        } else {
            return "免费";
        }
    }

    /**
     * Runs when one of the album page's buy buttons is clicked. The album is stored as the button
     * tag first, because handleBuyAction reads it from there.
     */
    public static void bindBuyButton(TextView bottomTvBuy, Album currentAlbumDetail) {
        bottomTvBuy.setTag(currentAlbumDetail);
        // 红色按钮
        if (bottomTvBuy.getId() == R.id.bottom_tv_red) {
            // Vip客户点击直接购买
            if (LoginInfoHolder.isVip2()) {
                AlbumPayUtils.handleBuyAction(bottomTvBuy, 2);
            } else {
                // 非Vip用户点击红色按钮购买专辑，如果有VIP优惠，跳转VIP购买页
                if (HomePageConfigModel.hideVipFree() || (TextUtils.isEmpty(currentAlbumDetail.getVipPrice()) && !currentAlbumDetail.isVipExclusive() && !currentAlbumDetail.isVipFree())) {
                    // Reached when VIP is hidden by config, or when the album has no VIP price and
                    // neither VIP flag, so there is no VIP offer. Otherwise a non-VIP goes to VIP
                    // purchase (type 3).
                    AlbumPayUtils.handleBuyAction(bottomTvBuy, 2);
                } else {
                    AlbumPayUtils.handleBuyAction(bottomTvBuy, 3);
                }
            }
        } else
            AlbumPayUtils.handleBuyAction(bottomTvBuy, 2);

        // The click event is sent right after the purchase flow starts, whatever its result. It
        // carries the button text, the pay status code and the album label; the album must be
        // non-null.
        new TraceEventBuilder().click(37432)
                .putParam("item", bottomTvBuy.getText().toString())
                .putParam("status", "" + getPayStatus(currentAlbumDetail))
                .putParam("currPage", "album")
                .putParam("currAlbumId", "" + currentAlbumDetail.getId())
                .putParam("currAlbumName", currentAlbumDetail.getAlbumTitle())
                .putParam("albumType", "" + getAlbumPaidLabel(currentAlbumDetail)).send();
    }
}
