/*
 * Presentation for a secondary display that shows either the given FrameLayout or a new
 * SurfaceView, chosen by whether config value 43 from QuasavexSDK is 1. When it is 1, the
 * constructor sets the layout as content and onCreate leaves surfaceView null. Otherwise onCreate
 * creates a SurfaceView as the content for getSurfaceView to return.
 */
package com.unity3d.player;

import android.app.Presentation;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.brilerel.vrlib.QuasavexSDK;

public class ExternalDislayForUE extends Presentation {
    private final int bitDepth16 = 16;
    private final int bitDepth24 = 24;
    private final int configKey = 43;
    private SurfaceView surfaceView;

    public SurfaceView getSurfaceView() {
        Log.d("LLLL ExternalDislayUE", "getSurfaceView = "+surfaceView);
        return surfaceView;
    }

    public ExternalDislayForUE(Context context, Display display, FrameLayout mainFrameLayout) {
        super(context, display);
        // With a null layout nothing is set here, and if the config value is 1, onCreate also sets
        // no content, so the presentation stays empty.
        if(mainFrameLayout == null) {
            return;
        }
        if (QuasavexSDK.GetIntConfig(configKey) == 1){
            Log.d("LLLL ExternalDislayUE","construct Enter");
            setContentView(mainFrameLayout);
            mainFrameLayout.requestFocus();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("LLLL ExternalDislayUE","onCreate Enter");
        super.onCreate(savedInstanceState);

        if (QuasavexSDK.GetIntConfig(configKey) == 1) {
            Log.d("LLLL ExternalDislayUE","onCreate Enter--lg platform");
            surfaceView=null;
        } else {
            Log.d("LLLL ExternalDislayUE","onCreate Enter--Pico platform");
            surfaceView=new SurfaceView(getContext());
            setContentView(surfaceView);
        }
    }
}
