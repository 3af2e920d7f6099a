/*
 * Runs a countdown by posting messages to itself on a Handler tied to the creating thread's
 * Looper. start fixes a finish time on the elapsedRealtime clock and posts the first tick at once.
 * Each tick passes the remaining time to the TimerCallback and schedules the next tick one
 * interval later, allowing for time spent in the callback. pause saves the remaining time and
 * resume restarts from it, while finishing or cancel drops the handler.
 */
package com.bratenor.sgjt.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 轮询定时器
 */
public class DownTimer {
    private static final int tickMessageWhat = 1;

    private long finishTimeMillis;  //结束时间
    private long remainingMillis;   //剩余时间
    private long pausedRemainingMillis; //暂停剩余时间
    private boolean paused = false;  //轮询是否停止
    private long totalTimeMillis = -1L; //轮询超时时间
    private long intervalMillis = 0;   // 轮询间隔时间


    /**
     * 计时器轮询回调接口
     */
    public interface TimerCallback{
        void onFinish();
        void onTick(long millisUntilFinished);
    }

    private TimerCallback callback;

    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message message){
            switch (message.what){
                case tickMessageWhat:
                    //如果没有暂停，更新剩余时间
                    if(!paused){
                        processTick();
                    }
                    break;

                case 2: //暂停轮询
                   paused = true;
                default:
                   break;
            }
        }
    };


    private void processTick(){
        // elapsedRealtime includes deep sleep, so the countdown keeps running while the device
        // sleeps.
        remainingMillis = finishTimeMillis - SystemClock.elapsedRealtime();

        if(remainingMillis <= 0){
            // With no callback set, nothing is rescheduled here, so ticking simply stops.
            if(null != callback){
                callback.onFinish();
                cancel();
            }
        }else if(remainingMillis < intervalMillis){
            // Example: 1200 ms left with a 3000 ms interval posts the next tick after 1200 ms,
            // which reaches the finish branch without another onTick.
            if (null != messageHandler){
                //如果剩下的时间小于轮询间隔时间，那么在剩余时间之后再处理
                messageHandler.sendEmptyMessageDelayed(tickMessageWhat,remainingMillis);
            }
        }else {
            //正常的轮询操作，通知到调用者
            long lastTickStart = SystemClock.elapsedRealtime();
            if(null != callback){
                callback.onTick(remainingMillis);
            }

            //这里考虑了处理我们任务等操作占用的时间
            long delay = lastTickStart + intervalMillis - SystemClock.elapsedRealtime();
            // Example: interval 1000 and a callback taking 2500 ms gives delay -1500, then -500,
            // then 500, so missed ticks are skipped and timing stays on the interval grid.
            while (delay < 0 && intervalMillis > 0){
                delay += intervalMillis;
            }
            if (null != messageHandler){
                messageHandler.sendEmptyMessageDelayed(tickMessageWhat,delay);
            }

        }
    }


    /**
     * 取消轮询
     */
    public void cancel(){
        if(null != messageHandler){
            messageHandler.removeMessages(tickMessageWhat);
            // With the handler gone, later start, pause and cancel calls do nothing, so a
            // cancelled timer cannot be restarted.
            messageHandler = null;
        }
    }

    public long getIntervalMillis(){
        return intervalMillis;
    }
    public long getTotalTimeMillis(){
        return totalTimeMillis;
    }

    /**
     * 暂停轮询操作
     */
    public void pause(){
        if (null != messageHandler){
            messageHandler.removeMessages(tickMessageWhat);
            // Resume uses the time remaining at the moment of pausing.
            if (!paused){
                // Only the first pause captures the remainder, so a repeated pause keeps the
                // original value.
                pausedRemainingMillis = finishTimeMillis - SystemClock.elapsedRealtime();
            }
            paused = true;
        }
    }

    /**
     * 恢复轮询操作
     */
    public void resume(){
        if (paused){
            paused = false;
            // Example: a 10000 ms total paused after 4000 ms leaves 6000, which becomes the new
            // total, so getTotalTimeMillis then returns 6000.
            totalTimeMillis = pausedRemainingMillis;
            //开始轮询操作，这里包含了设置finishTimeMillis操作
            start();
        }
    }

    /**
     * 设置轮询间隔时间
     * @param millis 毫秒
     */
    public void setIntervalMillis(long millis){
        intervalMillis = millis;
    }

    /**
     * 设置轮询操作的回调函数
     * @param callback 回调
     */
    public void setCallback(TimerCallback callback){
        this.callback = callback;
    }

    /**
     * 设置轮询总运行时间
     * @param millis 毫秒
     */
    public void setTotalTimeMillis(long millis){
        totalTimeMillis = millis;
    }

    public void start(){
        if(totalTimeMillis <= 0 && intervalMillis <= 0){
            // At least one value must be positive; with total 0 and interval 1000, the first tick
            // already finds no time left and calls onFinish.
            throw new RuntimeException("you must set the totalTime > 0 or intervalTime >0");
        }
        /**
         * finishTimeMillis:当前的系统启动时间加上totalTimeMillis
         * elapsedRealtime：系统启动到现在的时间，包括系统休眠的时间
         */
        finishTimeMillis = SystemClock.elapsedRealtime() + totalTimeMillis;

        if(null != messageHandler){
            /**
             *  立即执行
             */
            messageHandler.sendEmptyMessage(tickMessageWhat);
        }

    }
}
