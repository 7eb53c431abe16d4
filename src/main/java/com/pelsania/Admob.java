/*
 * Connects the game to the Google Mobile Ads SDK, showing banner, interstitial, rewarded and
 * app-open ads picked by an integer type code. initPlugin reads the ad unit ids and a banner
 * position from a JSON config, then initializes the SDK and registers an activity callback whose
 * onStart shows an app-open ad. preloadAds, showAds and hideAds each move onto the UI thread and
 * dispatch by type. A show with nothing cached starts a load that shows the ad once it arrives.
 * All state lives in static fields, one cached ad per format, so initPlugin must run first or
 * every load or show stops at the empty-id check.
 */
package com.pelsania;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.cocos2dx.lib.OpenSDK;
import org.json.JSONObject;

/**
 * Never instantiated in the shown code; every member is static, and the public entry points queue
 * their work with runOnUiThread so ad work starts on the activity's UI thread.
 */
public class Admob {
    private static final String TAG = "Admob";

    /**
     * The banner now added to the window, or null; showBannerAd replaces it, and hideBannerAd
     * detaches, destroys and clears it.
     */
    private static AdView s_bannerAd;
    /**
     * Fetched on the first banner show and reused for every later add and remove.
     */
    private static WindowManager s_wm;
    /**
     * Loaded interstitial waiting to be shown; cleared when it is dismissed, when it fails to
     * show, or when a new load begins.
     */
    private static InterstitialAd s_fullAd;
    /**
     * Loaded rewarded ad; cleared when it is dismissed, when it fails to show, or at the start of
     * a new load.
     */
    private static RewardedAd s_rewardAd;
    /**
     * Loaded app-open ad; after it is dismissed or fails to show, a replacement is preloaded at
     * once so the next onStart can show it without waiting.
     */
    private static AppOpenAd s_splashAd;
    /**
     * Set to false as each rewarded ad is shown and to true by the earn listener, so dismissal can
     * tell a finished view from an aborted one.
     */
    private static boolean s_reward_got;

    /**
     * Ad unit ids from the config's android object; they stay null until initPlugin reaches them,
     * and isEmptyAds turns a null or empty id into a logged no-op.
     */
    private static String bannerId;
    private static String fullId;
    private static String rewardId;
    private static String splashId;
    /**
     * The default stays in effect only if the config never reaches the bannerPos read.
     */
    private static int bannerPos = BannerPos.POSITION_SCREEN_BOTTOM;

    /**
     * Expects JSON shaped as
     * {"Admob":{"bannerPos":4,"android":{"bannerId":...,"fullscreenId":...,"splashId":...,"rewardVideoId":...}}}.
     * A missing key or wrong type throws, is logged, and skips initAds; fields assigned before the
     * failing key keep their new values.
     */
    public static void initPlugin(String parameter) {
        try {
            JSONObject parameters = new JSONObject(parameter);
            JSONObject admob = parameters.getJSONObject("Admob");
            // Read before the ids, so a config without bannerPos leaves every id unset too.
            bannerPos = admob.getInt("bannerPos");
            JSONObject platform_param = admob.getJSONObject("android");
            bannerId = platform_param.getString("bannerId");
            fullId = platform_param.getString("fullscreenId");
            splashId = platform_param.getString("splashId");
            rewardId = platform_param.getString("rewardVideoId");

            // Reached only when every key has parsed.
            initAds();
        } catch (Exception e) {
            Log.e(TAG, "initPlugin error: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    private static void initAds() {
        MobileAds.initialize(OpenSDK.s_activity);
        Log.d(TAG, "init plugin Admob: success");

        // Of the lifecycle hooks, only onStart does anything; onKeyDown returns false, reporting
        // the key as not handled.
        OpenSDK.addActivityCallback(new OpenSDK.iActivityCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                return false;
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onRestart() {
            }

            @Override
            public void onNewIntent(Intent intent) {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onStart() {
                // Each start of the activity shows the cached app-open ad or starts a load that
                // shows it when ready; if that load fails, nothing retries until the next start.
                showSplashAd();
            }

            @Override
            public void onDestroy() {

            }
        });
    }

    /**
     * Returns true, after logging, when the id is null or zero-length; each caller then returns
     * early, so the SDK is not asked to load without an ad unit.
     */
    private static boolean isEmptyAds(String adType, String adId) {
        if (TextUtils.isEmpty(adId)) {
            Log.e(TAG, "Ads Id: " + adType + " is null.");
            return true;
        }

        return false;
    }

    /**
     * Any orientation other than landscape, an undefined one included, is reported as portrait, so
     * AppOpenAd.load gets one of the two values.
     */
    private static int getScreenOrientation() {
        return (OpenSDK.s_activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ?
                Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * preload ads and you need to call showAds after ads had loaded
     * @param adsType the type of ads to preload
     *        Type: -1 - Splash
     *        Type: 1 - Fullscreen
     *        Type: 2 - RewardVideo
     */
    public static void preloadAds(int adsType) {
        // Type 0 has no branch because banners load when shown; a preload request for it falls
        // through to the unsupported log.
        OpenSDK.s_activity.runOnUiThread(() -> {
            if(adsType == 1) {
                preloadFullscreenAndShow(false);
            } else if(adsType == 2) {
                preloadRewardAndShow(false);
            } else if(adsType == -1) {
                preloadSplashAndShow(false);
            } else {
                Log.e(TAG, "Unsupported preloadAds Type : " + adsType);
            }
        });
    }

    /**
     * show ads
     * @param adsType the type of ads to show
     *        Type: -1 - Splash
     *        Type: 0 - Banner
     *        Type: 1 - FullScreen
     *        Type: 2 - RewardVideo
     */
    public static void showAds(int adsType) {
        OpenSDK.s_activity.runOnUiThread(() -> {
            if(adsType == 1) {
                showFullscreenAd();
            } else if(adsType == 2) {
                showRewardAd();
            } else if(adsType == 0) {
                showBannerAd();
            } else if(adsType == -1) {
                showSplashAd();
            } else {
                Log.e(TAG, "Unsupported showAds Type : " + adsType);
            }
        });
    }

    /**
     * hide ads
     * @param adsType the type of ads to hide
     *        Type: -1 - Splash
     *        Type: 0 - Banner
     *        Type: 1 - FullScreen
     *        Type: 2 - RewardVideo
     */
    public static void hideAds(int adsType) {
        // Hiding a full-screen type only drops the cached ad reference; it does not close an ad
        // already on screen.
        OpenSDK.s_activity.runOnUiThread(() -> {
            if(adsType == 1) {
                hideFullscreenAd();
            } else if(adsType == 2) {
                hideRewardAd();
            } else if(adsType == 0) {
                hideBannerAd();
            } else if(adsType == -1) {
                hideSplashAd();
            } else {
                Log.e(TAG, "Unsupported hideAds Type : " + adsType);
            }
        });
    }

    //=====================SPLASH=========================//
    private static void preloadSplashAndShow(final boolean show) {
        if(isEmptyAds("splash", splashId)) return;
        // Dropping the cached ad before loading means a preload always replaces any ad still
        // waiting to be shown.
        hideSplashAd();

        // The prefix only changes log text: nothing is prepended for load-and-show, and pre is
        // prepended for a plain preload.
        String prefix = show ? "" : "pre";
        Log.d(TAG, "AppOpenAd try to " + prefix + "load");
        AdRequest request = new AdRequest.Builder().build();
        int orientation = getScreenOrientation();
        AppOpenAd.load(OpenSDK.s_activity, splashId, request, orientation, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
                Log.d(TAG, "AppOpenAd " + prefix + "loaded");
                s_splashAd = appOpenAd;
                if(show) {
                    // Calls showSplashAd again on the UI thread; it now finds s_splashAd set and
                    // shows it instead of loading once more.
                    OpenSDK.s_activity.runOnUiThread(() -> showSplashAd());
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.d(TAG, "AppOpen " + prefix + "load failed: " + loadAdError.toString());
            }
        });
    }

    private static void showSplashAd() {
        if(s_splashAd != null) {
            // The callback is set before show so that dismissal and show failure are both handled;
            // either one clears the ad and preloads a fresh one without showing it.
            s_splashAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    hideSplashAd();
                    preloadSplashAndShow(false);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();

                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    hideSplashAd();
                    preloadSplashAndShow(false);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();

                }
            });
            s_splashAd.show(OpenSDK.s_activity);
        } else {
            // Nothing is cached, so load with show set; the ad appears once onAdLoaded runs, and
            // nothing appears if the load fails.
            preloadSplashAndShow(true);
        }
    }

    /**
     * Only drops the reference; an app-open ad already on screen stays up.
     */
    private static void hideSplashAd() {
        if(s_splashAd != null) {
            s_splashAd = null;
        }
    }

    //=====================Fullscreen=========================//
    private static void preloadFullscreenAndShow(final boolean show) {
        if(isEmptyAds("interstitial", fullId)) return;
        hideFullscreenAd();

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(OpenSDK.s_activity, fullId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd fullad) {
                super.onAdLoaded(fullad);
                Log.d(TAG, "FullscreenAd " + (show ? "" : "pre") + "loaded");
                s_fullAd = fullad;
                if(show) {
                    // Same pattern as the splash: showFullscreenAd now finds s_fullAd set, so it
                    // shows the ad rather than reloading.
                    OpenSDK.s_activity.runOnUiThread(() -> showFullscreenAd());
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.d(TAG, "failed to " + (show ? "" : "pre") + "load FullscreenAd with error: " +  loadAdError.toString());
            }
        });
    }

    private static void showFullscreenAd() {
        if(s_fullAd != null) {
            s_fullAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    // Called when a click is recorded for an ad.
                    super.onAdClicked();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    super.onAdDismissedFullScreenContent();
                    // Unlike the splash, no replacement is preloaded here; the next showAds(1)
                    // loads on demand unless preloadAds(1) is called first.
                    hideFullscreenAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when ad fails to show.
                    super.onAdFailedToShowFullScreenContent(adError);
                    hideFullscreenAd();
                }

                @Override
                public void onAdImpression() {
                    // Called when an impression is recorded for an ad.
                    super.onAdImpression();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    super.onAdShowedFullScreenContent();
                }
            });
            s_fullAd.show(OpenSDK.s_activity);
        } else {
            preloadFullscreenAndShow(true);
        }
    }

    private static void hideFullscreenAd(){
        if(s_fullAd != null) {
            s_fullAd = null;
        }
    }

    //=====================Banner=========================//
    private static void showBannerAd() {
        // A missing banner id returns before the old banner is removed, so any banner already
        // shown stays up.
        if(isEmptyAds("banner", bannerId)) return;
        // Each show builds a new AdView, so the previous one is detached and destroyed first
        // rather than left in the window.
        hideBannerAd();

        s_bannerAd = new AdView(OpenSDK.s_activity);
        s_bannerAd.setAdSize(getFullWidthAdaptiveSize());
        s_bannerAd.setAdUnitId(bannerId);
        AdRequest adRequest = new AdRequest.Builder().build();
        s_bannerAd.loadAd(adRequest);
        s_bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                Log.e(TAG, "BannerAd onAdFailedToLoad: " + adError.toString());
                // A failed load removes the view from the window, so no empty panel is left
                // behind.
                hideBannerAd();
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                // Closing the banner's opened content also removes and destroys the banner; a
                // later showAds(0) builds a new one.
                hideBannerAd();
            }
        });

        if(s_wm == null) {
            // Looked up only once and kept for later shows and for hideBannerAd.
            s_wm = (WindowManager)OpenSDK.s_activity.getSystemService(Context.WINDOW_SERVICE);
        }

        // The view is added right after loadAd starts, so it sits in the window, sized by its ad
        // size, before any ad arrives.
        addAdView();
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive-size call. For example, 1080 px
     * at density 2.75 gives 392.7, truncated to 392 dp. The SDK then picks a banner height for
     * that width in the current orientation.
     */
    private static AdSize getFullWidthAdaptiveSize() {
        DisplayMetrics displayMetrics = OpenSDK.s_activity.getResources().getDisplayMetrics();
        float adWidthPixels = displayMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / displayMetrics.density);

        AdSize size = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(OpenSDK.s_activity, adWidth);
        Log.d(TAG, "banner adSize is: " + size.getHeight() + ", " + size.getWidth());
        return size;
    }


    private static void addAdView() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // A panel window attached to the activity and wrapped to the banner's size;
        // FLAG_NOT_FOCUSABLE keeps key input going to the game rather than to the banner window.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // Maps the config's bannerPos to a gravity; for example, 5 gives BOTTOM | START, the
        // bottom-left corner. An unknown value keeps the LayoutParams default gravity.
        switch(bannerPos) {
            case BannerPos.POSITION_SCREEN_CENTER:
                layoutParams.gravity = Gravity.CENTER;
                break;
            case BannerPos.POSITION_SCREEN_TOP:
                layoutParams.gravity = Gravity.TOP;
                break;
            case BannerPos.POSITION_SCREEN_LEFT_TOP:
                layoutParams.gravity = Gravity.TOP | Gravity.START;
                break;

            case BannerPos.POSITION_SCREEN_RIGHT_TOP:
                layoutParams.gravity = Gravity.TOP | Gravity.END;
                break;

            case BannerPos.POSITION_SCREEN_BOTTOM:
                layoutParams.gravity = Gravity.BOTTOM;
                break;
            case BannerPos.POSITION_SCREEN_LEFT_BOTTOM:
                layoutParams.gravity = Gravity.BOTTOM | Gravity.START;
                break;

            case BannerPos.POSITION_SCREEN_RIGHT_BOTTOM:
                layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
                break;

            default:
                break;
        }

        try {
            // A failed add is only printed; s_bannerAd stays set, and the catch in hideBannerAd
            // covers removing a view that was never added.
            s_wm.addView(s_bannerAd, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when there is no banner. The view is removed from the window before destroy
     * runs, so it is out of the window before the SDK tears it down.
     */
    static private void hideBannerAd() {
        if (s_bannerAd != null) {
            if (s_wm != null) {
                try {
                    s_wm.removeView(s_bannerAd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            s_bannerAd.destroy();
            s_bannerAd = null;
        }
    }

    //=====================RewardVideo=========================//
    private static void preloadRewardAndShow(final boolean show) {
        if(isEmptyAds("reward", rewardId)) return;
        hideRewardAd();

        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(OpenSDK.s_activity, rewardId, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                super.onAdLoaded(rewardedAd);
                Log.d(TAG, "RewardAd " + (show ? "" : "pre") + "loaded");
                s_rewardAd = rewardedAd;
                if(show) {
                    OpenSDK.s_activity.runOnUiThread(() -> showRewardAd());
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.d(TAG, "failed to " + (show ? "" : "pre") + "load RewardAd with error: " + loadAdError.toString());
                // Only a load started by showRewardAd reports failure to the game, with -1 and the
                // text load error; a failed plain preload is only logged.
                if(show) OpenSDK.invokeCallback(3, -1, "load error");
            }
        });
    }

    private static void showRewardAd() {
        if(s_rewardAd != null) {
            // Reset before each show, so a reward from an earlier showing cannot stop this one's
            // abort report.
            s_reward_got = false;
            s_rewardAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    // Called when a click is recorded for an ad.
                    super.onAdClicked();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    super.onAdDismissedFullScreenContent();
                    // A dismissal without an earned reward reports -1 with abort; after a reward,
                    // the game has already had its result from the earn listener.
                    if(!s_reward_got) {
                        OpenSDK.invokeCallback(3, -1, "abort");
                    }
                    hideRewardAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when ad fails to show.
                    super.onAdFailedToShowFullScreenContent(adError);
                    // A show failure always reports -1 with failed, whether or not the ad came
                    // from a preload.
                    OpenSDK.invokeCallback(3, -1, "failed");
                    hideRewardAd();
                }

                @Override
                public void onAdImpression() {
                    // Called when an impression is recorded for an ad.
                    super.onAdImpression();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    super.onAdShowedFullScreenContent();
                }
            });
            // The earn listener sends the SDK's reward amount and type through code 3; the same
            // code with -1 marks every non-reward outcome shown here.
            s_rewardAd.show(OpenSDK.s_activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem reward) {
                    // Handle the reward.
                    s_reward_got = true;
                    OpenSDK.invokeCallback(3, reward.getAmount(), reward.getType());
                }
            });
        } else {
            // Nothing is cached, so load with show set; the ad shows when it arrives, or the game
            // hears load error.
            preloadRewardAndShow(true);
        }
    }

    private static void hideRewardAd() {
        if(s_rewardAd != null) {
            s_rewardAd = null;
        }
    }

    /**
     * The values match the bannerPos config integer, 0 through 6, and addAdView switches on them
     * to choose a gravity.
     */
    private interface BannerPos {
        int POSITION_SCREEN_CENTER = 0;
        int POSITION_SCREEN_TOP = 1;
        int POSITION_SCREEN_LEFT_TOP = 2;
        int POSITION_SCREEN_RIGHT_TOP = 3;
        int POSITION_SCREEN_BOTTOM = 4;
        int POSITION_SCREEN_LEFT_BOTTOM = 5;
        int POSITION_SCREEN_RIGHT_BOTTOM = 6;
    }
}
