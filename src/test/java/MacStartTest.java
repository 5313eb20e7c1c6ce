/*
 * Starts MultiMaker once for all tests and checks its main window. It then plays the application
 * menu by calling the listener that MultiMaker registered with Application. The listener is read
 * from Application's private vListeners through reflection, and its About and Preferences handlers
 * are called on the event thread. The windows they show are found among the open frames, and all
 * windows are disposed after the class.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.lang.reflect.Field;
import java.util.Vector;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationEvent;
import com.apple.eawt.ApplicationListener;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** MultiMaker, the Mac start, with About and Preferences from the application menu. */
class MacStartTest {
    static MultiMaker main;

    @BeforeAll
    static void start() throws Exception {
        main = Gui.onEdt(MultiMaker::new);
    }

    @AfterAll
    static void close() throws Exception {
        Gui.closeAll();
    }

    /** What the application menu calls: the listeners that were registered with it. */
    static Vector<?> menuListeners() throws Exception {
        // setAccessible is needed because the field is private. The vector keeps listeners in the
        // order they were added.
        Field f = Application.class.getDeclaredField("vListeners");
        f.setAccessible(true);
        return (Vector<?>) f.get(Application.getApplication());
    }

    /**
     * Returns the first showing frame of the type, or null so that Gui.waitFor keeps polling.
     */
    static <T extends Frame> T showing(Class<T> type) {
        for (Frame f : Frame.getFrames())
            if (type.isInstance(f) && f.isShowing()) return type.cast(f);
        return null;
    }

    @Test
    void macStartShowsMainWindowAndRegistersWithTheMenu() throws Exception {
        Gui.run(() -> {
            assertTrue(main.isShowing());
            assertEquals("MultiMaker", main.getTitle());
            // Gui.button and Gui.menuItem fail the test unless that button or item exists.
            Gui.button(main, "Create a New Quiz");
            Gui.menuItem(main, "File", "Open...");
        });
        // Exactly one listener, so the handlers called below are that registration's.
        assertEquals(1, menuListeners().size());
    }

    @Test
    void aboutAndPreferencesShowTheirWindows() throws Exception {
        ApplicationListener menu = (ApplicationListener) menuListeners().get(0);
        Gui.run(() -> menu.handleAbout(new ApplicationEvent()));
        AboutBox about = Gui.waitFor(() -> showing(AboutBox.class));
        Gui.run(() -> {
            assertFalse(about.isResizable());
            // Both the name label and the version label must show in the About box.
            assertEquals(2, Gui.all(about.getContentPane(), javax.swing.JLabel.class).stream()
                    .filter(l -> l.getText().equals("MultiMaker") || l.getText().equals("v1.0")).count());
        });

        Gui.run(() -> menu.handlePreferences(new ApplicationEvent()));
        PrefPane prefs = Gui.waitFor(() -> showing(PrefPane.class));
        // OK must leave the preferences window hidden.
        Gui.run(() -> Gui.button(prefs, "OK").doClick());
        Gui.run(() -> assertFalse(prefs.isVisible()));
    }
}
