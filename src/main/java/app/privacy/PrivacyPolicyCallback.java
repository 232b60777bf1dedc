/*
 * Receives consent choices and supplies the builder for the policy page.
 */
package app.privacy;

public interface PrivacyPolicyCallback {
    /**
     * 同意使用
     */
    void onAgree();

    /**
     * 不同意
     */
    void onDisagree();

    /**
     * 隐私政策显示配置
     */
    PrivacyPolicyBuilder getPolicyConfig();
}
