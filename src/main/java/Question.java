/*
 * Models one multiple-choice question: its text, an optional picture URL and an ordered list of
 * Option objects. A Question is built either empty with two blank options, or by scanning a <q>
 * fragment with indexOf. It is written out again by toXML, by toHTML as a table of checkboxes, and
 * by toString as plain text. toComponent builds the Swing editing panel, whose listeners copy
 * edits back into the public fields and ask the owning TestEditor to rebuild itself. toComponent
 * must run before refreshPicButton or updateEditor, because it is what sets ownerEditor.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class Question {

    /**
     * Question text, kept in step with the text area by listeners in toComponent and written into
     * XML and HTML exactly as stored.
     */
    public String sText = "";
    /**
     * An empty string means no picture; its length decides whether the qpic attribute, the IMG tag
     * and an icon on the button are produced.
     */
    public String sPicURL = "";
    /**
     * Option objects in display order; position 0 is letter A and index o0, position 1 is B and
     * o1, and so on.
     */
    public Vector vOptions = new Vector();

    /**
     * Null until toComponent stores the editor that asked for the panel.
     */
    private TestEditor ownerEditor;

    public Question() {
        newOption(); newOption(); // pre-fill with 2 fields to save having to press button.
    }

    /**
     * Trace for "<q qpic=\"a.gif\">Sky?<opt>x</opt></q>": the marker is found at 2, so sPicURL is
     * the text from 9 up to the first `">` at 14, "a.gif"; the text then starts at 16, just after
     * the first '>', and ends at the first "<opt", giving "Sky?".
     */
    public Question(String sQInit) {
        int iPtr = 0;
        iPtr = sQInit.indexOf("<q", iPtr);

        if (iPtr == -1)
            sText = sQInit; // no <q> marker, so assume it's just plain text.
        else {
            // parse from XML:
            // read the picture if available.
            String sPicMarker = " qpic=\"";
            // The picture URL ends at the first `">` after the tag start, so a URL that contains
            // that pair would be cut short.
            if (sQInit.indexOf(sPicMarker, iPtr) > 0)
                sPicURL = sQInit.substring(sQInit.indexOf(sPicMarker, iPtr) + sPicMarker.length(), sQInit.indexOf("\">", iPtr));

            // need to only match start and end of THIS question.
            iPtr = sQInit.indexOf(">", iPtr) + 1; //skip question start tag
            int iTextEnd = sQInit.indexOf("<opt", iPtr); // the text runs up to the first option, or else to the end of the question.
            // With no options, the text runs to the closing tag instead.
            if (iTextEnd == -1)
                iTextEnd = sQInit.indexOf("</q>", iPtr);
            if (iTextEnd > 0) // only copy text if iPtr will find the next marker.
                sText = sQInit.substring(iPtr, iTextEnd);

            // Each option runs from its "<opt" to the next "</opt>", and the closing tag is added
            // back because substring leaves it out; searching again from iPtr + 1 stops the same
            // "<opt" from matching twice.
            iPtr = sQInit.indexOf("<opt", iPtr);
            while (iPtr != -1) {
                TestEditor.debugout("creating an option");
                // An "<opt" with no "</opt>" after it is skipped and not parsed.
                if (sQInit.indexOf("</opt>", iPtr) > 0) {
                    String sOXML = sQInit.substring(iPtr, sQInit.indexOf("</opt>", iPtr))+"</opt>";
                    newOption(sOXML);
                }
                iPtr = sQInit.indexOf("<opt", iPtr + 1);
            }
        }
    }

    public int countOptions() {
        return vOptions.size();
    }

    public Option getOption(int iOptNo) {
        return (Option) vOptions.elementAt(iOptNo);
    }

    public void newOption() {
        vOptions.addElement(new Option());
    }

    public void newOption(String sOXML) {
        vOptions.addElement(new Option(sOXML));
    }

    /**
     * The icon replaces the caption, so the button shows either the picture or the word "pic";
     * this uses ownerEditor, so it depends on toComponent having run.
     */
    public void refreshPicButton(JButton btnPic) {
        if (sPicURL.length() > 0) { // set pic if any
            btnPic.setIcon(ownerEditor.getPicFileImageIcon(sPicURL));
            btnPic.setText(null);
        } else {
            btnPic.setIcon(null);
            btnPic.setText("pic");
        }
    }

    /**
     * Layout: the question text in the centre with the picture column to its east, then one row
     * per option stacked vertically, then the Add Option row.
     */
    public Component toComponent(TestEditor editorWhoCalledMe) {
        ownerEditor = editorWhoCalledMe; // store it for later.

        JPanel p = new JPanel();
        JPanel pQmain = new JPanel();

        final JTextArea taText = new JTextArea(sText, 3, 10);
        taText.setLineWrap(true); taText.setWrapStyleWord(true); // help word wrapping
        taText.setBorder(BorderFactory.createEtchedBorder());
        // Edits to the question text are recorded in the editor's undo manager.
        taText.getDocument().addUndoableEditListener(ownerEditor.undoManager);
        taText.getDocument().addDocumentListener(new DocumentListener() { // keep up with every change, for a save by its keyboard shortcut.
            public void insertUpdate(DocumentEvent de) { sText = taText.getText(); }
            public void removeUpdate(DocumentEvent de) { sText = taText.getText(); }
            // Attribute changes do not alter the text, so there is nothing to copy.
            public void changedUpdate(DocumentEvent de) { }
        });
        taText.setMaximumSize(new Dimension(200, 50));

        // This field has no document listener: sPicURL changes only when focus leaves it or when a
        // file is chosen.
        final JTextArea tfPicURL = new JTextArea(sPicURL, 3, 8);
        tfPicURL.setLineWrap(true); tfPicURL.setWrapStyleWord(true); // help word wrapping
        tfPicURL.setBorder(BorderFactory.createEtchedBorder());
        tfPicURL.setFont(new Font("SansSerif", Font.PLAIN, 9));

        JPanel pPic = new JPanel();
        final JButton btnPic = new JButton();
        JPanel pOptions = new JPanel();
        JPanel pNewOption = new JPanel();

        pPic.setLayout(new BoxLayout(pPic, BoxLayout.Y_AXIS));
        tfPicURL.setMaximumSize(new Dimension(100, 30));

        taText.addFocusListener(
                new FocusListener() {
                    public void focusGained(FocusEvent fe) {
                    }
                    public void focusLost(FocusEvent fe) { // we copy this text again when we lose focus from the edit box
                        TestEditor.debugout("Q Lost focus, so save '" + taText.getText() + "'");
                        sText = taText.getText();
                    }
                }
        );

        tfPicURL.addFocusListener(
                new FocusListener() {
                    public void focusGained(FocusEvent fe) {
                    }
                    public void focusLost(FocusEvent fe) { // we only copy this text when we lose focus from the edit box
                        TestEditor.debugout("Q pic Lost focus, so save '" + tfPicURL.getText() + "'");
                        sPicURL = tfPicURL.getText();  // this won't keep up with text change, it just happens once when change focus.
                        refreshPicButton(btnPic);
                        // The button may have changed between an icon and text, so its column's
                        // layout is marked stale.
                        pPic.invalidate(); // need to do in the correct order!
                    }
                }
        );

        refreshPicButton(btnPic);
        btnPic.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        TestEditor.debugout("Clicked on image - change me!");
                        // show() is modal, so getFile is read only after the dialog closes and is
                        // null when the user cancels; the filter accepts .gif, .jpg and .jpeg in
                        // any letter case.
                        FileDialog fd = new FileDialog(new Frame(), "Choose a picture", FileDialog.LOAD);
                        fd.setFilenameFilter(
                                new FilenameFilter() {
                                    public boolean accept(File dir, String name) {
                                        if (name.toLowerCase().endsWith(".gif") || name.toLowerCase().endsWith(".jpg") || name.toLowerCase().endsWith(".jpeg"))
                                            return true;
                                        return false;
                                    }
                                }
                        );
                        fd.show();
                        if (fd.getFile() == null)
                            TestEditor.debugout("cancelled file dialog");
                        else {
                            // The editor turns the chosen file into the URL string that is stored,
                            // and the text field is updated so that both agree.
                            sPicURL = ownerEditor.getPicFileURL(new File(fd.getDirectory(), fd.getFile()));
                            tfPicURL.setText(sPicURL);
                            refreshPicButton(btnPic);
                        }
                        pPic.invalidate(); // need to do in the correct order!
                    }
                }
        );
        pPic.add(btnPic);
        pPic.setMaximumSize(new Dimension(100, 100));

        pQmain.setLayout(new BorderLayout());
        pQmain.add(taText, BorderLayout.CENTER);
        pQmain.add(pPic, BorderLayout.EAST);

        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));

        pOptions.setLayout(new BoxLayout(pOptions, BoxLayout.Y_AXIS));
        // Each row has a letter label (65 is 'A', so index 2 gives "C: "), the option's own editor
        // and a delete button.
        for (int iOpt = 0; iOpt < countOptions(); iOpt++) {
            JPanel pOpt = new JPanel();
            pOpt.setLayout(new BoxLayout(pOpt, BoxLayout.X_AXIS));
            pOpt.add(new JLabel((char) (iOpt + 65) + ": "));
            pOpt.add(getOption(iOpt).toComponent(ownerEditor));
            JButton btnDelO = new JButton("- Opt");
            final Option optToDelete = getOption(iOpt);  // to catch final value used in inner class
            final JPanel pSelf = pOpt;
            btnDelO.addActionListener(
                    new ActionListener() {
                        public void actionPerformed(ActionEvent ae) {
                            TestEditor.debugout("Delete option ");
                            // The row's Option object is removed rather than an index, so earlier
                            // deletions cannot make it remove the wrong option; the editor is then
                            // rebuilt, which relabels the remaining rows.
                            vOptions.remove(optToDelete);
                            pOptions.remove(pSelf);
                            updateEditor();
                        }
                    }
            );
            pOpt.add(btnDelO);
            pOptions.add(pOpt);
        }
        JButton bNewOption = new JButton("Add Option");
        bNewOption.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        // A blank option is added to the model first, and the rebuild then creates
                        // its row.
                        newOption();
                        updateEditor();
                    }
                }
        );

        pNewOption.setLayout(new BoxLayout(pNewOption, BoxLayout.X_AXIS));
        pNewOption.add(bNewOption);
        pNewOption.add(Box.createHorizontalGlue());

        p.add(pQmain);
        p.add(pOptions);
        p.add(pNewOption);

        return p;
    }

    protected void updateEditor() {
        ownerEditor.rebuildFrameContents(); // Rebuild the editor's frame
    }

    /**
     * For question 2, option 1, this gives row id q2o1r, checkbox id q2o1, value 1 and the label
     * "B: ", the same q/o numbering that getChosenOptionsList uses.
     */
    public String toHTML(int iQuestionNo) {
        String sHTML = "";
        sHTML += "<TABLE width=\"100%\"><TR><TD colspan=\"3\">" + sText;
        if (sPicURL.length() > 0)
            sHTML += "<IMG align=\"right\" src=\"" + sPicURL + "\">";
        sHTML += "</TD></TR>";
        for (int iOpt = 0; iOpt < countOptions(); iOpt++)
            sHTML += "\n<TR id=q" + iQuestionNo + "o" + iOpt + "r><TH width=\"60\" align=\"right\" NOWRAP>" + (char) (iOpt + 65) + ": <INPUT TYPE=checkbox id=\"q" + iQuestionNo + "o" + iOpt + "\" value=\"" + iOpt + "\"></TH><TD align=\"left\" width=\"90%\">" + getOption(iOpt).toHTML() + "</TD></TR>";
        sHTML += "</TABLE>";
        return sHTML;
    }

    /**
     * With options 0 and 2 chosen, the result is "o0.o2."; with none chosen it is the empty
     * string.
     */
    public String getChosenOptionsList() {
        String sOptionList = "";
        for (int iOpt = 0; iOpt < countOptions(); iOpt++) {
            if (getOption(iOpt).bChosen)
                sOptionList += ("o" + iOpt + ".");
        }
        return sOptionList;
    }

    /**
     * Writes the layout the parsing constructor reads: qpic only when a URL is set, the text
     * straight after '>', then each option's XML, so text containing "<opt" or "</q>" would not
     * read back the same.
     */
    public String toXML()
    {
        String sXML = "<q";
        if (sPicURL.length() > 0)
            sXML += " qpic=\"" + sPicURL + "\"";
        sXML += ">";
        sXML += sText;
        for (int iOpt = 0; iOpt < countOptions(); iOpt++) {
            sXML += getOption(iOpt).toXML();
        }
        sXML += "</q>\n";
        return sXML;
    }

    /**
     * The plain-text form is the question text, a blank line, then one lettered line per option.
     */
    public String toString() {
        String s = "";
        s += sText + "\n\n";
        for (int iOpt = 0; iOpt < countOptions(); iOpt++) {
            s += (char) (iOpt + 65) + ": " + getOption(iOpt).toString() + "\n";
        }
        s += "\n";
        return s;
    }

    /**
     * Deletes one option from this question, and its row from the options panel.
     */
    static class DeleteOptionListener implements ActionListener {
        /**
         * Holds what the delete needs: the owning question, the options panel, the option number
         * used only in the console message, and the option itself.
         */
        private final Question owner;
        private final Container pOptions;
        private final int iNewOptNo;
        private final Option oNewOption;

        DeleteOptionListener(Question owner, Container pOptions, int iNewOptNo, Option oNewOption) {
            this.owner = owner;
            this.pOptions = pOptions;
            this.iNewOptNo = iNewOptNo;
            this.oNewOption = oNewOption;
        }

        public void actionPerformed(ActionEvent ae) {
            System.out.println("Delete option " + iNewOptNo);
            int iRow = owner.vOptions.indexOf(oNewOption); // rows shift up as earlier options go, so find this one's row now.
            owner.vOptions.remove(oNewOption);
            // only this option's row is removed; the whole editor is not rebuilt
            pOptions.remove(iRow);
            // Only one row is removed, so the panel is laid out and repainted here instead of
            // rebuilding the editor.
            pOptions.revalidate();
            pOptions.repaint();
        }
    }
} // Question.java
