// Marks the page that MultiMaker's "Produce Test..." writes (see Test.toHTML):
// iQuestionCount, aAnswers[q] (the correct options, as "o0.o2."), aOptsPerQuestion[q],
// checkboxes "q<q>o<o>" and their rows "q<q>o<o>r".
function markTest() {
    var iRight = 0;
    for (var iQ = 0; iQ < iQuestionCount; iQ++) {
        var sTicked = "";
        for (var iOpt = 0; iOpt < aOptsPerQuestion[iQ]; iOpt++) {
            var sOpt = "o" + iOpt + ".";
            if (document.getElementById("q" + iQ + "o" + iOpt).checked)
                sTicked += sOpt;
            // pick out the rows of the correct options
            document.getElementById("q" + iQ + "o" + iOpt + "r").className =
                (aAnswers[iQ].indexOf(sOpt) == -1) ? "" : "correct";
        }
        if (sTicked == aAnswers[iQ])
            iRight++;
    }
    document.getElementById("result").innerHTML =
        "Score: " + iRight + " out of " + iQuestionCount;
}
