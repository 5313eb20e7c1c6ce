/*
 * Drives a TestEditor window through its buttons, fields, menus and file dialogs with the Gui
 * helpers, then checks the saved quiz text, the window title and the icons shown. Each test builds
 * its own editor on the event thread, changes it, and saves it into a per-test temporary folder
 * through a dialog that Gui.answer fills in. The exact XML written is compared as a string.
 * Pictures are 16-pixel-wide GIFs made by Gui.picture, so an icon 16 wide shows that the picture
 * was loaded. Every showing editor is disposed after each test, so later tests do not find it.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/** Editing a quiz in its editor window, and the editor's Edit menu. */
class EditorTest {
    /**
     * JUnit gives each test a fresh empty folder, and every file dialog in these tests is pointed
     * at it.
     */
    @TempDir
    File dir;

    @AfterEach
    void closeEditors() throws Exception {
        // Closes editors left over by a test, including ones opened by reading a saved file back
        // in.
        for (TestEditor e : Gui.editors()) Gui.run(e::dispose);
    }

    /**
     * The index picks among buttons that share a label, in the depth-first order of Gui.all. For
     * example, after two New Question clicks there are two Del buttons, and 0 is the first.
     */
    static void click(TestEditor editor, String label, int index) throws Exception {
        Gui.run(() -> Gui.buttons(editor, label).get(index).doClick());
    }

    /**
     * Areas come in depth-first order: the description first, then each question's text followed
     * by its options. The typed arrays below rely on that order.
     */
    static List<JTextArea> areas(TestEditor editor) throws Exception {
        return Gui.onEdt(() -> Gui.all(editor.getContentPane(), JTextArea.class));
    }

    /**
     * Gui.answer waits for a file dialog, so this only works while the editor has no file of its
     * own yet. Once it has one, Save writes again without asking.
     */
    File save(TestEditor editor, String name) throws Exception {
        Gui.answer(() -> Gui.button(editor, "Save").doClick(), dir, name);
        return new File(dir, name);
    }

    /**
     * Two questions are added and the first is deleted, leaving one. Add Option and then - Opt
     * leave its two starting options. Ticking the second check box selects the second option,
     * Robin, which is written as <selected/>. Each text is typed and focus is then moved to Save,
     * so every field hands its text over before the save.
     */
    @org.junit.jupiter.api.Test
    void editsThroughButtonsAndFieldsAreSaved() throws Exception {
        TestEditor editor = Gui.onEdt(TestEditor::new);
        click(editor, "New Question", 0);
        click(editor, "New Question", 0);
        Gui.run(() -> assertEquals(2, Gui.buttons(editor, "Del").size()));
        click(editor, "Del", 0);
        click(editor, "Add Option", 0);
        click(editor, "- Opt", 0);
        Gui.run(() -> Gui.all(editor.getContentPane(), JCheckBox.class).get(1).doClick());

        AbstractButton save = Gui.onEdt(() -> Gui.button(editor, "Save"));
        Gui.typeAndLeave(Gui.onEdt(() -> Gui.all(editor.getContentPane(), JTextField.class).get(0)), "Birds", save);
        String[] typed = { "Tick all that fly.", "Which birds fly?", "Penguin", "Robin" };
        for (int i = 0; i < typed.length; i++)
            Gui.typeAndLeave(areas(editor).get(i), typed[i], save);

        assertEquals("<test><title>Birds</title><desc>Tick all that fly.</desc><q>Which birds fly?"
                + "<opt>Penguin</opt>\n<opt><selected/>Robin</opt>\n</q>\n</test>\n", Gui.read(save(editor, "birds.mmtest")));
        // Once saved, the window takes the quiz title.
        Gui.run(() -> assertEquals("Birds", editor.getTitle()));
    }

    @org.junit.jupiter.api.Test
    void textStillInItsFieldIsSavedByTheSaveShortcut() throws Exception {
        TestEditor editor = Gui.onEdt(TestEditor::new);
        click(editor, "New Question", 0);
        // Saving first gives the editor its file, so the File > Save below writes without a dialog
        // and can run in the same event-thread task as the typing.
        File saved = save(editor, "quiz.mmtest");
        Gui.run(() -> {   // typed, and saved before the focus leaves any field
            Gui.all(editor.getContentPane(), JTextField.class).get(0).setText("Birds");
            String[] typed = { "Tick all that fly.", "Which birds fly?", "Robin" };
            for (int i = 0; i < typed.length; i++)
                Gui.all(editor.getContentPane(), JTextArea.class).get(i).setText(typed[i]);
            // setText never moves focus, so this checks that Save itself collects the text from
            // the fields. The second option is never typed and stays empty.
            Gui.menuItem(editor, "File", "Save").doClick();
        });
        assertEquals("<test><title>Birds</title><desc>Tick all that fly.</desc><q>Which birds fly?"
                + "<opt>Robin</opt>\n<opt></opt>\n</q>\n</test>\n", Gui.read(saved));
    }

    @org.junit.jupiter.api.Test
    void editMenuCutsCopiesPastesClearsAndUndoes() throws Exception {
        TestEditor editor = Gui.onEdt(TestEditor::new);
        JTextField title = Gui.onEdt(() -> Gui.all(editor.getContentPane(), JTextField.class).get(0));
        JTextArea desc = areas(editor).get(0);
        // Focus changes arrive later on the event queue, so each requestFocus is followed by a
        // wait before typing. The Edit menu acts on the field that holds the focus.
        Gui.run(() -> title.requestFocus());
        Gui.waitFor(title::isFocusOwner);
        Gui.run(() -> {
            title.replaceSelection("Birds");
            Gui.menuItem(editor, "Edit", "Select All").doClick();
            Gui.menuItem(editor, "Edit", "Copy").doClick();
            desc.requestFocus();
        });
        Gui.waitFor(desc::isFocusOwner);
        // Paste puts the copied Birds after About, and Undo takes it away again. Select All and
        // Cut empty the area and leave About in the clipboard, so Paste brings it back. With the
        // first two characters selected, Clear removes Ab and leaves out. The title is unchanged
        // throughout.
        Gui.run(() -> {
            desc.replaceSelection("About ");
            Gui.menuItem(editor, "Edit", "Paste").doClick();
            assertEquals("About Birds", desc.getText());
            Gui.menuItem(editor, "Edit", "Undo").doClick();
            assertEquals("About ", desc.getText());
            Gui.menuItem(editor, "Edit", "Select All").doClick();
            Gui.menuItem(editor, "Edit", "Cut").doClick();
            assertEquals("", desc.getText());
            Gui.menuItem(editor, "Edit", "Paste").doClick();
            assertEquals("About ", desc.getText());
            desc.select(0, 2);
            Gui.menuItem(editor, "Edit", "Clear").doClick();
            assertEquals("out ", desc.getText());
            assertEquals("Birds", title.getText());
        });
    }

    /**
     * A fresh question already has two options, and with nothing typed every element is written
     * empty rather than left out.
     */
    @org.junit.jupiter.api.Test
    void aNewQuestionWithNoTextSavesEmpty() throws Exception {
        TestEditor editor = Gui.onEdt(TestEditor::new);
        click(editor, "New Question", 0);
        assertEquals("<test><title></title><desc></desc><q><opt></opt>\n<opt></opt>\n</q>\n</test>\n",
                Gui.read(save(editor, "empty.mmtest")));
    }

    /**
     * The picture lies in a pictures folder away from where the quiz is saved, and it is chosen
     * before the quiz has any file. Its path must still resolve after saving, reopening and
     * producing the page.
     */
    @org.junit.jupiter.api.Test
    void aPictureChosenInAnUnsavedQuizShowsAndIsFoundAgain() throws Exception {
        File pictures = Files.createDirectory(new File(dir, "pictures").toPath()).toFile();
        Gui.picture(pictures, "q.gif");
        TestEditor editor = Gui.onEdt(TestEditor::new);
        click(editor, "New Question", 0);
        AbstractButton pic = Gui.onEdt(() -> Gui.buttons(editor, "pic").get(0));
        Gui.answer(pic::doClick, pictures, "q.gif");
        Gui.run(() -> {
            // Once a picture is chosen, the button shows the 16-pixel icon in place of its label
            // text.
            assertNull(pic.getText());
            assertEquals(16, pic.getIcon().getIconWidth());
        });

        File saved = save(editor, "quiz.mmtest");
        TestEditor opened = FilesTest.open(TestEditor::openFile, saved);
        // Exactly one button in the reopened editor shows the 16-wide picture, so the stored path
        // was found again.
        Gui.run(() -> assertEquals(1, Gui.all(opened.getContentPane(), AbstractButton.class).stream()
                .filter(b -> b.getIcon() != null && b.getIcon().getIconWidth() == 16).count()));

        Gui.answer(() -> Gui.button(opened, "Produce Test...").doClick(), dir, "quiz.html");
        // The page names the picture in an IMG src. Resolving that src against the page's own
        // location must reach a file that exists.
        Matcher src = Pattern.compile("<IMG align=\"right\" src=\"([^\"]*)\">").matcher(Gui.read(new File(dir, "quiz.html")));
        assertTrue(src.find());
        assertTrue(new File(new File(dir, "quiz.html").toURI().resolve(URI.create(src.group(1)))).isFile());
    }

    /**
     * Here the quiz is saved before the picture is chosen, and the second pic button, after the
     * question's own, gets the picture.
     */
    @org.junit.jupiter.api.Test
    void anOptionPictureShowsAsSoonAsItIsChosen() throws Exception {
        Gui.picture(dir, "o.gif");
        TestEditor editor = Gui.onEdt(TestEditor::new);
        click(editor, "New Question", 0);
        save(editor, "quiz.mmtest");
        AbstractButton pic = Gui.onEdt(() -> Gui.buttons(editor, "pic").get(1));
        Gui.answer(pic::doClick, dir, "o.gif");
        Gui.run(() -> {
            assertNull(pic.getText());
            assertEquals(16, pic.getIcon().getIconWidth());
        });
    }
}
