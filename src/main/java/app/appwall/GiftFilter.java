/*
 * Inspects a list of gifts and produces a result of type T.
 */
package app.appwall;

import com.prisario.appwall.GiftEntity;

import java.util.List;

public interface GiftFilter<T> {

    T filter(List<GiftEntity> gifts);
}
