package com.evvitor.aibaopos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program (README: the start command): MyApp and the launcher activity, run until the screen
 * waits for the user, then a picture of that screen in target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramLauncher {

    @Test
    public void start() throws Exception {
        AppRunner runner = AppRunner.launch();
        runner.settle(20000);
        System.out.println("The program waits on " + runner.current.getClass().getName()
                + "; picture: " + runner.screenshot("screen").getAbsolutePath());
    }
}
