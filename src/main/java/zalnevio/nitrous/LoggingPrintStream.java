package zalnevio.nitrous;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

/**
 * A PrintStream that keeps what is printed through it in the combined log
 * and tells its listeners about it.
 */
public class LoggingPrintStream extends PrintStream {
	
	public static String combinedLog = "";
	
	private ArrayList<LoggingListener> listeners = new ArrayList<LoggingListener>();
	
	public LoggingPrintStream(OutputStream out) {
		super(out, true);
	}
	
	public void addLoggingListener(LoggingListener listener) {
		listeners.add(listener);
	}
	
	/**
	 * Single bytes go through the array form so they also reach the combined log and the
	 * listeners.
	 */
	public void write(int b) {
		write(new byte[] {(byte) b}, 0, 1);
	}
	
	public void write(byte[] buf, int off, int len) {
		super.write(buf, off, len);
		
		// Locked on the class because the static log is shared by every instance, both out and
		// err.
		synchronized (LoggingPrintStream.class) {
			combinedLog += new String(buf, off, len);
		}
		
		for (int a = 0, j = listeners.size(); a < j; a++) {
			listeners.get(a).logChanged(this);
		}
	}
	
}
