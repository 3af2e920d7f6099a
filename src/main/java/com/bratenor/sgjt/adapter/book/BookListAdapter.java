/*
 * Shows albums as rows of title, intro, resized cover and formatted play count, all read from each
 * Album.
 */
package com.bratenor.sgjt.adapter.book;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bratenor.sgjt.R;
import com.bratenor.sgjt.utils.ToolUtil;
import com.bratenor.sgjt.utils.fresco.FrescoUtils;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.List;

public class BookListAdapter extends BaseQuickAdapter<Album,
        BaseViewHolder> {
    public BookListAdapter(int layoutResId, List<Album> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Album item) {
        // Missing title and intro are set to "" on the Album itself before display, so the data
        // list keeps the normalized values.
        if(TextUtils.isEmpty(item.getAlbumTitle())){
            item.setAlbumTitle("");
        }
        helper.setText(R.id.tv_book_name,item.getAlbumTitle());
        if(TextUtils.isEmpty(item.getAlbumIntro())){
            item.setAlbumIntro("");
        }
        helper.setText(R.id.tv_book_mark,item.getAlbumIntro());
        // The cover uses the middle-size URL, resized to the x220 by y164 dimension sizes in
        // pixels.
        FrescoUtils.loadResizedImage((SimpleDraweeView) helper.getView(R.id.img_book), item.getCoverUrlMiddle(),
                mContext.getResources().getDimensionPixelSize(R.dimen.x220),
                mContext.getResources().getDimensionPixelSize
                        (R.dimen.y164));
        // ToolUtil turns the raw play count into the text shown in the row.
        helper.setText(R.id.tv_book_play_count, ToolUtil.formatAlbumPlayCount(item.getPlayCount()));
    }
}
