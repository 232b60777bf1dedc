/*
 * Gives fixed addresses of the privacy policy page, one default and one in Chinese.
 */
package app.pedometer;

public class OssPrivacyUrls {
	public static String getPolicyUrl() {
		return "https://privacy-storage.example/pedometer/AppPrivacy.html";
	}

	public static String getChinesePolicyUrl() {
		return "https://privacy-storage.example/pedometer/AppPrivacy_cn.html";
	}
}
