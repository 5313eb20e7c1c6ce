/*
 * Runs the quiz maker's main window on macOS and hooks it into the system application menu. The
 * constructor first runs the superclass constructor, which builds and shows the window. It then
 * creates the About and Preferences windows and registers a listener with the com.apple.eawt
 * Application. ApplicationMenuListener forwards About, Preferences and Quit from that menu to
 * about, preferences and quit. The nested action classes pair a label and an optional accelerator
 * with a handler: new and open hand off to TestEditor, close ends the process, and the rest only
 * print their name to standard output.
 */
import com.apple.eawt.Application;
import com.apple.eawt.ApplicationEvent;
import com.apple.eawt.ApplicationListener;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

public class MultiMaker extends MultiMakerW {
	/**
	 * Created once per window and reused, so each About request shows this same instance again.
	 */
	protected AboutBox aboutBox;
	protected PrefPane prefs;
	
	/**
	 * The shared macOS application object, obtained in the constructor and needed to register the
	 * menu listener.
	 */
	private Application fApplication;
	private static JFrame topWindow;

    public MultiMaker() {
    	aboutBox = new AboutBox();
    	prefs = new PrefPane();
    	fApplication = Application.getApplication();
    	// Greys out Preferences in the application menu; the preferences handler stays registered
    	// all the same.
    	fApplication.setEnabledPreferencesMenu(false);
        // Registered only after aboutBox and prefs exist, because the listener calls about and
        // preferences, which use them.
        fApplication.addApplicationListener(new ApplicationMenuListener(this));
    }

	/**
	 * Shows the single AboutBox built in the constructor, at a fixed size; the event argument is
	 * not used.
	 */
	public void about(ApplicationEvent e) {
		aboutBox.setResizable(false);
		aboutBox.setVisible(true);
		aboutBox.show();
	}
	public void preferences(ApplicationEvent e) {
		prefs.setResizable(false);
		prefs.setVisible(true);
		prefs.show();
	}
	/**
	 * Ends the JVM at once with status 0, so a quit from the application menu never returns to its
	 * caller.
	 */
	public void quit(ApplicationEvent e) {
		System.exit(0);
	}
	public static void main(String args[]) {
		// No reference is kept; the frame shown by the superclass constructor keeps the program
		// running until a close action or quit exits it.
		new MultiMaker();
	}
	
	
	/* All of the actions include listeners for menu items and
	 * buttons.
	 */
	
	public static class newActionClass extends AbstractAction {
		private final MultiMaker owner;   // need to access containing class?

		public newActionClass(MultiMaker owner, String text, KeyStroke shortcut) {
			super(text);
			this.owner = owner;
			// Storing the keystroke under ACCELERATOR_KEY lets a JMenuItem built from this action
			// show the shortcut and respond to it.
			putValue(ACCELERATOR_KEY, shortcut);
		}
		   
		public void actionPerformed(ActionEvent e) {
			// Builds one TestEditor each time it runs.
			new TestEditor();
		}
	}
	public static class openActionClass extends AbstractAction {
		private final MultiMaker owner;

		public openActionClass(MultiMaker owner, String text, KeyStroke shortcut) {
			super(text);
			this.owner = owner;
			putValue(ACCELERATOR_KEY, shortcut);
		}
		   
		public void actionPerformed(ActionEvent e) {
			// Hands the whole open sequence to the static TestEditor.openFile; owner is not
			// consulted.
			TestEditor.openFile();
		}
	}
	public static class closeActionClass extends AbstractAction {
		private final MultiMaker owner;

		public closeActionClass(MultiMaker owner, String text, KeyStroke shortcut) {
			super(text);
			this.owner = owner;
			putValue(ACCELERATOR_KEY, shortcut);
		}
		   
		public void actionPerformed(ActionEvent e) {
			System.out.println("Close...");
			// Exits the whole process, not just one window, so every open editor goes with it.
			System.exit(0);
		}
	}
	public static class saveActionClass extends AbstractAction {
		private final MultiMaker owner;

		public saveActionClass(MultiMaker owner, String text, KeyStroke shortcut) {
			super(text);
			this.owner = owner;
			putValue(ACCELERATOR_KEY, shortcut);
		}
		   
		public void actionPerformed(ActionEvent e) {
			System.out.println("Save...");
		}
	}
	public static class saveAsActionClass extends AbstractAction {
		private final MultiMaker owner;
		
		/**
		 * No keystroke is taken here, so this action carries no accelerator; clearActionClass is
		 * built the same way.
		 */
		public saveAsActionClass(MultiMaker owner, String text) {
			super(text);
			this.owner = owner;
		}
		   
		public void actionPerformed(ActionEvent e) {
			System.out.println("Save As...");
		}
	}
	public static class undoActionClass extends AbstractAction {
		private final MultiMaker owner;

		public undoActionClass(MultiMaker owner, String text, KeyStroke shortcut) {
			super(text);
			this.owner = owner;
			putValue(ACCELERATOR_KEY, shortcut);
		}
		   
		public void actionPerformed(ActionEvent e) {
			System.out.println("Undo...");
		}
	}
	public static class cutActionClass extends AbstractAction {
		private final MultiMaker owner;

		public cutActionClass(MultiMaker owner, String text, KeyStroke shortcut) {
			super(text);
			this.owner = owner;
			putValue(ACCELERATOR_KEY, shortcut);
		}
		   
		public void actionPerformed(ActionEvent e) {
			System.out.println("Cut...");
		}
	}
	public static class copyActionClass extends AbstractAction {
		private final MultiMaker owner;

		public copyActionClass(MultiMaker owner, String text, KeyStroke shortcut) {
			super(text);
			this.owner = owner;
			putValue(ACCELERATOR_KEY, shortcut);
		}
		   
		public void actionPerformed(ActionEvent e) {
			System.out.println("Copy...");
		}
	}
	public static class pasteActionClass extends AbstractAction {
		private final MultiMaker owner;

		public pasteActionClass(MultiMaker owner, String text, KeyStroke shortcut) {
			super(text);
			this.owner = owner;
			putValue(ACCELERATOR_KEY, shortcut);
		}
		   
		public void actionPerformed(ActionEvent e) {
			System.out.println("Paste...");
		}
	}
	public static class clearActionClass extends AbstractAction {
		private final MultiMaker owner;

		public clearActionClass(MultiMaker owner, String text) {
			super(text);
			this.owner = owner;
		}
		   
		public void actionPerformed(ActionEvent e) {
			System.out.println("Clear...");
		}
	}
	public static class selectAllActionClass extends AbstractAction {
		private final MultiMaker owner;

		public selectAllActionClass(MultiMaker owner, String text, KeyStroke shortcut) {
			super(text);
			this.owner = owner;
			putValue(ACCELERATOR_KEY, shortcut);
		}
		   
		public void actionPerformed(ActionEvent e) {
			System.out.println("Select All...");
		}
	}

	/* Hands About, Preferences and Quit from the Mac application menu on to this window.
	 */
	static class ApplicationMenuListener implements ApplicationListener {
		private final MultiMaker owner;

		ApplicationMenuListener(MultiMaker owner) {
			this.owner = owner;
		}

		/**
		 * Each handler passes the event straight to the matching method on owner.
		 */
		public void handleAbout(ApplicationEvent e) {
			owner.about(e);
		}
		public void handlePreferences(ApplicationEvent e) {
			owner.preferences(e);
		}
		public void handleQuit(ApplicationEvent e) {
			owner.quit(e);
		}
	}

	/* Offers only saved tests, the ".mmtest" files.
	 */
	static class TestFileFilter implements FilenameFilter {
		/**
		 * A case-sensitive suffix test that ignores dir: "quiz.mmtest" passes, while "quiz.MMTEST"
		 * and "quiz.mmtest.bak" do not.
		 */
		public boolean accept(File dir, String name) {
			if (name.endsWith(".mmtest")) {
				return true;
			} else {
				return false;
			} 
		}
	}

}
