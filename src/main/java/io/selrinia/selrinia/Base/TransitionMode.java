package io.selrinia.selrinia.Base;

/**
 * Adding, replacing, popping fragments
 */
public enum TransitionMode {
    /**
     * No number is attached to these modes, so callers compare the constants themselves.
     */
    ADD,
    REPLACE,
    POP,
    POP_OFF
}
