/*
 * Keeps a RichSeekBar and its time label in step with playback and turns finished drags into
 * seeks. Progress and max are in milliseconds of playback, with 100 used as a placeholder max when
 * no duration is known. init must run first, because it fetches the time label and registers the
 * listener. After that, setProgress, setBufferProgress and onSoundChanged feed playback state in
 * from outside, and a finished drag seeks XmPlayerManager to the same fraction of the track.
 */
package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ximalaya.ting.android.miyataopensdk.XmUISdk;
import com.ximalaya.ting.android.miyataopensdk.fragment.playpage.PlayFragment;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.PlayingSoundInfo;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.AlbumPayUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.util.PlayerControl;
import com.ximalaya.ting.android.miyataopensdk.framework.view.RichSeekBar;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.xmtrace.TraceEventBuilder;

import java.util.Locale;

/**
 * 播放进度条显示控制器
 */
public class PlaySeekBarPresenter {


    private RichSeekBar seekBar;
    private TextView seekBarTime;
    private PlayFragment playFragment;

    private final RichSeekBar.OnSeekBarChangeListener seekListener = new RichSeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // A max of 100 is the placeholder set by setMaxProgress, so in that case, as with a
            // non-positive max, the player's duration is used as the total that is shown.
            int total = seekBar.getMax() <= 0 || seekBar.getMax() == 100
                    ? XmPlayerManager.getInstance(XmUISdk.getInstance().getAppContext()).getDuration()
                    : seekBar.getMax();
            updateTime(progress, total);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            //nothing do
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The seek runs before the trace event, whether or not there is a current track.
            onSeekBarTouchEnd(seekBar);

            Track mycurtrack = PlayerControl.getCurrentTrack(playFragment.getContext());
            if (mycurtrack != null) {
                new TraceEventBuilder().setMetaId(37444).setAction("drag")
                        .putParam("currPage", "soundPlayPage")
                        .putParam("currTrackName", mycurtrack.getTrackTitle())
                        .putParam("albumType", AlbumPayUtils.getTrackPayLabel(mycurtrack).equals("整条试听") ? "免费" : AlbumPayUtils.getTrackPayLabel(mycurtrack))
                        .putParam("trackType", AlbumPayUtils.getTrackPayLabel(mycurtrack))
                        .putParam("currTrackId", mycurtrack.getDataId() + "")
                        .putParam("currAlbumId", mycurtrack.getAlbum() != null ? mycurtrack.getAlbum().getAlbumId() + "" : "")
                        .putParam("currAlbumName", mycurtrack.getAlbum() != null ? mycurtrack.getAlbum().getAlbumTitle() : "")
                        .send();
            }
        }
    };


    public PlaySeekBarPresenter(RichSeekBar seekBar, PlayFragment playFragment) {
        this.seekBar = seekBar;
        this.playFragment = playFragment;
    }

    /**
     * 将秒转换为00:00格式时间
     *
     * @param secondSum 秒
     * @return 00:00格式时间
     */
    private String formatTime(double secondSum) {
        String formartTime;
        // For example, 3725 seconds gives 1 hour with 125 seconds left, then 2 minutes and 5
        // seconds, so 01:02:05. Fractions are dropped, and hours are not capped at two digits.
        if (secondSum >= 3600) { // 1小时=60分钟*60秒
            int hour = (int) (secondSum / 3600);
            // Despite its name, minute holds the seconds left over after the whole hours.
            int minute = (int) (secondSum % 3600);
            String hourStr = hour < 10 ? "0" + hour : String.valueOf(hour);
            if (minute >= 60) { // 1分钟=60秒
                int minuteStr = minute / 60;

                // 第2次求余得到实际秒数
                int secondStr = minute % 60;

                // 不足10对时、分和秒补零
                formartTime = hourStr + ":"
                        + (minuteStr < 10 ? "0" + minuteStr : String.valueOf(minuteStr)) + ":"
                        + (secondStr < 10 ? "0" + secondStr : String.valueOf(secondStr));
            } else {
                // Less than a minute past the hour, such as 3605 seconds, prints 01:00:05.
                formartTime = minute < 10 ? "00:0" + minute : "00:" + minute;
                formartTime = hourStr + ":" + formartTime;
            }

        } else if (secondSum >= 60) {
            // For example, 75 seconds gives 01:15; below 60, 7 seconds gives 00:07.
            int minute = (int) (secondSum / 60);
            int second = (int) (secondSum % 60);
            formartTime = (minute < 10 ? "0" + minute : String.valueOf(minute)) + ":"
                    + (second < 10 ? "0" + second : String.valueOf(second));
        } else {
            formartTime = secondSum < 10 ? "00:0" + (int) secondSum : "00:" + (int) secondSum;
        }

        return formartTime;
    }

    private void onSeekBarTouchEnd(SeekBar seekBar) {
        float progress = seekBar.getProgress();
        int max = seekBar.getMax();

        // progress is a float, so the division keeps its fraction: progress 30 of max 100 with a
        // 200000 ms duration seeks to 60000. The fraction is applied to the player's duration, not
        // to max.
        float percent = progress / max;
        int seekPosition = (int) (percent * XmPlayerManager.getInstance(XmUISdk.getInstance().getAppContext()).getDuration());

        seekTo(seekPosition);
    }

    private void setMaxProgress(int duration) {
        // Falls back from the given duration to the current sound's duration in seconds times
        // 1000, and then to 100, so max is never set to 0.
        PlayingSoundInfo info = playFragment.getCurrentSound();
        if (duration == 0 && info != null) {
            duration = (int) (info.duration * 1000L);
        }

        //保底max
        if (duration == 0) {
            duration = 100;
        }

        if (seekBar != null) {
            seekBar.setMax(duration);
        }
    }

    private void updateTime(int curPos, int duration) {
        if (!playFragment.canUpdateUi())
            return;

        // Uses the same seconds-to-milliseconds fallback as setMaxProgress, but without the 100
        // placeholder.
        if (duration == 0 && playFragment.getCurrentSound() != null) {
            duration = (int) (playFragment.getCurrentSound().duration * 1000L);
        }
        String progressStr = formatProgress(curPos, duration);

        seekBarTime.setText(progressStr);
        seekBar.resizeTimeThumbImmediately();
    }

    @NonNull
    private String formatProgress(int curPos, int duration) {
        // Positions are in milliseconds, so 65000 and 200000 format as 01:05 / 03:20.
        String curPosStr = formatTime(curPos / 1000f);
        String durationStr = formatTime(duration / 1000f);

        return String.format(Locale.getDefault(), "%s / %s", curPosStr, durationStr);
    }

    private void seekTo(int position) {
        XmPlayerManager.getInstance(XmUISdk.getInstance().getAppContext()).seekTo(position);
    }




    public void init() {
        // Starts with the placeholder max of 100. The listener is attached last, after seekBarTime
        // is set, because onProgressChanged writes to it through updateTime.
        setMaxProgress(100);

        this.seekBarTime = seekBar.getSeekBarTime();

        // Seeking is only switched on here if playback is already running.
        if (XmPlayerManager.getInstance(XmUISdk.getInstance().getAppContext()).isPlaying()) {
            setSeekEnabled(true);
        }

        seekBar.setOnSeekBarChangeListener(seekListener);
    }

    public void setBufferProgress(int percent) {
        if (!playFragment.canUpdateUi()) {
            return;
        }

        int max = XmPlayerManager.getInstance(XmUISdk.getInstance().getAppContext()).getDuration();
        setMaxProgress(max);

        // The buffer percent is scaled to max, so 40 with a max of 200000 gives 80000. The
        // multiplication happens before the division, so integer truncation only affects the final
        // step.
        int secondProgress = percent * seekBar.getMax() / 100;
        seekBar.setSecondaryProgress(secondProgress);
    }

    public void setProgress(int curPos, int duration) {
        if (!playFragment.canUpdateUi()) {
            return;
        }

        // Max is refreshed before the progress is set, so curPos is placed on the current scale.
        setMaxProgress(duration);

        seekBar.setProgress(curPos);
    }

    public void onSoundChanged(PlayableModel model) {

        if (model instanceof Track) {
            // Track durations are in seconds and become milliseconds here; other model types fall
            // back to the placeholder of 100.
            int duration = ((Track) model).getDuration() * 1000;
            setMaxProgress(duration);
        } else {
            setMaxProgress(100);
        }

        // A new sound resets progress to 0, disables seeking and clears key points; seeking comes
        // back only when setSeekEnabled(true) is called again.
        seekBar.setProgress(0);
        setSeekEnabled(false);
        seekBar.clearKeyPoints();
    }

    public void setSeekEnabled(boolean enabled) {
        if (seekBar != null) {
            seekBar.setCanSeek(enabled);
        }
    }


}
