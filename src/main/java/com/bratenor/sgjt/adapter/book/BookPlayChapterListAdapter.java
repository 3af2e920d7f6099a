/*
 * Lists a book's tracks for playback and highlights the one the player reports as current. The
 * player manager field is refreshed from XmPlayerManager.getInstance on every bind.
 */
package com.bratenor.sgjt.adapter.book;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratenor.sgjt.R;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.List;

public class BookPlayChapterListAdapter extends BaseQuickAdapter<Track, BaseViewHolder> {
    private XmPlayerManager playerManager;
    public BookPlayChapterListAdapter(XmPlayerManager playerManager,int layoutResId,List<Track> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Track item) {
        playerManager = XmPlayerManager.getInstance(mContext);
        // A null or empty title is normalized to "" on the Track so the data keeps it.
        if(TextUtils.isEmpty(item.getTrackTitle())){
            item.setTrackTitle("");
        }
        helper.setText(R.id.tv_chapter_name,item.getTrackTitle());
        // The row is matched to the current sound with equals. Both states are set because holders
        // are recycled, and the highlight changes only when rows are rebound.
        if(item.equals(playerManager.getCurrSound())){
            helper.getView(R.id.tv_chapter_name).setSelected(true);
        }else{
            helper.getView(R.id.tv_chapter_name).setSelected(false);
        }
    }
}
