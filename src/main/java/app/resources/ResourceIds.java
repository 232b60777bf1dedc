package app.resources;

public final class ResourceIds {
    // View id resource value.
    public static final int resourceId;

    static {
        // Assigned in a static block, so other classes do not inline the value as a compile-time
        // constant.
        resourceId = 2131362599;
    }
}
