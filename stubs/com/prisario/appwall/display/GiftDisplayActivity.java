// Stand-in for the maker's app wall library (not served): a gift shown full screen in place of an
// interstitial ad. It reports its opening and closing to the ad listener as an ad would.
package com.prisario.appwall.display;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prisario.appwall.GiftEntity;

import app.adloader.AdListener;
import app.prinolia.content.GiftContentHelper;
import app.util.ScreenUtils;

public class GiftDisplayActivity extends Activity {

    private static AdListener pendingListener;
    private AdListener listener;

    public static void start(Activity activity, GiftEntity gift, AdListener listener) {
        pendingListener = listener;
        activity.startActivity(new Intent(activity, GiftDisplayActivity.class).putExtra("gift", gift));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GiftEntity gift = (GiftEntity) getIntent().getSerializableExtra("gift");
        setContentView(GiftContentHelper.create(this, gift).createView(ScreenUtils.isLandscape(this)));
        listener = pendingListener;
        pendingListener = null;
        if (listener != null && savedInstanceState == null) {
            listener.onAdOpened();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listener != null && isFinishing()) {
            listener.onAdClosed();
        }
    }
}
