/*
 * A JList that keeps the row under the pointer in the public field mouseover, or -1 when there is
 * none, and repaints on each move so a cell renderer can read it to highlight that row.
 */
package zalnevio.nitrous;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 * A JList that keeps track of what element is being moused over for custom
 * cell renderers.
 */
public class MouseoverList extends JList {
	public MouseoverList(ListModel model) {
		super(model);
		
		addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent me) {
				mouseover = locationToIndex(new Point(me.getX(), me.getY()));
				// locationToIndex returns the nearest row even below the last one, so a point
				// outside that row's bounds is reset to -1.
				if (mouseover >= 0 && !getCellBounds(mouseover, mouseover).contains(me.getPoint())) {
					mouseover = -1;
				}
				repaint();
			}
		});
		
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseExited(MouseEvent me) {
				// Leaving the list clears the highlight.
				mouseover = -1;
				repaint();
			}
		});
	}
	
	public int mouseover = -1;
}
