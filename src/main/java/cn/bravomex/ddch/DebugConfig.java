/*
 * Holds one public compile-time constant, debugMode, fixed at true.
 */
package cn.bravomex.ddch;

public final class DebugConfig {

    // debug flag
    public static final boolean debugMode = true;

}
