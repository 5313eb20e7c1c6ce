import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Deletes one question from the editor's Test, then refreshes the editor panels.
 */
class TestEditorClosure10 implements ActionListener {
	private final int iQtoDelete;
	private final TestEditor editor;

	TestEditorClosure10( TestEditor editor, int iQtoDelete ) {
		this.editor = editor;
		this.iQtoDelete = iQtoDelete;
	}

	public void actionPerformed( ActionEvent ae ) {
		System.out.println( "Delete question " + iQtoDelete );
		TestEditor.access$100( editor ).vQuestions.remove( iQtoDelete );
		TestEditor.access$300( editor );
	}
}  // end TestEditorClosure10
