/*
 * Gives fragments an activity-like lifecycle: they can hold resume callbacks, go back or finish
 * the host activity, and ask a host whose class name contains "MainActivity" to select them. The
 * two constructors set the same defaults. Once the activity is created, the fragment installs a
 * finish listener on its slide view. That listener routes finishing through
 * removeFromMainActivity, which always runs its work on the UI thread.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.fragment;

import android.os.Bundle;
import android.os.Looper;

import com.ximalaya.ting.android.miyataopensdk.framework.activity.BaseFragmentActivity;
import com.ximalaya.ting.android.miyataopensdk.framework.util.AppLog;
import com.ximalaya.ting.android.miyataopensdk.framework.view.SlideView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.ResumeCallback;

public abstract class BaseActivityLikeFragment extends BaseFragment {

    public BaseActivityLikeFragment() {

        // Default flags are visible, active and removeOnHide false, so addCallback keeps each
        // non-null callback until a subclass changes them.
        callbacks = new CopyOnWriteArrayList<ResumeCallback>();
        visible = true;
        active = true;
        removeOnHide = false;
    }

    protected List<ResumeCallback> callbacks;

    public void addCallback(ResumeCallback callback) {

        if (callback != null)
        {
            // With removeOnHide false a callback is always stored, whatever the visibility. Only
            // when removeOnHide is true and the fragment is hidden or inactive is it removed from
            // the list and fired at once instead.
            if ((active && visible) || (!removeOnHide)) {

                callbacks.add(callback);
            }
            else {

                callbacks.remove(callback);
                callback.onCallback();
            }
        }
    }

    protected boolean visible;
    protected boolean active;
    protected boolean removeOnHide;

    public BaseActivityLikeFragment(boolean isHorizontal, int drawableBgId, SlideView.IOnFinishListener iOnFinishListener) {
        super(isHorizontal, drawableBgId, iOnFinishListener);
        callbacks = new CopyOnWriteArrayList<ResumeCallback>();
        visible = true;
        active = true;
        removeOnHide = false;
    }

    @Override
    public boolean onBackPressed() {

        return false;
    }

    public boolean isBackIntercepted() {

        return false;
    }

    /**
     * 注意
     *
     * finish是关闭整个activity，而onBackPress是后退键，所以两者是不同的
     *
     * @param isFinish 为true时调用finish，否则调用onBackPressed
     */
    protected void goBack(boolean isFinish){
        AppLog.debug("backPress",this.getClass().getSimpleName());
        // Acts only while the fragment is attached. Any exception from finish or onBackPressed is
        // printed and dropped, so callers never see it.
        if(isAdded()){
            try {
                if(isFinish){
                    getActivity().finish();
                }else{
                    getActivity().onBackPressed();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void back(){
        goBack(false);
    }

    public void removeFromMainActivity() {

        if (isAdded() && getActivity() != null) {

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The activity is checked again inside the runnable because a posted run may
                    // happen after detachment. The cast is reached only when the class name
                    // contains "MainActivity".
                    if (getActivity() != null && getActivity().getClass().getName().contains("MainActivity")) {
                        ((BaseFragmentActivity) getActivity()).onFragmentSelected(BaseActivityLikeFragment.this);
                    }
                }
            };

            Looper looper = Looper.myLooper();
            // On the main thread the work runs synchronously. Otherwise it is handed to
            // runOnUiThread.
            if (looper != null && looper == Looper.getMainLooper()) {

                runnable.run();
            }
            else {
                if( getActivity() != null )
                getActivity().runOnUiThread(runnable);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Installed after the activity exists, so finishing the slide view removes the fragment
        // from the main activity.
        setOnFinishListener(new SlideView.IOnFinishListener() {
            @Override
            public boolean onFinish() {
                BaseActivityLikeFragment.this.removeFromMainActivity();
                return true;
            }
        });
    }
}
