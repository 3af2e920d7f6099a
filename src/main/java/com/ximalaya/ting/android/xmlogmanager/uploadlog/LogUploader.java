/*
 * Builds the upload side of the logging setup. The constructor derives a session id and prefixes
 * the static broadcast action with the package name. It then starts a dedicated high-priority
 * handler thread and hands that thread's Handler to an Uploader. Finally it registers an app
 * listener whose onReceive queues a fresh upload task on the uploader's executor, so an upload
 * runs whenever that listener is triggered.
 */
package com.ximalaya.ting.android.xmlogmanager.uploadlog;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import unnamed.UploadCallback;
import com.ximalaya.ting.android.logger.config.SessionHelper;
import com.ximalaya.ting.android.xmutil.XmLogger;
import com.ximalaya.ting.android.xmutil.app.AppHelper;
import com.ximalaya.ting.android.xmutil.app.AppListener;

public class LogUploader extends LogUploadBase implements UploadCallback {

    /**
     * Static: the first LogUploader prepends the package name; later ones keep it as is.
     */
    public static String uploadAction = ".xmlog.XMLOGUPLOAD";

    public final Uploader uploader;

    public String sessionId;

    public Handler handler;

    public static String getFilesDirPath(Context context) {

        return context.getFilesDir().getPath();
    }


    public LogUploader(Context context, final GlobalProvider globalProvider, boolean wifiOnly) {
        sessionId = SessionHelper.getSessionId(context);
        String filesDirPath = getFilesDirPath(context);
        String pathTemp = filesDirPath + "/xlog_" + sessionId;

        String path = filesDirPath + "/xloggo/xlog_" + sessionId;
        String tmpPath = filesDirPath + "/xloggo/tmp_xlog_" + sessionId;
        if (!uploadAction.startsWith(context.getPackageName())) {
            uploadAction = context.getPackageName() + uploadAction;
        }
        // getLooper returns null for a thread that was never started, so start must come before
        // the Handler is built; that Handler is then shared with the Uploader.
        HandlerThread handlerThread = new HandlerThread("XmLog_upload_thread");
        handlerThread.setPriority(Thread.MAX_PRIORITY);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        uploader = new Uploader(context, globalProvider, handler);
        UploadLogUtils.initDebugFlag(context, wifiOnly);
        registerUploadReceiver();
    }

    public final void registerUploadReceiver() {
        AppHelper.addListener(new AppListener() {
            @Override
            public void onIdle(Intent intent) {

            }

            @Override
            public void onReceive(Intent intent) {
                XmLogger.error("logUpload", "lh--15000 " + uploadContext);
                if (uploader != null) {
                    // Each trigger submits a new UploadTask; nothing here merges repeated
                    // triggers, so back-to-back calls queue separate tasks.
                    uploader.executor.execute(uploader.new UploadTask());
                }
            }
        });
    }

}
