/*
 * Draws each LocalMod in the mod list as a stacked panel: name, author and version on top,
 * supported game versions below, a separator, then the short description. One panel and its labels
 * are built once and reused for every cell; getListCellRendererComponent refills the labels and
 * colors for the row and returns that same panel.
 */
package zalnevio.nitrous;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Renders cells in the list of local mods.
 */
public class LocalModsListCellRenderer extends JPanel implements ListCellRenderer {
	
	/**
	 * Background for even rows, giving alternating stripes with white.
	 */
	private Color altColor = new Color(237, 243, 255);

	private JLabel nameLabel;
	private JLabel authorLabel;
	private JLabel versionLabel;
	private JLabel mcversionsLabel;
	private JLabel descriptionLabel;
	
	
	public LocalModsListCellRenderer() {
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		
		// Declare row elements
		final EmptyBorder emptyBorder = new EmptyBorder(6, 6, 6, 6);
		
		setBorder(emptyBorder);
		
		nameLabel = new JLabel("", SwingConstants.LEFT);
		authorLabel = new JLabel("", SwingConstants.LEFT);
		versionLabel = new JLabel("", SwingConstants.RIGHT);
		mcversionsLabel = new JLabel("", SwingConstants.RIGHT);
		descriptionLabel = new JLabel("", SwingConstants.LEFT);
		
		Font font = nameLabel.getFont();
		
		// XOR flips the bold bit, so a plain default font becomes bold.
		nameLabel.setFont(font.deriveFont(font.getStyle() ^ Font.BOLD));
		
		// Format row elements
		Box headerrow = Box.createHorizontalBox();
		
		headerrow.add(nameLabel);
		headerrow.add(authorLabel);
		// Glue takes the spare width, pushing the version label to the right edge.
		headerrow.add(Box.createHorizontalGlue());
		headerrow.add(versionLabel);
		
		add(headerrow);
		
		Box versionrow = Box.createHorizontalBox();
		
		versionrow.add(Box.createHorizontalGlue());
		versionrow.add(mcversionsLabel);
		
		add(versionrow);
		
		// Add separator
		add(new JSeparator());
		
		// Add description
		Box descriptionrow = Box.createHorizontalBox();
		
		descriptionrow.add(descriptionLabel);
		descriptionrow.add(Box.createHorizontalGlue());
		
		add(descriptionrow);
	}
	
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		LocalMod mod = (LocalMod) value;

		nameLabel.setText(mod.name);
		authorLabel.setText(" by " + mod.author);
		versionLabel.setText(" " + mod.version);
		// A single space keeps the label's height so the row doesn't collapse when no versions are
		// listed.
		if (mod.mcversions.equals("")) {
			mcversionsLabel.setText(" ");
		} else {
			mcversionsLabel.setText("For " + mod.mcversions);
		}
		descriptionLabel.setText(mod.shortDescription + " ");
		
		if (index % 2 == 0) {
			setBackground(altColor);
		} else {
			setBackground(Color.WHITE);
		}
		
		// Change color according to disabled state
		Color fcolor;
		
		// Disabled mods are greyed out; since the panel is shared, every label's color is set on
		// every call.
		if (mod.isEnabled) {
			fcolor = Color.BLACK;
		} else {
			fcolor = Color.GRAY;
		}
		
		nameLabel.setForeground(fcolor);
		authorLabel.setForeground(fcolor);
		versionLabel.setForeground(fcolor);
		mcversionsLabel.setForeground(fcolor);
		descriptionLabel.setForeground(fcolor);
		
		return this;
	}
	
}
