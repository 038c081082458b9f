/*
 * Holds a single fixed int constant named styleId.
 */
package themeids;

public final class StyleIds {
    public static final int styleId = 2131886302;
}
