/*
 * Builds a white title bar in code. addAction queues action types with their listeners. create
 * then turns each into a TextView in a RelativeLayout, tags it, files it by tag and adds the bar
 * to the container given to inflate. Calls must come in that order, because create reads the
 * container and the queue only once. The getters find views by tag string, and release unhooks the
 * listeners and drops every reference.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.view;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ximalaya.ting.android.miyataopensdk.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 页面标题栏：new TitleBar(activity).inflate(container).addAction(...).create()。
 * Each action is a view found again by its tag ("back", "title").
 */
public class TitleBar {

    /**
     * An action of the bar: its tag and where it sits.
     */
    public static class ActionType {
        public final String tag;
        /**
         * Chooses the back-button view in create; any other type gets a title view.
         */
        private final boolean isBack;

        private ActionType(String tag, boolean isBack) {
            this.tag = tag;
            this.isBack = isBack;
        }

        public static ActionType BACK() {
            // Each call returns a new instance; lookups compare only the tag string, so separate
            // instances still match.
            return new ActionType("back", true);
        }

        public static ActionType TITLE() {
            return new ActionType("title", false);
        }
    }

    private Activity activity;
    private ViewGroup container;
    private RelativeLayout barView;
    /**
     * Parallel lists: a type and its listener share an index.
     */
    private final List<ActionType> pendingTypes = new ArrayList<>();
    private final List<View.OnClickListener> pendingListeners = new ArrayList<>();
    /**
     * Keyed by tag, so a second action with the same tag replaces the first here while both views
     * stay in the bar.
     */
    private final Map<String, View> actionViews = new LinkedHashMap<>();

    public TitleBar(Activity activity) {
        this.activity = activity;
    }

    /**
     * The bar is added to this container by create().
     */
    public TitleBar inflate(ViewGroup container) {
        this.container = container;
        return this;
    }

    public TitleBar addAction(ActionType type, View.OnClickListener listener) {
        pendingTypes.add(type);
        pendingListeners.add(listener);
        return this;
    }

    public TitleBar create() {
        if (activity == null || container == null) {
            // Nothing is built without an activity and container, and every getter then returns
            // null; after release this is the case too.
            return this;
        }
        barView = new RelativeLayout(activity);
        barView.setBackgroundColor(activity.getResources().getColor(R.color.framework_white_ffffff));
        // Views are added in queue order, so one added later is drawn above one added earlier.
        for (int i = 0; i < pendingTypes.size(); i++) {
            ActionType type = pendingTypes.get(i);
            View view = type.isBack ? createBack() : createTitle();
            if (pendingListeners.get(i) != null) {
                view.setOnClickListener(pendingListeners.get(i));
            }
            view.setTag(type.tag);
            actionViews.put(type.tag, view);
        }
        // The bar fills the container, so the container's size sets the bar's height.
        container.addView(barView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    private View createBack() {
        TextView back = new TextView(activity);
        back.setText(R.string.framework_back);
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        back.setTextColor(activity.getResources().getColor(R.color.framework_color_333333));
        back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.framework_ic_back, 0, 0, 0);
        back.setCompoundDrawablePadding(dp(4));
        back.setGravity(Gravity.CENTER_VERTICAL);
        back.setPadding(dp(12), 0, dp(12), 0);
        // Aligned left, as wide as its text and as tall as the bar.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        barView.addView(back, lp);
        return back;
    }

    private View createTitle() {
        TextView title = new TextView(activity);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTextColor(activity.getResources().getColor(R.color.framework_color_111111));
        title.setSingleLine(true);
        title.setEllipsize(android.text.TextUtils.TruncateAt.END);
        title.setGravity(Gravity.CENTER);
        // Spans the whole bar so the text centres on the full width, with 80 dp on each side left
        // for the back button.
        title.setPadding(dp(80), 0, dp(80), 0);
        barView.addView(title, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return title;
    }

    private int dp(float value) {
        // The cast rounds down; at density 3, dp(80) is 240 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }

    public View getBack() {
        return actionViews.get(ActionType.BACK().tag);
    }

    public View getTitle() {
        return actionViews.get(ActionType.TITLE().tag);
    }

    /**
     * @return the view added for the action with this tag, null when there is none
     */
    public View getActionView(String tag) {
        return actionViews.get(tag);
    }

    public void hideTitleBar() {
        if (container != null) {
            // Hides the whole container, with any other views in it, not only the bar.
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Drops the listeners and references, so the bar no longer holds the activity.
     */
    public void release() {
        for (View view : actionViews.values()) {
            // Unhooking the listeners drops any references they hold to the page.
            view.setOnClickListener(null);
        }
        actionViews.clear();
        pendingListeners.clear();
        pendingTypes.clear();
        activity = null;
        container = null;
        barView = null;
    }
}
