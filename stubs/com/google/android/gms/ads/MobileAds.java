/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: not the SDK itself. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context) {
        Log.d("MobileAds", "stand-in initialized for " + context.getPackageName());
    }
}
