/*
 * Shows a floating ad: an optional highlight image that rises in and then shrinks away, revealing
 * a smaller float image with a close button. setMainHighLight picks the images, click targets and
 * trace type. It then starts either the highlight chain (showHighLight, then scaleHighLight, then
 * showAnimator) or the float entrance directly. The host passes scroll states to
 * onScrollStateChanged, which tucks the float aside while touch scrolling and brings it back one
 * second after scrolling goes idle. The two scroll animations share lastIsScrolling and cancel
 * each other. Clicks open a URL or hand off to AdManager, and also send trace events.
 */
package com.ximalaya.ting.android.miyataopensdk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ximalaya.ting.android.miyataopensdk.AdManager;
import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.fragment.NativeHybridFragment;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.ImageLoader;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.MainHandlerUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.util.AppNavigator;
import com.ximalaya.ting.android.miyataopensdk.framework.util.DensityUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment2;
import com.ximalaya.ting.android.opensdk.util.Utils;
import com.ximalaya.ting.android.xmtrace.TraceEventBuilder;

public class AdsorbAdView extends FrameLayout {

    /**
     * Child views looked up by init. flFloat is the float area that the close click sets to GONE,
     * after which scroll events are ignored.
     */
    FrameLayout flFloat;
    ImageView ivHighLight;
    ImageView ivFloatPic;
    ImageView adClose;
    Context context;

    /**
     * One-shot guard so showHighLight runs its entrance and trace only once per view; nothing in
     * this class resets it.
     */
    private boolean isShowHighLight;

    /**
     * Last started scroll animations, kept so the opposite animation can cancel them before it
     * starts.
     */
    private AnimatorSet scrollEndAnimator;
    private AnimatorSet scrollBeginAnimator;

    /**
     * Scroll state values compared in onScrollStateChanged and mRunnable; any other value is
     * recorded but starts no animation.
     */
    public static int SCROLL_STATE_IDLE = 0;
    public static int SCROLL_STATE_TOUCH_SCROLL = 1;

    /**
     * Starts at 0, the idle value, so a first idle report counts as unchanged and is ignored.
     */
    private int lastScrollState;
    /**
     * True from scrollBeginAnimation until scrollEndAnimation, which makes a repeated call of
     * either one a no-op.
     */
    private boolean lastIsScrolling;

    /**
     * Trace label sent with float clicks and exposures, set by setMainHighLight from whichever
     * image source it uses.
     */
    private String traceType;

    public AdsorbAdView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Close handler; once flFloat is GONE, onScrollStateChanged stops reacting.
     */
    private void hideFloat(View view) {
        flFloat.setVisibility(View.GONE);
    }

    /**
     * Opens the shared click URL and logs a highlight click with a fixed type label, while the
     * float handlers send traceType.
     */
    private void onHighLightClick(BaseFragment2 fragment2, String clickUrl, View view) {
        jumpUrl(fragment2,clickUrl);

        new TraceEventBuilder()
                .click(37516)
                .putParam("currPage", "homePage")
                .putParam("type", "直客")
                .putParam("isAd", "true")
                .send();

    }

    /**
     * Null-safe; only a running animator is cancelled.
     */
    private void cancelAnimator(Animator animator) {
        if (null == animator) {
            return;
        }
        if (animator.isRunning()) {
            animator.cancel();
        }
    }

    private void onFloatPicClick(BaseFragment2 fragment2, String clickUrl, View view) {
        jumpUrl(fragment2,clickUrl);

        new TraceEventBuilder()
                .click(37514)
                .putParam("currPage", "homePage")
                .putParam("type", traceType)
                .putParam("isAd", "true")
                .send();
    }

    /**
     * Game ad click: routes to AdManager instead of jumpUrl, with the same trace id as a float
     * image click.
     */
    private void onGameAdClick(BaseFragment2 fragment2, View view) {
        AdManager adManager = AdManager.getInstance(Utils.getContext());
        adManager.handleActivityClick(fragment2);

        new TraceEventBuilder()
                .click(37514)
                .putParam("currPage", "homePage")
                .putParam("type", traceType)
                .putParam("isAd", "true")
                .send();
    }

    /**
     * Inflating with a null root and then calling addView makes adRoot a child of this
     * FrameLayout; every constructor calls this after storing context.
     */
    private void init() {
        View adRoot = LayoutInflater.from(context).inflate(R.layout.layout_adsorb_ad, null);
        flFloat = adRoot.findViewById(R.id.fl_float);
        ivHighLight = adRoot.findViewById(R.id.iv_highLight);
        ivFloatPic = adRoot.findViewById(R.id.iv_floatPic);
        adClose = adRoot.findViewById(R.id.ad_close);
        adClose.setOnClickListener(this::hideFloat);
        addView(adRoot);
    }

    /**
     * An empty or null URL does nothing. A URL carrying open_ui_sdk_scheme= opens the text after
     * that marker, e.g. "page?open_ui_sdk_scheme=abc" opens "abc". If the key has no "=" after it,
     * split yields one part and nothing opens. Any other URL opens in a hybrid fragment, with
     * "http:" put before a protocol-relative "//host/path".
     */
    private void jumpUrl(BaseFragment2 fragment2, String clickUrl) {
        if (!TextUtils.isEmpty(clickUrl)) {
            String paramStart = "open_ui_sdk_scheme=";
            if (clickUrl.contains("open_ui_sdk_scheme")) {
                // split takes a regex, but the marker has no special characters; only the text
                // between the first marker and any second one is used.
                String[] parts = clickUrl.split(paramStart);
                if (parts.length > 1) {
                    String uri = parts[1];
                    AppNavigator.openUri(context,uri);
                }
            }else{
                if(clickUrl.startsWith("//")){
                    fragment2.startFragment(NativeHybridFragment.newInstance("http:"+clickUrl));
                }else{
                    fragment2.startFragment(NativeHybridFragment.newInstance(clickUrl));
                }
            }
        }
    }

    public AdsorbAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public AdsorbAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * 移动动画
     */
    private void scrollBeginAnimation() {

        // Runs once per scroll; only scrollEndAnimation clears lastIsScrolling.
        if (lastIsScrolling) {
            return;
        }
        lastIsScrolling = true;

        //滑动事件快于动画执行事件，滚动开始的time内退出了滑动操作，即动画还为执行，但是已经滑动结束，取消动画没有效果，所以下面两句取消后仍需reset，以免出现bug
        cancelAnimator(scrollEndAnimator);
        cancelAnimator(scrollBeginAnimator);

        // Resets properties that other animations may have left mid-way, so each run starts from a
        // known pose.
        flFloat.setTranslationY(0);

        ivFloatPic.setRotationY(0);

        setTranslationX(0);

        // Phase one tilts the float image to -30 degrees and dims it to 0.6 while hiding the close
        // button; phase two then slides the whole view 56dp right.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(ivFloatPic, "rotation", 0, -30);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(ivFloatPic, "alpha", 1, .6f);

        AnimatorSet start = new AnimatorSet();

        start.playTogether(rotation, alpha);

        start.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if(adClose!=null){
                    adClose.setVisibility(View.INVISIBLE);
                }
            }
        });

        ObjectAnimator translationX = ObjectAnimator.ofFloat(this, "translationX", 0, DensityUtil.dp2px(getContext(), 56));

        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playSequentially(start, translationX);

        animatorSet.start();
        scrollBeginAnimator = animatorSet;
    }

    /**
     * 移动动画
     */
    private void scrollEndAnimation() {

        // Runs once per scroll end and cancels both scroll animations first, for the same reason
        // given in scrollBeginAnimation.
        if (!lastIsScrolling) {
            return;
        }
        lastIsScrolling = false;

        cancelAnimator(scrollBeginAnimator);

        cancelAnimator(scrollEndAnimator);

        flFloat.setTranslationY(0);

        ivFloatPic.setRotationY(0);

        setTranslationX(DensityUtil.dp2px(getContext(), 46));


        // The fade back and the slide from 56dp to 0 run together, then the tilt returns to 0.
        // onAnimationEnd also fires when the set is cancelled, so the close button reappears then
        // too; a following scrollBeginAnimation hides it again when its first phase starts.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(ivFloatPic, "alpha", .6f, 1);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(this, "translationX", DensityUtil.dp2px(getContext(), 56), 0);

        AnimatorSet start = new AnimatorSet();
        start.playTogether(alpha, translationX);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(start, ObjectAnimator.ofFloat(ivFloatPic, "rotation", -30, 0));

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                adClose.setVisibility(VISIBLE);
            }
        });
        animatorSet.start();
        scrollEndAnimator = animatorSet;
    }

    /**
     * Acts only when the state changes and the float is not closed. Idle is debounced: any pending
     * run is removed and a new one is posted 1000ms later, while touch scroll runs at once.
     * Example: states 1, 0, 1 within one second tuck the float once, the second 1 is a no-op, and
     * the delayed run sees state 1 and does nothing more.
     */
    public void onScrollStateChanged(int newState) {
        if (lastScrollState != newState && flFloat.getVisibility() != GONE) {
            lastScrollState = newState;
            if (newState == SCROLL_STATE_IDLE) {
                MainHandlerUtil.removeCallbacks(mRunnable);
                MainHandlerUtil.postDelayed(mRunnable, 1000);
            } else if (newState == SCROLL_STATE_TOUCH_SCROLL) {
                mRunnable.run();
            }
        }
    }

    /**
     * Chooses the animation from the state current when it runs, not when it was posted; other
     * states fall through.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {


            if (AdsorbAdView.this.lastScrollState == SCROLL_STATE_IDLE) {
                scrollEndAnimation();
            } else if (AdsorbAdView.this.lastScrollState == SCROLL_STATE_TOUCH_SCROLL) {
                scrollBeginAnimation();
            }
        }
    };

    /**
     * After an 1800ms delay, moves the highlight 150dp right while shrinking it to zero over
     * 1000ms, then hides it and shows the float with its full entrance.
     */
    public void scaleHighLight() {
        ObjectAnimator translationX = ObjectAnimator.ofFloat(ivHighLight, "translationX", 0, DensityUtil.dp2px(context, 150));
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(ivHighLight, "scaleX", 1, 0);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(ivHighLight, "scaleY", 1, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000L);
        animatorSet.setStartDelay(1800L);
        animatorSet.playTogether(translationX,scaleX, scaleY);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ivHighLight.setVisibility(GONE);
                flFloat.setVisibility(VISIBLE);
                showAnimator(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * floatPic wins over iconUrl. The highlight animates only if a float image is also set; with a
     * highlight but no float or icon, the image loads but this method starts nothing. With neither
     * float nor icon, traceType keeps its earlier value.
     */
    public void setMainHighLight(BaseFragment2 fragment2, String highLightPic, String floatPic, String clickUrl,String iconUrl) {

        boolean showHighLight = !TextUtils.isEmpty(highLightPic);
        boolean showFloatPic = false;

        if (showHighLight) {
            ImageLoader.getInstance(context).loadImage(ivHighLight,highLightPic,-1);
            ivHighLight.setOnClickListener(v -> onHighLightClick(fragment2, clickUrl, v));
        }

        if (!TextUtils.isEmpty(floatPic)) {
            showFloatPic = true;
            traceType = "直客";

            ImageLoader.getInstance(context).loadImage(ivFloatPic,floatPic,-1);
            ivFloatPic.setOnClickListener(v -> onFloatPicClick(fragment2, clickUrl, v));
        }else if(!TextUtils.isEmpty(iconUrl)){
            showFloatPic = true;
            traceType = "推啊互动游戏广告";

            ImageLoader.getInstance(context).loadImage(ivFloatPic,iconUrl,-1);
            ivFloatPic.setOnClickListener(v -> onGameAdClick(fragment2, v));
        }

        if (showHighLight && showFloatPic) {
            showHighLight();
        } else if (!showHighLight && showFloatPic) {
            ivHighLight.setVisibility(View.GONE);
            flFloat.setVisibility(View.VISIBLE);
            showAnimator(false);
        }
    }

    /**
     * With isScroll false, flFloat first rises from 70dp below and fades in, and only then is the
     * close button shown. In both cases the image then wobbles ±10 degrees over 800ms and flips
     * about its Y axis over 500ms after a 300ms delay. With isScroll true the close button is
     * hidden instead.
     */
    public void showAnimator(boolean isScroll) {

        ObjectAnimator animator = ObjectAnimator.ofFloat(flFloat, "translationY", DensityUtil.dp2px(getContext(), 70), 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(flFloat, "alpha", 0, 1f);

        AnimatorSet setFloatAnim = new AnimatorSet();
        setFloatAnim.playTogether(animator, alpha);
        setFloatAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                adClose.setVisibility(View.VISIBLE);
            }
        });


        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator rotation = ObjectAnimator.ofFloat(ivFloatPic, "rotation", 0, -10, 0, 10, 0, -10, 0, 10, 0);
        rotation.setDuration(800L);
        rotation.setRepeatMode(ValueAnimator.RESTART);
        ObjectAnimator rotationY = ObjectAnimator.ofFloat(ivFloatPic, "rotationY", 0, -90, 0, 90, 0);
        rotationY.setStartDelay(300L);
        rotationY.setDuration(500L);
        float scale = getResources().getDisplayMetrics().density;
        // Scales with screen density, e.g. 32000 at density 2; a larger camera distance flattens
        // the perspective of the Y-axis flip.
        float cameraDistance = 8000 * 2 * scale;
        ivFloatPic.setCameraDistance(cameraDistance);
        if (!isScroll) {
            animatorSet.playSequentially(setFloatAnim, rotation, rotationY);
        } else {
            animatorSet.playSequentially(rotation, rotationY);
        }
        if (isScroll) {
            adClose.setVisibility(View.GONE);
        }
        animatorSet.start();

        // Exposure trace carrying traceType. For the game ad label, AdManager also records an
        // exposure. Paths in this class reach here only after setMainHighLight has set traceType.
        new TraceEventBuilder()
                .setMetaId(37515)
                .setAction("slipPage")
                .putParam("currPage", "homePage")
                .putParam("exploreType", "1")
                .putParam("type", traceType)
                .putParam("isAd", "true")
                .send();

        if(traceType.equals("推啊互动游戏广告")){
            AdManager adManager = AdManager.getInstance(Utils.getContext());
            adManager.reportExposure();
        }
    }

    /**
     * Rises from 140dp below and fades in over 1800ms, then hands off to scaleHighLight; the
     * exposure trace uses the fixed highlight label.
     */
    public void showHighLight() {
        if (isShowHighLight) {
            return;
        }
        isShowHighLight = true;
        ObjectAnimator translationY = ObjectAnimator.ofFloat(ivHighLight, "translationY", DensityUtil.dp2px(context, 140), 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(ivHighLight, "alpha", 0, 1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationY, alpha);
        animatorSet.setDuration(1800);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                scaleHighLight();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        new TraceEventBuilder()
                .setMetaId(37517)
                .setAction("slipPage")
                .putParam("currPage", "homePage")
                .putParam("exploreType", "1")
                .putParam("type", "直客")
                .putParam("isAd", "true")
                .send();
    }

}
