/*
 * Holds a list of gift entities and a map of GiftConfig per slot type, with defaults already in
 * place for eight types. Callers read and change the live collections through the getters. clear
 * empties both collections. copyFrom replaces them with another result's entries, so both results
 * then share the same entity and config objects. The helper methods count badge entities, preload
 * images and mark one entity as selected by package name.
 */
package app.gift;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.appwall.util.GiftPredicate;
import app.image.ImageLoader;
import app.util.ParseUtils;

public class GiftResult {

    private final List<GiftEntity> entities;
    private final Map<String, GiftConfig> configs;

    public GiftResult() {
        entities = new ArrayList<>();
        configs = new HashMap<>();
        configs.put("wall", GiftConfig.create("wall"));
        configs.put("rate", GiftConfig.create("rate"));
        configs.put("list", GiftConfig.create("list"));
        configs.put("interstitial", GiftConfig.create("interstitial"));
        configs.put("dialog", GiftConfig.create("dialog"));
        configs.put("carousel", GiftConfig.create("carousel"));
        configs.put("sidebar", GiftConfig.create("sidebar"));
        configs.put("banner", GiftConfig.create("banner"));
    }

    public void clear() {
        configs.clear();
        entities.clear();
    }

    /**
     * Returns null for a type that is not in the map, and for every type after clear().
     */
    public GiftConfig getConfig(String key) {
        return configs.get(key);
    }

    public Map<String, GiftConfig> getConfigs() {
        return configs;
    }

    public List<GiftEntity> getEntities() {
        return entities;
    }

    /**
     * Counts the entities for which GiftPredicate.showBadge returns true. An empty list gives 0.
     */
    public int countShownGifts() {
        if (entities.isEmpty()) return 0;
        int count = 0;
        for (GiftEntity entity : entities) {
            if (GiftPredicate.showBadge(entity)) count++;
        }
        return count;
    }

    public boolean isEmpty() {
        return entities.isEmpty();
    }

    /**
     * Every icon that is not yet loaded is preloaded. At most one poster is preloaded: the first
     * entity whose poster URL is set and is neither loaded nor hidden.
     */
    public void preloadImages() {
        boolean hasPrepareBackground = false;
        for (GiftEntity entity : entities) {
            if (!entity.isIconLoaded()) {
                ImageLoader.preload(entity.getIconUrl());
            }
            if (!hasPrepareBackground && entity.getPosterUrl() != null && !entity.isPosterLoaded() && !entity.isPosterHidden()) {
                ImageLoader.preload(entity.getPosterUrl());
                hasPrepareBackground = true;
            }
        }
    }

    /**
     * Both collections are emptied first, so the result holds exactly the other result's entries
     * with no leftovers.
     */
    public void copyFrom(GiftResult result) {
        configs.clear();
        entities.clear();
        configs.putAll(result.configs);
        entities.addAll(result.entities);
    }

    /**
     * Only the first entity with a matching package name is changed. The return value tells
     * whether one was found.
     */
    public boolean setEntitySelected(String packageName, boolean selected) {
        for (GiftEntity entity : entities) {
            if (ParseUtils.areEqual(packageName, entity.getPackageName())) {
                entity.setSelected(selected);
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "GiftResult{" +
                "mGiftConfigs=" + configs +
                ", mGiftEntities=" + entities +
                '}';
    }
}
