/*
 * Holds a single fixed int constant named valueId.
 */
package themeids;

public final class ValueIds {
    public static final int valueId = 2131166033;
}
