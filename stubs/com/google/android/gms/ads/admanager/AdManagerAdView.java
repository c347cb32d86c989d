// Stand-in for the mobile ads SDK's banner view, which no registry here serves: an empty view
// that takes the banner's settings and shows no ad.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdSize;

public class AdManagerAdView extends View {
    public AdManagerAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSizes(AdSize... adSizes) {
    }

    public void loadAd(AdManagerAdRequest request) {
    }

    public void destroy() {
    }
}
