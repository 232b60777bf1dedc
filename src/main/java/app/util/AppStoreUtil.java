/*
 * Opens the app's Google Play page, preferring the Play Store app when installed; rateApp adds a
 * prompt toast when the launch succeeds.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AppStoreUtil {

    /**
     * 商店打开评价页
     */
    public static boolean rateApp(Context context){
        boolean result = AppStoreUtil.openUrlInStore(context, AppStoreUtil.buildStoreUrl(context.getPackageName()));
        if(result){
            ToastUtils.showRepeatedToast(context, PromptStrings.ratePromptText, 3000);
        }
        return result;
    }

    public static String buildStoreUrl(String packageName) {
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package; that lands in the
            // catch and gives false.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName
                , PackageManager.GET_CONFIGURATIONS);
            if(packageInfo != null){
                return true;
            }
        } catch (Exception e) {
            Logger.error("AppUtil", e);
        }
        return false;
    }

    public static boolean openUrlInStore(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Without the package restriction, the intent goes to any app that handles the URL,
            // such as a browser.
            if(isPackageInstalled(context, "com.android.vending")) {
                intent.setPackage("com.android.vending");
            }
            intent.setData(Uri.parse(url));
            // NEW_TASK lets a non-Activity context such as an Application start the activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // Reached, for instance, when no app can handle the intent; the caller then gets false
            // and rateApp shows no toast.
            Logger.error("AppUtil", e);
        }
        return false;
    }

}
