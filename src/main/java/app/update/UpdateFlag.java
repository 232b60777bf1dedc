/*
 * A mutable holder for one boolean telling a checkUpdateWithCallback caller whether updating is
 * enabled.
 */
package app.update;

/**
 * 开关bean
 */
public class UpdateFlag {

    /**
     * 更新开关
     */
    private boolean enabled;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
