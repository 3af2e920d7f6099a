/*
 * Base for album track lists that keeps rows in step with the player and starts playback. A
 * private player status listener refreshes the list on buffering, pause, start and final
 * completion, and passes every event on to an optional external listener set through
 * setPlayerStatusListener. That listener is registered with the player only while setListView has
 * been given a non-null list, and it is removed when given null. togglePlay pauses, resumes or
 * starts playback from listData.
 */
package com.ximalaya.ting.android.miyataopensdk.adapter.album;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.ximalaya.ting.android.miyataopensdk.framework.adapter.BaseListAdapter;
import com.ximalaya.ting.android.miyataopensdk.framework.util.PlayerControl;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.List;

public abstract class BaseAlbumTrackAdapter extends BaseListAdapter<Track> {
    /**
     * Stored by setListView; whether it is null decides if the player listener is registered.
     */
    protected ListView listView;

    /**
     * Integer.MIN_VALUE marks no index, and onSoundSwitch resets it to this value.
     */
    protected int playingIndex = Integer.MIN_VALUE ;

    protected boolean hasAlbumId;
    protected long albumId;

    protected ItemClickListener clickListener;

    // 外部播放器状态监听器，播放事件会转发给它
    protected IXmPlayerStatusListener externalPlayerListener ;
    /**
     * Refreshes rows only on events that change how a row looks, and forwards each event after its
     * own handling, so an external listener runs after the rows are invalidated.
     */
    private IXmPlayerStatusListener playerStatusListener = new IXmPlayerStatusListener() {

        @Override
        public void onBufferingStart() {
            notifyDataSetChanged();
            if (externalPlayerListener != null) {
                externalPlayerListener.onBufferingStart();
            }
        }

        @Override
        public void onBufferingStop() {
            notifyDataSetChanged();
            if (externalPlayerListener != null) {
                externalPlayerListener.onBufferingStop();
            }
        }

        @Override
        public boolean onError(XmPlayerException arg0) {
            // The external listener's result is ignored, and false is always returned.
            if (externalPlayerListener != null) {
                externalPlayerListener.onError(arg0);
            }
            return false;
        }

        @Override
        public void onPlayPause() {
            notifyDataSetChanged();
            if (externalPlayerListener != null) {
                externalPlayerListener.onPlayPause();
            }
        }

        @Override
        public void onPlayProgress(int position, int duration) {
            if (externalPlayerListener != null) {
                externalPlayerListener.onPlayProgress(position, duration);
            }
        }

        @Override
        public void onPlayStart() {
            notifyDataSetChanged();

            if (externalPlayerListener != null) {
                externalPlayerListener.onPlayStart();
            }
        }

        @Override
        public void onPlayStop() {
            if (externalPlayerListener != null) {
                externalPlayerListener.onPlayStop();
            }
        }

        @Override
        public void onSoundPlayComplete() {
            // Refreshes only when the player reports no next sound; otherwise the refresh is left
            // to onPlayStart, which also refreshes.
            if (!XmPlayerManager.getInstance(context).hasNextSound()) {
                notifyDataSetChanged();
            }

            if (externalPlayerListener != null) {
                externalPlayerListener.onSoundPlayComplete();
            }
        }

        @Override
        public void onSoundPrepared() {

            if (externalPlayerListener != null) {
                externalPlayerListener.onSoundPrepared();
            }
        }

        @Override
        public void onSoundSwitch(PlayableModel arg0, PlayableModel arg1) {
            // Cleared on a switch so no index from the previous sound survives into the new one.
            playingIndex = Integer.MIN_VALUE;
            if (externalPlayerListener != null) {
                externalPlayerListener.onSoundSwitch(arg0, arg1);
            }
        }

        @Override
        public void onBufferProgress(int p1) {
            if (externalPlayerListener != null) {
                externalPlayerListener.onBufferProgress(p1);
            }
        }
    } ;

    public BaseAlbumTrackAdapter(Context context, List<Track> list) {
        super(context, list);
    }

    /**
     * Rows are redrawn on player events while a list shows them; null stops that.
     */
    public void setListView(ListView listView) {
        this.listView = listView;
        if (listView != null) {
            XmPlayerManager.getInstance(context).addPlayerStatusListener(playerStatusListener);
        } else {
            XmPlayerManager.getInstance(context).removePlayerStatusListener(playerStatusListener);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    /**
     * Null or empty list data plays the track alone. Otherwise playback starts from the track's
     * index in listData, found by indexOf, and a track that is not in the list starts nothing.
     */
    protected void togglePlay(Track sound, boolean isPlayingSong, int trackCopyRightInfoPlaySource, View anchorView) {
        if (sound == null) {
            return;
        }

        // 校验是否是正在播放的声音
        if (PlayerControl.isCurrentPlayingTrack(context,
                sound)) {
            // The first check leads to pause and the second to play, so their order decides which
            // applies when both match.
            XmPlayerManager.getInstance(context).pause();
        } else if (PlayerControl.isTrackPlaying(context,
                sound)) {
            XmPlayerManager.getInstance(context).play();
        } else {
            if (listData==null || listData.isEmpty()) {
                PlayerControl.playSingleTrack(context, sound,
                        trackCopyRightInfoPlaySource, false, anchorView);
            } else {
                int currentPos = listData.indexOf(sound);
                if (currentPos >= 0 && currentPos < listData.size()) {
                    PlayerControl.playTracks(context, listData,
                            currentPos, isPlayingSong, anchorView);
                }
            }
        }
    }

    /**
     * 点击监听器
     */
    public interface ItemClickListener {
    }

    // 设置播放状态监听器
    public void setPlayerStatusListener(IXmPlayerStatusListener listener) {
        this.externalPlayerListener = listener;
    }

    /**
     * 设置专辑信息
     */
    public void setAlbumInfo(boolean hasAlbumId, long albumId) {
        // An album id of 0 forces hasAlbumId to false, so setAlbumInfo(true, 0) leaves the adapter
        // with no album id.
        this.hasAlbumId = hasAlbumId;
        this.albumId = albumId;
        if (this.albumId == 0) {
            this.hasAlbumId = false;
        }
    }
}
