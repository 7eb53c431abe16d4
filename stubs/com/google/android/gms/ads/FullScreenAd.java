/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: not the SDK itself. What
 * its full-screen ads share: each shows once, as a plain dialog titled with its kind, which
 * "Close" or back dismisses.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.AlertDialog;

public abstract class FullScreenAd {
    private final String kind;
    private FullScreenContentCallback callback;
    private boolean shown;

    protected FullScreenAd(String kind) {
        this.kind = kind;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * A non-null watched adds a "Watch" button, which stands for watching the ad to the end.
     */
    protected void showDialog(Activity activity, Runnable watched) {
        if (shown) {
            callback.onAdFailedToShowFullScreenContent(new AdError(3, "The ad has already been shown."));
            return;
        }
        shown = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(kind)
                .setNegativeButton("Close", null)
                .setOnDismissListener(dialog -> callback.onAdDismissedFullScreenContent());
        if (watched != null) {
            builder.setPositiveButton("Watch", (dialog, which) -> watched.run());
        }
        builder.show();
        callback.onAdShowedFullScreenContent();
        callback.onAdImpression();
    }
}
