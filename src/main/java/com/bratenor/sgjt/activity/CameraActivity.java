/*
 * Takes one photo with the legacy Camera API and returns its file path to the calling screen.
 * loadData opens the camera whose id comes from the "cameraId" extra, with 0 as the default. The
 * surface callbacks start the preview when the SurfaceView's surface exists and stop it when the
 * surface goes away. The shutter button captures a JPEG, savePhoto writes it to
 * WebMainActivity.cameraDir and closes the page. The camera is released in onDestroy.
 */
package com.bratenor.sgjt.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.bratenor.sgjt.R;
import com.bratenor.sgjt.base.BaseActivity;
import com.bratenor.sgjt.utils.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照页：按传入的 cameraId 打开摄像头预览，拍照后把照片存入 WebMainActivity.cameraDir，
 * 以结果 Intent 的 "path" 返回照片路径。
 */
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback {

    private Camera camera;
    /**
     * Set when a capture starts so that repeated taps cannot start a second takePicture; cleared
     * when the preview is started again in surfaceCreated.
     */
    private boolean takingPicture;

    @Override
    public int getContentView() {
        return R.layout.activity_camera;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ((SurfaceView) findViewById(R.id.camera_preview)).getHolder().addCallback(this);
    }

    @Override
    public void initEvents(Bundle savedInstanceState) {
        findViewById(R.id.btn_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // camera is null when opening failed, so the button then does nothing.
                if (camera != null && !takingPicture) {
                    takingPicture = true;
                    camera.takePicture(null, null, new Camera.PictureCallback() {
                        @Override
                        public void onPictureTaken(byte[] data, Camera c) {
                            savePhoto(data);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        try {
            // Camera.open throws a RuntimeException when it cannot connect to the camera with that
            // id; the page then shows a toast and closes.
            camera = Camera.open(getIntent().getIntExtra("cameraId", 0));
        } catch (RuntimeException e) {
            ToastUtils.showShortRes(R.string.camera_open_fail);
            finish();
        }
    }

    private void savePhoto(byte[] data) {
        // The name is the current time in milliseconds, so captures made in different milliseconds
        // get different files.
        File photo = new File(WebMainActivity.cameraDir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(data);
            // Only a successful write sets RESULT_OK with the path; after a write failure no
            // result is set here.
            setResult(RESULT_OK, new Intent().putExtra("path", photo.getAbsolutePath()));
        } catch (IOException e) {
            ToastUtils.showShortRes(R.string.save_fail);
        }
        // Finishes whether or not the write succeeded, so one launch gives at most one photo.
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            try {
                // The preview can start only once a display surface is attached; an IOException
                // here leaves the page open without a preview and shows only a toast.
                camera.setPreviewDisplay(holder);
                camera.startPreview();
                takingPicture = false;
            } catch (IOException e) {
                ToastUtils.showShortRes(R.string.camera_open_fail);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // Only the preview stops here; the camera stays held until onDestroy, so
            // surfaceCreated can restart the preview if the surface returns.
            camera.stopPreview();
        }
    }

    @Override
    protected void onDestroy() {
        if (camera != null) {
            // Released so the camera can be opened again; nulling it stops later callbacks from
            // touching the released object.
            camera.release();
            camera = null;
        }
        super.onDestroy();
    }
}
