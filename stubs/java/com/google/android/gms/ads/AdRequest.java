// Stand-in for Google Mobile Ads (play-services-ads), which no registry serves: an ad request, which carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
