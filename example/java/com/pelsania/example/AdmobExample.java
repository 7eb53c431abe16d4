/*
 * Drives the Admob plug-in under Robolectric and prints, after each step, what the plug-in logged
 * under the "Admob" tag, what it sent back to the game, and which ad windows are open. The
 * banner() and dialog() helpers find those windows through Robolectric's shadows, and AdmobTest
 * reuses them. GameActivity is built before initPlugin, so OpenSDK.s_activity is already set when
 * the plug-in starts. Each call is followed by idling the main looper, so that ad loads posted
 * there finish before print() reports.
 */
package com.pelsania.example;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.AdView;
import com.pelsania.Admob;

import org.cocos2dx.lib.OpenSDK;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Does the game's part under Robolectric: its activity holds the plug-in, it reads the plug-in
 * config from -Dconfig and makes the calls in -Dcalls, one after another. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AdmobExample {
    /**
     * Each entry is a verb with an optional ad type after a colon; AdmobTest shows types 0, 1 and
     * 2 giving the banner, the interstitial and the rewarded ad.
     */
    private static final String CALLS = "show:0,click,preload:1,show:1,close,show:2,watch,show:2,close,restart,close";

    /** The banner that stands in the activity's window, or null. */
    public static AdView banner(Activity game) {
        // Only views added straight to the window manager are searched, so a banner placed in the
        // activity's layout would not be found.
        ShadowWindowManagerImpl windowManager = Shadow.extract(game.getWindowManager());
        for (View view : windowManager.getViews()) {
            if (view instanceof AdView) return (AdView) view;
        }
        return null;
    }

    /** The dialog of the full-screen ad on screen, or null. */
    public static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog stays set after it is dismissed, hence the isShowing check; the cast
        // holds because the ad dialogs are AlertDialogs.
        return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    @Test
    public void run() throws Exception {
        // setup() runs onCreate and onStart, which set OpenSDK.s_activity and forward onStart to
        // registered callbacks.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        OpenSDK.setCallbackListener((id, code, message) ->
                System.out.println("  game gets: " + id + ", " + code + ", " + message));
        String config = System.getProperty("config", "example/admob.json");
        System.out.println("initPlugin with " + config);
        Admob.initPlugin(new String(Files.readAllBytes(Paths.get(config))));
        print();
        // Entries are not trimmed, so a space after a comma makes that call unknown.
        for (String call : System.getProperty("calls", CALLS).split(",")) {
            System.out.println("> " + call);
            String[] words = call.split(":");
            AlertDialog dialog = dialog();
            // The target is picked before the call runs: "click" gives the banner, "watch" the
            // dialog's positive button, any other verb its negative button, and no dialog gives
            // null.
            View target = words[0].equals("click") ? banner(game.get()) : dialog == null ? null
                    : dialog.getButton(words[0].equals("watch") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
            switch (words[0]) {
                // A verb without ":n" throws ArrayIndexOutOfBoundsException here and ends the run.
                case "preload": Admob.preloadAds(Integer.parseInt(words[1])); break;
                case "show": Admob.showAds(Integer.parseInt(words[1])); break;
                case "hide": Admob.hideAds(Integer.parseInt(words[1])); break;
                // Restarting runs onStart again, which GameActivity hands on to the plug-in's
                // callbacks.
                case "restart": game.pause().stop().restart().resume(); break;
                case "close": case "watch": case "click":
                    // The visibility check skips a view that is still attached but hidden.
                    if (target != null && target.getVisibility() == View.VISIBLE) target.performClick();
                    else System.out.println("  nothing on screen to " + words[0]);
                    break;
                default: System.out.println("  unknown call: " + call);
            }
            // Runs tasks posted to the main thread, such as ad load results, so a show that first
            // has to load completes before printing.
            shadowOf(getMainLooper()).idle();
            print();
        }
    }

    private static void print() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Admob")) {
            System.out.println("  log: " + item.msg);
        }
        // Clearing the log means the next step prints only its own lines.
        ShadowLog.clear();
        AdView banner = banner(OpenSDK.s_activity);
        if (banner != null) {
            // The cast relies on the banner having been added with WindowManager.LayoutParams.
            int gravity = ((WindowManager.LayoutParams) banner.getLayoutParams()).gravity;
            System.out.println("  window: banner " + banner.getWidth() + "x" + banner.getHeight()
                    + " px at gravity 0x" + Integer.toHexString(gravity));
        }
        AlertDialog dialog = dialog();
        if (dialog != null) {
            System.out.println("  window: dialog \"" + shadowOf(dialog).getTitle() + "\"");
        }
    }
}
