/*
 * Lets tests act on Swing and AWT windows from the test thread. Work is handed to the event thread
 * and waited for, components are found by walking containers, and file dialogs and message boxes
 * are found among the open windows and answered. An action that shows a modal dialog is started
 * with invokeLater, so the test thread stays free to poll for the dialog and fill it in.
 */
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/** Drives the program's windows on the event thread as a user would, and answers its file dialogs. */
class Gui {

    /**
     * invokeAndWait gives back no value, so the result is passed out through a list. A checked
     * exception from c is wrapped and comes out of invokeAndWait as an InvocationTargetException.
     */
    static <T> T onEdt(Callable<T> c) throws Exception {
        List<T> result = new ArrayList<>();
        EventQueue.invokeAndWait(() -> {
            try {
                result.add(c.call());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return result.get(0);
    }

    static void run(Runnable r) throws Exception {
        EventQueue.invokeAndWait(r);
    }

    /**
     * Polls on the event thread up to 200 times, 50 ms apart, about 10 seconds in all. A null or
     * Boolean false means not yet; anything else is returned.
     */
    static <T> T waitFor(Supplier<T> s) throws Exception {
        for (int i = 0; i < 200; i++) {
            T t = onEdt(s::get);
            if (t != null && !Boolean.FALSE.equals(t)) return t;
            Thread.sleep(50);
        }
        // fail always throws; its generic return type only lets it stand as the return value.
        return fail("timed out waiting");
    }

    /**
     * Runs an action that shows a file dialog, answers it with the folder and file (a null file is Cancel),
     * waits until the action is done, and gives back the file name the dialog offered.
     */
    static String answer(Runnable action, File dir, String file) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // This uses invokeLater, not invokeAndWait, because the modal FileDialog holds the action
        // on the event thread until the dialog is hidden.
        EventQueue.invokeLater(() -> {
            try {
                action.run();
            } finally {
                done.countDown();
            }
        });
        FileDialog fd = waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof FileDialog && w.isVisible()) return (FileDialog) w;
            return null;
        });
        // Read before setFile, so the caller gets the name the program suggested.
        String offered = fd.getFile();
        if (dir != null) fd.setDirectory(dir.getPath());
        fd.setFile(file);
        // Hiding the dialog ends its modal wait, and the action then reads the chosen directory
        // and file. A null file is read as Cancel.
        fd.setVisible(false);
        // The latch counts down even if the action throws, so this only fails when the action
        // hangs.
        if (!done.await(10, TimeUnit.SECONDS)) fail("action did not end after its dialog");
        return offered;
    }

    /** Waits for the program's message box, closes it, and gives back its message. */
    static String message() throws Exception {
        // Any visible JDialog that holds a JOptionPane counts, and the first pane found is taken.
        JOptionPane pane = waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isVisible())
                    for (JOptionPane shown : all((JDialog) w, JOptionPane.class)) return shown;
            return null;
        });
        // Hiding the box's window lets the action that showed it go on.
        run(() -> SwingUtilities.getWindowAncestor(pane).setVisible(false));
        return pane.getMessage().toString();
    }

    /**
     * Only TestEditor frames still showing are listed, so editors disposed earlier are left out.
     */
    static List<TestEditor> editors() throws Exception {
        return onEdt(() -> {
            List<TestEditor> l = new ArrayList<>();
            for (Frame f : Frame.getFrames())
                if (f instanceof TestEditor && f.isShowing()) l.add((TestEditor) f);
            return l;
        });
    }

    interface Step {
        void run() throws Exception;
    }

    /** The one editor that the step opens. */
    static TestEditor newEditor(Step step) throws Exception {
        List<TestEditor> before = editors();
        step.run();
        List<TestEditor> after = editors();
        // What remains are the editors the step opened. More or fewer than one fails the test.
        after.removeAll(before);
        if (after.size() != 1) fail("expected one new editor, got " + after.size());
        return after.get(0);
    }

    /**
     * Walks depth-first through all descendants. A matching container is listed before its own
     * children, which sets the order that tests index into.
     */
    static <T extends Component> List<T> all(Container c, Class<T> type) {
        List<T> l = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) l.add(type.cast(child));
            if (child instanceof Container) l.addAll(all((Container) child, type));
        }
        return l;
    }

    static List<AbstractButton> buttons(Container c, String label) {
        List<AbstractButton> l = new ArrayList<>();
        for (AbstractButton b : all(c, AbstractButton.class))
            if (label.equals(b.getText())) l.add(b);
        return l;
    }

    static AbstractButton button(Container c, String label) {
        List<AbstractButton> l = buttons(c, label);
        // Fails unless exactly one button has the label.
        if (l.size() != 1) fail(l.size() + " buttons labelled " + label);
        return l.get(0);
    }

    static JMenuItem menuItem(JFrame f, String menu, String item) {
        for (int m = 0; m < f.getJMenuBar().getMenuCount(); m++) {
            JMenu jm = f.getJMenuBar().getMenu(m);
            // The menu name is part of the loop condition, so other menus are skipped. Null
            // entries, which JMenu returns for separators, are passed over.
            for (int i = 0; jm.getText().equals(menu) && i < jm.getItemCount(); i++)
                if (jm.getItem(i) != null && item.equals(jm.getItem(i).getText())) return jm.getItem(i);
        }
        return fail("no menu item " + menu + " > " + item);
    }

    /** Types into a field and leaves it for another, which is when the editor takes the text. */
    static void typeAndLeave(JTextComponent field, String text, Component next) throws Exception {
        run(() -> field.requestFocus());
        waitFor(field::isFocusOwner);
        run(() -> field.setText(text));
        // Moving focus to next makes field lose focus, and the wait makes sure that change has
        // been handled before the caller goes on.
        run(() -> next.requestFocusInWindow());
        waitFor(next::isFocusOwner);
    }

    static File picture(File dir, String name) throws Exception {
        File f = new File(dir, name);
        // A blank 16 by 12 image. The tests look for width 16 to tell that the picture is shown.
        ImageIO.write(new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB), "gif", f);
        return f;
    }

    static String read(File f) throws Exception {
        return Files.readString(f.toPath());
    }

    /**
     * Disposes every window, for test classes whose frames are shared across their tests.
     */
    static void closeAll() throws Exception {
        run(() -> {
            for (Window w : Window.getWindows()) w.dispose();
        });
    }
}
