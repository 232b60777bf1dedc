/*
 * Exposes one int resource identifier, assigned in a static initializer.
 */
package app.res;

public final class ResourceIds {

    public static final int resourceId;

    static {
        resourceId = 2131362601;
    }
}
