// Stand-in for Google Mobile Ads (play-services-ads), which no registry serves: the listener of MobileAds.initialize().
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
