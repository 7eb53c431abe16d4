/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: not the SDK itself. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class AdRequest {
    private AdRequest() {
    }

    /**
     * Answers later on the main thread, as the SDK does: an ad unit id of the form
     * ca-app-pub-digits/digits loads, and any other fails.
     */
    public void load(String adUnitId, Runnable loaded, Consumer<LoadAdError> failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId.matches("ca-app-pub-\\d+/\\d+")) {
                loaded.run();
            } else {
                failed.accept(new LoadAdError(1, "Invalid ad unit id: " + adUnitId));
            }
        });
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
