/*
 * Holds three fixed integer identifiers as public constants.
 */
package app.resource;

public final class ResourceIds {
    public static final int firstId = 0x7f0a0157;
    public static final int secondId = 0x7f0a029c;
    public static final int thirdId = 0x7f0a032b;
}
