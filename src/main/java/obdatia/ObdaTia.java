/*
 * Holds two fixed int constants for use elsewhere in the program.
 */
package obdatia;

public final class ObdaTia {
    public static final int firstId = 2131166026;
    public static final int secondId = 2131166027;
}
