/*
 * Models a whole test: a title, a description and an ordered list of Questions. It is built empty
 * or by scanning a <test> document, and toXML writes the same tag layout back. toHTML produces a
 * self-marking page: a script block with the answer key and the option counts, standard text taken
 * from the MultiMakerstrings resource bundle, and a table with one numbered row per question.
 */
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

public class Test {
    public String sTitle = "";
    public String sDescription = "";
    public Vector vQuestions = new Vector();
    public String sClasses = "";
    public boolean bUseAbsoluteFileURLs = false;

    public Test() {
    }

    public Test(String sXMLsource) {
        this();
        int iPtr = 0;
        iPtr = sXMLsource.indexOf("<test>", iPtr);
        // Without a <test> tag the error message becomes the description and the test has no
        // questions.
        if (iPtr == -1) {
            sDescription = "Could not open file - not a valid test file.";
            return;
        }
        String sTitleTag = "<title>";
        // The title and the description are each searched from the previous position, so <desc> is
        // expected after <title>.
        iPtr = sXMLsource.indexOf(sTitleTag, iPtr);
        if (sXMLsource.indexOf("</title>", iPtr) > 0)
            sTitle = sXMLsource.substring(iPtr + sTitleTag.length(), sXMLsource.indexOf("</title>", iPtr));
        String sDescTag = "<desc>";
        iPtr = sXMLsource.indexOf(sDescTag, iPtr);
        if (sXMLsource.indexOf("</desc>", iPtr) > 0)
            sDescription = sXMLsource.substring(iPtr + sDescTag.length(), sXMLsource.indexOf("</desc>", iPtr));

        // now split questions one at a time.
        iPtr = sXMLsource.indexOf("<q", iPtr);
        // Each question runs from its "<q" to the next "</q>", with the closing tag added back;
        // searching again from iPtr + 1 moves past the current match.
        while (iPtr != -1) {
            TestEditor.debugout("creating a question");
            if (sXMLsource.indexOf("</q>", iPtr) > 0) {
                String sQXML = sXMLsource.substring(iPtr, sXMLsource.indexOf("</q>", iPtr)) + "</q>";
                newQuestion(sQXML);
            }
            iPtr = sXMLsource.indexOf("<q", iPtr + 1);
        }
    }

    public void setTitle(String snew) {
        sTitle = snew;
    }

    public void setDesc(String snew) {
        sDescription = snew;
    }

    public String getTitle() {
        return sTitle;
    }

    public String getDesc() {
        return sDescription;
    }

    public int countQuestions() {
        return vQuestions.size();
    }

    public Question getQuestion(int iQNo) {
        return (Question) vQuestions.elementAt(iQNo);
    }

    public void newQuestion() {
        vQuestions.addElement(new Question());
    }

    public void newQuestion(String sQXML) {
        vQuestions.addElement(new Question(sQXML));
    }

    public String toHTML() {
        // The bundle for the default locale is looked up; getString throws
        // MissingResourceException if a key is absent.
        ResourceBundle resbundle = ResourceBundle.getBundle("MultiMakerstrings", Locale.getDefault());

        String sHTML = "<HTML><HEAD><TITLE>" + sTitle + "</TITLE>";
        sHTML += resbundle.getString("testStdTextHeader");
        // Writes JavaScript arrays indexed by question: aAnswers holds strings such as "o0.o2."
        // and aOptsPerQuestion holds each question's option count.
        sHTML += ("<SCRIPT LANGUAGE=JavaScript>var iQuestionCount = " + countQuestions() + "; \n");
        sHTML += ("var aAnswers = new Array(iQuestionCount); var aOptsPerQuestion = new Array(iQuestionCount);\n");
        for (int iQ = 0; iQ < countQuestions(); iQ++)
            sHTML += ("aAnswers[" + iQ + "] = \"" + getQuestion(iQ).getChosenOptionsList() + "\";\n");
        for (int iQ = 0; iQ < countQuestions(); iQ++)
            sHTML += ("aOptsPerQuestion[" + iQ + "] = " + getQuestion(iQ).countOptions() + ";\n");
        sHTML += ("</SCRIPT>" +
                "<script src=\"mark.js\" language=\"javascript\" type=\"text/javascript\"></script>\n");
        sHTML += ("</HEAD><BODY>\n");
        sHTML += ("<H1 class=\"title\">" + sTitle + "</H1>\n");
        sHTML += ("<P class=\"description\">" + sDescription + "</P>\n");
        sHTML += ("<FORM NAME=test>");
        sHTML += resbundle.getString("testFormStdTextName");
        sHTML += ("<P><TABLE border=1 cellspacing=0 cellpadding=3 width=\"100%\">\n");
        for (int iQ = 0; iQ < countQuestions(); iQ++) {
            // Question numbers are shown from 1, but toHTML gets the 0-based index, so the first
            // question is shown as 1 while its ids start with q0.
            sHTML += ("<TR><TH valign=top><H2>" + (iQ + 1) + "</H2></TH>\n<TD>");
            sHTML += (getQuestion(iQ).toHTML(iQ)) + "</TD></TR>";
        }
        sHTML += ("\n</TABLE></P>");
        sHTML += (resbundle.getString("testFormStdTextMark"));
        sHTML += ("</FORM></BODY></HTML>");
        return sHTML;
    }

    /**
     * Writes the tags in the order the parsing constructor reads them.
     */
    public String toXML()
    {
        String sXML = "<test>";
        sXML += "<title>" + sTitle + "</title>";
        sXML += "<desc>" + sDescription + "</desc>";
        for (int iQ = 0; iQ < countQuestions(); iQ++) {
            sXML += getQuestion(iQ).toXML();
        }
        sXML += "</test>\n";
        return sXML;
    }
} // Test.java
