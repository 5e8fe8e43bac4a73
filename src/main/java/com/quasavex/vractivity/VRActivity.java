/*
 * An activity hosts a native VR renderer. It builds a full-screen SurfaceView, gets a native
 * handle from getNativePtr, and forwards surface callbacks, pause, resume and destroy to native
 * methods with that handle. On resume, VRGuardianSystem is asked first, and a true answer skips
 * the rest. Otherwise mirroring starts on a presentation display when one is available, and it is
 * stopped on pause. Key events go through a remap and then through VRGuardianSystem before default
 * handling. MyHandler relays messages 3 and 4 from a static handler to the guardian system's
 * handler.
 */
package com.quasavex.vractivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brilerel.vrlib.QuasavexSDK;
import com.brilerel.vrlib.VRDataUtils;
import com.brilerel.vrlib.VRGuardianSystem;
import com.brilerel.vrlib.VRResUtils;
import com.unity3d.player.ExternalDislayForUE;

public class VRActivity extends Activity implements SurfaceHolder.Callback {
    private static final String TAG = "VRActivity";
    private static final int CALL_BY_CONFIRMKEY = 0x35;
    /**
     * Every native call takes this handle, which holds 0 until onCreate assigns it.
     */
    public long nativePtr;
    private DisplayManager mDisplayManager;
    /**
     * Both are static, so they are visible process-wide. QuasaVexInit replaces mHandler on every
     * call but sets activitypico only while it is null, so activitypico keeps the first instance.
     */
    public static MyHandler mHandler;
    public static VRActivity activitypico;
    public VRGuardianSystem vrBoundary = null;
    private SurfaceView mPresentationView;
    private ExternalDislayForUE mPresentation;
    protected SurfaceView MySurfaceView;
    /**
     * Holder of the presentation's surface, kept so stopMiracast can remove surfaceCB from it.
     */
    SurfaceHolder holder;

    /**
     * Asks for the overlay permission without waiting for the answer. A presentation is created
     * only when a presentation display exists and the WFD status reads 1; before Android S it also
     * needs the overlay permission, which its window type requires, so it is built on the resume
     * after the permission is granted.
     */
    private void startMiracast() {

        mDisplayManager = (DisplayManager) this.getSystemService(Context.DISPLAY_SERVICE);
        Display[] displays =
            mDisplayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Log.i(TAG, "request overlay permission");
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            Log.i(TAG, "no request overlay permission");
        }
        // For example, on Android R without the overlay grant this test fails and no presentation
        // is made. From S the grant is not checked.
        if (displays.length > 0 && VRDataUtils.getWFDEnableStatus() == 1
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.S || Settings.canDrawOverlays(this))) {
            // Set up a Presentation on the secondary display.
            FrameLayout fl = new FrameLayout(this);
            fl.setBackgroundColor(Color.WHITE);
            fl.addView(new SurfaceView(this), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // When several presentation displays exist, only displays[0] is used.
            mPresentation = new ExternalDislayForUE(this, displays[0], fl);

            // From Android O, app windows drawn outside an activity must use
            // TYPE_APPLICATION_OVERLAY. Older releases take TYPE_PHONE. From Android S, the
            // presentation's window context fixes its type, and show() rejects any other one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                Log.d(TAG, "Create Virtual Presentation with its own window type");
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.d(TAG, "Create Virtual Presentation TYPE_APPLICATION_OVERLAY ExternalDislay");
                mPresentation.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                mPresentation.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
            }
        } else {
            Log.w(TAG, "no presentation");
        }

        // Null here unless just built, since stopMiracast clears it on every pause. show() creates
        // the surface whose callbacks reach surfaceCB.
        if (mPresentation != null) {
            mPresentation.show();
            // holder is assigned only here. stopMiracast uses it behind the same mPresentation
            // null check.
            holder = mPresentation.getSurfaceView().getHolder();
            holder.addCallback(surfaceCB);
        }

    }

    public void QuasaVexInit() {

        // Each call installs a new handler. Messages already posted to an older one still reach
        // the activity that created it, since MyHandler is an inner class.
        mHandler = new MyHandler();
        if (activitypico == null) {
            activitypico = this;
        }
        // onCreate calls this first, so vrBoundary exists before any key or resume callback
        // dereferences it.
        VRResUtils.loadRes(this);
        vrBoundary = new VRGuardianSystem(this);
    }

    private void stopMiracast() {

        // remove presentation view call back
        if (mPresentation != null) {
            holder.removeCallback(surfaceCB);
            mPresentation.dismiss();
            // Clearing it lets the next startMiracast build a fresh presentation.
            mPresentation = null;
            mPresentationView = null;
        }
    }

    public void RenderEventPush(int eventid) {
        Log.d(TAG, "UER_EVENT1 " + eventid);

        // The event id is passed through unchanged with the current native handle.
        nativeRenderEventPush(nativePtr, eventid);
        Log.d(TAG, "UER_EVENT2 " + eventid);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        int mode = event.getAction();
        KeyEvent newEvent = event;
        // Key code 1001 is remapped to the A button.
        if (event.getKeyCode() == 1001) {
            // The replacement keeps only the action and key code. The original repeat count, meta
            // state and timestamps are dropped.
            newEvent = new KeyEvent(mode, KeyEvent.KEYCODE_BUTTON_A);
        }
        return super.dispatchKeyEvent(newEvent);
    }

    public SurfaceHolder.Callback surfaceCB = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
            Log.i(TAG, "surfaceChanged");

        }

        @Override
        public void surfaceCreated(SurfaceHolder h) {
            Log.i(TAG, "surfaceCreated");
            // The native side is told about the added display only once the presentation surface
            // exists.
            mPresentationView = mPresentation.getSurfaceView();
            QuasavexSDK.nativeDisplayAdded();

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder h) {
            Log.i(TAG, "surfaceDestroyed");

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QuasaVexInit();
        Log.i(TAG, "  onCreate begin! " + QuasavexSDK.getSDKVersion());
        LinearLayout.LayoutParams frameparam =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout MyLayout = new LinearLayout(this);
        MyLayout.setBackgroundColor(Color.WHITE);
        MySurfaceView = new SurfaceView(this);
        // The activity itself receives this surface's callbacks and forwards each one to the
        // native renderer.
        MySurfaceView.getHolder().addCallback(this);

        LinearLayout.LayoutParams surfaceparam =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        MyLayout.addView(MySurfaceView, surfaceparam);
        setContentView(MyLayout, frameparam);
        MySurfaceView.requestFocus();

        // Set native pointer
        nativePtr = this.getNativePtr();
        hideBottomUIMenu();
        Log.i(TAG, "  onCreate end!");
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "  onDestroy begin!");
        // Native teardown runs before super.onDestroy, while the activity is still intact.
        nativeDestroy(nativePtr);
        Log.i(TAG, "  onDestroy end!");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity when the logo flag is set, but control still falls through to
        // the guardian and default handling below.
        if (keyCode == KeyEvent.KEYCODE_BACK && QuasavexSDK.isunitylogo) {
            finish();
        }
        // A true return from the guardian system consumes the key, so the default handling is
        // skipped.
        if (vrBoundary.handleKeyDownEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (vrBoundary.handleKeyUpEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "  onPause begin!");
        // Native rendering pauses before the presentation is dismissed.
        nativePause(nativePtr);
        stopMiracast();
        super.onPause();
        Log.i(TAG, "  onPause end!");
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "  onResume begin!");
        super.onResume();
        // A true return skips mirroring, native resume and the UI hiding for this resume.
        if (vrBoundary.onResume()) {
            return;
        }
        startMiracast();
        nativeResume(nativePtr);
        // The framework clears these UI flags in some cases, so they are set again on every
        // resume.
        hideBottomUIMenu();

        Log.i(TAG, "  onResume end!");
    }

    public native String stringFromJNI();

    public native void nativesurfaceDestroyed(long nativePtr);

    public native void nativesurfaceCreated(long nativePtr);

    public native void nativesurfaceChanged(long nativePtr);

    public native void nativesurTouchEvent(long nativePtr);

    public native void nativeResume(long nativePtr);

    public native void nativePause(long nativePtr);

    public native void nativeDestroy(long nativePtr);

    public native void nativeSetMultisamples(long nativePtr, int multisamples);

    public native long getNativePtr();
    public native void nativeSetRenderPose(long nativePtr, float[] pose, long[] timeStamp);

    public native void nativeRenderEventPush(long nativePtr, int eventId);

    public class MyHandler extends Handler

    {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // super.dispatchMessage runs first. Codes 3 and 4 are then relayed as empty messages
            // with the same code to the guardian system's handler, and other codes do nothing
            // more.
            switch (msg.what) {
            case 3:
                if (vrBoundary != null && vrBoundary.getmHandler() != null) {

                    vrBoundary.getmHandler().sendEmptyMessage(3);
                }
                break;
            case 4:
                if (vrBoundary != null && vrBoundary.getmHandler() != null) {

                    vrBoundary.getmHandler().sendEmptyMessage(4);
                }

                break;
            default:
                break;
            }
        }
    }


    /**
     * Bottom UI Menu
     */
    protected void hideBottomUIMenu() {
        // The check is strict, so Honeycomb itself (API 11) takes neither branch. Before KitKat,
        // hidden navigation returns on the first touch. From KitKat, the sticky immersive flag
        // brings bars back only briefly after a swipe.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                 | View.SYSTEM_UI_FLAG_FULLSCREEN
                 | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i(TAG, "  surfaceChanged begin!");

        // Format, width and height are not passed; the native side only learns that the surface
        // changed.
        nativesurfaceChanged( nativePtr);
        Log.i(TAG, "  surfaceChanged end!");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i(TAG, "  surfaceCreated begin!");

        nativesurfaceCreated( nativePtr);

        Log.i(TAG, "  surfaceCreated end!");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        Log.i(TAG, "  surfaceDestroyed begin!");

        nativesurfaceDestroyed( nativePtr);

        Log.i(TAG, "  surfaceDestroyed end!");

    }

}
