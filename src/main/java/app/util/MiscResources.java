package app.util;

public final class MiscResources {
    public static final int miscStringId;

    static {
        miscStringId = 2131886355;
    }
}
