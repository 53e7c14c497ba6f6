/*
 * A frame that holds a LogPanel and hides instead of disposing when closed, so the same window and
 * its log listeners can be shown again later.
 */
package zalnevio.nitrous;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class LogWindow extends JFrame {
	public LogWindow() {
		super("Log");
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		setPreferredSize(new Dimension(600, 500));
		LogPanel logPanel = new LogPanel();
		logPanel.registerKeyboardAction(new AbstractAction("Close Window") {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				setVisible(false);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), JPanel.WHEN_IN_FOCUSED_WINDOW);
		add(logPanel);
		pack();
	}
}
