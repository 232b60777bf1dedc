/*
 * Supplies constant addresses of the privacy policy page, in a default and a Chinese version.
 */
package app.pedometer;

public class PrivacyUrls {
	public static String getPolicyUrl() {
		return "https://privacy-host.example/pedometer/AppPrivacy.html";
	}

	public static String getChinesePolicyUrl() {
		return "https://privacy-host.example/pedometer/AppPrivacy_cn.html";
	}
}
