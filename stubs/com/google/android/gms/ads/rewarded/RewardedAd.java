/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: not the SDK itself. Every
 * rewarded unit of the stand-in gives REWARD, 10 "coins", when its ad is watched to the end.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {
    private static final RewardItem REWARD = new RewardItem(10, "coins");

    private RewardedAd() {
        super("Rewarded ad");
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            RewardedAdLoadCallback callback) {
        request.load(adUnitId, () -> callback.onAdLoaded(new RewardedAd()), callback::onAdFailedToLoad);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        showDialog(activity, () -> listener.onUserEarnedReward(REWARD));
    }
}
