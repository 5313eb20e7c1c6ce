/*
 * Builds the start window: a frame with a File menu and two buttons for creating or opening a
 * quiz, with its title and messages read from a resource bundle. The constructor runs
 * createActions, addMenus and addControls in that order, then packs and shows the frame, so the
 * menu items and buttons share the same Action objects. Open reads a chosen ".mmtest" file whole
 * into a string and passes it, with its File, to a new TestEditor. New builds a TestEditor with no
 * arguments, close exits the JVM, and the remaining action classes only print their name.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/* Main application window, from which new and existing quizzes are
 * opened in editor windows.
 */
 
public class MultiMakerW extends JFrame {
	/**
	 * Fonts shared by addControls and paintXXX.
	 */
	private Font mainfont = new Font("serif", Font.BOLD | Font.ITALIC, 24);
	private Font smallfont = new Font("sans-serif", Font.BOLD, 14); 
	
	/**
	 * Loaded during field initialisation, before the constructor body runs, so it is ready for
	 * setTitle. The base name MultiMakerstrings is looked up for the default locale, and getString
	 * throws MissingResourceException for any key the bundle lacks.
	 */
	protected ResourceBundle resbundle = ResourceBundle.getBundle("MultiMakerstrings", Locale.getDefault());
	
	// Actions for menu items
	protected Action newAction, openAction, closeAction, 
				saveAction, saveAsAction, undoAction, cutAction, 
				copyAction, pasteAction, clearAction, selectAllAction;
	     	 
	// Menus
	final static JMenuBar mainMenuBar = new JMenuBar();   
	protected JMenu fileMenu, editMenu;
	
    public MultiMakerW() {
    	super("");  // can set a name here?
    	setTitle(resbundle.getString("frameConstructor"));
    	
    	// Must run first, because addMenus and addControls wrap newAction, openAction and
    	// closeAction, which are null until this call.
    	createActions();
		addMenus();
		addControls();
	
		// Closing this frame ends the whole program, just like the close action.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// pack sizes the frame to the preferred sizes of its menu bar and panels, so no explicit
		// size is set.
		pack();
		show();
    }
    
	/**
	 * Builds only newAction, openAction and closeAction; the other Action fields stay null. The
	 * mask is the platform's menu modifier, Command on macOS and Control on most others, so VK_N
	 * becomes Command-N or Ctrl-N.
	 */
	public void createActions() {
		//Make shortcut mask
		int shortcutKeyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		
		newAction = new newActionClass(this, resbundle.getString("newItem"), 
				KeyStroke.getKeyStroke(KeyEvent.VK_N, shortcutKeyMask));
		
		openAction = new openActionClass(this,  resbundle.getString("openItem"), 
				KeyStroke.getKeyStroke(KeyEvent.VK_O, shortcutKeyMask));

		closeAction = new closeActionClass(this, resbundle.getString("closeItem"), 
				KeyStroke.getKeyStroke(KeyEvent.VK_W, shortcutKeyMask));
	}
	public void addMenus() {
		fileMenu = new JMenu(resbundle.getString("fileMenu"));
		fileMenu.add(new JMenuItem(newAction));
		fileMenu.add(new JMenuItem(openAction));
		fileMenu.add(new JMenuItem(closeAction));
		// mainMenuBar is static and shared by every instance, so each addMenus call appends
		// another File menu to the same bar.
		mainMenuBar.add(fileMenu);
		setJMenuBar(mainMenuBar);
	}
	public void addControls() {
        // The button row goes in CENTER and the message column in SOUTH; BorderLayout gives any
        // extra space to CENTER.
        getContentPane().setLayout(new BorderLayout());
        JPanel pButtons = new JPanel();
        JPanel pMessages = new JPanel();

        // Layouts!
        pButtons.setLayout(new BoxLayout(pButtons, BoxLayout.X_AXIS));
        pMessages.setLayout(new BoxLayout(pMessages, BoxLayout.Y_AXIS));

        // The button labels are fixed English text, unlike the menu labels, which come from the
        // bundle.
        JButton bNew = new JButton("Create a New Quiz");
        JButton bOpen = new JButton("Open a Quiz");
        JLabel lMainMsg = new JLabel(resbundle.getString("message"));
        lMainMsg.setForeground(Color.blue);
        lMainMsg.setFont(mainfont);
        // For example, message2 "Start here" and appVersion "1.0" give "Start here  v1.0".
        JLabel lInstructions = new JLabel(resbundle.getString("message2") + "  v" + resbundle.getString("appVersion"));
        lInstructions.setFont(smallfont);
        
        // The Action itself is registered as the listener, so a click runs the same
        // actionPerformed as the matching menu item or shortcut, though the button does not take
        // the action's label.
        bNew.addActionListener(newAction);
        bOpen.addActionListener(openAction);
        
        pButtons.add(bNew);
        pButtons.add(bOpen);
        pMessages.add(lMainMsg);
        pMessages.add(lInstructions);
        
        getContentPane().add(pButtons, BorderLayout.CENTER);
        getContentPane().add(pMessages, BorderLayout.SOUTH);
	}
	/**
	 * Paints the frame as usual, then draws the two bundle messages over it. drawString places
	 * text by its baseline, so message sits at x 40, y 70 and message2 at x 4, y 90, in frame
	 * coordinates that include the title bar.
	 */
	public void paintXXX(Graphics g) {
        super.paint(g);
        g.setColor(Color.blue); 
        g.setFont(mainfont);
        g.drawString(resbundle.getString("message"), 40, 70);

        g.setColor(Color.black); 
        g.setFont(smallfont);
        g.drawString(resbundle.getString("message2"), 4, 90);
	}
	 	
	public static class newActionClass extends AbstractAction {
		private final MultiMakerW owner;   // need to access containing class?  this one will never change...

		public newActionClass(MultiMakerW owner, String text, KeyStroke shortcut) {
			super(text);
			this.owner = owner;
			putValue(ACCELERATOR_KEY, shortcut);
		}
		   
		public void actionPerformed(ActionEvent e) {
			TestEditor.debugout("New...");
			new TestEditor();
		}
	}

	public static class openActionClass extends AbstractAction {
		private final MultiMakerW owner;

		public openActionClass(MultiMakerW owner, String text, KeyStroke shortcut) {
			super(text);
			this.owner = owner;
			putValue(ACCELERATOR_KEY, shortcut);
		}
		   
		public void actionPerformed(ActionEvent e) {
			TestEditor.debugout("Open...");
			TestEditor.debugout("Open internal");
			// The dialog is modal, so show blocks until the user picks a file or cancels; owner is
			// the dialog's parent window.
			FileDialog fd = new FileDialog(owner, "Choose a test to open:", FileDialog.LOAD);
			// Uses the same case-sensitive ".mmtest" suffix rule as TestFileFilter.
			fd.setFilenameFilter(
				new FilenameFilter() {
					public boolean accept(File dir, String name) {
						if (name.endsWith(".mmtest")) {
							return true;
						} else {
							return false;
						} 
					}
		    	}
			);
			fd.show();
			// getFile returns null when the user cancels, and then nothing is opened.
			if (fd.getFile() == null) {
				TestEditor.debugout("cancelled file dialog");
			} else {
				try {
					TestEditor.debugout("start reading file");
					// The directory and name are joined into one File, which is also handed to the
					// editor.
					File testFileToRead = new File(fd.getDirectory(), fd.getFile());
					FileReader fr = new FileReader(testFileToRead);
					BufferedReader br = new BufferedReader(fr);
					String sXML = "";
					String record = null;
					// An error partway through reading is swallowed here, so the lines read so far
					// still reach the editor.
					try {
						// Each line gets "\n" appended, so "a\r\nb" becomes "a\nb\n": line ends
						// are normalised and the text always ends with a newline.
						while ((record = br.readLine()) != null) {
							sXML += record + "\n";
						}
					} catch (IOException ioe) {
					}
					br.close();
					fr.close();
					TestEditor.debugout("end reading file. now create testeditor");
					// The text becomes a Test and goes to a new editor, together with the file it
					// came from.
					new TestEditor(new Test(sXML), testFileToRead);
				} catch (IOException ioe) {
					// Reached when FileReader cannot open the file or a close fails; only a debug
					// message is written and no editor opens.
					TestEditor.debugout("Error reading file.");
				}
			}
		}
	}
	public static class saveActionClass extends AbstractAction {
		private final MultiMakerW owner;

		public saveActionClass(MultiMakerW owner, String text, KeyStroke shortcut) {
			super(text);
			this.owner = owner;
			putValue(ACCELERATOR_KEY, shortcut);
		}
		   
		public void actionPerformed(ActionEvent e) {
			System.out.println("Save...");
		}
	}
	public static class closeActionClass extends AbstractAction {
		private final MultiMakerW owner;

		public closeActionClass(MultiMakerW owner, String text, KeyStroke shortcut) {
			super(text);
			this.owner = owner;
			putValue(ACCELERATOR_KEY, shortcut);
		}
		   
		public void actionPerformed(ActionEvent e) {
			TestEditor.debugout("Close...");
			// Ends the entire JVM, not only this window.
			System.exit(0);
		}
	}
	public static class saveAsActionClass extends AbstractAction {
		private final MultiMakerW owner;
		
		public saveAsActionClass(MultiMakerW owner, String text) {
			super(text);
			this.owner = owner;
		}
		   
		public void actionPerformed(ActionEvent e) {
			System.out.println("Save As...");
		}
	}
	public static class undoActionClass extends AbstractAction {
		private final MultiMakerW owner;

		public undoActionClass(MultiMakerW owner, String text, KeyStroke shortcut) {
			super(text);
			this.owner = owner;
			putValue(ACCELERATOR_KEY, shortcut);
		}
		   
		public void actionPerformed(ActionEvent e) {
			System.out.println("Undo...");
		}
	}
	public static class cutActionClass extends AbstractAction {
		private final MultiMakerW owner;

		public cutActionClass(MultiMakerW owner, String text, KeyStroke shortcut) {
			super(text);
			this.owner = owner;
			putValue(ACCELERATOR_KEY, shortcut);
		}
		   
		public void actionPerformed(ActionEvent e) {
			System.out.println("Cut...");
		}
	}
	public static class copyActionClass extends AbstractAction {
		private final MultiMakerW owner;

		public copyActionClass(MultiMakerW owner, String text, KeyStroke shortcut) {
			super(text);
			this.owner = owner;
			putValue(ACCELERATOR_KEY, shortcut);
		}
		   
		public void actionPerformed(ActionEvent e) {
			System.out.println("Copy...");
		}
	}
	public static class pasteActionClass extends AbstractAction {
		private final MultiMakerW owner;

		public pasteActionClass(MultiMakerW owner, String text, KeyStroke shortcut) {
			super(text);
			this.owner = owner;
			putValue(ACCELERATOR_KEY, shortcut);
		}
		   
		public void actionPerformed(ActionEvent e) {
			System.out.println("Paste...");
		}
	}
	public static class clearActionClass extends AbstractAction {
		private final MultiMakerW owner;

		public clearActionClass(MultiMakerW owner, String text) {
			super(text);
			this.owner = owner;
		}
		   
		public void actionPerformed(ActionEvent e) {
			System.out.println("Clear...");
		}
	}
	public static class selectAllActionClass extends AbstractAction {
		private final MultiMakerW owner;

		public selectAllActionClass(MultiMakerW owner, String text, KeyStroke shortcut) {
			super(text);
			this.owner = owner;
			putValue(ACCELERATOR_KEY, shortcut);
		}
		   
		public void actionPerformed(ActionEvent e) {
			System.out.println("Select All...");
		}
	} 
	public static void main(String args[]) {
		// Shows the window on its own, without the macOS menu hooks that MultiMaker adds.
		new MultiMakerW();
	}

}
