// Stand-in for the maker's ad library request settings (com.prisario.adv is not served): no ad
// place ids are configured and the app-wall fallback of the ad requests is off.
package com.prisario.adv.request;

public class RequestBuilder {

    public static boolean isAppWallEnabled() {
        return false;
    }

    public static int getIdCount(String placeId) {
        return 0;
    }
}
