/*
 * Lists play history entries. Each row shows the cover of the entry's history album at a fixed
 * resized size, with the album title and the last track title taken from that album object.
 */
package com.bratenor.sgjt.adapter.book;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bratenor.sgjt.R;
import com.bratenor.sgjt.utils.fresco.FrescoUtils;
import com.ximalaya.ting.android.opensdk.model.history.PlayHistory;

import java.util.List;

public class BookHistoryListAdapter extends BaseQuickAdapter<PlayHistory,
        BaseViewHolder> {
    public BookHistoryListAdapter(int layoutResId, List<PlayHistory> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlayHistory item) {
        // Target width and height come from the x220 and y164 dimension resources, converted to
        // pixels, and are passed to FrescoUtils for resizing.
        FrescoUtils.loadResizedImage((SimpleDraweeView) helper.getView(R.id.img_book), item.getHistoryAlbum()
                        .getAlbumCoverUrlMiddle(),
                mContext.getResources().getDimensionPixelSize(R.dimen.x220),
                mContext.getResources().getDimensionPixelSize
                        (R.dimen.y164));
        // Null or empty titles are replaced on the history album itself, so the normalized value
        // persists in the data.
        if(TextUtils.isEmpty(item.getHistoryAlbum().getTrackTitle())){
            item.getHistoryAlbum().setTrackTitle("");
        }
        helper.setText(R.id.tv_book_chapter,item.getHistoryAlbum().getTrackTitle());
        if(TextUtils.isEmpty(item.getHistoryAlbum().getAlbumTitle())){
            item.getHistoryAlbum().setAlbumTitle("");
        }
        helper.setText(R.id.tv_book_name,item.getHistoryAlbum().getAlbumTitle());
    }
}
