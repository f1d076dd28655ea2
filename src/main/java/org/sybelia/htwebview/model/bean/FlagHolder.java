/*
 * Each construction overwrites one static flag shared by every caller.
 */
package org.sybelia.htwebview.model.bean;

public class FlagHolder {
    public static boolean enabled;

    public FlagHolder(boolean enabled) {
        FlagHolder.enabled = enabled;
    }
}
