/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: not the SDK itself. The
 * banner is one solid colour of its size with the word "Ad"; a click stands for the user opening
 * the ad and coming back.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private AdListener listener;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0x1a, 0x73, 0xe8));
        setGravity(Gravity.CENTER);
        setOnClickListener(view -> {
            listener.onAdOpened();
            listener.onAdClosed();
        });
    }

    public void setAdSize(AdSize size) {
        float density = getResources().getDisplayMetrics().density;
        setWidth((int) (size.getWidth() * density));
        setHeight((int) (size.getHeight() * density));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        request.load(adUnitId, () -> listener.onAdLoaded(), error -> listener.onAdFailedToLoad(error));
    }

    /**
     * A destroyed banner tells its listener nothing more.
     */
    public void destroy() {
        listener = new AdListener() {
        };
    }
}
