/*
 * Opens the SharedPreferences store with a fixed name and mode on whatever Context it is given.
 * The provider holds only these two values, so one instance can serve every lookup.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 基于名称的偏好设置提供者实现。
 * 
 * 通过指定的存储名称和模式创建SharedPreferences实例。
 * 
 */
public class NamedPreferenceProvider implements PreferenceProvider {
    
    private final String name;
    private final int mode;
    
    /**
     * 构造函数。
     * 
     * @param name 偏好设置存储名称
     * @param mode 存储模式，如Context.MODE_PRIVATE
     */
    public NamedPreferenceProvider(String name, int mode) {
        this.name = name;
        this.mode = mode;
    }
    
    @Override
    public SharedPreferences createPreferences(Context context) {
        return context.getSharedPreferences(name, mode);
    }
}
