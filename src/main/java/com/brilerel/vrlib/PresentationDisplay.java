/*
 * Shows content on a secondary display as a full-size surface and tells the native layer when that
 * surface appears or goes away. On onCreate, a vertical layout is built holding one SurfaceView,
 * and this object is registered as that view's surface callback. The surface create and destroy
 * callbacks then call the native display-added and display-removed hooks. The view is also
 * published through a static field so PresentationManager can reach it right after show().
 */
package com.brilerel.vrlib;

import android.app.Presentation;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

public class PresentationDisplay extends Presentation implements SurfaceHolder.Callback {

    String logTag = "PresentationDisplay";

    /**
     * Static, so it holds the view from whichever instance ran onCreate last; a new presentation
     * overwrites it. It stays null until some instance's onCreate has run.
     */
    public static SurfaceView mPresentationSurfaceView;

    public PresentationDisplay(Context ctx, Display display) {
        super(ctx, display);
        android.util.Log.d(logTag, "PresentationDisplay constructed");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        String displayInfo = "PresentationDisplay Name: " + getDisplay().getName() + " DisplayId: " + getDisplay().getDisplayId();
        android.util.Log.d(logTag, "PresentationDisplay onCreate: " + displayInfo);
        android.util.Log.d(logTag, "PresentationDisplay new pxrPresentationGLSurfaceView(getContext()");

        LinearLayout layout = new LinearLayout(getContext());
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);

        mPresentationSurfaceView = new SurfaceView(getContext());
        // Weight 1.0 with MATCH_PARENT height lets the surface take all the space the layout gives
        // it.
        mPresentationSurfaceView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        // Without this registration the three callbacks below never fire, so the native hooks
        // would never be reached.
        mPresentationSurfaceView.getHolder().addCallback(this);
        layout.addView(mPresentationSurfaceView);
        setContentView(layout);
    }

    protected void onStart(){
        super.onStart();
    }

    protected void onStop(){
        super.onStop();
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        android.util.Log.d(logTag, "PresentationSurfaceView surfaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        android.util.Log.d(logTag, "PresentationSurfaceView surfaceCreated");
        // Locking on this serializes the added and removed notices for one instance; separate
        // instances lock separate monitors.
        synchronized (this) {
            // The notice follows the surface's lifetime, not construction or onCreate, so it fires
            // each time the surface is created.
            QuasavexSDK.nativeDisplayAdded();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        android.util.Log.d(logTag, "PresentationSurfaceView surfaceDestroyed");
        synchronized (this) {
            QuasavexSDK.nativeDisplayRemoved();
        }
    }

    public class PresentationSurfaceView extends SurfaceView {

        public PresentationSurfaceView(Context context){
            super(context);
            android.util.Log.d(logTag, "PresentationSurfaceView constructed");
        }

    }

}
