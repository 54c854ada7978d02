package com.evvitor.aibaopos;

/**
 * MyApp as the host runs it. Robolectric ends every test with onTerminate, which a device never calls,
 * and MyApp ends the whole process there (System.exit), which would end the test run too: here the
 * program's exit is only counted.
 */
public class TestApp extends MyApp {

    public static int exits;

    @Override
    public void exit() {
        exits++;
    }
}
