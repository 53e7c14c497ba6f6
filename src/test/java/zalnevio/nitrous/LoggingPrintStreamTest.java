/*
 * Checks that printed lines reach the wrapped stream, the static combined log and a LogPanel
 * listening to the stream.
 */
package zalnevio.nitrous;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

class LoggingPrintStreamTest {
	
	@Test
	void printedLinesReachTheWrappedStreamTheCombinedLogAndTheLogPanel() {
		String nl = System.lineSeparator();
		ByteArrayOutputStream wrapped = new ByteArrayOutputStream();
		LoggingPrintStream stream = new LoggingPrintStream(wrapped);
		LogPanel panel = new LogPanel();
		stream.addLoggingListener(panel);
		
		stream.println("first line");
		Nitrous.errPrintStream.println("second line");
		
		assertEquals("first line" + nl, wrapped.toString());
		// combinedLog is static and shared by every LoggingPrintStream, so it holds the
		// errPrintStream line too; endsWith allows for earlier output.
		assertTrue(LoggingPrintStream.combinedLog.endsWith("first line" + nl + "second line" + nl));
		JTextArea text = (JTextArea) ((JScrollPane) panel.getComponent(0)).getViewport().getView();
		// The panel listens only to stream, yet is expected to show both lines plus one more
		// newline.
		assertTrue(text.getText().endsWith("first line" + nl + "second line" + nl + "\n"));
	}
	
}
