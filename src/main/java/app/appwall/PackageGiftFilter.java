/*
 * Looks up a gift by a package name, comparing it with each gift's id and link and marking on the
 * gift which of the two matched.
 */
package app.appwall;

import com.prisario.appwall.GiftEntity;

import java.util.List;

public class PackageGiftFilter implements GiftFilter<GiftEntity> {

    private String packageName;

    public PackageGiftFilter(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public GiftEntity filter(List<GiftEntity> gifts) {
        // A null package name matches nothing and gives null.
        if (packageName != null) {
            for (GiftEntity gift : gifts) {
                // An id match marks the gift and returns it at once.
                if (packageName.equals(gift.getId())) {
                    gift.setIdMatched(true);
                    return gift;
                }

                // A link match only marks the gift and ends the scan, so the method still returns
                // null.
                if (packageName.equals(gift.getLink())) {
                    gift.setLinkMatched(true);
                    break;
                }
            }
        }

        return null;
    }
}
