/*
 * Fills one row per Track with its title, update date, duration as a clock and play count, using
 * TimeUtils and ToolUtil to format them.
 */
package com.bratenor.sgjt.adapter.book;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratenor.sgjt.R;
import com.bratenor.sgjt.utils.TimeUtils;
import com.bratenor.sgjt.utils.ToolUtil;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;

public class BookChapterListAdapter extends BaseQuickAdapter<Track,
        BaseViewHolder> {
    public BookChapterListAdapter(int layoutResId, List<Track> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Track item) {
        // A null or empty title is replaced on the Track object, so the change persists in the
        // adapter's data.
        if(TextUtils.isEmpty(item.getTrackTitle())){
            item.setTrackTitle("");
        }
        helper.setText(R.id.tv_chapter_name,item.getTrackTitle());
        helper.setText(R.id.tv_date,TimeUtils.formatTime(item.getUpdatedAt(),TimeUtils.dateFormat));
        helper.setText(R.id.tv_play_duration, TimeUtils.formatSecondsClock(item.getDuration()));
        helper.setText(R.id.tv_play_count, ToolUtil.formatTrackPlayCount(item.getPlayCount()));
    }
}
