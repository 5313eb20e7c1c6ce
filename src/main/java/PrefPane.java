/*
 * A preferences window with a label at the top and, at the bottom right, an OK button that hides
 * it.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PrefPane extends JFrame
{
    protected JButton okButton;
    protected JLabel prefsText;

    public PrefPane()
    {
        getContentPane().setLayout(new BorderLayout(10, 10));

        prefsText = new JLabel("multimaker Preferences...");
        JPanel textPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
        textPanel.add(prefsText);
        getContentPane().add(textPanel, BorderLayout.NORTH);
		
        okButton = new JButton("OK");
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
        buttonPanel.add(okButton);
        
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent newEvent) {
                // Hides the window rather than disposing of it, so MultiMaker.preferences can show
                // this same instance again.
                setVisible(false);
            }
       } );
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		
        // Fixed size and screen position in pixels; the window is not packed.
        setSize(390, 129);
        setLocation(20, 40);
    }    
}
