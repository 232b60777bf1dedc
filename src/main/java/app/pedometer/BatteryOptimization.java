/*
 * Checks whether the app is exempt from battery optimization and asks the user to exempt it. The
 * request first tries a MIUI hidden-apps settings screen and falls back to the standard system
 * request. Each path uses startActivityForResult with the caller's request code when the caller is
 * an activity or fragment it recognizes.
 */
package app.pedometer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.prisario.stepcounter.base.BaseActivity;

/**
 * 判断是否是改系统 跳转到对应的后台应用管理界面
 */
public class BatteryOptimization {
    public static boolean isIgnoringBatteryOptimizations(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean hasIgnored;
        // Below API 23 battery optimization does not exist, so that case counts as exempt, as does
        // a missing PowerManager.
        if (null == powerManager || android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            hasIgnored = true;
        } else {
            hasIgnored = powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
        }
        return hasIgnored;
    }

    /**
     * 对于小米系统的手机，打开隐藏应用配置界面
     */
    public static boolean openMiuiHiddenApps(Object target, int requestCode) {
        Intent intent;
        // Any exception is swallowed and yields false, including the case where no activity
        // matches the component, as on devices without that screen.
        try {
            // Below API 23 nothing is tried and false is returned, so the caller falls back.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                intent = new Intent();
                intent.setComponent(new ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"));
                if (target instanceof Fragment) {
                    Fragment fragment = (Fragment) target;
                    // A fragment with no context cannot supply its package name, so false is
                    // returned.
                    if (fragment.getContext() != null) {
                        intent.putExtra("package_name", fragment.getContext().getPackageName());
                        fragment.startActivityForResult(intent, requestCode);
                    } else {
                        return false;
                    }
                    return true;
                } else if (target instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity) target;
                    intent.putExtra("package_name", activity.getPackageName());
                    activity.startActivityForResult(intent, requestCode);
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * 请求忽略电池优化，优先尝试打开小米的隐藏应用配置界面
     */
    public static void  requestIgnoreBatteryOptimization(Context context, int requestCode) {
        // A Context is passed as the target, so only a BaseActivity context can take the MIUI
        // path.
        if (openMiuiHiddenApps(context,requestCode)) {
            return;
        }
        Intent intent;
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                // An activity gets a result callback carrying the request code. Other contexts
                // only start the screen.
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).startActivityForResult(intent, requestCode);
                } else {
                    context.startActivity(intent);
                }
            }
        } catch (Exception ignored) {
        }
    }
}
