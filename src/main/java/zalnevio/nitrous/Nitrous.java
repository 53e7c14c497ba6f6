package zalnevio.nitrous;

import javax.swing.SwingUtilities;

/**
 * Nitrous Mod Loader/Installer, program start
 */
public class Nitrous {
	
	/**
	 * Both wrap the original streams, so printed text still reaches the console.
	 */
	public static LoggingPrintStream outPrintStream = new LoggingPrintStream(System.out);
	public static LoggingPrintStream errPrintStream = new LoggingPrintStream(System.err);
	
	public static void main(String[] args) {
		// Log everything that is printed, so the log window can show it
		System.setOut(outPrintStream);
		System.setErr(errPrintStream);
		
		// The window is built on the Swing event thread.
		SwingUtilities.invokeLater(new Runnable() {
			
			public void run() {
				new MainWindow().setVisible(true);
			}
			
		});
	}
	
}
