/*
 * Lays out a small window showing the application's title and version, both read from the
 * MultiMakerstrings resource bundle for the default locale; the constructor sizes and places the
 * window but leaves showing it to the caller.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutBox extends JFrame
{
    protected JLabel titleLabel, versionLabel;

    public AboutBox()
    {
        // A missing bundle or key throws MissingResourceException, so construction fails unless
        // both keys exist.
        ResourceBundle resbundle = ResourceBundle.getBundle("MultiMakerstrings", Locale.getDefault());
        getContentPane().setLayout(new BorderLayout(10, 10));

        titleLabel = new JLabel(resbundle.getString("frameConstructor"));
        versionLabel = new JLabel("v" + resbundle.getString("appVersion"));
        JPanel textPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 10));
        textPanel.add(titleLabel);
        textPanel.add(versionLabel);
        getContentPane().add(textPanel, BorderLayout.CENTER);

        setSize(250, 100);
        setLocation(20, 40);
    }
}
