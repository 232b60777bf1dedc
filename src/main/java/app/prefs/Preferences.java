/*
 * Reads and writes one SharedPreferences store through a PreferenceProvider, and looks the store
 * up again from the tracked Application on every call. When no Application is available yet, each
 * getter returns its default, contains returns false and every write is dropped without error.
 * Each single-value put opens its own editor and applies it. putAll, remove and update all lead
 * into updateWithList, which batches removals and typed puts into one editor and applies it once.
 */
package app.prefs;

import android.app.Application;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.util.ActivityTracker;

/**
 * 简化偏好设置访问的工具类。
 * 
 * 通过PreferenceProvider抽象偏好设置的创建方式，提供标准的读取和写入接口。
 * 
 */
public class Preferences {
    
    /**
     * Decides the store's name and mode; it is kept for the object's lifetime and consulted on
     * every access.
     */
    private final PreferenceProvider provider;
    
    /**
     * 构造函数。
     * 
     * @param provider 偏好设置提供者
     */
    public Preferences(PreferenceProvider provider) {
        this.provider = provider;
    }
    
    /**
     * 构造函数。
     * 
     * @param name 偏好设置存储名称
     */
    public Preferences(String name) {
        // Mode 0 is Context.MODE_PRIVATE, so the named store is private to the app.
        this(new NamedPreferenceProvider(name, 0));
    }
    
    /**
     * 检查偏好设置中是否包含指定键。
     * 
     * @param key 偏好设置键
     * @return 如果包含指定键则返回true，否则false
     */
    public boolean contains(final String key) {
        SharedPreferences pref = getPreferences();
        return pref != null ? pref.contains(key) : false;
    }
    
    /**
     * 获取布尔值。
     * 
     * @param key 偏好设置键
     * @param defValue 默认值
     * @return 获取的布尔值，如果不存在或偏好设置不可用则返回默认值
     */
    public boolean getBoolean(final String key, final boolean defValue) {
        SharedPreferences pref = getPreferences();
        return pref != null ? pref.getBoolean(key, defValue) : defValue;
    }
    
    /**
     * 获取整数值。
     * 
     * @param key 偏好设置键
     * @param defValue 默认值
     * @return 获取的整数值，如果不存在或偏好设置不可用则返回默认值
     */
    public int getInt(final String key, final int defValue) {
        SharedPreferences pref = getPreferences();
        return pref != null ? pref.getInt(key, defValue) : defValue;
    }
    
    /**
     * 获取长整型值。
     * 
     * @param key 偏好设置键
     * @param defValue 默认值
     * @return 获取的长整型值，如果不存在或偏好设置不可用则返回默认值
     */
    public long getLong(final String key, final long defValue) {
        SharedPreferences pref = getPreferences();
        return pref != null ? pref.getLong(key, defValue) : defValue;
    }
    
    /**
     * 获取SharedPreferences实例。
     * 
     * 从应用程序获取上下文，并使用提供者创建SharedPreferences。
     * 
     * @return SharedPreferences实例，如果应用程序上下文不可用则返回null
     */
    public SharedPreferences getPreferences() {
        // The store is not cached: each call asks the tracker for the Application and the provider
        // for the store, so a call made before the Application is tracked returns null instead of
        // failing.
        Application application = ActivityTracker.getInstance().getApplication();
        if (application != null) {
            return provider.createPreferences(application);
        }
        return null;
    }
    
    /**
     * 获取字符串值。
     * 
     * @param key 偏好设置键
     * @param defValue 默认值
     * @return 获取的字符串值，如果不存在或偏好设置不可用则返回默认值
     */
    public String getString(final String key, final String defValue) {
        SharedPreferences pref = getPreferences();
        return pref != null ? pref.getString(key, defValue) : defValue;
    }
    
    /**
     * 删除指定的偏好设置项。
     * 
     * @param keys 要删除的键列表
     */
    public void remove(final String... keys) {
        // Passing null values means only removals happen; with no keys, update turns the empty
        // array into null and nothing is written.
        update(null, keys);
    }
    
    /**
     * 设置布尔值。
     * 
     * @param key 偏好设置键
     * @param value 布尔值
     */
    public void putBoolean(final String key, final boolean value) {
        SharedPreferences pref = getPreferences();
        if (pref != null) {
            // apply updates the in-memory values at once and writes to disk in the background, so
            // the value can be read right after this returns.
            pref.edit().putBoolean(key, value).apply();
        }
    }
    
    /**
     * 设置整数值。
     * 
     * @param key 偏好设置键
     * @param value 整数值
     */
    public void putInt(final String key, final int value) {
        SharedPreferences pref = getPreferences();
        if (pref != null) {
            pref.edit().putInt(key, value).apply();
        }
    }
    
    /**
     * 设置长整型值。
     * 
     * @param key 偏好设置键
     * @param value 长整型值
     */
    public void putLong(final String key, final long value) {
        SharedPreferences pref = getPreferences();
        if (pref != null) {
            pref.edit().putLong(key, value).apply();
        }
    }
    
    /**
     * 批量更新偏好设置。
     * 
     * @param values 要更新的键值对映射
     */
    public void putAll(final Map<String, Object> values) {
        // With no removal keys, update passes a null list, so this only writes values; an empty or
        // null map writes nothing.
        update(values);
    }
    
    /**
     * 更新偏好设置和删除项，使用Object类型的值。
     * 
     * @param values 要更新的键值对映射
     * @param removeKeys 要删除的键列表
     */
    public void updateWithList(Map<String, Object> values, final List<String> removeKeys) {
        SharedPreferences pref = getPreferences();
        if (pref == null) {
            return;
        }
        
        SharedPreferences.Editor editor = pref.edit();
        boolean hasChanged = false;
        
        // 处理要删除的键
        if (removeKeys != null && removeKeys.size() > 0) {
            for (String key : removeKeys) {
                // Only keys that are actually present count as a change, so removing absent keys
                // on their own never triggers an apply.
                if (pref.contains(key)) {
                    editor.remove(key);
                    hasChanged = true;
                }
            }
        }
        
        // 处理要更新或添加的值
        if (values != null && values.size() > 0) {
            // Any non-empty map marks a change even if none of its entries has a supported type,
            // so apply still runs in that case.
            hasChanged = true;
            Set<Map.Entry<String, Object>> entries = values.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                // Each value is written with the editor method that matches its runtime type; a
                // null value, or a value of another type such as Double, writes nothing for its
                // key and does not remove it.
                if (entry.getValue() instanceof Integer) {
                    editor.putInt(entry.getKey(), (Integer) entry.getValue());
                } else if (entry.getValue() instanceof Boolean) {
                    editor.putBoolean(entry.getKey(), (Boolean) entry.getValue());
                } else if (entry.getValue() instanceof String) {
                    editor.putString(entry.getKey(), (String) entry.getValue());
                } else if (entry.getValue() instanceof Float) {
                    editor.putFloat(entry.getKey(), (Float) entry.getValue());
                } else if (entry.getValue() instanceof Long) {
                    editor.putLong(entry.getKey(), (Long) entry.getValue());
                } else if (entry.getValue() instanceof Set) {
                    editor.putStringSet(entry.getKey(), (Set<String>) entry.getValue());
                }
            }
        }
        
        // One apply covers the whole batch, so the removals and puts land together.
        if (hasChanged) {
            editor.apply();
        }
    }
    
    /**
     * 更新偏好设置和删除项。
     * 
     * @param values 要更新的键值对映射
     * @param removeKeys 要删除的键数组
     */
    public void update(Map<String, Object> values, String... removeKeys) {
        // An absent or empty varargs array becomes null, so updateWithList skips the removal loop;
        // for example, update(map) with no keys only puts.
        List<String> keys = (removeKeys != null && removeKeys.length > 0) 
                ? Arrays.asList(removeKeys) 
                : null;
        updateWithList(values, keys);
    }
}
