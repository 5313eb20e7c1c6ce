import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

/**
 * This is a JFrame-based GUI for a <code>Test</code> object that lets it be fully edited.  
 *
 * @see Test
 */
public class TestEditor extends JFrame {

	protected Action newAction, openAction, closeAction, saveAction, saveAsAction, exportAction, undoAction, cutAction, copyAction, pasteAction, clearAction, selectAllAction;
	final JMenuBar mainMenuBar = new JMenuBar(); 
	protected JMenu fileMenu, editMenu;
	protected ResourceBundle resbundle;
	
	/** My in-memory Test object that I hope to save to disk. */
	private Test test;
	
	/** If this is null, I've never been "saved" to disk. */
	private File fileTest;
	
	/** If this is non null, export the Test to HTML in this file. */
	private File fileHTML;
	
	private Component panToolbar, panTitle;
	private JScrollPane panBody;
	
	/** Every text field's document reports its typing here, so that Edit > Undo can take it back. */
	protected UndoManager undoManager = new UndoManager();
	
	/** When I rebuild the whole GUI from the in-memory Test, remember the scroll position. */
	private int iVerticalScrollValue = 0;
	
	/** Set to 'true' when debugging to see all the calls to the "debugout" method in stdout. */
	private static final boolean bShowStdOut = false;



	/**
	 * Use this to make a whole new Test that's not been stored on disk.
	 */
	public TestEditor() {
		this( new Test(), null );
	}  // end bare Test constructor



	/**
	 * Use this to display a test that's already in memory, making it editable and saving-able back to the same file it came from.
	 *
	 * @param myTest  The in-memory Test to edit; might have come from an existing file or might be brand new, never saved before.
	 * @param fileJustOpenedFromFile  If null, this Test has never been saved before.
	 */
	public TestEditor( Test myTest, File fileJustOpenedFromFile ) {
		super( "" );
		
		setTestFile( fileJustOpenedFromFile );
		this.test = myTest;
		
		// Each window is disposed on its own, so closing one editor leaves the other open editors
		// running.
		setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );
		
		// The bundle must be loaded before createActions and addMenus, which take every label from
		// it.
		this.resbundle = ResourceBundle.getBundle( "MultiMakerstrings", Locale.getDefault() );
		
		// A Test with no title still gives the window a readable name.
		if (test.getTitle() == null)  setTitle( "MultiMaker Test" );
		else  setTitle( this.test.getTitle() );

		// This needs test set first, since every panel reads from it.
		rebuildFrameContents();
		
		// Do the menu stuff ...
		createActions();
		// Menu items are built from the actions, so createActions must run first or the items
		// would have no action behind them.
		addMenus();
		
		// The frame is shown only after it has been packed and given its menus.
		setVisible(true);
	}  // end constructor from existing Test + filename



	public void createActions() {
		// This is the platform's menu shortcut modifier, for example Ctrl on Windows and Command
		// on macOS.
		final int shortcutKeyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		
		newAction = new newActionClass( this, resbundle.getString( "newItem" ),
				  KeyStroke.getKeyStroke( KeyEvent.VK_N, shortcutKeyMask ) );
                
		openAction = new openActionClass( this, resbundle.getString( "openItem" ),
				  KeyStroke.getKeyStroke( KeyEvent.VK_O, shortcutKeyMask ) );
                
		closeAction = new closeActionClass( this, resbundle.getString( "closeItem" ),
				  KeyStroke.getKeyStroke( KeyEvent.VK_W, shortcutKeyMask ) );
                
		saveAction = new saveActionClass( this, resbundle.getString( "saveItem" ),
					KeyStroke.getKeyStroke( KeyEvent.VK_S, shortcutKeyMask ) );
                
		// Save As has no keyboard shortcut.
		saveAsAction = new saveAsActionClass( this, resbundle.getString( "saveAsItem" ) );
                
		exportAction = new exportActionClass( this, resbundle.getString( "exportTest" ),
				  KeyStroke.getKeyStroke( KeyEvent.VK_T, shortcutKeyMask ) );
                
		undoAction = new undoActionClass( this, resbundle.getString( "undoItem" ),
					KeyStroke.getKeyStroke( KeyEvent.VK_Z, shortcutKeyMask ) );
                
		cutAction = new cutActionClass( this, resbundle.getString( "cutItem" ),
					KeyStroke.getKeyStroke( KeyEvent.VK_X, shortcutKeyMask ) );
                
		copyAction = new copyActionClass( this, resbundle.getString( "copyItem" ),
								KeyStroke.getKeyStroke( KeyEvent.VK_C, shortcutKeyMask ) );
                
		pasteAction = new pasteActionClass( this, resbundle.getString( "pasteItem" ),
					  KeyStroke.getKeyStroke( KeyEvent.VK_V, shortcutKeyMask ) );
                
		// Clear has no keyboard shortcut.
		clearAction = new clearActionClass( this, resbundle.getString( "clearItem" ) );
                
		selectAllAction = new selectAllActionClass( this, resbundle.getString( "selectAllItem" ),
						  KeyStroke.getKeyStroke( KeyEvent.VK_A, shortcutKeyMask ) );
	}  // end createActions()



	public void addMenus() {
		
		fileMenu = new JMenu( resbundle.getString( "fileMenu" ) );
		fileMenu.add( new JMenuItem( newAction ) );
		fileMenu.add( new JMenuItem( openAction ) );
		fileMenu.add( new JMenuItem( closeAction ) );
		fileMenu.add( new JMenuItem( saveAction ) );
		fileMenu.add( new JMenuItem( saveAsAction ) );
		fileMenu.add( new JMenuItem( exportAction ) );
		mainMenuBar.add( fileMenu );
		
		editMenu = new JMenu( resbundle.getString( "editMenu" ) );
		editMenu.add( new JMenuItem( undoAction ) );
		editMenu.addSeparator();
		editMenu.add( new JMenuItem( cutAction ) );
		editMenu.add( new JMenuItem( copyAction ) );
		editMenu.add( new JMenuItem( pasteAction ) );
		editMenu.add( new JMenuItem( clearAction ) );
		editMenu.addSeparator();
		editMenu.add( new JMenuItem( selectAllAction ) );
		mainMenuBar.add( editMenu );
		
		setJMenuBar(mainMenuBar);
	}  // end addMenus()



	/**
	 * I rebuild the whole edit GUI from in-memory Test + embedded sub-objects, to show how the GUI is at this instant.
	 */
	public void rebuildFrameContents() {
		/*  The existing 'pan-BODY' scroll position is remembered, so that
		 * the user doesn't lose his place after doing an add/delete/edit operation.
		 */
		if ( panBody != null )  iVerticalScrollValue = panBody.getVerticalScrollBar().getValue();
		
		getContentPane().removeAll();
		undoManager.discardAllEdits();	// the old fields' typing can't be taken back once they are gone.
		
		panToolbar = getToolbar();
		panTitle = getTitlePanel();
		panBody = getQPanel();

		getContentPane().setLayout( new BorderLayout() );
		// The toolbar goes at the bottom, the title panel at the top, and the questions fill the
		// middle.
		getContentPane().add( panToolbar, BorderLayout.SOUTH );
		getContentPane().add( panTitle, BorderLayout.NORTH );
		getContentPane().add( panBody, BorderLayout.CENTER );

		// Make sure the panels get re-arranged by the new layout manager
		getContentPane().invalidate();
		getContentPane().doLayout();
		
		// After re-building the panels, the previous scroll position is restored.
		panBody.getVerticalScrollBar().setValue( iVerticalScrollValue );

		/*  To get it as tall as it wants to be, resize it after packing it to fit all its contents exactly.
		 * But ... leave some room at the bottom of the screen.
		 */
		final int imaxheight = Toolkit.getDefaultToolkit().getScreenSize().height - 80;
		// Pack first so the frame takes its preferred height, then cap it. For example, a
		// 1080-pixel-high screen limits the frame to 1000 pixels.
		pack();
		if ( getHeight() > imaxheight )
			setSize( getWidth(), imaxheight );
	}  // end rebuildFrameContents()



	/**
	 * Store the file I'm associated with, if any.  This can be null.
	 */
	public void setTestFile( File f ) {
		fileTest = f;
	}  // end setTestFile()



	/**
	 * Store the HTML file I'm exporting to, if any.  This can be null.
	 */
	public void setHTMLFile( File f ) {
		fileHTML = f;
	}  // end setHTMLFile()



	/**
	 * Rebuild the toolbar, title and question panels, and put them in the content pane in place of the old ones.
	 */
	private void updateQs() {
		// Unlike rebuildFrameContents, this neither repacks the frame nor restores the scroll
		// position. It also sets no layout, so it relies on the BorderLayout that
		// rebuildFrameContents installed when the editor was built.
		getContentPane().removeAll();
		undoManager.discardAllEdits();	// the old fields' typing can't be taken back once they are gone.
		panToolbar = getToolbar();
		panTitle = getTitlePanel();
		panBody = getQPanel();
		getContentPane().add( panToolbar, BorderLayout.SOUTH );
		getContentPane().add( panTitle, BorderLayout.NORTH );
		getContentPane().add( panBody, BorderLayout.CENTER );
		getContentPane().invalidate();
		getContentPane().doLayout();
		// validate lays out the nested panels as well, not only the content pane.
		validate();	// lay out the new panels inside too.
	}  // end updateQs()



	/**
	 * This gives nested classes such as DeleteQuestionListener access to the private Test.
	 */
	static Test getTest( TestEditor editor ) {
		return editor.test;
	}



	static void updateQs( TestEditor editor ) {
		editor.updateQs();
	}



	private JPanel getToolbar() {
		JPanel p = new JPanel();

		JButton btnOpen = new JButton( "Open..." );
		btnOpen.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent ae ) {
				openFile();
			}
		} );
		
		JButton btnSave = new JButton( "Save" );
		btnSave.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent ae ) {
				saveTest();
			}
		} );
		
		JButton btnSaveAs = new JButton( "Save As..." );
		btnSaveAs.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent ae ) {
				saveTestAs();
			}
		} );
		
		JButton btnHTML = new JButton( "Produce Test..." );
		btnHTML.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent ae ) {
				exportTest();
			}
		} );
		
		p.setLayout( new FlowLayout() );
		p.add( btnOpen );
		p.add( btnSave );
		p.add( btnSaveAs );
		p.add( btnHTML );
		
		return p;
	}  // end getToolbar()



	
	/**
	 * "Title" box with Title and Description.
	 */
	private JPanel getTitlePanel() {
		// Title + Description, and "new Question" button.
		JPanel p = new JPanel();

		// Title of the Test ...
		JPanel pTitle = new JPanel();
		JLabel lblTitle = new JLabel( "Title: " );
		final JTextField tfTitle = new JTextField( test.sTitle, 32 );	// field displayed, changed, and saved back to the Test.
		tfTitle.setBorder( BorderFactory.createEtchedBorder() );
		tfTitle.getDocument().addUndoableEditListener( undoManager );
		// Updating the Test on every keystroke means a Save from the keyboard shortcut, which does
		// not move focus, still writes the text just typed. changedUpdate reports only attribute
		// changes, so it is left empty.
		tfTitle.getDocument().addDocumentListener( new DocumentListener() {	// keep the Test up to date, for a save by its keyboard shortcut.
			public void insertUpdate( DocumentEvent de ) { test.setTitle( tfTitle.getText() ); }
			public void removeUpdate( DocumentEvent de ) { test.setTitle( tfTitle.getText() ); }
			public void changedUpdate( DocumentEvent de ) { }
		} );
		tfTitle.addFocusListener( new FocusListener() {
			public void focusGained( FocusEvent fe ) {
			}
			public void focusLost( FocusEvent fe ) {
// Only losing focus renames the window; typing alone changes the Test's title but not the frame's.
debugout( "Title Lost focus, so save '" + tfTitle.getText() + "'" );
				test.setTitle( tfTitle.getText() );
				setTitle( test.getTitle() );
			}
		} );
		pTitle.setLayout( new BorderLayout() );
		pTitle.add( lblTitle, BorderLayout.WEST );
		pTitle.add( tfTitle, BorderLayout.CENTER );
		
		// Description of the Test ...
		JPanel pDesc = new JPanel();
		JLabel lblDesc = new JLabel( "Description: " );
		final JTextArea taDesc = new JTextArea( test.sDescription, 2, 30 );
		taDesc.setBorder( BorderFactory.createEtchedBorder() );
		taDesc.getDocument().addUndoableEditListener( undoManager );
		// Same as the title field: each keystroke goes straight into the Test, so a save by
		// shortcut sees it.
		taDesc.getDocument().addDocumentListener( new DocumentListener() {	// keep the Test up to date, for a save by its keyboard shortcut.
			public void insertUpdate( DocumentEvent de ) { test.setDesc( taDesc.getText() ); }
			public void removeUpdate( DocumentEvent de ) { test.setDesc( taDesc.getText() ); }
			public void changedUpdate( DocumentEvent de ) { }
		} );
		taDesc.setLineWrap(true);
		taDesc.setWrapStyleWord(true);
		taDesc.addFocusListener( new FocusListener() {
			public void focusGained( FocusEvent fe ) {
			}
			public void focusLost( FocusEvent fe ) {
debugout( "Desc Lost focus, so save '" + taDesc.getText() + "'" );
				test.setDesc( taDesc.getText() );
			}
		} );
		pDesc.setLayout( new BorderLayout() );
		pDesc.add( lblDesc, BorderLayout.WEST );
		pDesc.add( taDesc, BorderLayout.CENTER );


		
		// A summary line, with a count of Questions in the test ...
		JPanel pSummaryWrap = new JPanel();
		JPanel pSummary = new JPanel();
		JButton btnNewQ = new JButton( "New Question" );
		btnNewQ.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent ae ) {
debugout( "New Question added" );
				test.newQuestion();
				rebuildFrameContents();
				// This must come after rebuildFrameContents, which puts back the old scroll
				// position. Scrolling first would be undone by that restore.
				scrollToEnd();
			}
		} );
		
		// The count is worded as follows: 0 gives "No Questions", 1 gives "One Question", and 5
		// gives "5 Questions".
		String sQcount = "";
		if ( test.countQuestions() == 0 )
			sQcount = "No Questions";
		else if ( test.countQuestions() == 1 )
			sQcount = "One Question";
		else
			sQcount = test.countQuestions() + " Questions";
		pSummary.setLayout( new FlowLayout() );
		pSummary.add( new JLabel( sQcount + ": " ) );
		pSummary.add( btnNewQ );
		
		pSummaryWrap.setLayout( new BoxLayout( pSummaryWrap, BoxLayout.Y_AXIS ) );
		pSummaryWrap.add( pSummary );
		// The strut adds 20 pixels below the summary line.
		pSummaryWrap.add( Box.createVerticalStrut( 20 ) );	// force title-strip to be taller than normal ...

		
		// Hook up the 3 sub panels to the final BorderLayout p ...
		p.setLayout(new BorderLayout());
		p.add( pTitle, BorderLayout.NORTH );
		p.add( pDesc, BorderLayout.CENTER );
		p.add( pSummaryWrap, BorderLayout.SOUTH );
		
		return p;
	}  // end getTitlePanel()



	private JScrollPane getQPanel() {
		JPanel p = new JPanel();
		p.setLayout( new BoxLayout( p, BoxLayout.Y_AXIS ) );
		
		for (int iQ = 0 ; iQ < test.countQuestions() ; iQ++) {
			JPanel pQ = new JPanel();
			pQ.setLayout( new BorderLayout() );

			JPanel pQmargin = new JPanel();
			pQmargin.setLayout( new BoxLayout( pQmargin, BoxLayout.Y_AXIS ) );
			
			JButton btnDelQ = new JButton( "Del" );
			// BoxLayout would otherwise stretch the button to the column's width.
			btnDelQ.setMaximumSize( new Dimension( 60, 40 ) );
			final int iQtoDelete = iQ;	// final copy of the loop index for the listener below.
			btnDelQ.addActionListener( new ActionListener() {
				public void actionPerformed( ActionEvent ae ) {
debugout( "Delete question "+iQtoDelete );
					// The index is only valid because rebuildFrameContents runs right after and
					// rebuilds every Del button with fresh indices. List.remove shifts each later
					// question down one, so deleting question 2 of 5 makes old question 3 the new
					// index 2.
					test.vQuestions.remove( iQtoDelete );
					rebuildFrameContents();
				}
			} );
			
			// Numbers are shown starting at 1, while iQ starts at 0.
			JLabel qnumber = new JLabel( "" + (iQ + 1) );
			qnumber.setFont( new Font( "SansSerif", Font.BOLD, 30 ) );
			qnumber.setMaximumSize( new Dimension( 50, 40 ) );
			
			pQmargin.add( qnumber );
			pQmargin.add( btnDelQ );
			pQmargin.add( Box.createVerticalGlue() );
			pQ.add( pQmargin, BorderLayout.WEST );
			
			pQ.add( test.getQuestion( iQ ).toComponent( this ), BorderLayout.CENTER );
			pQ.add( new JSeparator(), BorderLayout.SOUTH );
			p.add( pQ );
		}
		// The glue takes up spare height, so the questions stay packed at the top.
		p.add( Box.createVerticalGlue() );
		JScrollPane spQuestions = new JScrollPane( p );
		// One arrow click scrolls 10 pixels.
		spQuestions.getVerticalScrollBar().setUnitIncrement( 10 );
		spQuestions.getHorizontalScrollBar().setUnitIncrement( 10 );
		return spQuestions;
	}  // end getQPanel()



	/**
	 * Call me after adding a Question ... it might make the display big, but the user probably wants to see the NEW
	 * question, which is at the END of the list of all the questions.
	 */
	public void scrollToEnd() {
		// The scroll bar clamps any value to its maximum less the visible extent, so an oversized
		// value always lands at the very end.
		panBody.getVerticalScrollBar().setValue( 999999 );
	}  // end scrollToEnd()



	public String getPicFileURL( File fPicFile ) {
		String sPicURL = fPicFile.getName();	// "filename only".
		try {
			// A test never saved has no folder for a filename to be relative to.
			if ( test.bUseAbsoluteFileURLs || fileTest == null )
				sPicURL = fPicFile.toURL().toString();	// "file:/fullpathfolder/picfile.gif".
		} catch (MalformedURLException e) {
			debugout( e.getMessage() );
		}
		return sPicURL;
	}  // end getPicFileURL()



	public Icon getPicFileImageIcon( String sRelOrAbsPicURL ) {
		try {
			URL uAbsoluteURL;
			// A name without ":/" is resolved against the test file's folder, so fileTest must be
			// set for such names.
			if ( sRelOrAbsPicURL.indexOf(":/") == -1 ) {	// the filename does NOT look like "file:/fullpathfolder/picfile.gif".
				File imgFile = new File( fileTest.getParent(), sRelOrAbsPicURL );
				uAbsoluteURL = imgFile.toURL();
debugout( "getting relative file: " + sRelOrAbsPicURL );
			} else {
				uAbsoluteURL = new URL( sRelOrAbsPicURL );
			}
			return new ImageIcon( uAbsoluteURL );
		} catch (MalformedURLException e) {
			debugout( e.getMessage() );
		} catch (IOException e) {
			debugout( e.getMessage() );
		}
		// On a malformed URL or an I/O error, the caller gets an empty icon rather than null.
		return new ImageIcon();
	}  // end getPicFileImageIcon()



	/**
	 * Pop-up a generic file-open dialog, then read file contents into a new Test,
	 * then create a new editor window for that newly-open test, hooked to the just-opened file.
	 */
	public static void openFile() {
debugout( "Open internal" );
		// Choose a file to open ...
		FileDialog fd = new FileDialog( new JFrame(), "Choose a test to open:", FileDialog.LOAD );
		// Only offer files ending in ".mmtest".
		fd.setFilenameFilter( new FilenameFilter() {
			public boolean accept( File dir, String name ) {
				return name.endsWith( ".mmtest" );
			}
		} );
		fd.show();	// This is a modal dialog; the following code waits for it!
		// FileDialog returns a null file when the user cancels.
		if ( fd.getFile() == null ) {
		    debugout( "cancelled file dialog" );
		} else {
			try {
				// Read the file contents and make a Test object out of it ...
				File readFrom = new File( fd.getDirectory(), fd.getFile() );
				debugout( "start reading file" );
				FileReader fr = new FileReader( readFrom );
				BufferedReader br = new BufferedReader( fr );
				String sXML = "";
				String record = null;
				try {
					while ((record = br.readLine()) != null) {
						// Every line gets "\n" appended, so "a\r\nb" is read as "a\nb\n", and the
						// text always ends with a newline unless the file is empty.
						sXML = sXML + record + "\n";
					}
				} catch (java.io.IOException ioe) {
				}
				br.close();
				fr.close();
				debugout( "end reading file. now create testeditor" );
				// A new, separate editor window is opened. Any editor that triggered this is left
				// unchanged.
				new TestEditor( new Test( sXML ), readFrom );
			} catch (java.io.IOException ioe) {
				debugout( "Error reading file." );
			}
		}
	}  // end openFile()



	/**
	 * Save this test to disk, but re-use the same filename that the test came from.
	 */
	public void saveTest() {
debugout( "Save internal" );
		// Not saved before? Then pick a filename ...
		if ( fileTest == null ) {
			FileDialog fd = new FileDialog( this, "Where do you want to save the test?", FileDialog.SAVE );
			fd.setFile( "newtest.mmtest" );
			fd.show();	// This is a modal dialog; the following code waits for it!
			if ( fd.getFile() == null ) {
	    		debugout( "cancelled file dialog" );
	    		return;
			} else {
	    		setTestFile( new File( fd.getDirectory(), fd.getFile() ) );
    		}
		}
		
		// Write to the file specified by "fileTest" ...
		try {
			// FileWriter replaces any existing file and uses the platform's default character set.
			FileWriter fw = new FileWriter( fileTest );
			fw.write( test.toXML() );
			fw.close();
		} catch (IOException ioe) {
			debugout( "Error writing file." );
			showWriteError( ioe );
		}
	}  // end saveTest()



	/**
	 * Pop-up a generic file-save dialog, then save this test to the chosen file.
	 * The editor stays associated with its previous file.
	 */
	public void saveTestAs() {
debugout( "Save internal" );
		// Pick a filename ...
		FileDialog fd = new FileDialog( this, "Where do you want to save the test?", FileDialog.SAVE );
		fd.setFile( "newtest.mmtest" );
		fd.show();	// This is a modal dialog; the following code waits for it!

		if ( fd.getFile() == null ) {
	    	debugout( "cancelled file dialog" );
		} else {
			try {
				// Write to the file just chosen ...
				FileWriter fw = new FileWriter( new File( fd.getDirectory(), fd.getFile() ) );
				fw.write( test.toXML() );
				fw.close();
			} catch (IOException ioe) {
				debugout( "Error writing file." );
				showWriteError( ioe );
			}
		}
	}  // end saveTestAs()



	/**
	 * Save this test as HTML, which is not used for going back into the test editor, instead is ONLY used for viewing
	 * in a browser, to take the test.
	 */
	public void exportTest() {
debugout( "Save HTML" );
		FileDialog fd = new FileDialog( this, "Where do you want to save the HTML file?", FileDialog.SAVE );
		
		if ( fileHTML == null ) {
			// Not exported before; suggest a filename ...
			String normalfilename = "newtest";
			if ( fileTest != null ) {
				// Use the same "root filename" as the associated test, but leave off any filename extension.
				normalfilename = fileTest.getName();
				// This cuts at the first dot, not the last. "quiz.v2.mmtest" becomes "quiz", then
				// "quiz.html". A name whose only dot is at position 0 is kept whole.
				if ( normalfilename.indexOf(".") > 0 )
					normalfilename = normalfilename.substring( 0, normalfilename.indexOf(".") );
				// The first export is offered in the same folder as the test file.
				fd.setDirectory( fileTest.getParent() );
			}
			fd.setFile( normalfilename + ".html" );
		} else {
			// Re-saving as HTML, so re-use the same filename/folder as last time.
			fd.setFile( fileHTML.getName() );
			fd.setDirectory( fileHTML.getParent() );
		}
		
		fd.show();	// This is a modal dialog; the following code waits for it!
		if ( fd.getFile() == null ) {
	    	debugout( "cancelled file dialog" );
		} else {
	    	setHTMLFile( new File( fd.getDirectory(), fd.getFile() ) );
	    	// Adds ".html" when the chosen name has no ".htm" anywhere. "quiz" becomes
	    	// "quiz.html", while "quiz.htm" and "quiz.html" are kept as they are. The final name
	    	// is remembered for the next export.
	    	if (fd.getFile().indexOf(".htm") == -1)
	    		setHTMLFile( new File( fd.getDirectory(), fd.getFile()+".html" ) );
			try {
				FileWriter fw = new FileWriter( fileHTML );
				fw.write( test.toHTML() );
				fw.close();

				// The HTML page needs its script and style-sheet next to it, in the same folder.
				copyHelperFileFromJAR( "mark.js", fileHTML.getParent() );
				copyHelperFileFromJAR( "styles.css", fileHTML.getParent() );
			} catch (IOException ioe) {
				debugout( "Error writing file." );
				showWriteError( ioe );
			}
		}
	}  // end exportTest()



	/**
	 * Copy a support-file (stored in a "helperFiles" subfolder inside the JAR) into a dest folder,
	 * keeping just its filename.
	 */
	private void copyHelperFileFromJAR( String sFileName, String sOutputDirectory ) {
		try {
			// Read from the JAR file.
			InputStream is = this.getClass().getResourceAsStream( "helperFiles/" + sFileName );
			BufferedReader in = new BufferedReader( new InputStreamReader( is ) );
			
			// Write to the output file.
			FileWriter fw = new FileWriter( new File( sOutputDirectory, sFileName ) );
				
			// This copies text line by line and ends every line with "\n", so it suits only text
			// resources.
			for (String sLine = in.readLine();  sLine != null;  sLine = in.readLine())
				fw.write( sLine + "\n" );
			
			in.close();
			fw.close();
		} catch (IOException ioe) {
			debugout( ioe.getMessage() );
			// Each helper file that fails shows its own error dialog, so one export can show up to
			// two.
			showWriteError( ioe );
		}
	}  // end copyHelperFileFromJAR()



	/**
	 * Tell the user that a file could not be written, and why.
	 */
	private void showWriteError( IOException ioe ) {
		JOptionPane.showMessageDialog( this, resbundle.getString( "writeError" ) + "\n" + ioe.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE );
	}  // end showWriteError()



	/**
	 * The text field or area that has the focus in this editor, for the Edit menu; null if none has.
	 */
	public JTextComponent getFocusedText() {
		// The most recent focus owner is used so that choosing an Edit menu item still finds the
		// text field the user was in, even while the menu is open.
		if ( getMostRecentFocusOwner() instanceof JTextComponent )
			return (JTextComponent) getMostRecentFocusOwner();
		return null;
	}  // end getFocusedText()



	public static void debugout( String s ) {
		// bShowStdOut is a compile-time constant, so with it false nothing is ever printed.
		if ( bShowStdOut )  System.out.println( s );
	}  // end debugout()



	public static class newActionClass extends AbstractAction {
		private final TestEditor editor;
		public newActionClass( TestEditor editor, String text, KeyStroke shortcut ) {
			super( text );
			this.editor = editor;
			putValue( Action.ACCELERATOR_KEY, shortcut );
		}
		/**
		 * This opens an independent new window with a new, unsaved Test.
		 */
		public void actionPerformed( ActionEvent e ) {
			new TestEditor();
		}
	}  // end newActionClass



	public static class openActionClass extends AbstractAction {
		private final TestEditor editor;
		public openActionClass( TestEditor editor, String text, KeyStroke shortcut ) {
			super( text );
			this.editor = editor;
			putValue( Action.ACCELERATOR_KEY, shortcut );
		}
		public void actionPerformed( ActionEvent e ) {
			openFile();
		}
	}  // end openActionClass



	public static class closeActionClass extends AbstractAction {
		private final TestEditor editor;
		public closeActionClass( TestEditor editor, String text, KeyStroke shortcut ) {
			super( text );
			this.editor = editor;
			putValue( Action.ACCELERATOR_KEY, shortcut );
		}
		public void actionPerformed( ActionEvent e ) {
			debugout( "Close..." );
			// This disposes only this editor's window.
			editor.dispose();
		}
	}  // end closeActionClass



	public static class saveActionClass extends AbstractAction {
		private final TestEditor editor;
		public saveActionClass( TestEditor editor, String text, KeyStroke shortcut ) {
			super( text );
			this.editor = editor;
			putValue( Action.ACCELERATOR_KEY, shortcut );
		}
		public void actionPerformed( ActionEvent e ) {
			editor.saveTest();
		}
	}  // end saveActionClass



	public static class saveAsActionClass extends AbstractAction {
		private final TestEditor editor;
		public saveAsActionClass( TestEditor editor, String text ) {
			super( text );
			this.editor = editor;
		}
		public void actionPerformed( ActionEvent e ) {
			editor.saveTestAs();
		}
	}  // end saveAsActionClass



	public static class exportActionClass extends AbstractAction {
		private final TestEditor editor;
		public exportActionClass( TestEditor editor, String text, KeyStroke shortcut ) {
			super( text );
			this.editor = editor;
			putValue( Action.ACCELERATOR_KEY, shortcut );
		}
		public void actionPerformed( ActionEvent e ) {
			editor.exportTest();
		}
	}  // end exportActionClass


	public static class undoActionClass extends AbstractAction {
		private final TestEditor editor;
		public undoActionClass( TestEditor editor, String text, KeyStroke shortcut ) {
			super( text );
			this.editor = editor;
			putValue( Action.ACCELERATOR_KEY, shortcut );
		}
		public void actionPerformed( ActionEvent e ) {
			debugout( "Undo..." );
			// UndoManager.undo throws when nothing is left to undo, hence the check.
			if ( editor.undoManager.canUndo() )  editor.undoManager.undo();
		}
	}  // end undoActionClass


	public static class cutActionClass extends AbstractAction {
		private final TestEditor editor;
		public cutActionClass( TestEditor editor, String text, KeyStroke shortcut ) {
			super( text );
			this.editor = editor;
			putValue( Action.ACCELERATOR_KEY, shortcut );
		}
		public void actionPerformed( ActionEvent e ) {
			debugout( "Cut..." );
			JTextComponent tc = editor.getFocusedText();
			if ( tc != null )  tc.cut();
		}
	}  // end cutActionClass



	public static class copyActionClass extends AbstractAction {
		private final TestEditor editor;
		public copyActionClass( TestEditor editor, String text, KeyStroke shortcut ) {
			super( text );
			this.editor = editor;
			putValue( Action.ACCELERATOR_KEY, shortcut );
		}
		public void actionPerformed( ActionEvent e ) {
			debugout( "Copy..." );
			JTextComponent tc = editor.getFocusedText();
			if ( tc != null )  tc.copy();
		}
	}  // end copyActionClass



	public static class pasteActionClass extends AbstractAction {
		private final TestEditor editor;
		public pasteActionClass( TestEditor editor, String text, KeyStroke shortcut ) {
			super( text );
			this.editor = editor;
			putValue( Action.ACCELERATOR_KEY, shortcut );
		}
		public void actionPerformed( ActionEvent e ) {
			debugout( "Paste..." );
			JTextComponent tc = editor.getFocusedText();
			if ( tc != null )  tc.paste();
		}
	}  // end pasteActionClass



	public static class clearActionClass extends AbstractAction {
		private final TestEditor editor;
		public clearActionClass( TestEditor editor, String text ) {
			super( text );
			this.editor = editor;
		}
		public void actionPerformed( ActionEvent e ) {
			debugout( "Clear..." );
			JTextComponent tc = editor.getFocusedText();
			// Replacing the selection with "" deletes it; with nothing selected, nothing changes.
			if ( tc != null )  tc.replaceSelection( "" );
		}
	}  // end clearActionClass



	public static class selectAllActionClass extends AbstractAction {
		private final TestEditor editor;
		public selectAllActionClass( TestEditor editor, String text, KeyStroke shortcut ) {
			super( text );
			this.editor = editor;
			putValue( Action.ACCELERATOR_KEY, shortcut );
		}
		public void actionPerformed( ActionEvent e ) {
			debugout( "Select All..." );
			JTextComponent tc = editor.getFocusedText();
			if ( tc != null )  tc.selectAll();
		}
	}  // end selectAllActionClass



	/**
	 * Deletes one question from the editor's Test, then refreshes the editor panels.
	 */
	static class DeleteQuestionListener implements ActionListener {
		private final int iQtoDelete;
		private final TestEditor editor;

		DeleteQuestionListener( TestEditor editor, int iQtoDelete ) {
			this.editor = editor;
			this.iQtoDelete = iQtoDelete;
		}

		public void actionPerformed( ActionEvent ae ) {
			System.out.println( "Delete question " + iQtoDelete );
			// Removing by index shifts all later questions down one. updateQs then rebuilds the
			// buttons so each one holds its new index.
			TestEditor.getTest( editor ).vQuestions.remove( iQtoDelete );
			TestEditor.updateQs( editor );
		}
	}  // end DeleteQuestionListener


	
}  // end TestEditor
