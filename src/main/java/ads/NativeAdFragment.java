/*
 * Wraps the native ad container AdManager returns for a placement as the fragment's view; later
 * getView calls show or hide its inner native layout. If no container is available, the view stays
 * null and creation is retried on the next getView call.
 */
package ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.adv.NativeAdsContainer;

import app.util.ViewUtils;

import adconfig.AdIds;
import adconfig.AdLayouts;
import app.adsystem.AdManager;

public class NativeAdFragment extends LazyViewFragment {

    private NativeAdsContainer adsContainer;
    private String placement;
    private View nativeLayout;

    public NativeAdFragment(Context context, String placement) {
        super(context);
        this.placement = placement;
    }

    @Override
    public View getView(boolean visible) {
        View view = super.getView(visible);
        if (nativeLayout != null)
            ViewUtils.setVisible(nativeLayout, visible);
        return view;
    }

    @Override
    protected View createView(LayoutInflater inflater, boolean visible) {
        adsContainer = AdManager.getInstance().getNativeContainer(placement, AdLayouts.NATIVE);
        if (adsContainer != null) {
            // The container itself becomes the returned view, so it is given the CONTAINER id
            // here.
            adsContainer.setId(AdIds.CONTAINER);
            nativeLayout = adsContainer.findViewById(AdIds.NATIVE_LAYOUT);
        }
        return adsContainer;
    }
}
