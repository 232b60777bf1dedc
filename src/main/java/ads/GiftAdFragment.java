/*
 * Shows one app-wall gift as a clickable row of icon, title and description, with a native ad for
 * the given placement added below it when AdManager supplies one. The view is built once through
 * LazyViewFragment, and later getView calls only toggle visibility. A click anywhere on the gift
 * row opens the gift through AppWallManager.
 */
package ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.prisario.adv.NativeAdsContainer;
import com.prisario.adv.dialog.layout.AdmobNativeLayout;
import com.prisario.appwall.GiftEntity;

import app.util.ViewUtils;
import app.image.ImageLoader;

import adconfig.AdIds;
import adconfig.AdLayouts;
import app.adsystem.AdManager;

import appwall.AppWallManager;

public class GiftAdFragment extends LazyViewFragment implements View.OnClickListener {
    private final GiftEntity gift;
    /**
     * Ad placement key handed to AdManager when the view is first built.
     */
    private String placement;
    /**
     * Clickable gift row; null until createView runs.
     */
    private ViewGroup containerLayout;
    /**
     * Ad layout inside the native container; stays null when no ad container was available.
     */
    private AdmobNativeLayout admobLayout;

    public GiftAdFragment(Context context, String placement, GiftEntity gift) {
        super(context);
        this.placement = placement;
        this.gift = gift;
    }

    @Override
    public View getView(boolean visible) {
        // The superclass builds the view on the first call, which fills both layouts before they
        // are toggled below.
        View view = super.getView(visible);
        if (admobLayout != null) {
            ViewUtils.setVisible(admobLayout, visible);
        }
        if (containerLayout != null) {
            ViewUtils.setVisible(containerLayout, visible);
        }
        return view;
    }

    @Override
    protected View createView(LayoutInflater inflater, boolean visible) {
        // Inflated without a parent; the caller decides where the returned view is attached.
        View view = inflater.inflate(AdLayouts.GIFT_AD, null);
        containerLayout = view.findViewById(AdIds.CONTAINER_LAYOUT);
        containerLayout.setOnClickListener(this);
        ImageView imageIcon = containerLayout.findViewById(AdIds.ICON);
        TextView tvName = containerLayout.findViewById(AdIds.TITLE);
        TextView tvDescribe = containerLayout.findViewById(AdIds.DESCRIPTION);
        ImageLoader.display(imageIcon, gift.getIconPath());
        tvName.setText(gift.getTitle());
        tvDescribe.setText(gift.getDescription());

        // A null result just means no ad: the gift row is still returned on its own.
        NativeAdsContainer adsContainer = AdManager.getInstance().getNativeContainer(placement, AdLayouts.NATIVE);
        if (adsContainer != null) {
            admobLayout = adsContainer.findViewById(AdIds.NATIVE_LAYOUT);
            // The listener is installed with an empty body, so changes of the native view trigger
            // nothing here.
            adsContainer.setOnNativeViewChangedListener(new NativeAdsContainer.OnNativeViewChangedListener() {
                @Override
                public void onNativeViewChanged(NativeAdView nativeAdView) {
                }
            });
            LinearLayout container = view.findViewById(AdIds.CONTAINER);
            // The ad fills the width and takes its own height.
            container.addView(adsContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        AppWallManager.getInstance().openGift(gift);
    }
}
