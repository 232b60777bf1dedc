/*
 * Decides whether consent must be asked, stores the answer in SharedPreferences and shows
 * PrivacyPolicyBottomView. needsPolicyDialog combines the region check with the stored flag, and
 * the bar's agree button calls setAgreed.
 */
package app.privacy;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.Locale;

import app.util.ContextUtils;
import app.util.Logger;
import app.util.ToastUtils;

public class PrivacyPolicyHelper {

    private static final String TAG = "PrivacyPolicyHelper";

    /**
     * ISO 3166 alpha-3 codes, compared with Locale.getISO3Country after upper-casing; covers EU
     * members, the other EEA members and Switzerland.
     */
    private static final String[] EEA_COUNTRY_CODES = new String[]{
    "DEU", "NLD", "BEL", "LUX", "FRA", "ITA", "DNK", "IRL", "GRC", "ESP", "PRT", "SWE", "FIN", "AUT", "CYP", "EST", "LVA", "LTU", "POL", "CZE", "SVK", "SVN", "HUN", "MLT", "ROU", "BGR", "HRV", //EU
    "NOR", "ISL", "LIE", //EEA
    "CHE", //瑞士
    };
    private static final String SP_PRIVACY = "PrivacyPolicy";

    public static boolean needsPolicyDialog(Context context) {
        return isInEea(context) && !isAgreed(context);
    }

    /**
     * When ContextUtils reports Chinese, the result is true before any country check. Otherwise
     * the default locale's country must be in the list, so DEU gives true and USA gives false.
     */
    public static boolean isInEea(Context context) {
        if (ContextUtils.isChineseLanguage(context)) {
            return true;
        }
        String countryCode = null;
        try{
            // getISO3Country throws MissingResourceException when no three-letter code exists; the
            // exception is logged and the result is false.
            countryCode = Locale.getDefault().getISO3Country().toUpperCase();
        }catch(Exception e){
            Logger.error(TAG,e);
        }
        if(countryCode != null){
            return Arrays.asList(EEA_COUNTRY_CODES).contains(countryCode);
        }
        return false;
    }

    public static boolean isAgreed(Context context) {
        return context.getSharedPreferences(SP_PRIVACY, Context.MODE_PRIVATE).getBoolean("preference_privacy_agree", false);
    }

    public static void setAgreed(Context context, boolean agree) {
        // apply() writes to disk asynchronously, but isAgreed sees the new value at once from the
        // in-memory preferences.
        context.getSharedPreferences(SP_PRIVACY, Context.MODE_PRIVATE).edit().putBoolean("preference_privacy_agree", agree).apply();
    }

    /**
     * 显示隐私政策确认信息
     * @param activity 需要在最底部显示的Activity
     * @param container 容器
     * @param useDarkText 是否使用深色字体
     * @param accentColor 强调色
     * @param callback 事件处理
     */
    public static void showPolicy(Activity activity, ViewGroup container, boolean useDarkText, int accentColor, PrivacyPolicyCallback callback) {
        showPolicy(activity, new PrivacyPolicyConfig()
                .setContainer(container)
                .setUseDarkText(useDarkText)
                .setAccentColor(accentColor)
                .setListener(callback));
    }

    /**
     * 显示隐私政策确认信息 使用config配置
     */
    public static void showPolicy(Activity activity, PrivacyPolicyConfig config) {
        // Only in debug mode and with a listener is the builder checked; an invalid one shows a
        // warning toast, and the bar is still shown.
        if (Logger.debugMode && config.getListener() != null && !config.getListener().getPolicyConfig().isValid()) {
            ToastUtils.showLongToast(activity, "隐私政策配置有误!");
        }
        new PrivacyPolicyBottomView(activity, config).show();
    }

}
