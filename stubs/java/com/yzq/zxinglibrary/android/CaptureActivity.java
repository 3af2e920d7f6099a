// Stand-in for the yzq QR scanner's CaptureActivity. The camera is a device, not rebuilt: there is nothing to
// scan, so it closes at once with RESULT_CANCELED (no "codedContent").
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
