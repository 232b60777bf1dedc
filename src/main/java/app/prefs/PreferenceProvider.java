package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置提供者接口。
 * 
 * 用于创建SharedPreferences实例。
 * 
 */
public interface PreferenceProvider {
    
    /**
     * 创建SharedPreferences实例。
     * 
     * @param context 上下文
     * @return SharedPreferences实例
     */
    SharedPreferences createPreferences(Context context);
}
