package zalnevio.nitrous;

import java.io.File;

/**
 * Operating system utilities.
 * 
 */
public class OperatingSystem {
	/**
	 * Holds only static helpers.
	 */
	protected OperatingSystem() {
	}
	
	/**
	 * Get the Nitrous save directory for the current platform.
	 * 
	 * @return the Nitrous save directory for the current platform
	 */
	public static File getSaveDirectory() {
		return getApplicationSaveDirectory("Nitrous");
	}
	
	/**
	 * Get the minecraft save directory for the current platform.
	 * 
	 * @return the minecraft save directory for the current platform
	 */
	public static File getMinecraftSaveDirectory() {
		return getApplicationSaveDirectory("minecraft");
	}
	
	/**
	 * Get the save directory for an app for the current platform.
	 * 
	 * @param applicationName
	 *            the application name for which the save directory is to be found
	 * 
	 * @return the save directory for the provided application for the current platform
	 */
	public static File getApplicationSaveDirectory(String applicationName) {
		// Falls back to the current directory when user.home is unset.
		String userHome = System.getProperty("user.home", ".");
		File workingDirectory;
		// For "minecraft": ~/.minecraft on Linux and Solaris, %APPDATA%\.minecraft on Windows,
		// ~/Library/Application Support/minecraft on Mac OS X, and ~/minecraft (no dot) otherwise.
		switch (getPlatform()) {
			case LINUX:
			case SOLARIS:
				workingDirectory = new File(userHome, "." + applicationName + '/');
				break;
			case WINDOWS:
				String applicationData = System.getenv("APPDATA");
				// Without APPDATA, Windows uses the dotted name under the home directory.
				if (applicationData != null)
					workingDirectory = new File(applicationData, "." + applicationName + '/');
				else
					workingDirectory = new File(userHome, "." + applicationName + '/');
				break;
			case MACOSX:
				workingDirectory = new File(userHome, "Library/Application Support/" + applicationName + '/');
				break;
			default:
				workingDirectory = new File(userHome, applicationName + '/');
		}
		return workingDirectory;
	}
	
	/**
	 * Get runtime platform.
	 * 
	 * @return a constant from this OperatingSystem class retrieved from the currently running platform
	 */
	public static int getPlatform() { // determine what OS we're on
		// Substring checks run in this order and the first match wins.
		String osName = System.getProperty("os.name").toLowerCase();
		if (osName.contains("win"))
			return WINDOWS;
		else if (osName.contains("mac"))
			return MACOSX;
		else if (osName.contains("solaris") || osName.contains("sunos"))
			return SOLARIS;
		else if (osName.contains("linux") || osName.contains("unix"))
			return LINUX;
		else
			return UNKNOWN;
	}
	
	/**
	 * Values returned by getPlatform and switched on in getApplicationSaveDirectory.
	 */
	public static final int UNKNOWN = 0;
	public static final int LINUX = 1;
	public static final int SOLARIS = 2;
	public static final int WINDOWS = 3;
	public static final int MACOSX = 4;
}
