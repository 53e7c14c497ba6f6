/*
 * Shows the combined output of Nitrous's out and err logging streams in a read-only monospaced
 * text area. It subscribes to both streams. On each logChanged it replaces the whole text with
 * LoggingPrintStream.combinedLog and scrolls to the bottom.
 */
package zalnevio.nitrous;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

public class LogPanel extends JPanel implements LoggingListener {
	public LogPanel() {
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		setBackground(new Color(0, 0, 0, 0));
		setBorder(new EmptyBorder(15, 15, 15, 15));
		logTextArea = new JTextArea(LoggingPrintStream.combinedLog);
		logTextArea.setEditable(false);
		logTextArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		
		Nitrous.outPrintStream.addLoggingListener(this);
		Nitrous.errPrintStream.addLoggingListener(this);
		
		logScrollPane = new JScrollPane(logTextArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		add(logScrollPane);
	}
	
	@Override
	public void logChanged(LoggingPrintStream ps) {
		logTextArea.setText(LoggingPrintStream.combinedLog + "\n");
		// Moving the scrollbar to its maximum keeps the newest log lines in view.
		logScrollPane.getVerticalScrollBar().setValue(logScrollPane.getVerticalScrollBar().getMaximum());
	}
	
	private JScrollPane logScrollPane;
	private JTextArea logTextArea;
}
