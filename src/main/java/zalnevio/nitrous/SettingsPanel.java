/*
 * Edits two stored preferences, the path to minecraft.jar and whether backups are created, and
 * opens the backup folder. Each edit is written to PreferenceManager as it happens, with no
 * separate save step. The text field's document listener stores the full text after every change,
 * and the checkbox stores its state. The Browse and Default buttons only set the field's text, so
 * the same listener saves their result. The panel itself handles the actions of all three buttons
 * and tells them apart by source.
 */
package zalnevio.nitrous;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

public class SettingsPanel
        extends JPanel
        implements ActionListener {
    
    public SettingsPanel() {
        Box box;
        
        box = Box.createHorizontalBox();
        
        settingsLabel = new JLabel("Specify the location of minecraft.jar below.");
        
        box.add(Box.createHorizontalStrut(5));
        box.add(settingsLabel);
        
        // Capping the maximum height at the preferred height keeps BoxLayout from stretching this
        // row vertically while still letting it widen. The other rows repeat this, and the
        // vertical glue added last takes the spare height.
        box.setMaximumSize(new Dimension(Integer.MAX_VALUE, box.getPreferredSize().height));
        
        // == field and buttons for the minecraft.jar location == //
        
        Box box2 = Box.createHorizontalBox();
        
        minecraftJarTextField = new JTextField(PreferenceManager.getStringValue(PreferenceManager.MC_JAR_PATH_KEY));
        minecraftJarTextField.setColumns(40);
        // Inserts, removals and attribute changes arrive through separate callbacks, so all three
        // store the document's whole current text. Text set by Browse or Default passes through
        // here too.
        minecraftJarTextField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
                try {
                    // getText(0, length) reads the entire document, so the stored value matches
                    // what the field shows.
                    PreferenceManager.setStringValue(PreferenceManager.MC_JAR_PATH_KEY, e.getDocument().getText(0, e.getDocument().getLength()));
                } catch (BadLocationException badLocationException) {}
            }
            
            @Override
            public void removeUpdate(DocumentEvent e) {
                try {
                    PreferenceManager.setStringValue(PreferenceManager.MC_JAR_PATH_KEY, e.getDocument().getText(0, e.getDocument().getLength()));
                } catch (BadLocationException badLocationException) {}
            }
            
            @Override
            public void insertUpdate(DocumentEvent e) {
                try {
                    PreferenceManager.setStringValue(PreferenceManager.MC_JAR_PATH_KEY, e.getDocument().getText(0, e.getDocument().getLength()));
                } catch (BadLocationException badLocationException) {}
            }
        });
        
        minecraftJarButton = new JButton("Browse");
        minecraftJarButton.addActionListener(this);
        
        minecraftJarDefaultButton = new JButton("Default");
        minecraftJarDefaultButton.addActionListener(this);
        
        box2.add(minecraftJarTextField);
        box2.add(minecraftJarButton);
        box2.add(minecraftJarDefaultButton);
        
        box2.setMaximumSize(new Dimension(Integer.MAX_VALUE, box2.getPreferredSize().height));
        
        Box box3 = Box.createHorizontalBox();
        
        JSeparator separator = new JSeparator();
        separator.setForeground(Color.GRAY);
        
        box3.add(separator);
        
        box3.setMaximumSize(new Dimension(Integer.MAX_VALUE, box3.getPreferredSize().height));
        
        Box box4 = Box.createHorizontalBox();
        
        backupCheckBox = new JCheckBox("Create backups.",PreferenceManager.getBoolValue(PreferenceManager.CREATE_BACKUPS_KEY));
        backupCheckBox.setBackground(new Color(0, 0, 0, 0));
        backupCheckBox.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // A ChangeListener also fires on hover and press, not only on toggles, so the same
                // value may be written several times. Each write stores the current selection.
                PreferenceManager.setBoolValue(PreferenceManager.CREATE_BACKUPS_KEY, ((AbstractButton)e.getSource()).isSelected());
            }
        });
        
        viewBackupsButton = new JButton("View Backups");
        viewBackupsButton.addActionListener(this);
        
        box4.add(backupCheckBox);
        box4.add(Box.createHorizontalGlue());
        box4.add(viewBackupsButton);
        
        box4.setMaximumSize(new Dimension(Integer.MAX_VALUE, box4.getPreferredSize().height));
        
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        setBackground(new Color(0, 0, 0, 0));
        setBorder(new EmptyBorder(5, 5, 5, 5));
        
        add(box);
        add(Box.createVerticalStrut(5));
        add(box2);
        add(box3);
        add(box4);
        add(Box.createVerticalGlue());
    }
    
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        if (actionEvent.getSource() == minecraftJarButton) {
            // The panel's top-level ancestor must be a Frame, or this cast throws.
            FileDialog fileDialog = new FileDialog((Frame)getTopLevelAncestor());
            // The dialog opens in the folder of the current path, with that path's file name
            // preselected.
            fileDialog.setDirectory((new File(minecraftJarTextField.getText())).getParent());
            fileDialog.setFile((new File(minecraftJarTextField.getText())).getName());
            fileDialog.setVisible(true);
            // getFile is null when the dialog is cancelled, which leaves both the field and the
            // stored path unchanged.
            if (fileDialog.getFile() != null) {
                minecraftJarTextField.setText((new File(fileDialog.getDirectory(), fileDialog.getFile())).getAbsolutePath());
            }
        } else if (actionEvent.getSource() == minecraftJarDefaultButton) {
            // The default path is bin/minecraft.jar under the directory that OperatingSystem
            // reports.
            minecraftJarTextField.setText((new File(OperatingSystem.getMinecraftSaveDirectory(), "bin/minecraft.jar")).getAbsolutePath());
        } else if (actionEvent.getSource() == viewBackupsButton) {
            try {
                // Desktop.open throws IllegalArgumentException when the file does not exist, and
                // this panel reports that case as no backups yet.
                Desktop.getDesktop().open(BackupManager.backupDirectory());
            }
            catch(IOException e) {
                // Any other I/O failure is shown as the exception's text.
                JOptionPane.showMessageDialog(this, e);
            }
            catch(IllegalArgumentException e) {
                JOptionPane.showMessageDialog(this, "No backups have been made yet.");
            }
        }
    }
    
    
    private JLabel settingsLabel;
    private JTextField minecraftJarTextField;
    private JButton minecraftJarButton;
    private JButton minecraftJarDefaultButton;
    private JCheckBox backupCheckBox;
    private JButton viewBackupsButton;
}
