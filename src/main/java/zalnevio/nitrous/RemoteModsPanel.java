/*
 * Shows the mod catalog in a scrollable list and lets the user start a download from a right-click
 * menu. A RemoteModManager holds the mods, and the inner list model reads its mods list directly.
 * List indices and manager indices are therefore the same, and the popup relies on this to find
 * the clicked mod. refreshModList fills the manager from a repository and then tells the list to
 * re-read its rows. Downloads run on their own threads.
 */
package zalnevio.nitrous;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;

import javax.swing.AbstractListModel;
import javax.swing.BoxLayout;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class RemoteModsPanel
        extends JPanel {
    public RemoteModsPanel() {
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        // Alpha 0 makes the panel background fully transparent.
        setBackground(new Color(0, 0, 0, 0));
        setBorder(new EmptyBorder(5, 5, 5, 5));
        
        modManager = new RemoteModManager();
        modsListModel = new RemoteModsListModel(modManager);
        modList = new MouseoverList(modsListModel);
        
        // The popup trigger is tested on both press and release, because platforms differ in which
        // of the two events reports isPopupTrigger.
        modList.addMouseListener(new MouseAdapter() {
            public void checkPopup(MouseEvent e) {
                int index = modList.locationToIndex(e.getPoint());
                // locationToIndex returns -1 for an empty list, and otherwise the nearest row even
                // when the click falls below the last one, so the bounds check makes sure the
                // point is really on a row.
                if (index >= 0) {
                    if (modList.getCellBounds(index, index).contains(e.getPoint())) {
                        if (e.isPopupTrigger()) {
                            // The list index works directly here because the model serves its
                            // elements straight from modManager.mods.
                            final RemoteMod mod = modManager.mods.get(index);
                            JPopupMenu popup = new JPopupMenu();
                            
                            // A mod already marked as downloading gets a disabled item instead, so
                            // the menu offers no second download while isDownloading is set.
                            if (!mod.isDownloading) {
                                JMenuItem menuItem = new JMenuItem("Download");
                                menuItem.addActionListener(new ActionListener() {
                                    @Override
                                    public void actionPerformed(ActionEvent e) {
                                        // The download runs off the Swing event thread, so the
                                        // interface keeps responding during the transfer.
                                        new Thread() {
                                            public void run() {
                                                RemoteModManager.downloadMod(mod);
                                            }
                                        }.start();
                                    }
                                });
                                popup.add(menuItem);
                            } else {
                                JMenuItem menuItem = new JMenuItem("Downloading...");
                                menuItem.setEnabled(false);
                                popup.add(menuItem);
                            }
                            
                            popup.show((Component)e.getSource(), e.getPoint().x, e.getPoint().y);
                        }
                    }
                }
            }
            
            @Override
            public void mousePressed(MouseEvent e) {
                checkPopup(e);
            }
            
            @Override
            public void mouseReleased(MouseEvent e) {
                checkPopup(e);
            }
        });
        
        // Sets the scroll pane's preferred viewport height to four rows.
        modList.setVisibleRowCount(4);
        modList.setCellRenderer(new RemoteModsListCellRenderer());
        add(new JScrollPane(modList));
    }
    
    public void refreshModList() {
        try {
            // The shared manager is catalogued first, and only then does update() tell the list
            // that its contents changed, so the list re-reads the size and rows.
            modManager.catalogMods(new RemoteModRepository("http://mods.example/repo/"), 0);
            modsListModel.update();
        } catch (MalformedURLException e) {}
    }
    
    RemoteModsListModel modsListModel;
    MouseoverList modList;
    RemoteModManager modManager;
    
    /**
     * Adapts the manager's list to Swing's ListModel without holding its own copy, so changes to
     * modManager.mods reach the view only after update() fires an event.
     */
    private class RemoteModsListModel
            extends AbstractListModel {
        
        public RemoteModsListModel(RemoteModManager modManager) {
            this.modManager = modManager;
        }
        
        @Override
        public int getSize() {
            return modManager.mods.size();
        }
        
        @Override
        public Object getElementAt(int index) {
            return modManager.mods.get(index);
        }
        
        public void update() {
            fireContentsChanged(this, 0, getSize());
        }
            
        RemoteModManager modManager;
    }
}
