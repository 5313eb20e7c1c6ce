/*
 * Starts one MultiMakerW main window for the class and checks its title, File menu, buttons and
 * labels, then opens new quizzes from it. Label text is compared with the MultiMakerstrings
 * resource bundle rather than fixed here. Each new editor must be empty and carry its File and
 * Edit menus and editing buttons. All windows are disposed after the class.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** MultiMakerW, the main window: its start, and a new quiz from it. */
class MainWindowTest {
    static MultiMakerW main;

    @BeforeAll
    static void start() throws Exception {
        main = Gui.onEdt(MultiMakerW::new);
    }

    @AfterAll
    static void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void mainWindowShowsTitleMenuButtonsAndMessages() throws Exception {
        // Looked up by base name on the class path, so the expected label text follows whatever
        // the bundle holds.
        ResourceBundle strings = ResourceBundle.getBundle("MultiMakerstrings");
        Gui.run(() -> {
            assertTrue(main.isShowing());
            assertEquals("MultiMaker", main.getTitle());
            for (String item : new String[] { "New", "Open...", "Close" })
                Gui.menuItem(main, "File", item);
            Gui.button(main, "Create a New Quiz");
            Gui.button(main, "Open a Quiz");
            // Labels are joined in depth-first order with | after each. So the check also fixes
            // their count and order: exactly two labels, the second ending in two spaces and the
            // version.
            String labels = "";
            for (JLabel l : Gui.all(main.getContentPane(), JLabel.class))
                labels += l.getText() + "|";
            assertEquals(strings.getString("message") + "|" + strings.getString("message2") + "  v1.0|", labels);
        });
    }

    @Test
    void newQuizOpensAnEmptyEditorFromButtonAndMenu() throws Exception {
        // Each way must open exactly one editor. The first editor is not closed, but Gui.newEditor
        // compares before and after, so it does not count again.
        for (Runnable action : List.<Runnable>of(() -> Gui.button(main, "Create a New Quiz").doClick(),
                () -> Gui.menuItem(main, "File", "New").doClick())) {
            TestEditor editor = Gui.newEditor(() -> Gui.run(action));
            Gui.run(() -> {
                // A new quiz has no questions, and the count label reads exactly No Questions:
                // with a trailing space.
                assertEquals(0, TestEditor.getTest(editor).countQuestions());
                // Menu order is fixed: File first, then Edit.
                assertEquals("File", editor.getJMenuBar().getMenu(0).getText());
                assertEquals("Edit", editor.getJMenuBar().getMenu(1).getText());
                for (String item : new String[] { "New", "Open...", "Close", "Save", "Save As...", "Produce Test..." })
                    Gui.menuItem(editor, "File", item);
                for (String item : new String[] { "Undo", "Cut", "Copy", "Paste", "Clear", "Select All" })
                    Gui.menuItem(editor, "Edit", item);
                assertEquals(1, Gui.all(editor.getContentPane(), JLabel.class).stream()
                        .filter(l -> "No Questions: ".equals(l.getText())).count());
                for (String label : new String[] { "New Question", "Open...", "Save", "Save As...", "Produce Test..." })
                    Gui.button(editor, label);
            });
        }
    }
}
