/*
 * Opens, saves, produces and marks quizzes through the main window and editor windows, answering
 * the program's file dialogs and message boxes from the test thread. One main window is made
 * before all tests and shared, and editors a test opens are disposed after it. Quiz files are
 * written from the BIRDS text with two small GIF pictures beside them. They are checked either as
 * exact XML from Test.toXML or field by field after reopening. The produced HTML page is loaded in
 * HtmlUnit's WebClient, where boxes are ticked and the page's own script marks them.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlCheckBoxInput;
import org.htmlunit.html.HtmlPage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Open, Save, Save As and Produce Test, through the program's own dialogs, and the produced page in a browser. */
class FilesTest {
    /**
     * Two questions. The first has a question picture, an option picture, and Robin selected. The
     * second has inline <i> markup and Ostrich selected. The newlines after each opt and q are as
     * toXML writes them, so an opened copy compares equal as a string.
     */
    static final String BIRDS = "<test><title>Birds</title><desc>Tick all\nthat fly.</desc>"
            + "<q qpic=\"q.gif\">Which birds fly?<opt opic=\"o.gif\"><selected/>Robin</opt>\n<opt>Penguin</opt>\n</q>\n"
            + "<q>Which is <i>largest</i>?<opt>Wren</opt>\n<opt><selected/>Ostrich</opt>\n</q>\n</test>\n";

    /**
     * Shared by every test and not closed here. Tests reach it only through its buttons and menu.
     */
    static MultiMakerW main;

    @TempDir
    File dir;

    @BeforeAll
    static void start() throws Exception {
        main = Gui.onEdt(MultiMakerW::new);
    }

    @AfterEach
    void closeEditors() throws Exception {
        for (TestEditor e : Gui.editors()) Gui.run(e::dispose);
    }

    /**
     * Writes both pictures named in BIRDS next to the quiz, so they load when it opens and show as
     * 16-wide icons.
     */
    File birds() throws Exception {
        Gui.picture(dir, "q.gif");
        Gui.picture(dir, "o.gif");
        File f = new File(dir, "birds.mmtest");
        Files.writeString(f.toPath(), BIRDS);
        return f;
    }

    /** Opens a file through the action's dialog, and gives back the editor that it opened. */
    static TestEditor open(Runnable action, File f) throws Exception {
        // Gui.newEditor fails unless exactly one new editor appears, so an action that opens none
        // or two fails here.
        return Gui.newEditor(() -> Gui.answer(action, f.getParentFile(), f.getName()));
    }

    @org.junit.jupiter.api.Test
    void openFromMainWindowAndEditorShowsTheWholeQuiz() throws Exception {
        File f = birds();
        TestEditor editor = Gui.onEdt(TestEditor::new);
        // The same file is opened four ways: the main window's button and menu, and an editor's
        // button and menu. Each way must give an editor whose quiz writes back exactly BIRDS and
        // whose two pictures show.
        for (Runnable action : List.<Runnable>of(() -> Gui.button(main, "Open a Quiz").doClick(),
                () -> Gui.menuItem(main, "File", "Open...").doClick(),
                () -> Gui.button(editor, "Open...").doClick(),
                () -> Gui.menuItem(editor, "File", "Open...").doClick())) {
            TestEditor opened = open(action, f);
            Gui.run(() -> {
                assertEquals("Birds", opened.getTitle());
                assertEquals(BIRDS, TestEditor.getTest(opened).toXML());
                assertEquals(1, Gui.all(opened.getContentPane(), JTextArea.class).stream()
                        .filter(t -> t.getText().equals("Which birds fly?")).count());
                assertEquals(2, Gui.all(opened.getContentPane(), javax.swing.JButton.class).stream()
                        .filter(b -> b.getIcon() != null && b.getIcon().getIconWidth() == 16).count());
            });
        }
    }

    @org.junit.jupiter.api.Test
    void openCancelledOpensNothingAndANonTestSaysSo() throws Exception {
        List<TestEditor> before = Gui.editors();
        // A null file cancels the dialog, after which the showing editors must be the same list as
        // before.
        Gui.answer(() -> Gui.button(main, "Open a Quiz").doClick(), dir, null);
        assertEquals(before, Gui.editors());

        File notATest = new File(dir, "notes.mmtest");
        Files.writeString(notATest.toPath(), "shopping list\n");
        // A file that is not a quiz still opens an editor, and the error shows in one of its text
        // areas.
        TestEditor opened = open(() -> TestEditor.openFile(), notATest);
        Gui.run(() -> assertEquals(1, Gui.all(opened.getContentPane(), JTextArea.class).stream()
                .filter(t -> t.getText().equals("Could not open file - not a valid test file.")).count()));
    }

    @org.junit.jupiter.api.Test
    @Timeout(60)
    void saveAsksForAFileOnceThenWritesItAgain() throws Exception {
        TestEditor editor = Gui.newEditor(() -> Gui.run(() -> Gui.button(main, "Create a New Quiz").doClick()));
        AbstractButton save = Gui.onEdt(() -> Gui.button(editor, "Save"));
        Gui.typeAndLeave(Gui.onEdt(() -> Gui.all(editor.getContentPane(), JTextField.class).get(0)), "Birds", save);
        // The dialog offers newtest.mmtest for a quiz not yet saved. With no questions, the file
        // holds only the title and an empty description.
        assertEquals("newtest.mmtest", Gui.answer(save::doClick, dir, "saved.mmtest"));
        File saved = new File(dir, "saved.mmtest");
        assertEquals("<test><title>Birds</title><desc></desc></test>\n", Gui.read(saved));

        Gui.typeAndLeave(Gui.onEdt(() -> Gui.all(editor.getContentPane(), JTextArea.class).get(0)), "Tick all that fly.", save);
        Gui.run(() -> Gui.menuItem(editor, "File", "Save").doClick());   // no dialog: the editor keeps its file
        // Reopening the file shows that the second Save wrote the description.
        Test reopened = TestEditor.getTest(open(() -> Gui.button(main, "Open a Quiz").doClick(), saved));
        assertEquals("Birds", reopened.getTitle());
        assertEquals("Tick all that fly.", reopened.getDesc());
    }

    @org.junit.jupiter.api.Test
    @Timeout(60)
    void saveAsWritesTheChosenFileThatOpensTheSameAndKeepsThePrevious() throws Exception {
        File f = birds();
        TestEditor editor = open(() -> Gui.button(main, "Open a Quiz").doClick(), f);
        // Save As writes copy.mmtest. Every field of the reopened copy is then checked, including
        // the empty picture path of an option that has none, and the chosen flags.
        Gui.answer(() -> Gui.button(editor, "Save As...").doClick(), dir, "copy.mmtest");
        File copy = new File(dir, "copy.mmtest");
        Test reopened = TestEditor.getTest(open(() -> Gui.button(main, "Open a Quiz").doClick(), copy));
        assertEquals("Birds", reopened.getTitle());
        assertEquals("Tick all\nthat fly.", reopened.getDesc());
        Question q = reopened.getQuestion(0);
        assertEquals("Which birds fly?", q.sText);
        assertEquals("q.gif", q.sPicURL);
        assertEquals("Robin", q.getOption(0).sText);
        assertEquals("o.gif", q.getOption(0).sPicURL);
        assertTrue(q.getOption(0).bChosen);
        assertEquals("Penguin", q.getOption(1).sText);
        assertEquals("", q.getOption(1).sPicURL);
        assertFalse(q.getOption(1).bChosen);
        assertEquals(2, reopened.countQuestions());
        assertEquals(BIRDS, reopened.toXML());

        // The editor keeps its first file after Save As, so this Save rewrites birds.mmtest with
        // the new title and leaves the copy equal to BIRDS.
        AbstractButton save = Gui.onEdt(() -> Gui.button(editor, "Save"));
        Gui.typeAndLeave(Gui.onEdt(() -> Gui.all(editor.getContentPane(), JTextField.class).get(0)), "Seabirds", save);
        Gui.run(save::doClick);
        assertTrue(Gui.read(f).startsWith("<test><title>Seabirds</title>"));
        assertEquals(BIRDS, Gui.read(copy));
    }

    @org.junit.jupiter.api.Test
    @Timeout(60)
    void aFileThatCannotBeWrittenIsReported() throws Exception {
        TestEditor editor = Gui.onEdt(TestEditor::new);
        // Folders with these names make writing fail. Because mark.js is a folder, Produce Test
        // fails even for the free name page.html, since that helper file is written beside the
        // page.
        for (String name : new String[] { "taken.mmtest", "taken.html", "mark.js" })
            Files.createDirectory(new File(dir, name).toPath());
        for (String[] step : new String[][] { { "Save", "taken.mmtest" }, { "Save As...", "taken.mmtest" },
                { "Produce Test...", "taken.html" }, { "Produce Test...", "page.html" } }) {
            // The error box shows while the button's action is still running and Gui.answer is
            // waiting for that action. So another thread finds and closes the box, and told.get
            // gives its text.
            FutureTask<String> told = new FutureTask<>(Gui::message);
            new Thread(told).start();
            Gui.answer(() -> Gui.button(editor, step[0]).doClick(), dir, step[1]);
            assertTrue(told.get().startsWith("The file could not be written:\n"), step[0]);
        }
    }

    @org.junit.jupiter.api.Test
    void produceTestWritesThePageWithItsHelperFiles() throws Exception {
        TestEditor editor = open(() -> Gui.button(main, "Open a Quiz").doClick(), birds());
        // Typing page with no extension still writes page.html. The name offered is taken from the
        // quiz file: birds.html.
        assertEquals("birds.html", Gui.answer(() -> Gui.button(editor, "Produce Test...").doClick(), dir, "page"));
        assertFalse(new File(dir, "page").exists());
        assertTrue(Gui.read(new File(dir, "page.html")).contains("<H1 class=\"title\">Birds</H1>"));
        // The page's script and stylesheet are written into the same folder as the page.
        assertTrue(Gui.read(new File(dir, "mark.js")).contains("function markTest()"));
        assertTrue(Gui.read(new File(dir, "styles.css")).contains(".correct"));
    }

    @org.junit.jupiter.api.Test
    void aStudentTicksAnswersAndThePageMarksThem() throws Exception {
        TestEditor editor = open(() -> Gui.button(main, "Open a Quiz").doClick(), birds());
        Test quiz = Gui.onEdt(() -> TestEditor.getTest(editor));
        // Question 1 keeps its single right answer, option 1, Ostrich.
        quiz.getQuestion(0).newOption("<opt><selected/>Swift</opt>");   // right answers: o0 and o2
        Gui.answer(() -> Gui.menuItem(editor, "File", "Produce Test...").doClick(), dir, "take.htm");

        try (WebClient browser = new WebClient()) {
            HtmlPage page = browser.getPage(new File(dir, "take.htm").toURI().toURL());
            // Before marking, rows carry no class.
            assertEquals("", page.getElementById("q0o0r").getAttribute("class"));
            for (String box : new String[] { "q0o0", "q0o2", "q1o0" })   // question 1 right, question 2 wrong
                ((HtmlCheckBoxInput) page.getElementById(box)).setChecked(true);
            // Clicking mark runs the page's markTest. Question 0 ticks exactly its right options,
            // and question 1 ticks Wren instead of Ostrich, which gives 1 out of 2. Afterwards
            // every right answer's row has class correct, whether it was ticked or not, and the
            // other rows stay empty.
            page.getElementByName("mark").click();
            assertEquals("Score: 1 out of 2", page.getElementById("result").getTextContent());
            for (String row : new String[] { "q0o0r", "q0o1r", "q0o2r", "q1o0r", "q1o1r" })
                assertEquals(row.equals("q0o1r") || row.equals("q1o0r") ? "" : "correct",
                        page.getElementById(row).getAttribute("class"), row);
        }
    }
}
