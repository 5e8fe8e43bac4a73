/*
 * Presentation for a secondary display that shows either the given UnityPlayer view or a new
 * SurfaceView. When config value 43 from QuasavexSDK is 1 and phoneHmd is false, the constructor
 * makes the player view the content and onCreate leaves surfaceView null. In every other case
 * onCreate builds a SurfaceView as the content, which getSurfaceView then returns.
 */
package com.unity3d.player;

import android.app.Presentation;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceView;

import com.brilerel.vrlib.QuasavexSDK;

public class ExternalDislay extends Presentation {
    private boolean phoneHmd;
    private final int bitDepth16 = 16;
    private final int bitDepth24 = 24;
    private final int configKey = 43;
    private SurfaceView surfaceView;
    /**
     * Returns null before onCreate has run and in the player-view case.
     */
    public SurfaceView getSurfaceView() {
        Log.e("ExternalDislay", "getSurfaceView = "+surfaceView);
        return surfaceView;
    }
    public ExternalDislay(Context context, Display display, UnityPlayer upl, boolean phoneHmd) {
        super(context, display);
        this.phoneHmd=phoneHmd;
        if (QuasavexSDK.GetIntConfig(configKey) == 1 && !this.phoneHmd){
            Log.i("ExternalDislay","construct Enter");
            setContentView(upl);
            upl.requestFocus();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("ExternalDislay","onCreate Enter");
        super.onCreate(savedInstanceState);
        if (QuasavexSDK.GetIntConfig(configKey) == 1 && !this.phoneHmd) {
            Log.e("ExternalDislay","onCreate Enter--PhoneHmd platform");
            surfaceView=null;
        } else {
            Log.e("ExternalDislay","onCreate Enter--Pico platform");
            surfaceView = new SurfaceView(getContext());
            setContentView(surfaceView);
        }
    }
}
