/*
 * Stand-in for the hybrid-app engine's return value of a _sync method.
 */
package com.uzmap.pkg.uzcore.uzmodule;

public class ModuleResult {
    public final Object value;

    public ModuleResult(boolean value) {
        this.value = value;
    }

    public ModuleResult(int value) {
        this.value = value;
    }

    public ModuleResult(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
