/*
 * Holds one answer option of a quiz question: whether it is marked chosen, its text, and an
 * optional picture URL. The String constructor parses the same fragment that toXML writes, so an
 * option survives a save and reload. toComponent builds an editing row whose listeners write
 * checkbox, text and picture changes straight back into the public fields. toHTML and toString
 * render the same fields for display.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class Option {
	/**
	 * These fields are read directly by the serialisers and updated in place by the listeners in
	 * toComponent.
	 */
	public boolean bChosen = false;
	public String sText = ""; 
	public String sPicURL = "";
	
	/**
	 * Set by toComponent; it supplies the undo manager and the picture helpers.
	 */
	private TestEditor ownerEditor;
	
   	public Option() {
   		bChosen = false;
   		sText = "";
   		sPicURL = "";
   	}
   	
	/**
	 * Trace for <opt opic="a.gif"><selected/>Paris</opt>: the URL runs from just after the marker
	 * to the first "\">", giving a.gif. iPtr then moves past the first ">", the selected tag sets
	 * bChosen and skips its 11 characters, and the text up to </opt> gives Paris. Input with no
	 * "<opt", such as "Paris", becomes the text whole.
	 */
	public Option(String sOInit) {
		this();
		int iPtr = 0;
		//find start of <opt> ... 
		iPtr = sOInit.indexOf("<opt", iPtr);
		if ( iPtr == -1) { // if link with no <opt or not even xml?
			sText = sOInit;
		} else {
			//then read where start <selected/> if there ...
			//Then take text up to </opt>
			String sPicMarker = " opic=\"";
			if (sOInit.indexOf(sPicMarker, iPtr) > 0) {
				sPicURL = sOInit.substring( sOInit.indexOf(sPicMarker, iPtr) + sPicMarker.length(), 
											  sOInit.indexOf("\">", iPtr));
			}
			iPtr = sOInit.indexOf(">", iPtr) + 1;
			String sSelTag = "<selected/>";
			if (sOInit.indexOf(sSelTag, iPtr) > 0) {
				bChosen = true;
				iPtr = sOInit.indexOf(sSelTag, iPtr) + sSelTag.length();
			}
			// Without a closing </opt>, sText stays empty.
			if (sOInit.indexOf("</opt>", iPtr) > 0) {
				sText = sOInit.substring(iPtr, sOInit.indexOf("</opt>", iPtr));
			}
		}
	}
	
	public void setText(String s) {
		sText = s;
	}
   	
   	public Component toComponent(TestEditor editorWhoCalledMe) {
   		ownerEditor = editorWhoCalledMe;
   		JPanel p = new JPanel(); 
   		p.setLayout(new BorderLayout());
   		// final so the anonymous checkbox listener can read it.
   		final JCheckBox check = new JCheckBox();
   		JTextArea tfText = new JTextArea(sText, 2, 12);
		tfText.setLineWrap(true);
		tfText.setWrapStyleWord(true);
		tfText.setBorder(BorderFactory.createEtchedBorder());
		// Typing in the area records undoable edits in the owning editor's undo manager.
		tfText.getDocument().addUndoableEditListener(ownerEditor.undoManager);
		tfText.getDocument().addDocumentListener(new DocumentListener() { // keep up with every change, for a save by its keyboard shortcut.
			public void insertUpdate(DocumentEvent de) { setText(tfText.getText()); }
			public void removeUpdate(DocumentEvent de) { setText(tfText.getText()); }
			// Left empty because a plain-text document fires this only for attribute changes,
			// never for text.
			public void changedUpdate(DocumentEvent de) { }
		});
		tfText.setMaximumSize(new Dimension(150,50));
		JPanel pPic = new JPanel(); 
   		pPic.setLayout(new FlowLayout());
   		final JButton bPic = new JButton();
   		// An option with a picture shows it as the button icon; otherwise the button reads "pic".
   		if (sPicURL.length() > 0) {
   			bPic.setIcon(ownerEditor.getPicFileImageIcon(sPicURL));
   			bPic.setText(null);
   		} else {
   			bPic.setIcon(null);
   			bPic.setText("pic");
   		}
   		bPic.addActionListener( 
   				new ActionListener() {
				    public void actionPerformed(ActionEvent ae) {
						TestEditor.debugout("Clicked on image - change me!");
						// A new Frame serves as the dialog's parent, and show blocks until a
						// choice is made. The filter accepts only lower-case .gif, .jpg and .jpeg
						// names.
						FileDialog fd = new FileDialog(new Frame(), "Choose a picture", FileDialog.LOAD);
						fd.setFilenameFilter(
							new FilenameFilter() {
								public boolean accept(File dir, String name) {
									if (name.endsWith(".gif") || 
											name.endsWith(".jpg") || name.endsWith(".jpeg")) {
										return true;
									} else {
									 	return false;
									}
								}
					    	}
						);
						fd.show();
						// On cancel, sPicURL and the icon stay as they were.
						if (fd.getFile() == null) {
							TestEditor.debugout("cancelled file dialog");
						} else {
							// The editor turns the chosen file into the URL string stored here and
							// later written as opic.
							sPicURL = ownerEditor.getPicFileURL(new File (fd.getDirectory(), fd.getFile()));
							bPic.setIcon(ownerEditor.getPicFileImageIcon(sPicURL));
							bPic.setText(null);
						}
						bPic.invalidate();
				    }
   				}
   		);
   		pPic.add(bPic);
   		check.setSelected(bChosen);
   		check.addActionListener( 
   				new ActionListener() { 
				    public void actionPerformed(ActionEvent ae) { 
						TestEditor.debugout("Clicked on checkbox  button");
						// Keeps bChosen in step with the box; toXML writes this field, not the
						// checkbox state.
						bChosen = check.isSelected();
				    }
   				}
   		); 
   		tfText.addFocusListener( 
   				new FocusListener () {
					public void focusGained(FocusEvent fe) {}
					public void focusLost(FocusEvent fe) {
						// Copies the text when focus is lost, as well as on every document change.
						setText(tfText.getText());
					}
   				}
   		); 
   		p.add(check, BorderLayout.WEST);
   		p.add(tfText, BorderLayout.CENTER);
   		p.add(pPic, BorderLayout.EAST);
   		return p;
   	}
   	
   	public String toHTML() {
   		// For example, picture a.gif and text Paris give <P><img align='right'
   		// src="a.gif">Paris</P>.
   		String sHTML = "<P>";
   		if (sPicURL.length() > 0) {
   			sHTML += "<img align='right' src=\"" + sPicURL + "\">";
   		}
   		sHTML += sText + "</P>";
   		return sHTML;   		
   	}

   	public String toXML() {
   		// For example, a chosen option with picture a.gif and text Paris gives <opt
   		// opic="a.gif"><selected/>Paris</opt> followed by a newline, which the String constructor
   		// reads back.
   		String sXML = "<opt";
   		if (sPicURL.length() > 0) {
   			sXML += " opic=\"" + sPicURL + "\"";
   		}
   		sXML += ">";
   		if (bChosen) {
   			sXML += "<selected/>";
   		}
   		sXML += sText + "</opt>\n";   		
   		return sXML; 
   	}

   	public String toString() {
   		// For example, "IMG:a.gif\nParis"; with no picture, only the text.
   		String s = ""; 
   		if (sPicURL.length() > 0) {
   			s += "IMG:" + sPicURL + "\n";
   		}
   		s += sText;    	
   		return s;
   	}

}
