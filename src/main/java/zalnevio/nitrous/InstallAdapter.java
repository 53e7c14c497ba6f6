package zalnevio.nitrous;

/**
 * Empty implementation of the InstallListener interface
 */
public class InstallAdapter implements InstallListener {
	
	/**
	 * No-op bodies let subclasses override only the events they need.
	 */
	public void installationStarted() {};
	
	public void installationEnded() {};
	
	public void statusChanged(String status) {};
	
	public void progressChanged(int percent) {};
	
}
