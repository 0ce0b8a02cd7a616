// Stand-in for Kakao AdFit, which no registry serves: a banner view that serves no ad. It requests nothing and
// calls no listener (AdFit's own failure codes are not known here), so it stays an empty view.
package com.kakao.adfit.ads.ba;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.kakao.adfit.ads.AdListener;

public class BannerAdView extends View {

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClientId(String clientId) {
    }

    public void setAdUnitSize(String adUnitSize) {
    }

    public void setRequestInterval(int seconds) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
