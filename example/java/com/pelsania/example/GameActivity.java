package com.pelsania.example;

import android.app.Activity;
import android.os.Bundle;

import org.cocos2dx.lib.OpenSDK;

/**
 * Stands for the cocos2d-x game's activity: it hands itself and its onStart on to OpenSDK.
 */
public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OpenSDK.s_activity = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        OpenSDK.onStart();
    }
}
