package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import java.util.ArrayList;

/**
 * Bridge between the game, its activity and the plug-ins. The game sets s_activity and its
 * listener, and hands its activity's onStart on; plug-ins show their views on s_activity, register
 * activity callbacks, and send their results to the game through invokeCallback.
 */
public class OpenSDK {
    public static Activity s_activity;

    private static final ArrayList<iActivityCallback> s_activityCallbacks = new ArrayList<>();
    private static iCallbackListener s_callbackListener;

    public interface iActivityCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
        boolean onKeyDown(int keyCode, KeyEvent event);
        void onResume();
        void onRestart();
        void onNewIntent(Intent intent);
        void onPause();
        void onStop();
        void onStart();
        void onDestroy();
    }

    /**
     * The game's side of invokeCallback: in a real build the game's engine receives the results.
     */
    public interface iCallbackListener {
        void onCallback(int id, int code, String message);
    }

    public static void addActivityCallback(iActivityCallback callback) {
        s_activityCallbacks.add(callback);
    }

    /**
     * Called by the game's activity from its own onStart.
     */
    public static void onStart() {
        for (iActivityCallback callback : s_activityCallbacks) {
            callback.onStart();
        }
    }

    public static void setCallbackListener(iCallbackListener listener) {
        s_callbackListener = listener;
    }

    public static void invokeCallback(int id, int code, String message) {
        if (s_callbackListener != null) {
            s_callbackListener.onCallback(id, code, message);
        }
    }
}
