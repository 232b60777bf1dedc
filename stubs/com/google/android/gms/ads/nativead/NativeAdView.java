// Stand-in for Google Mobile Ads' NativeAdView (play-services-ads is not served): a plain layout;
// no native ad is ever loaded into it.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    public NativeAdView(Context context) {
        super(context);
    }
}
