/*
 * Shows an overlay toast on top of the current activity's decor view in one of two styles: type 1
 * plays a Lottie animation while fading its text, and type 2 shows a text banner that removes
 * itself after 3000 ms. show first removes any earlier overlay, both in the current decor view and
 * in the one remembered in containerRef. It then reuses or inflates the container with id
 * framework_toast_lottie, adds the new child to it and records the decor view. dismissAll removes
 * that container from the remembered decor view and from the current activity's.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.toast;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.MainHandlerUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.util.AppLog;

import java.lang.ref.WeakReference;

import unnamed.ActivityStack;

class AnimatedToastManager {
    /**
     * Decor view that last received an overlay, held weakly so a closed activity's window is not
     * retained; dismissAll and show use it to find an overlay left in another window.
     */
    private static WeakReference<ViewGroup> containerRef;

    /**
     * Type 1 gives the Lottie view, type 2 the banner; any other type gives null, so show adds
     * nothing for it.
     */
    private static View createView(int type, Activity activity, ViewGroup container, CharSequence text) {
        View toastView;
        switch(type) {
            case 1:
                toastView = createLottieView(activity, container, text);
                break;
            case 2:
                toastView = createVipView(activity, container, text);
                break;
            default:
                toastView = null;
        }

        return toastView;
    }

    @Nullable
    private static View createVipView(Activity activity, ViewGroup container, CharSequence text) {
        // Returns null for a missing container or activity, or a finishing activity. The view is
        // inflated against the container only for its layout params; show attaches it.
        if (container != null && activity != null) {
            if (activity.isFinishing()) {
                return null;
            } else {
                View toastView = LayoutInflater.from(activity).inflate(R.layout.framework_vip_toast_layout, container, false);
                TextView textView = (TextView)toastView.findViewById(R.id.framework_vip_toast_tv);
                textView.setText(text);
                // Empty text returns null and nothing is added. Otherwise dismissAll runs after
                // 3000 ms only if this toast is still attached, so a newer toast that replaced it
                // is left in place.
                if (!TextUtils.isEmpty(text)) {
                    MainHandlerUtil.postDelayed(() -> {
                        if (toastView.getParent() != null) {
                            dismissDelayed();
                        }
                    }, 3000L);
                    return toastView;
                } else {
                    return null;
                }
            }
        } else {
            return null;
        }
    }

    @Nullable
    private static View createLottieView(Activity activity, ViewGroup container, CharSequence text) {
        // Returns the view with the animation already started. The animation plays once, and its
        // end removes the whole overlay through dismissAll.
        if (container != null && activity != null) {
            if (activity.isFinishing()) {
                return null;
            } else {
                View toastView = LayoutInflater.from(activity).inflate(R.layout.framework_subscription_success_toast_item, container, false);
                LottieAnimationView lottieAnimationView = (LottieAnimationView)toastView.findViewById(R.id.framework_lottie_view_subscription);
                // The animation is loaded from this asset path inside the SDK's assets.
                lottieAnimationView.setAnimation("xframeworklottie/toast/subscription/toast_subscription_success.json");
                lottieAnimationView.loop(false);
                final TextView textView = (TextView)toastView.findViewById(R.id.framework_tv_toast_content);
                textView.setText(text);
                // Text alpha follows the animation progress p. It is 0 up to p = 0.06. Up to 0.857
                // it is p × 2.8, so p = 0.2 gives 0.56 and p ≥ about 0.357 is capped at 1. After
                // 0.857 it is (1 − p) × 8, so p = 0.9 gives 0.8 and p = 1 gives 0.
                lottieAnimationView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (animation != null) {
                            Object obj = animation.getAnimatedValue();
                            if (obj != null) {
                                if (!(obj instanceof Float)) {
                                    return;
                                }

                                AppLog.debug("ToastAnimationManager", "动画进度==" + obj);
                                float p = (Float)obj;
                                float alpha;
                                if (p <= 0.06F) {
                                    alpha = 0.0F;
                                } else {
                                    if (p <= 0.857F) {
                                        alpha = p * 2.8F;
                                        AppLog.debug("ToastAnimationManager", "文字展示==" + alpha);
                                    } else {
                                        alpha = (1.0F - p) * 8.0F;
                                        AppLog.debug("ToastAnimationManager", "文字消失==" + alpha);
                                    }
                                }

                                // Clamps the computed alpha into the range 0 to 1 before applying
                                // it.
                                float result = alpha > 1.0F ? 1.0F : alpha;
                                result = result <= 0.0F ? 0.0F : result;
                                textView.setAlpha(result);
                            }
                        }
                    }
                });
                lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // With looping off, the end fires once, and the toast is taken down right
                        // away instead of waiting for a timer.
                        lottieAnimationView.cancelAnimation();
                        textView.clearAnimation();
                        AnimatedToastManager.dismissAll();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                // A running animation is cancelled first, so playAnimation always starts from the
                // beginning.
                if (lottieAnimationView.isAnimating()) {
                    lottieAnimationView.cancelAnimation();
                }

                lottieAnimationView.playAnimation();
                return toastView;
            }
        } else {
            return null;
        }
    }

    /**
     * Removes the overlay container from two places, because the remembered decor view and the
     * current activity's decor view can differ after the user switches activities.
     */
    public static void dismissAll() {
        ViewGroup lottieToast;
        if (containerRef != null) {
            lottieToast = containerRef.get();
            if (lottieToast != null) {
                ViewGroup addToastView = (ViewGroup)lottieToast.findViewById(R.id.framework_toast_lottie);
                if (addToastView != null) {
                    addToastView.clearAnimation();
                    addToastView.removeAllViews();
                    lottieToast.removeView(addToastView);
                }
            }
        }

        // No current activity or decor view ends the method; the remembered window was already
        // handled above.
        Activity activity = ActivityStack.getCurrentActivity();
        if (activity == null) {
            return;
        } else {
            ViewGroup contentParent = (ViewGroup)activity.getWindow().getDecorView();
            if (contentParent == null) {
                return;
            } else {
                lottieToast = (ViewGroup)contentParent.findViewById(R.id.framework_toast_lottie);
                if (lottieToast != null) {
                    lottieToast.clearAnimation();
                    lottieToast.removeAllViews();
                    AppLog.debug("ToastManager", "移除=====11111");
                    contentParent.removeView(lottieToast);
                }

            }
        }
    }

    /**
     * Delegates to dismissAll; it is the target of the banner's 3000 ms timer.
     */
    private static void dismissDelayed() {
        dismissAll();
    }

    /**
     * Null text becomes empty. For type 2 that yields no view, but any earlier overlay has already
     * been removed. Type 1 still plays its animation with empty text.
     */
    public static void show(int type, CharSequence text) {
        if (text == null) {
            text = "";
        }

        Activity activity = ActivityStack.getCurrentActivity();
        if (activity == null) {
            return;
        } else if (activity.isFinishing()) {
            return;
        } else {
            ViewGroup contentParent = (ViewGroup)activity.getWindow().getDecorView();
            if (contentParent == null) {
                return;
            } else {
                // reset has an empty body, so this call changes nothing.
                CustomToastManager.reset();
                // An existing container is emptied and detached, then added again at the end so it
                // sits above views added since. Otherwise one is inflated with no parent.
                ViewGroup toastView = (ViewGroup)contentParent.findViewById(R.id.framework_toast_lottie);
                if (toastView == null) {
                    toastView = (ViewGroup)LayoutInflater.from(activity).inflate(R.layout.framework_subscription_success_toast, null);
                } else {
                    toastView.clearAnimation();
                    toastView.removeAllViews();
                    contentParent.removeView(toastView);
                }

                // If the last overlay went into another window, its container is removed there as
                // well.
                if (containerRef != null) {
                    ViewGroup lottieGroup = containerRef.get();
                    if (lottieGroup != null && !lottieGroup.equals(contentParent)) {
                        ViewGroup addToastView = (ViewGroup)lottieGroup.findViewById(R.id.framework_toast_lottie);
                        if (addToastView != null) {
                            addToastView.clearAnimation();
                            addToastView.removeAllViews();
                            lottieGroup.removeView(addToastView);
                        }
                    }
                }

                // Recorded before createView, so dismissAll targets this decor view even when no
                // child view is created.
                containerRef = new WeakReference<>(contentParent);
                View addToastView = createView(type, activity, toastView, text);
                if (addToastView == null) {
                    return;
                } else {
                    // The container is added last to the decor view, which draws it above the
                    // activity content.
                    toastView.addView(addToastView);
                    contentParent.addView(toastView);
                }
            }
        }
    }
}
