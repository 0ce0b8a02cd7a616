// Stand-in for Google Mobile Ads (play-services-ads), which no registry serves: the state reported when
// initialization completes. The app reads nothing from it.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
