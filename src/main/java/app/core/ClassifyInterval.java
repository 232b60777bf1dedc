/*
 * Mutable holder for a classify code, two counts, a banner string and an int of flags, with plain
 * getters and setters that do no checks; unset fields stay null or zero.
 */
package app.core;

public class ClassifyInterval {
    private String classify;
    private int mainCount;
    private int extraCount;
    private String banner;
    private int flags;

    public String getBanner() {
        return this.banner;
    }

    public String getClassify() {
        return this.classify;
    }

    public int getExtraCount() {
        return this.extraCount;
    }

    public int getFlags() {
        return this.flags;
    }

    public int getMainCount() {
        return this.mainCount;
    }

    public void setBanner(String bannerUrl) {
        this.banner = bannerUrl;
    }

    public void setClassify(String classifyCode) {
        this.classify = classifyCode;
    }

    public void setExtraCount(int extraCount) {
        this.extraCount = extraCount;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setMainCount(int mainCount) {
        this.mainCount = mainCount;
    }

    @Override
    public String toString() {
        // classify is single-quoted and banner is not, so a null banner prints as null while a
        // null classify prints as 'null'.
        return "ClassifyInterval{classify='" + this.classify + '\'' + ", mainCount=" + this.mainCount + ", extraCount=" + this.extraCount + ", banner=" + this.banner + ", flags=" + this.flags + '}';
    }
}
