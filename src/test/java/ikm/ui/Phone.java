package ikm.ui;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.Vector;

import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

import server.ContentServer;

/**
 * Runs ikm.MidletHost under MicroEmulator's Headless against the content server stand-in on a
 * free port, presses the phone's keys and reads what the program and the stand-ins printed.
 */
public final class Phone {

    /**
     * The emulated device's key codes; Phone.press fails for a code no button sends.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    public static int port;
    /** What the emulator told the user, e.g. the URL a link handed to the phone. */
    public static final Vector messages = new Vector();

    /** Starts the server (unless serve is false) and the MIDlet; waits for the splash to go. */
    public static void start(boolean serve) throws Exception {
        final PrintStream console = System.out;
        // Every print goes both to the console and to a buffer that the tests search. The stream
        // is made with autoflush and UTF-8, so the non-ASCII text in the requests is kept.
        System.setOut(new PrintStream(new java.io.OutputStream() {
            public synchronized void write(int b) {
                console.write(b);
                printed.write(b);
            }
        }, true, "UTF-8"));
        ServerSocket free = new ServerSocket(0);
        port = free.getLocalPort();
        free.close();
        if (serve) {
            serve();
        }
        File jad = File.createTempFile("app", ".jad");
        jad.deleteOnExit();
        FileWriter out = new FileWriter(jad);
        out.write("MIDlet-1: ikm, , ikm.MidletHost\nMIDlet-Name: ikm\nMIDlet-Vendor: ikm\nMIDlet-Version: 1.0.0\n"
                + "Start-Page: http://127.0.0.1:" + port + "/start.xml\n");
        out.close();
        Message.addListener(new MessageListener() {
            // Collects the text of the emulator's messages, such as the URL handed to the phone by
            // platformRequest.
            public void showMessage(int level, String title, String text, Throwable e) {
                messages.addElement(text);
            }
        });
        // With the system class loader, the tests and the MIDlet share one copy of MainCanvas and
        // Root, so tests can read their static fields.
        Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", jad.getPath(), "ikm.MidletHost"});
        if (serve) {
            // Without a server the start page cannot load, so there is nothing to wait for.
            waitFor("GET /start.xml");
            settle();
        }
    }

    public static void serve() throws Exception {
        ContentServer.start(port, new File("stubs/site"));
    }

    /** What was printed since the start. */
    public static String printed() throws Exception {
        // PrintStream locks itself while writing, so holding its lock keeps a print from landing
        // halfway through this read.
        synchronized (System.out) {
            return printed.toString("UTF-8");
        }
    }

    /** Waits up to 10 s until text has been printed. */
    public static void waitFor(String text) throws Exception {
        // Polls every 100 ms, 100 times, then checks once more, so text printed on the last wait
        // still passes.
        for (int i = 0; i < 100 && !printed().contains(text); i++) {
            Thread.sleep(100);
        }
        if (!printed().contains(text)) {
            throw new AssertionError("Not printed: " + text);
        }
    }

    /** Presses the phone's button of a key code, as the emulator's window does, and waits for what it started to end. */
    public static void press(int key) throws Exception {
        J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
        Vector buttons = DeviceFactory.getDevice().getButtons();
        for (int i = 0; i < buttons.size(); i++) {
            J2SEButton button = (J2SEButton) buttons.elementAt(i);
            if (button.getKeyCode() == key) {
                // The same pressed-then-released pair as the emulator window's, so the MIDlet gets
                // keyPressed and keyReleased.
                input.buttonPressed(button, '\0');
                input.buttonReleased(button, '\0');
                settle();
                return;
            }
        }
        throw new AssertionError("No button sends " + key);
    }

    /** Waits until no page load, gallery load, message or animation runs. */
    public static void settle() throws Exception {
        // Gives threads started by the key time to begin, since one not started yet would count as
        // done.
        Thread.sleep(300);
        // A thread that is still running after 10 s is left running; settle then returns without
        // failing.
        for (int i = 0; i < 100 && threads("PageLoader") + threads("LoadContentAction") + threads("SmsAction")
                + threads("PageImageLoader") + threads("MainCanvas") > 0; i++) {
            Thread.sleep(100);
        }
    }

    /** How many threads run the run method of the class named, e.g. the preview's ImageLoader. */
    private static int threads(String className) {
        int count = 0;
        java.util.Iterator i = Thread.getAllStackTraces().values().iterator();
        while (i.hasNext()) {
            StackTraceElement[] trace = (StackTraceElement[]) i.next();
            for (int j = 0; j < trace.length; j++) {
                // Frames are matched by class name and run, so a thread counts once for each
                // matching run frame on its stack.
                if (trace[j].getClassName().endsWith("." + className) && trace[j].getMethodName().equals("run")) {
                    count++;
                }
            }
        }
        return count;
    }

    /** Waits up to 5 s until count threads run the run method of the class named. */
    public static void waitForThreads(String className, int count) throws Exception {
        for (int i = 0; i < 50 && threads(className) != count; i++) {
            Thread.sleep(100);
        }
        if (threads(className) != count) {
            throw new AssertionError(threads(className) + " threads run " + className + ", not " + count);
        }
    }

    public static ScrollableList top() {
        return (ScrollableList) MainCanvas.getScreenStack().peek();
    }

    /** Presses DOWN until the selected item runs an action of the class named. */
    public static void select(String actionClass) throws Exception {
        // DOWN stops at the last item, so an item above the selection is never reached; 30 presses
        // bound the search.
        for (int i = 0; i < 30; i++) {
            MenuItem item = top().getSelectedItem();
            // Items whose text has no action are skipped, like plain text.
            if (item != null && item.getAction() != null && item.getAction().getClass().getName().endsWith(actionClass)) {
                return;
            }
            press(DOWN);
        }
        throw new AssertionError("No item runs " + actionClass);
    }

    public static String page(String name) {
        return "http://127.0.0.1:" + port + "/" + name;
    }
}
