/*
 * Returns the list element that equals the given gift, using the gift type's equals method, or
 * null when no element matches.
 */
package app.appwall;

import com.prisario.appwall.GiftEntity;

import java.util.List;

public class EntityGiftFilter implements GiftFilter<GiftEntity> {

    private GiftEntity gift;

    public EntityGiftFilter(GiftEntity gift) {
        this.gift = gift;
    }

    @Override
    public GiftEntity filter(List<GiftEntity> gifts) {
        for (GiftEntity g : gifts) {
            if (g.equals(gift)) {
                return g;
            }
        }

        return null;
    }
}
