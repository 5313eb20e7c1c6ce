import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class QuestionClosure7 implements ActionListener {
    private final Question owner;
    private final Container pOptions;
    private final int iNewOptNo;
    private final Option oNewOption;

    QuestionClosure7(Question owner, Container pOptions, int iNewOptNo, Option oNewOption) {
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
        pOptions.revalidate();
        pOptions.repaint();
    }
}
