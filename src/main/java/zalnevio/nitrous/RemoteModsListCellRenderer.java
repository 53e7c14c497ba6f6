/*
 * Draws each remote mod in a list as a panel with several rows: a bold name with the author and
 * version on the first row, the upload time and supported game versions on the second, then a
 * separator, then a short description. The constructor builds the layout once. Each render call
 * only rewrites the label text and the row's background.
 */
package zalnevio.nitrous;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

public class RemoteModsListCellRenderer
        extends JPanel
        implements ListCellRenderer {
    
    public RemoteModsListCellRenderer() {
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        setBorder(new EmptyBorder(6, 6, 6, 6));
        
        nameLabel = new JLabel("", JLabel.LEFT);
        authorLabel = new JLabel("", JLabel.LEFT);
        versionLabel = new JLabel("", JLabel.RIGHT);
        mcversionsLabel = new JLabel("", JLabel.RIGHT);
        uploadTimeLabel = new JLabel("", JLabel.LEFT);
        descriptionLabel = new JLabel("", JLabel.LEFT);
        
        // XOR flips the bold bit of the current style, so a plain default font becomes bold, but
        // an already-bold font would become plain.
        nameLabel.setFont(nameLabel.getFont().deriveFont(nameLabel.getFont().getStyle() ^ Font.BOLD));
        
        Box box;
        
        box = Box.createHorizontalBox();
        box.add(nameLabel);
        box.add(authorLabel);
        // Glue takes up the free width, which pushes the version label to the right edge of the
        // row.
        box.add(Box.createHorizontalGlue());
        box.add(versionLabel);
        add(box);
        
        box = Box.createHorizontalBox();
        box.add(uploadTimeLabel);
        box.add(Box.createHorizontalGlue());
        box.add(mcversionsLabel);
        add(box);
        
        add(new JSeparator());
        
        box = Box.createHorizontalBox();
        box.add(descriptionLabel);
        box.add(Box.createHorizontalGlue());
        add(box);
    }
    
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Every list element must be a RemoteMod; any other type throws ClassCastException here.
        RemoteMod mod = (RemoteMod)value;
        
        nameLabel.setText(mod.name);
        authorLabel.setText(" by " + mod.author);
        versionLabel.setText(" " + mod.version);
        // An empty version string is shown as a single space rather than empty text, so the label
        // still takes a text line's height and the row layout stays the same.
        if (mod.mcversions.equals("")) {
            mcversionsLabel.setText(" ");
        } else {
            mcversionsLabel.setText("For " + mod.mcversions);
        }
        // Upload times are always shown in GMT, whatever the local time zone is.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        uploadTimeLabel.setText("Uploaded " + dateFormat.format(mod.uploadDate));
        descriptionLabel.setText(mod.shortDescription + " ");
        
        // Even indices (0, 2, 4, ...) get the light blue tint and odd indices get white, which
        // gives striped rows.
        if ((index % 2) == 0) {
            setBackground(altColor);
        } else {
            setBackground(Color.WHITE);
        }
        
        return this;
    }
    
    /**
     * Five M's select the full month name, and h with a gives a 12-hour clock with an AM/PM
     * marker.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMMMM d, yyyy h:mm a");
    
    private Color altColor = new Color(237, 243, 255);
    private JLabel nameLabel;
    private JLabel authorLabel;
    private JLabel versionLabel;
    private JLabel mcversionsLabel;
    private JLabel uploadTimeLabel;
    private JLabel descriptionLabel;
}
