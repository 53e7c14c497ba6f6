/*
 * Top-level Nitrous frame with a File menu and three tabs: local mods, downloadable mods and
 * options. Selecting the first or second tab refreshes that tab's mod list, and the Options tab
 * triggers nothing. File > Import asks for a mod file, saves its path as a preference for next
 * time, imports it through LocalModManager and updates the local list. Closing the frame exits the
 * application.
 */
package zalnevio.nitrous;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Nitrous Mod Loader/Installer, GUI
 */
public class MainWindow extends JFrame {
	public MainWindow() {
		super("Nitrous");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setResizable(false);
		
		// The menu listener reads localModsPanel only when the item is clicked, after the
		// constructor has assigned it, so building the menu first is fine.
		setupMenuBar();
		
		tabbedPane = new JTabbedPane();
		
		localModsPanel = new LocalModsPanel();
		remoteModsPanel = new RemoteModsPanel();
		settingsPanel = new SettingsPanel();
		
		tabbedPane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent arg0) {
				int selected = tabbedPane.getSelectedIndex();
				// Indices 0 and 1 follow the order of the addTab calls below, so reordering the
				// tabs means updating these checks.
				if (selected == 0)
					localModsPanel.refreshModList();
				else if (selected == 1)
					remoteModsPanel.refreshModList();
			}
		});
		tabbedPane.addTab("Local Mods", localModsPanel);
		tabbedPane.addTab("Downloadable Mods", remoteModsPanel);
		tabbedPane.addTab("Options", settingsPanel);
		add(tabbedPane);
		pack();
	}
	
	private void setupMenuBar() {
		JMenuBar menubar = new JMenuBar();
		
		// File menu
		JMenu fileMenu = new JMenu("File");
		JMenuItem importItem = new JMenuItem("Import...", KeyEvent.VK_I);
		importItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				FileDialog importDialog = new FileDialog(MainWindow.this);
				String lastImportPath = PreferenceManager.getStringValue(PreferenceManager.LAST_IMPORT_KEY);
				if (lastImportPath != null) {
					// The dialog opens on the folder and file name of the last import.
					importDialog.setDirectory(new File(lastImportPath).getParent());
					importDialog.setFile(new File(lastImportPath).getName());
				}
				importDialog.setVisible(true);
				
				// getFile is null when the user cancels, and then nothing is imported or saved.
				if (importDialog.getFile() != null) {
					File importMod = new File(importDialog.getDirectory(), importDialog.getFile());
					PreferenceManager.setStringValue(PreferenceManager.LAST_IMPORT_KEY, importMod.getAbsolutePath());
					LocalModManager.importMod(importMod);
					// This only notifies the list model; it does not re-catalog the mods the way
					// refreshModList does.
					localModsPanel.updateListModel();
				}
			}
		});
		fileMenu.add(importItem);
		menubar.add(fileMenu);
		setJMenuBar(menubar);
	}
	
	private final JTabbedPane tabbedPane;
	private final SettingsPanel settingsPanel;
	private final LocalModsPanel localModsPanel;
	private final RemoteModsPanel remoteModsPanel;
}
