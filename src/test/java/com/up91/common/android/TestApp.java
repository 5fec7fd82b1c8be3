package com.up91.common.android;

/**
 * The App a caller of this library would write; counts its exits.
 */
public class TestApp extends App {

    /**
     * Static, so tests compare it before and after an exit.
     */
    static int sExits;

    @Override
    protected void afterCreate() {
    }

    @Override
    protected void beforeExit() {
        sExits++;
    }
}
