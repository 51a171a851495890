// Stand-in for SenseTime's silent face-liveness screen (its SDK is served by no registry): no face
// detection; it checks the device has a camera, returns RESULT_OK when the check is done and
// RESULT_CANCELED when backed out (RESULT_DETECT_FAIL when there is no camera).
package com.sensetime.senseid.sdk.liveness.silent;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SilentLivenessActivity extends Activity {

    /** The detection-failure code the liveness SDK's result codes map to. */
    public static final int RESULT_DETECT_FAIL = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView tip = new TextView(this);
        tip.setText("请正脸面对屏幕");
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(v -> {
            boolean camera = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
            setResult(camera ? RESULT_OK : RESULT_DETECT_FAIL);
            finish();
        });
        layout.addView(tip);
        layout.addView(done);
        setContentView(layout);
    }
}
