/*
 * Keeps the process-wide playback speed as an index into two parallel arrays of nine speeds and
 * labels. The index is persisted under "key_play_tempo", and the matching float is written under
 * "key_play_tempo_for_play". The singleton is built on first use through a holder class and loads
 * the stored index, defaulting to 2, which is 1.0x. showTempoDialog lists every label in a bottom
 * dialog with the current one checked. Tapping a row stores the new index, repaints the checks,
 * notifies each TempoChangeListener and closes the dialog. Any dismissal of the dialog sends a
 * trace event.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.XmUISdk;
import com.ximalaya.ting.android.miyataopensdk.framework.util.PlayerControl;
import com.ximalaya.ting.android.miyataopensdk.framework.view.dialog.BaseBottomDialog;
import com.ximalaya.ting.android.miyataopensdk.framework.view.dialog.BaseBottonDialogAdapter;
import com.ximalaya.ting.android.miyataopensdk.framework.view.dialog.BaseDialogModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;
import com.ximalaya.ting.android.xmtrace.TraceEventBuilder;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityStack;

public class TempoManager {
    /**
     * The two arrays line up by index. For example, index 2 maps to 1.0f and "正常倍速", and index 6
     * maps to 2f and "2x".
     */
    private final float[] speeds = new float[]{0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 1.75f, 2f, 2.5f, 3f};
    private final String[] tempoLabels = new String[]{"0.5x", "0.75x", "正常倍速", "1.25x", "1.5x", "1.75x", "2x", "2.5x", "3x"};
    /**
     * Both getSpeed and getTempoLabel index the arrays with this value.
     */
    private int tempoIndex;
    private List<TempoChangeListener> tempoListeners = new ArrayList<>();

    public static TempoManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Sends nothing when there is no current track. For albumType a pay label of "整条试听" is
     * reported as "免费", while trackType always gets the raw label.
     */
    private static void trackDialogClick(Context context, DialogInterface dialog) {
        Track track = PlayerControl.getCurrentTrack(context);
        if (track != null) {
            new TraceEventBuilder().setMetaId(37457).setAction("dialogClick")
                    .putParam("currPage", "soundPlayPage")
                    .putParam("currTrackName", track.getTrackTitle())
                    .putParam("albumType", AlbumPayUtils.getTrackPayLabel(track).equals("整条试听") ? "免费" : AlbumPayUtils.getTrackPayLabel(track))
                    .putParam("trackType", AlbumPayUtils.getTrackPayLabel(track))
                    .putParam("currTrackId", track.getDataId() + "")
                    .putParam("currAlbumId", track.getAlbum() == null ? "" : track.getAlbum().getAlbumId() + "")
                    .putParam("currAlbumName", track.getAlbum() == null ? "" : track.getAlbum().getAlbumTitle())
                    .send();
        }
    }


    private TempoManager() {
        tempoIndex = SharedPreferencesUtil.getInstance(XmUISdk.getInstance().getAppContext()).getInt("key_play_tempo", 2);
        // The float key is refreshed only when the stored index lies in 0..8.
        if (tempoIndex >= 0 && speeds.length > tempoIndex) {
            SharedPreferencesUtil.getInstance(XmUISdk.getInstance().getAppContext()).saveFloat("key_play_tempo_for_play", speeds[tempoIndex]);
        }
    }

    public float getSpeed() {
        return speeds[tempoIndex];
    }

    /**
     * The index is saved exactly as given, and the float is saved only when the index is in range.
     * Listeners are not notified from here; only the dialog's row tap notifies them.
     */
    public void setTempoIndex(int tempoIndex) {
        this.tempoIndex = tempoIndex;
        SharedPreferencesUtil.getInstance(XmUISdk.getInstance().getAppContext()).saveInt("key_play_tempo", tempoIndex);
        if (tempoIndex >= 0 && speeds.length > tempoIndex) {
            SharedPreferencesUtil.getInstance(XmUISdk.getInstance().getAppContext()).saveFloat("key_play_tempo_for_play", speeds[tempoIndex]);
        }
    }

    public String getTempoLabel() {
        return tempoLabels[tempoIndex];
    }

    public void showTempoDialog(Context context) {
        List<BaseDialogModel> items = new ArrayList<>();
        for (int i = 0; i < tempoLabels.length; ++i) {
            // Each row's id and list position equal its array index, and a row starts checked when
            // that index is the current one.
            TempoDialogModel model = new TempoDialogModel(-1, tempoLabels[i], i, null, i == tempoIndex);
            items.add(model);
        }

        Activity activity = ActivityStack.getCurrentActivity();
        // When there is no current activity or it is finishing, no dialog is built and the call
        // does nothing.
        if (activity != null && !activity.isFinishing()) {
            TempoAdapter adapter = new TempoAdapter(context, items);
            BaseBottomDialog dialog = new BaseBottomDialog(activity, adapter) {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // All rows are cleared before the tapped one is checked, so exactly one row is
                    // checked. The position is used directly as the tempo index because the rows
                    // were built in array order.
                    for (BaseDialogModel model : items) {
                        ((TempoDialogModel)model).checked = false;
                    }
                    ((TempoDialogModel)items.get(position)).checked = true;
                    setTempoIndex(position);
                    adapter.notifyDataSetChanged();
                    // Listeners get the new speed and label after the index has been persisted.
                    for (TempoChangeListener tempoListener : tempoListeners) {
                        tempoListener.onTempoChanged(speeds[tempoIndex], tempoLabels[tempoIndex]);
                    }
                    dismiss();
                }
            };
            dialog.setCloseBtnText(R.string.framework_dialog_close);
            dialog.show();
            // 弹窗关闭时上报埋点
            dialog.setOnDismissListener((DialogInterface dialogInterface) -> {
                trackDialogClick(context, dialogInterface);
            });
        }
    }

    /**
     * checked is mutable state: the click handler changes it and bindExtraView reads it when rows
     * are redrawn.
     */
    class TempoDialogModel extends BaseDialogModel {
        public boolean checked;
        public TempoDialogModel(int icon, String title, int id, Object data, boolean checked) {
            super(icon, title, id, data);
            this.checked = checked;
        }
    }

    /**
     * Rows use a layout with a check icon. bindExtraView casts each item, so the list must hold
     * only TempoDialogModel items.
     */
    static class TempoAdapter extends BaseBottonDialogAdapter {
        TempoAdapter(Context context, List<BaseDialogModel> list) {
            super(context, list);
        }

        @Override
        public int getConvertViewId(int position) {
            return R.layout.framework_item_tempo_bottom_dialog;
        }

        @Override
        public void bindExtraView(BaseViewHolder holder, BaseDialogModel data, int position) {
            TempoViewHolder vh = (TempoViewHolder) holder;
            // A checked row shows the checked radio image, and every other row shows the unchecked
            // one.
            vh.checkIcon.setImageResource(((TempoDialogModel)data).checked ? R.drawable.framework_radio_check : R.drawable.framework_radio_uncheck);
        }

        @Override
        public BaseViewHolder buildHolder(View convertView, int position) {
            return new TempoViewHolder(convertView);
        }

        static class TempoViewHolder extends BaseBottonDialogAdapter.ViewHolder {
            private ImageView checkIcon;

            /**
             * The base holder's fields are bound from the row layout here, together with the extra
             * check icon.
             */
            public TempoViewHolder(View view) {
                super(view);
                item = view;
                title = item.findViewById(R.id.framework_tv_title);
                titleExtra = item.findViewById(R.id.framework_tv_title_extra);
                icon = item.findViewById(R.id.framework_iv_icon);
                checkIcon = item.findViewById(R.id.framework_iv_checked);
            }
        }
    }

    /**
     * 倍速改变的回调
     */
    public interface TempoChangeListener {
        void onTempoChanged(float tempo, String tempoLabel);
    }

    public void addListener(TempoChangeListener listener) {
        // Listeners are compared with equals, so a repeated add is ignored.
        if (!tempoListeners.contains(listener)) {
            tempoListeners.add(listener);
        }
    }

    public void removeListener(TempoChangeListener listener) {
        if (tempoListeners.contains(listener)) {
            tempoListeners.remove(listener);
        }
    }

    /**
     * The holder builds the singleton when getInstance first touches it, and that first call reads
     * the stored tempo.
     */
    private static class InstanceHolder {
        static TempoManager instance = new TempoManager();
    }
}
