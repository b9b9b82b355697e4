package PrivoMex;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * Starts the game once per test JVM in MicroEmulator without a window, as the game's host does.
 * Each test class runs in its own JVM (surefire reuseForks=false).
 */
final class Emulator {

    private static CatchTheHeart game;

    /** URLs the MIDlet handed to the device with platformRequest. */
    static final List<String> openedUrls = new CopyOnWriteArrayList<String>();

    /** Lines printed by the ad network stand-in, one per request. */
    static final List<String> adServerLog = new CopyOnWriteArrayList<String>();

    private Emulator() {
    }

    static synchronized CatchTheHeart game() {
        if (game == null) {
            Message.addListener(new MessageListener() {
                public void showMessage(int level, String title, String text, Throwable throwable) {
                    String prefix = "the following URL: ";
                    if (text.indexOf(prefix) >= 0) {
                        openedUrls.add(text.substring(text.indexOf(prefix) + prefix.length()));
                    }
                }
            });
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "--resizableDevice", "240", "320", "--propertiesjad", "CatchTheHeart.jad",
                "PrivoMex.CatchTheHeart"});
            game = CatchTheHeart.instance;
        }
        return game;
    }

    /**
     * Starts stubs/adserver on a free port and points the JVM's HTTP proxy at it, as the README's
     * start command does; call before game().
     */
    static void startAdServer() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        final Process server = new ProcessBuilder(java, "stubs/adserver/AdServer.java", "" + port)
                .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                server.destroy();
            }
        });
        final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String first = out.readLine();
        if (first == null || !first.startsWith("AdServer listening")) {
            throw new IllegalStateException("ad server did not start: " + first);
        }
        new Thread() {
            public void run() {
                try {
                    String line;
                    while ((line = out.readLine()) != null) {
                        adServerLog.add(line);
                    }
                } catch (Exception e) {
                }
            }
        }.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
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

    /** Waits until the condition holds, at most timeoutMillis; returns whether it does. */
    static boolean waitUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        return condition.getAsBoolean();
    }

    /** The soft-key commands the screen shows. */
    private static Vector commands(Displayable screen) {
        try {
            Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
            getCommands.setAccessible(true);
            return (Vector) getCommands.invoke(screen);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Labels of the soft-key commands the screen shows. */
    static String labels(Displayable screen) {
        Vector commands = commands(screen);
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < commands.size(); i++) {
            labels.append(labels.length() == 0 ? "" : " ").append(((Command) commands.elementAt(i)).getLabel());
        }
        return labels.toString();
    }

    /** Presses the soft key that shows the given label, as the device does: through the listener. */
    static void press(Displayable screen, String label) throws Exception {
        Method getListener = Displayable.class.getDeclaredMethod("getCommandListener");
        getListener.setAccessible(true);
        Vector commands = commands(screen);
        for (int i = 0; i < commands.size(); i++) {
            Command command = (Command) commands.elementAt(i);
            if (command.getLabel().equals(label)) {
                ((CommandListener) getListener.invoke(screen)).commandAction(command, screen);
                return;
            }
        }
        throw new AssertionError("no soft key " + label + " among: " + labels(screen));
    }

    /** Reads a field of the game's object, or of its class when target is a Class. */
    static Object get(Object target, String name) {
        try {
            return field(target, name).get(target instanceof Class ? null : target);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Object target, String name, Object value) throws Exception {
        field(target, name).set(target instanceof Class ? null : target, value);
    }

    private static java.lang.reflect.Field field(Object target, String name) throws Exception {
        java.lang.reflect.Field field = (target instanceof Class ? (Class) target : target.getClass()).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Gives the screen a new size, as the device does when the phone is turned. */
    static void resize(Displayable screen, int width, int height) throws Exception {
        for (String name : new String[] {"width", "height"}) {
            java.lang.reflect.Field field = Displayable.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setInt(screen, name.equals("width") ? width : height);
        }
    }

    /** The colour of the pixel at x, y once the painter has drawn a 240x320 frame. */
    static int pixel(java.util.function.Consumer<javax.microedition.lcdui.Graphics> painter, int x, int y) {
        javax.microedition.lcdui.Image frame = javax.microedition.lcdui.Image.createImage(240, 320);
        painter.accept(frame.getGraphics());
        int[] rgb = new int[1];
        frame.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /** From the splash, waits the twelve paints it needs and fires into the menu. */
    static MainCanvas openMenu() throws Exception {
        ImageScaler splash = (ImageScaler) waitFor(ImageScaler.class, 25000);
        Thread.sleep(7000);
        splash.keyPressed(-5);
        return (MainCanvas) waitFor(MainCanvas.class, 2000);
    }
}
