// Stand-in for Kakao AdFit, which no registry serves: the banner's events. The stand-in banner serves no ad
// and calls none of them.
package com.kakao.adfit.ads;

public interface AdListener {
    void onAdLoaded();

    void onAdFailed(int errorCode);

    void onAdClicked();
}
