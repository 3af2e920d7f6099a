/*
 * Shows the signed-in user's profile header (avatar, nickname, VIP expiry), an optional banner ad,
 * and a pager of child tabs whose set depends on the login type. initUi finds the views, loads the
 * ad, builds the tabs through initTitleBar, and registers a login listener and a local broadcast
 * receiver. onDestroy removes both and closes the unbind dialog. loadData fetches the user info
 * asynchronously, stores it in LoginInfoHolder, then fills the header. Child tabs report their
 * item counts back through updateTabTitle, which rewrites titles in the fragmentHolders list that
 * the current adapter was built from.
 */
package com.ximalaya.ting.android.miyataopensdk.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.request.target.CustomTarget;
import com.ximalaya.ting.android.miyataopensdk.AdManager;
import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.adapter.TabCommonAdapter;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.ImageLoader;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.LoginInfoHolder;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.LoginManager;
import com.ximalaya.ting.android.miyataopensdk.framework.data.XimalayaApi;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.LoginInfoModelNew;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.ResponseData;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.adconfig.TuiAAd;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment2;
import com.ximalaya.ting.android.miyataopensdk.framework.util.BitmapUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.util.FormatUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.util.ToastUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.view.MyViewPager;
import com.ximalaya.ting.android.miyataopensdk.framework.view.image.RoundImageView;
import com.ximalaya.ting.android.miyataopensdk.framework.view.pagerslidingtabstrip.PagerSlidingTabStrip;
import com.ximalaya.ting.android.miyataopensdk.view.AlertDialog;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;
import com.ximalaya.ting.android.opensdk.util.Utils;
import com.ximalaya.ting.android.xmtrace.TraceEventBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.LoginCallback;

/**
 * 我的 fragment
 */
public class MineFragment extends BaseFragment2 implements LoginCallback {

    /**
     * 头像
     */
    private RoundImageView avatarImage;

    /**
     * 用户名
     */
    private TextView nameText;

    /**
     * 退出
     */
    private TextView logoutText;

    /**
     * VIP 标识
     */
    private TextView vipText;

    /**
     * ViewPager
     */
    private MyViewPager viewPager;

    /**
     * tab标题
     */
    private PagerSlidingTabStrip tabStrip;

    /**
     * tab 中间的分割线
     */
    private View midLine;

    /**
     * 推啊广告相关
     */
    private RoundImageView adImage;

    /* 会被发送给ViewPager的子fragment */
    private List<TabCommonAdapter.FragmentHolder> fragmentHolders;

    /**
     * Unbind confirmation dialog, created on the first unbind click and reused afterwards;
     * onDestroy dismisses it if it is still showing.
     */
    private AlertDialog loginDialog;

    /**
     * 刷新我的页面数据的广播接收器
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts can arrive when the page can no longer update its UI, and both refresh
            // steps below write to views, so the receiver returns early then.
            if (!canUpdateUi()) {
                return;
            }
            String action = intent.getAction();
            // A bind change, or a user-info change (sign-in, payment, logout), refreshes the page. Both
            // steps run because a refresh can change the user info and the login type or bind state
            // that decides the tabs.
            if (action.equals("refresh_mine_data_action") || action.equals("refresh_data_action")) {
                loadData();
                initTitleBar();
            }
        }
    };

    /**
     * Click handler for the "退出" button shown for login type 4. It logs a click event, then asks
     * LoginInfoHolder to log out if a user is logged in.
     */
    private void retry(View view) {
        new TraceEventBuilder()
                .click(37490)
                .putParam("currPage", "mySpace")
                .send();
        LoginInfoHolder.logoutIfLoggedIn(mContext);
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.framework_fra_mine;
    }

    /**
     * Order matters here: every view must be found before loadAd and initTitleBar use them. The
     * listener and receiver registered below are removed in onDestroy, so the two methods have to
     * stay paired.
     */
    @Override
    protected void initUi(Bundle savedInstanceState) {
        avatarImage = (RoundImageView) findViewById(R.id.framework_mine_iv_head);
        nameText = (TextView) findViewById(R.id.framework_mine_tv_name);
        logoutText = (TextView) findViewById(R.id.framework_mine_tv_logout);
        vipText = (TextView) findViewById(R.id.framework_mine_tv_vip);
        viewPager = (MyViewPager) findViewById(R.id.mine_pager_content);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.mine_indicator);
        midLine = findViewById(R.id.view_tab_mid_line);
        adImage = (RoundImageView) findViewById(R.id.mine_iv_ad);

        //加载广告
        loadAd();

        initTitleBar();

        //添加监听器
        LoginInfoHolder.getInstance().addListener(this);
        //注册刷新广播
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("refresh_mine_data_action");
        iFilter.addAction("refresh_data_action");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(refreshReceiver, iFilter);
        new TraceEventBuilder().pageView(37487, "mySpace").send();
    }

    /**
     * Requests the user info with an empty parameter map. On a null response or null data it
     * clears the stored login info and shows a placeholder: a name built from the third-party open
     * id, the default avatar and no VIP badge. On success it stores the model in LoginInfoHolder,
     * loads the avatar with the default image as placeholder, and sets the name and VIP badge.
     * Both callbacks return early when the UI can no longer be updated.
     */
    @Override
    protected void loadData() {
        //个人信息
        XimalayaApi.getUserInfo(new HashMap<>(), new IDataCallBack<ResponseData<LoginInfoModelNew>>() {
            @Override
            public void onSuccess(@Nullable ResponseData<LoginInfoModelNew> responseData) {
                if (!canUpdateUi()) {
                    return;
                }
                if (responseData == null || responseData.getData() == null) {
                    //没拿到数据，显示默认信息
                    LoginInfoHolder.peekInstance().setLoginInfo(null);
                    // For example, an open id of "abc" shows the name "用户abc".
                    nameText.setText("用户" + LoginManager.getInstance().thirdPartyOpenId);
                    avatarImage.setImageResource(R.drawable.mine_icon_space_default_avatar_210);
                    vipText.setVisibility(View.GONE);
                    return;
                }
                LoginInfoModelNew data = responseData.getData();
                LoginInfoHolder.getInstance().setLoginInfo(data);
                ImageLoader.getInstance(mContext)
                        .loadImage(avatarImage, data.getMobileLargeLogo(), R.drawable.mine_icon_space_default_avatar_210);
                nameText.setText(data.getNickname());
                if (data.isVip()) {
                    // The expiry date is formatted as year-month-day with "到期" appended. Text is
                    // set only for VIP users, and the next line hides the badge for everyone else,
                    // so stale text from an earlier load is never visible.
                    vipText.setText(FormatUtils.formatDateYmd(data.getExpireDate()) + "到期");
                }
                vipText.setVisibility(data.isVip() ? View.VISIBLE : View.GONE);
                LoginInfoHolder.peekInstance().setLoginInfo(data);
            }

            // On error the avatar is reset and the VIP badge hidden, but the previously shown name
            // is kept; the server message appears as an error toast.
            @Override
            public void onError(int i, String s) {
                if (!canUpdateUi()) {
                    return;
                }
                avatarImage.setImageResource(R.drawable.mine_icon_space_default_avatar_210);
                ToastUtil.showError(s);
                vipText.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected String getPageLogicName() {
        return "mySpace";
    }

    /**
     * Rebuilds the tab pager from scratch according to LoginManager.loginType and the
     * "isThirdLoginBind" preference. Type 2 gets a single "已购" tab, a non-expanding strip, no
     * middle line and an invisible logout text that still keeps its space. Type 3 gets "收藏" and
     * "已购" tabs plus a bind or unbind button. Type 4 gets the same two tabs with a "退出" button.
     * Any other type leaves the views and fragmentHolders unchanged. Each branch builds a new list
     * and adapter, so updateTabTitle always edits the list behind the adapter currently shown.
     */
    private void initTitleBar() {
        int loginType = LoginManager.getInstance().loginType;
        boolean isThirdLoginBind = SharedPreferencesUtil.getInstance(mContext).getBoolean("isThirdLoginBind");
        if (loginType == 2) {
            tabStrip.setShouldExpand(false);
            midLine.setVisibility(View.GONE);
            logoutText.setVisibility(View.INVISIBLE);
            fragmentHolders = new ArrayList<>();
            fragmentHolders.add(new TabCommonAdapter.FragmentHolder(
                    MyBoughtFragment.class, "已购", null));
            TabCommonAdapter adapter = new TabCommonAdapter(
                    getChildFragmentManager(), fragmentHolders);
            viewPager.setAdapter(adapter);
            tabStrip.setViewPager(viewPager);
        } else if (loginType == 3) {
            //第三方登录
            logoutText.setVisibility(View.VISIBLE);
            tabStrip.setShouldExpand(true);
            midLine.setVisibility(View.VISIBLE);
            // The preference chooses the button. Bound accounts get "账号解绑", which opens the
            // confirmation dialog. Unbound accounts get "账号绑定", which starts the web bind flow.
            // Each case logs an exposure event when the button is set up.
            if (isThirdLoginBind) {
                logoutText.setText("账号解绑");
                new TraceEventBuilder()
                        .setMetaId(41791)
                        .setAction("slipPage")
                        .putParam("item", "账号解绑")
                        .putParam("currPage", "mySpace")
                        .send();
                logoutText.setOnClickListener(this::onUnbindClick);
            } else {
                logoutText.setText("账号绑定");
                new TraceEventBuilder()
                        .setMetaId(41791)
                        .setAction("slipPage")
                        .putParam("item", "账号绑定")
                        .putParam("currPage", "mySpace")
                        .send();
                // A static method reference works here because onBindClick uses no fragment state.
                logoutText.setOnClickListener(MineFragment::onBindClick);
            }
            fragmentHolders = new ArrayList<>();
            fragmentHolders.add(new TabCommonAdapter.FragmentHolder(
                    SubscribeFragment.class, "收藏", null));
            fragmentHolders.add(new TabCommonAdapter.FragmentHolder(
                    MyBoughtFragment.class, "已购", null));
            TabCommonAdapter adapter = new TabCommonAdapter(
                    getChildFragmentManager(), fragmentHolders);
            viewPager.setAdapter(adapter);
            tabStrip.setViewPager(viewPager);
        } else if (loginType == 4) {
            tabStrip.setShouldExpand(true);
            midLine.setVisibility(View.VISIBLE);
            logoutText.setVisibility(View.VISIBLE);
            logoutText.setText("退出");
            logoutText.setOnClickListener(this::retry);
            fragmentHolders = new ArrayList<>();
            fragmentHolders.add(new TabCommonAdapter.FragmentHolder(
                    SubscribeFragment.class, "收藏", null));
            fragmentHolders.add(new TabCommonAdapter.FragmentHolder(
                    MyBoughtFragment.class, "已购", null));
            TabCommonAdapter adapter = new TabCommonAdapter(
                    getChildFragmentManager(), fragmentHolders);
            viewPager.setAdapter(adapter);
            tabStrip.setViewPager(viewPager);
        }
    }

    /**
     * 第三方登录，绑定
     */
    private static void onBindClick(View view) {
        // Logs the bind click, then hands off to LoginManager's web login for binding.
        new TraceEventBuilder()
                .click(41790)
                .putParam("item", "账号绑定")
                .putParam("currPage", "mySpace")
                .send();

        LoginManager.getInstance().loginWebForBind();
    }

    /**
     * 第三方登录，解绑
     */
    private void onUnbindClick(View view) {
        new TraceEventBuilder()
                .click(41790)
                .putParam("item", "账号解绑")
                .putParam("currPage", "mySpace")
                .send();
        // The dialog is built only once, with the left button confirming the unbind and the right
        // button cancelling. Later clicks reuse it and only log a view event before showing it
        // again.
        if (loginDialog == null) {
            loginDialog = new AlertDialog(getActivity());
            loginDialog.setLeftClickListener(this::onDialogConfirm);
            loginDialog.setRightClickListener(this::onDialogCancel);
        }
        new TraceEventBuilder()
                .setMetaId(41795)
                .setAction("dialogView")
                .send();
        loginDialog.show();
    }

    private void onDialogCancel(View view) {
        loginDialog.dismiss();
    }

    /**
     * Logs the confirm click and asks LoginManager to unbind. The dialog is dismissed right away,
     * without waiting for the unbind result.
     */
    private void onDialogConfirm(View view) {
        new TraceEventBuilder()
                .setMetaId(41796)
                .setAction("dialogClick")
                .send();
        LoginManager.getInstance().requestUnbind();
        loginDialog.dismiss();
    }

    /**
     * A successful login only refetches the header's user info; the tabs are rebuilt only by the
     * refresh broadcast.
     */
    @Override
    public void onLoginSuccess(LoginInfoModelNew loginInfoModel) {
        loadData();
    }

    /**
     * A failed login closes this page.
     */
    @Override
    public void onLoginFailure(LoginInfoModelNew loginInfoModel) {
        back();
    }

    @Override
    public void onDestroy() {
        // Dismisses a dialog that is still showing so it does not outlive its window, then removes
        // the login listener and broadcast receiver that initUi registered.
        super.onDestroy();
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
        LoginInfoHolder.getInstance().removeListener(this);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(refreshReceiver);
        new TraceEventBuilder().pageExit(37488, "mySpace").send();
    }

    @Override
    public int getTitleContainerId() {
        return R.id.framework_vg_title_bar;
    }

    /**
     * 给底下两个子tab换标题
     */
    public void updateTabTitle(int key, int num) {
        // Called by child tabs with their item count. With two tabs, key 0 rewrites the first
        // title as "收藏(n)" and key 1 rewrites the second as "已购(n)". With one tab, the only title
        // becomes "已购(n)" whatever the key. For example, two tabs, key 1 and num 3 give "已购(3)".
        // Any other key still redraws the strip and logs, logged as "已购". A null or empty list
        // does nothing.
        if (!canUpdateUi()) {
            return;
        }
        if (fragmentHolders != null && fragmentHolders.size() > 0) {
            //两个tab
            if (fragmentHolders.size() == 2) {
                //收藏
                if (key == 0) {
                    fragmentHolders.get(0).title =
                            "收藏" + "(" + num + ")";
                } else if (key == 1) {
                    fragmentHolders.get(1).title =
                            "已购" + "(" + num + ")";
                }
            } else if (fragmentHolders.size() == 1) {
                //一个tab，已购内容
                fragmentHolders.get(0).title = "已购" + "(" + num + ")";
            }
            // The strip reads its titles from the adapter's holders, so it must be told to redraw
            // after they change.
            tabStrip.notifyDataSetChanged();
            new TraceEventBuilder()
                    .click(37489)
                    .putParam("tabName", key == 0 ? "收藏" : "已购")
                    .putParam("currPage", "mySpace")
                    .send();
        }
    }

    /**
     * 加载推啊广告
     */
    private void loadAd() {
        // Reads the ad config from AdManager and hides the image when there is no config or no
        // image URL for this page. Otherwise it loads the bitmap with Glide into a custom target
        // that fits the view to the bitmap before setting it. It also sets the click handler,
        // reports an exposure and logs an event, all before the image has finished loading.
        TuiAAd tuiAAd = AdManager.getInstance(Utils.getContext()).getTuiAAd();
        if (tuiAAd == null || TextUtils.isEmpty(tuiAAd.getMinePage())) {
            //没有广告时不显示
            adImage.setVisibility(View.GONE);
        } else {
            adImage.setVisibility(View.VISIBLE);
            //加载
            com.bumptech.glide.Glide.with(mContext).asBitmap()
                    .load(tuiAAd.getMinePage())
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            BitmapUtil.fitImageView(resource, adImage);
                            adImage.setImageBitmap(resource);
                        }

                        // Nothing is done when Glide clears the request, so the last bitmap stays
                        // on the view.
                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
            adImage.setOnClickListener(view -> onAdClick(view));
            AdManager.getInstance(Utils.getContext()).reportExposure();
            new TraceEventBuilder()
                    .setMetaId(41912)
                    .setAction("slipPage")
                    .putParam("currPage", "mySpace")
                    .putParam("exploreType", "1")
                    .putParam("type", "推啊互动游戏广告")
                    .putParam("isAd", "true")
                    .send();
        }
    }

    /**
     * 广告的点击函数
     */
    private void onAdClick(View view) {
        // Lets AdManager handle the click with this fragment as host, then logs the click.
        AdManager.getInstance(Utils.getContext()).handleActivityClick(this);
        new TraceEventBuilder()
                .click(41911)
                .putParam("currPage", "mySpace")
                .putParam("type", "推啊互动游戏广告")
                .putParam("isAd", "true")
                .send();
    }
}
