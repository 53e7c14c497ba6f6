package zalnevio.nitrous;

/**
 * Implemented by views that must refresh whenever a logging stream is written.
 */
public interface LoggingListener {
	/**
	 * A message was logged to the provided log.
	 * 
	 * @param source
	 *            the log that was written to
	 */
	void logChanged(LoggingPrintStream source);
}
