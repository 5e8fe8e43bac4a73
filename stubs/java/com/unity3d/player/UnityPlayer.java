package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the game engine's player (the engine is not available here). It is a view that can
 * be set as content, and it prints every message sent to the engine as object.method(text).
 */
public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
    }

    /**
     * Unity's own version calls the named method on a scene GameObject; this stub only prints, so
     * nothing receives the message.
     */
    public static void UnitySendMessage(String object, String method, String text) {
        System.out.println(object + "." + method + "(" + text + ")");
    }
}
