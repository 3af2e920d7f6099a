/*
 * Shows the tracks from PlaybackTracker's history in a HistoryListAdapter and offers an edit mode
 * for deleting them. loadData copies the history into the adapter. Select-all, delete, and the
 * adapter's SelectionListener callbacks change the rows and then call updateState, which keeps the
 * edit text, bottom bar, delete count and page state in step. Each deletion is applied both to
 * PlaybackTracker and to the adapter's list. While the view exists, the fragment also listens to
 * the player and redraws rows on play changes.
 */
package com.ximalaya.ting.android.miyataopensdk.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ximalaya.ting.android.miyataopensdk.PlaybackTracker;
import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.adapter.HistoryListAdapter;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment2;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The listening history: the last albums played, newest first. A row plays or opens its album; in
 * edit mode rows are selected and deleted, one by its delete icon or all selected at once.
 */
public class HistoryFragment extends BaseFragment2 implements HistoryListAdapter.SelectionListener, IXmPlayerStatusListener {

    private HistoryListAdapter adapter;
    private TextView editText;
    private View editBar;
    private TextView deleteText;
    /**
     * Whether rows show selection; updateState turns it off once the list is empty.
     */
    private boolean editMode;

    @Override
    public int getContainerLayoutId() {
        return R.layout.framework_fra_history;
    }

    @Override
    public int getTitleContainerId() {
        return R.id.framework_vg_title_bar;
    }

    @Override
    protected String getPageLogicName() {
        return "listenHistory";
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        setTitle("收听历史");
        ListView listView = findViewById(R.id.framework_history_list);
        editText = findViewById(R.id.framework_history_edit_tv);
        editBar = findViewById(R.id.framework_history_bottom_layout);
        deleteText = findViewById(R.id.framework_history_delete_tv);
        // Starts empty; loadData fills it.
        adapter = new HistoryListAdapter(mContext, new ArrayList<Track>());
        adapter.setSelectionListener(this);
        listView.setAdapter(adapter);
        editText.setOnClickListener(v -> setEditMode(!editMode));
        deleteText.setOnClickListener(v -> deleteChecked());
        findViewById(R.id.framework_history_select_all_tv).setOnClickListener(v -> selectAll());
        // Added here and removed in onDestroyView, so each view lifetime adds and drops one
        // listener.
        XmPlayerManager.getInstance(mContext).addPlayerStatusListener(this);
    }

    @Override
    protected void loadData() {
        List<Track> history = PlaybackTracker.getInstance().getHistory();
        // The adapter gets a copy, so removing rows from the adapter leaves the list
        // PlaybackTracker returned unchanged.
        adapter.setListData(new ArrayList<>(history));
        updateState();
    }

    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Leaving edit mode clears every selection, so the next edit session starts with none
        // checked and the delete count reads 0.
        if (!editMode) {
            for (Track track : adapter.getListData()) {
                track.setChecked(false);
            }
        }
        adapter.setEditMode(editMode);
        updateState();
    }

    private void selectAll() {
        for (Track track : adapter.getListData()) {
            track.setChecked(true);
        }
        // The checked flags were changed on the tracks directly, so the adapter has to be told to
        // redraw.
        adapter.notifyDataSetChanged();
        updateState();
    }

    private void deleteChecked() {
        // Selected tracks are collected into a separate list so the adapter's list is not changed
        // while it is being iterated.
        List<Track> checked = new ArrayList<>();
        for (Track track : adapter.getListData()) {
            if (track.isChecked()) {
                checked.add(track);
            }
        }
        // With nothing selected, nothing is deleted and the state stays as it is.
        if (checked.isEmpty()) {
            return;
        }
        // Clears the flags so the removed Track objects carry no checked state.
        for (Track track : checked) {
            track.setChecked(false);
        }
        // The stored history and the adapter's list both drop the same tracks, so the screen and
        // the saved history agree.
        PlaybackTracker.getInstance().removeFromHistory(checked);
        adapter.getListData().removeAll(checked);
        adapter.notifyDataSetChanged();
        updateState();
    }

    /**
     * The edit bar counts the selected rows; an empty history shows the no-content view.
     */
    private void updateState() {
        // For example, deleting the last 3 of 3 rows leaves a count of 0: edit mode turns off, the
        // edit text and the bar hide, and the page shows no content.
        boolean empty = adapter.getCount() == 0;
        if (empty && editMode) {
            editMode = false;
            adapter.setEditMode(false);
        }
        editText.setVisibility(empty ? View.GONE : View.VISIBLE);
        editText.setText(editMode ? "完成" : "编辑");
        editBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The count is read after any change to the selection, e.g. two checked rows read 删除(2).
        deleteText.setText("删除(" + adapter.getCheckedCount() + ")");
        onPageLoadingCompleted(empty ? LoadState.NO_CONTENT : LoadState.OK);
    }

    @Override
    public void onSelectionChanged() {
        updateState();
    }

    @Override
    public void onItemRemoved(int position, Track removedTrack) {
        // A single row deleted through its own icon is also dropped from the stored history.
        PlaybackTracker.getInstance().removeFromHistory(Collections.singletonList(removedTrack));
        updateState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        XmPlayerManager.getInstance(mContext).removePlayerStatusListener(this);
    }

    private void refreshRows() {
        // Redraws only when canUpdateUi allows, since player callbacks are not tied to the view's
        // lifetime.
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

    /**
     * These events leave the rows as they are.
     */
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
