package PrivoMex;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

/**
 * Starts the game once per test JVM in MicroEmulator without a window, as the game's host does.
 */
final class Emulator {

    private static CatchTheHeart game;

    private Emulator() {
    }

    static synchronized CatchTheHeart game() {
        if (game == null) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "--resizableDevice", "240", "320", "--propertiesjad", "CatchTheHeart.jad",
                "PrivoMex.CatchTheHeart"});
            game = CatchTheHeart.Jigsaw;
        }
        return game;
    }

    static Displayable current() {
        return Display.getDisplay(game()).getCurrent();
    }

    /** Waits until the display shows a screen of the given type, at most timeoutMillis. */
    static Displayable waitFor(Class type, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!type.isInstance(current()) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        return current();
    }
}
