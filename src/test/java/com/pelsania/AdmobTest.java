/*
 * Checks the Admob plug-in for each ad type against the ad SDK stubs. Each test initialises the
 * plug-in from a JSON config and calls showAds, preloadAds or hideAds. It then idles the main
 * looper so posted loads answer, and inspects the banner and dialog through AdmobExample's
 * helpers, the last "Admob" log line, and the results collected from OpenSDK. Ids of the form
 * ca-app-pub-digits/digits load, while others such as "malformed" fail only after idling, which
 * exercises the failure paths.
 */
package com.pelsania;

import static android.os.Looper.getMainLooper;
import static com.pelsania.example.AdmobExample.banner;
import static com.pelsania.example.AdmobExample.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager;

import com.pelsania.example.GameActivity;

import org.cocos2dx.lib.OpenSDK;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdmobTest {
    /**
     * The two %s are the banner id and the rewarded id; the full-screen and splash ids stay valid.
     */
    private static final String CONFIG = "{'Admob': {'bannerPos': 5, 'android': {'bannerId': '%s', "
            + "'fullscreenId': 'ca-app-pub-1/2', 'splashId': 'ca-app-pub-1/3', 'rewardVideoId': '%s'}}}";
    private static final String GOOD = String.format(CONFIG, "ca-app-pub-1/1", "ca-app-pub-1/4");

    /**
     * Filled in startGame's listener as "id code message", e.g. "3 10 coins".
     */
    private final List<String> results = new ArrayList<>();
    private ActivityController<GameActivity> game;

    @Before
    public void startGame() throws Exception {
        // Robolectric keeps the plug-in's static state from one test to the next: start afresh.
        for (Field field : Admob.class.getDeclaredFields()) {
            // Primitives are skipped because Field.set(null, null) on a primitive field throws
            // IllegalArgumentException.
            if (!Modifier.isFinal(field.getModifiers()) && !field.getType().isPrimitive()) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        // Without this, callbacks registered by earlier tests would still receive this test's
        // onStart.
        Field callbacks = OpenSDK.class.getDeclaredField("s_activityCallbacks");
        callbacks.setAccessible(true);
        ((List<?>) callbacks.get(null)).clear();
        game = Robolectric.buildActivity(GameActivity.class).setup();
        OpenSDK.setCallbackListener((id, code, message) -> results.add(id + " " + code + " " + message));
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private static void click(int button) {
        // If no dialog is showing, dialog() is null and this throws, failing the test.
        dialog().getButton(button).performClick();
        idle();
    }

    private static String lastLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Admob");
        // Throws if nothing has been logged under the tag.
        return logs.get(logs.size() - 1).msg;
    }

    private static String title() {
        return shadowOf(dialog()).getTitle().toString();
    }

    @Test
    public void setUpShowsASplashAdOnEachStartUnlessTheConfigIsBroken() {
        // Renaming the rewardVideoId key breaks the config, so the restart below shows no splash.
        Admob.initPlugin(GOOD.replace("rewardVideoId", "rewardId"));
        game.pause().stop().restart().resume();
        idle();
        assertTrue(lastLog().startsWith("initPlugin error"));
        assertNull(dialog());

        Admob.initPlugin(GOOD);
        game.pause().stop().restart().resume();
        idle();
        assertEquals("App open ad", title());
    }

    @Test
    public void bannerStandsInTheWindowUntilHiddenClosedOrFailed() {
        Admob.initPlugin(GOOD);
        Admob.showAds(0);
        idle();
        // bannerPos 5 in CONFIG gives bottom-start gravity.
        assertEquals(Gravity.BOTTOM | Gravity.START,
                ((WindowManager.LayoutParams) banner(game.get()).getLayoutParams()).gravity);
        Admob.hideAds(0);
        assertNull(banner(game.get()));

        Admob.showAds(0);
        // A click on the banner reports the ad opened and closed, after which the banner is
        // removed.
        banner(game.get()).performClick();
        assertNull(banner(game.get()));

        // A malformed id is added at once and removed when its load fails during idle.
        Admob.initPlugin(String.format(CONFIG, "malformed", ""));
        Admob.showAds(0);
        assertNotNull(banner(game.get()));
        idle();
        assertNull(banner(game.get()));

        // An empty banner id is refused before anything is added.
        Admob.initPlugin(String.format(CONFIG, "", ""));
        Admob.showAds(0);
        assertNull(banner(game.get()));
        assertEquals("Ads Id: banner is null.", lastLog());
    }

    @Test
    public void interstitialShowsTheKeptAdOrLoadsOne() {
        Admob.initPlugin(GOOD);
        // With no ad kept, show starts a load, so the dialog appears only after idle.
        Admob.showAds(1);
        assertNull(dialog());
        idle();
        assertEquals("Interstitial ad", title());
        click(DialogInterface.BUTTON_NEGATIVE);
        Admob.showAds(1);
        idle();
        assertNotNull(dialog());

        click(DialogInterface.BUTTON_NEGATIVE);
        Admob.preloadAds(1);
        idle();
        Admob.showAds(1);
        assertNotNull(dialog());

        click(DialogInterface.BUTTON_NEGATIVE);
        Admob.preloadAds(1);
        idle();
        // Hiding drops the preloaded ad, so the show that follows has nothing to show at once.
        Admob.hideAds(1);
        Admob.showAds(1);
        assertNull(dialog());
    }

    @Test
    public void rewardedVideoTellsTheGameHowItEnded() {
        Admob.initPlugin(GOOD);
        // Each pass loads, shows and watches, adding "3 10 coins".
        for (int i = 0; i < 2; i++) {
            Admob.showAds(2);
            idle();
            click(DialogInterface.BUTTON_POSITIVE);
        }
        Admob.preloadAds(2);
        idle();
        Admob.showAds(2);
        // Closing without watching gives "3 -1 abort".
        click(DialogInterface.BUTTON_NEGATIVE);
        Admob.showAds(2);
        idle();
        Admob.showAds(2); // the ad on screen can't show again
        Admob.showAds(2);
        idle();
        click(DialogInterface.BUTTON_NEGATIVE);
        // A malformed rewarded id gives "3 -1 load error" once idled.
        Admob.initPlugin(String.format(CONFIG, "", "malformed"));
        Admob.showAds(2);
        idle();
        assertEquals(List.of("3 10 coins", "3 10 coins", "3 -1 abort", "3 -1 failed", "3 -1 abort",
                "3 -1 load error"), results);
    }

    @Test
    public void splashKeepsAReplacementReadyAfterEachShow() {
        Admob.initPlugin(GOOD);
        Admob.showAds(-1);
        idle();
        assertEquals("App open ad", title());
        click(DialogInterface.BUTTON_NEGATIVE);
        assertNull(dialog());
        // The replacement loaded during the idle in click(), so this shows at once.
        Admob.showAds(-1);
        assertEquals("App open ad", title());
    }

    @Test
    public void aTypeThatNoAdHasChangesNothing() {
        Admob.initPlugin(GOOD);
        Admob.showAds(0);
        Admob.preloadAds(0);
        // Types 3 and 4 match no ad, and preloading the banner leaves the shown one in place.
        Admob.showAds(3);
        Admob.hideAds(4);
        idle();
        assertNotNull(banner(game.get()));
        assertNull(dialog());
    }
}
