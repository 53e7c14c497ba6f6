/*
 * Builds the local-mods tab: a progress bar with View Log and Install Mods buttons, above a
 * scrolling list of the mods held in LocalModManager.mods. The panel registers itself as an
 * install listener, so installation callbacks drive the progress bar text and re-enable the
 * install button. Right-clicking a row opens a popup that can open the mod's folder, switch the
 * mod between enabled and disabled through a map stored under the disabled-mods preference, or
 * delete it. refreshModList re-catalogs the mods before updating the list, while updateListModel
 * only tells the list that the model has changed.
 */
package zalnevio.nitrous;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.HashMap;

import javax.swing.AbstractListModel;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * Nitrous Mod Loader/Installer, GUI for Local Mods Manager
 */
public class LocalModsPanel extends JPanel implements ActionListener, InstallListener {
	
	public LocalModsPanel() {
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		setBackground(new Color(0, 0, 0, 0));
		setBorder(new EmptyBorder(5, 5, 5, 5));
		
		// Every panel built here receives installation callbacks from then on, which is how the
		// progress bar and install button get updated.
		LocalModManager.addInstallListener(this);
		
		Box modButtons = Box.createHorizontalBox();
		progressBar = new JProgressBar(0, 100);
		progressBar.setStringPainted(true);
		modButtons.add(Box.createHorizontalStrut(1));
		modButtons.add(progressBar);
		modButtons.add(Box.createHorizontalGlue());
		viewLogButton = new JButton("View Log");
		viewLogButton.addActionListener(this);
		modButtons.add(viewLogButton);
		installModsButton = new JButton("Install Mods");
		installModsButton.addActionListener(this);
		modButtons.add(installModsButton);
		
		add(modButtons);
		modsListModel = new LocalModsListModel();
		final MouseoverList modsList = new MouseoverList(modsListModel);
		modsList.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent me) {
				// Popup checks run on both press and release because platforms differ on which of
				// the two events reports isPopupTrigger.
				checkPopup(me);
			}
			
			@Override
			public void mouseReleased(MouseEvent me) {
				checkPopup(me);
			}
			
			public void checkPopup(MouseEvent me) {
				final int index = modsList.locationToIndex(me.getPoint());
				
				// locationToIndex returns the nearest row even for a point below the last one, and
				// -1 for an empty list, so the bounds check limits the popup to clicks that land
				// on a row.
				if (index >= 0 && modsList.getCellBounds(index, index).contains(me.getPoint())) {
					if (me.isPopupTrigger()) {
						// The row index is used directly on LocalModManager.mods, the same list
						// that backs LocalModsListModel, so row n is always mod n.
						final LocalMod mod = LocalModManager.mods.get(index);
						final JPopupMenu popup = new JPopupMenu();
						JMenuItem openFolderItem = new JMenuItem("Open Folder");
						openFolderItem.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								try {
									// Desktop.open reports a missing directory as
									// IllegalArgumentException and a failure to launch a handler
									// as IOException; both are shown to the user in a dialog.
									Desktop.getDesktop().open(mod.directory);
								} catch (IOException e1) {
									JOptionPane.showMessageDialog(modsList, e1);
								} catch (IllegalArgumentException e2) {
									JOptionPane.showMessageDialog(modsList, e2);
								}
							}
						});
						popup.add(openFolderItem);
						
						if (mod.isEnabled) {
							JMenuItem disableItem = new JMenuItem("Disable");
							disableItem.addActionListener(new ActionListener() {
								
								@Override
								public void actionPerformed(ActionEvent arg0) {
									mod.isEnabled = false;
									@SuppressWarnings("unchecked")
									HashMap<String, Boolean> disabledMods = (HashMap<String, Boolean>)PreferenceManager.getObjectValue(PreferenceManager.DISABLED_MODS_KEY);
									// getObjectValue returns null both when nothing is stored yet
									// and when the stored bytes cannot be deserialized, so a new
									// map is started.
									if (disabledMods == null)
										disabledMods = new HashMap<String, Boolean>();
									
									// The key joins identifier and version, so a mod "foo" at
									// version "1.2" is stored as "foo-1.2" and disabling applies
									// to that version only. Enable must remove the same key.
									disabledMods.put(mod.identifier + "-" + mod.version, true);
									PreferenceManager.setObjectValue(PreferenceManager.DISABLED_MODS_KEY, disabledMods);
									
									refreshModList();
								}
							});
							popup.add(disableItem);
						} else {
							JMenuItem enableItem = new JMenuItem("Enable");
							
							enableItem.addActionListener(new ActionListener() {
								
								@Override
								public void actionPerformed(ActionEvent arg0) {
									mod.isEnabled = true;
									@SuppressWarnings("unchecked")
									HashMap<String, Boolean> disabledMods = (HashMap<String, Boolean>)PreferenceManager.getObjectValue(PreferenceManager.DISABLED_MODS_KEY);
									// With no stored map there is nothing to remove, so only the
									// in-memory flag changes.
									if (disabledMods != null) {
										disabledMods.remove(mod.identifier + "-" + mod.version);
										PreferenceManager.setObjectValue(PreferenceManager.DISABLED_MODS_KEY, disabledMods);
									}
									
									refreshModList();
								}
							});
							popup.add(enableItem);
						}
						
						JMenuItem deleteItem = new JMenuItem("Delete");
						deleteItem.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								// Any answer other than Yes, including closing the dialog, leaves
								// the directory untouched.
								if (JOptionPane.showConfirmDialog(null, "Are you sure you want to delete " + mod.name + "?", "Delete Confirmation", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
									return;
								FileUtility.deleteDirectory(mod.directory);
								refreshModList();
							}
						});
						popup.add(deleteItem);
						
						// The popup is placed at the click point, in the list's own coordinates.
						popup.show((Component) me.getSource(), me.getPoint().x, me.getPoint().y);
					}
				}
			}
		});
		modsList.setVisibleRowCount(4);
		modsList.setCellRenderer(new LocalModsListCellRenderer());
		JScrollPane modsScrollPane = new JScrollPane(modsList);
		add(modsScrollPane);
	}
	
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == installModsButton) {
			// This guard stops a second install from starting while one is still running. The
			// button stays disabled only if isInstalling is still true when installMods returns;
			// installationEnded enables it again.
			if (!LocalModManager.isInstalling) {
				LocalModManager.installMods();
				installModsButton.setEnabled(!LocalModManager.isInstalling);
			}
		} else if (e.getSource() == viewLogButton) {
			// The log window is created once and reused, placed 200 px right of and 130 px below
			// the main frame's corner. The cast expects this panel to sit inside a JFrame.
			if (logWindow == null) {
				logWindow = new LogWindow();
				Point topLeft = ((JFrame)getTopLevelAncestor()).getLocation();
				logWindow.setLocation(topLeft.x + 200, topLeft.y + 130);
			}
			logWindow.setVisible(true);
		}
	}
	
	@Override
	public void installationStarted() {
		progressBar.setString("Initializing");
		// The bar stays indeterminate until the first progressChanged call supplies a value from 0
		// to 100.
		progressBar.setIndeterminate(true);
	}
	
	@Override
	public void installationEnded() {
		installModsButton.setText("Install Mods");
		installModsButton.setEnabled(true);
	}
	
	@Override
	public void statusChanged(String newStatus) {
		progressBar.setString(newStatus);
	}
	
	@Override
	public void progressChanged(int newProgress) {
		progressBar.setIndeterminate(false);
		progressBar.setValue(newProgress);
	}
	
	public void refreshModList() {
		LocalModManager.catalogMods();
		updateListModel(); // update mods list on UI
	}
	
	public void updateListModel() {
		modsListModel.update();
	}
	
	private JButton viewLogButton;
	private JButton installModsButton;
	private JProgressBar progressBar;
	/**
	 * Stays null until View Log is first clicked.
	 */
	private LogWindow logWindow = null;
	private LocalModsListModel modsListModel;
	
	/**
	 * JList list-model backed by LocalModManager's mods
	 */
	private class LocalModsListModel extends AbstractListModel {
		/**
		 * The size and elements are read from LocalModManager.mods on each call, so the model
		 * holds no copy and shows changes only once update fires.
		 */
		public int getSize() {
			return LocalModManager.mods.size();
		}
		
		public Object getElementAt(int index) {
			return LocalModManager.mods.get(index);
		}
		
		public void update() {
			// Marks every row as changed, so the list reads the size and elements again.
			fireContentsChanged(this, 0, getSize());
		}
	}
}
