/*
 * Shows the player's current queue in a scrolling dialog titled with the playing track's channel
 * name. initUi builds the list with an empty adapter and registers the fragment as a player status
 * listener; loadData then copies the queue into the adapter and scrolls to the current index. Play
 * start, pause, stop, completion and track switch redraw the rows through refreshRows, while
 * buffering, progress, prepare and error events do nothing. The listener added in initUi is
 * removed in onDestroyView, so the player stops calling back once the view is gone.
 */
package com.ximalaya.ting.android.miyataopensdk.fragment.playpage;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.adapter.OneKeyTrackListAdapter;
import com.ximalaya.ting.android.miyataopensdk.framework.util.PlayerControl;
import com.ximalaya.ting.android.miyataopensdk.framework.view.dialog.BaseScrollDialogFragment;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.ArrayList;
import java.util.List;

/**
 * The play list of a one-key listening channel: the player's queue under the channel's name. A
 * row plays the queue from there; the playing row is marked.
 */
public class OneKeyPlayListDialogFragment extends BaseScrollDialogFragment implements IXmPlayerStatusListener {

    private ListView listView;
    private OneKeyTrackListAdapter adapter;

    public static OneKeyPlayListDialogFragment newInstance() {
        return new OneKeyPlayListDialogFragment();
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.framework_dialog_one_key_play_list;
    }

    @Override
    public View getInnerScrollView() {
        return listView;
    }

    @Override
    public void initUi() {
        listView = findViewById(R.id.framework_play_list_lv);
        TextView titleText = findViewById(R.id.framework_tv_title);
        // dismissAllowingStateLoss closes the dialog without throwing even if the host's state has
        // already been saved.
        findViewById(R.id.framework_play_close).setOnClickListener(v -> dismissAllowingStateLoss());
        Track track = PlayerControl.getCurrentTrack(getActivity());
        // With no current track or no channel name, the title keeps the text from the layout.
        if (track != null && track.getChannelName() != null) {
            titleText.setText(track.getChannelName());
        }
        // The adapter starts empty and loadData fills it; loadData uses this adapter, so it must
        // run after initUi.
        adapter = new OneKeyTrackListAdapter(getActivity(), new ArrayList<Track>());
        listView.setAdapter(adapter);
        XmPlayerManager.getInstance(getActivity()).addPlayerStatusListener(this);
    }

    @Override
    public void loadData() {
        List<Track> playList = XmPlayerManager.getInstance(getActivity()).getPlayList();
        // The queue is copied, so later changes to the player's queue show only after loadData
        // runs again; a null queue gives an empty list.
        adapter.setListData(playList != null ? new ArrayList<>(playList) : new ArrayList<Track>());
        int index = XmPlayerManager.getInstance(getActivity()).getCurrentIndex();
        // Only an index from 0 to count-1 scrolls the list; for example, index 5 with 3 rows, or a
        // negative index, leaves the position unchanged.
        if (index >= 0 && index < adapter.getCount()) {
            listView.setSelection(index);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        XmPlayerManager.getInstance(getActivity()).removePlayerStatusListener(this);
    }

    private void refreshRows() {
        // Only redraws the rows already held, so the playing mark can move but the queue itself is
        // not reloaded; skipped whenever canUpdateUi reports false.
        if (canUpdateUi()) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPlayStart() {
        refreshRows();
    }

    @Override
    public void onPlayPause() {
        refreshRows();
    }

    @Override
    public void onPlayStop() {
        refreshRows();
    }

    @Override
    public void onSoundPlayComplete() {
        refreshRows();
    }

    @Override
    public void onSoundPrepared() {
    }

    @Override
    public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
        refreshRows();
    }

    @Override
    public void onBufferingStart() {
    }

    @Override
    public void onBufferingStop() {
    }

    @Override
    public void onBufferProgress(int percent) {
    }

    @Override
    public void onPlayProgress(int currPos, int duration) {
    }

    @Override
    public boolean onError(XmPlayerException exception) {
        return false;
    }
}
