package zalnevio.nitrous;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.zip.ZipException;

import javax.swing.JOptionPane;

/**
 * Manages local mods.
 */
public final class LocalModManager {

	public static ArrayList<LocalMod> mods = new ArrayList<LocalMod>();
	/**
	 * Set here and cleared in ilInstallationEnded, so a second install can't start until the first
	 * has ended.
	 */
	public static boolean isInstalling = false;
	
	private static InstallThread installThread = null;
	private static ArrayList<InstallListener> installListeners = new ArrayList<InstallListener>();

	protected LocalModManager() {}

	/**
	 * Catalogs all the mods that are currently present on the local system.
	 */
	public static void catalogMods() {
		System.out.println("Catalogging local mods");
		
		// A mod present in both directories is listed twice, since nothing removes duplicates.
		mods.clear();
		
		// Scan home mod directory first
		File modDir = new File(OperatingSystem.getSaveDirectory(), "mods");
		scanModsInDirectory(modDir);
		
		// Scan for portable mods next to the application
		try {
			// Resolves the folder that holds the application's jar or classes directory, then its
			// mods subfolder.
			File portableModDir = new File(new File(Nitrous.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile(), "mods");
			scanModsInDirectory(portableModDir);
		} catch (URISyntaxException e) {
			// Portable mods are skipped
		}
		
		System.out.println("");
	}

	/**
	 * Searches the specified directory for mods and catalogues the ones it
	 * finds.
	 */
	public static void scanModsInDirectory(File mdir) {
		System.out.println("Scanning " + mdir.getPath());
		
		File[] modFolders = mdir.listFiles();
		// A missing or unreadable directory is skipped. Only subdirectories whose manifest parses
		// as valid are kept.
		if (modFolders == null) return;
		
		// Look through mod folders
		for (int i = 0; i < modFolders.length; i++) {
			if (modFolders[i].isDirectory()) {
				LocalMod newMod = new LocalMod(modFolders[i]);
				
				if (newMod.isValid) {
					System.out.println("Found mod " + newMod.name);
					mods.add(newMod);
				}
			}
		}
	}
	
	/**
	 * Starts the thread to merge currently enabled mods with minecraft.jar.
	 * Listeners will be notified about the installation progress.
	 */
	public static void installMods() {
		installMods(mods);
	}
	
	/**
	 * Starts the thread to merge mods with minecraft.jar.
	 * Listeners will be notified about the installation progress.
	 */
	public static void installMods(ArrayList<LocalMod> modsToInstall) {
		if (isInstalling || modsToInstall.size() == 0) return;
		
		isInstalling = true;
		installThread = new InstallThread(modsToInstall);
		
		// Listen to the install progress so can send the correct event to
		// external listeners
		installThread.addInstallListener(new InstallAdapter() {
			
			public void installationStarted() {
				ilInstallationStarted();
			}
			
			public void installationEnded() {
				ilInstallationEnded();
			}
			
			public void statusChanged(String status) {
				ilStatusChanged(status);
			}
			
			public void progressChanged(int percent) {
				ilProgressChanged(percent);
			}
			
		});
		
		installThread.start();
	}
	
	/**
	 * Unzips the specified mod file and places its contents in the mods
	 * directory.
	 */
	public static void importMod(File importFile) {
		File tempBaseDir = new File(OperatingSystem.getSaveDirectory(), "temp/import/");
		File unzipDir = null;

		try {
			// Unzips in a temporary subdirectory of the import directory
			unzipDir = FileUtility.createTempDirectory("imp" + importFile.getName(), null, tempBaseDir);
			FileUtility.unzipFile(importFile, unzipDir);
			
			// Verify contents
			File manifest = FileUtility.findFile(unzipDir, "manifest.xml", 1);
			if (manifest == null) {
				JOptionPane.showMessageDialog(null, "Couldn't find manifest.xml", "Import Error", JOptionPane.ERROR_MESSAGE);
			} else {
				LocalMod newMod = new LocalMod(manifest.getParentFile());
				
				// An invalid manifest returns without a dialog. The finally block still removes
				// the temp files.
				if (!newMod.isValid) return;
				
				File modsDir = new File(OperatingSystem.getSaveDirectory(), "mods");
				File destDir = new File(OperatingSystem.getSaveDirectory(), "mods/" + newMod.identifier);
				
				// The identifier is read from the archive, so a value containing .. or separators
				// could point outside mods. The trailing separator also rejects mods itself.
				if (!destDir.getCanonicalPath().startsWith(modsDir.getCanonicalPath() + File.separator)) {
					JOptionPane.showMessageDialog(null, "The chosen mod could not be imported.", "Import Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				if (destDir.exists()) {
					if (JOptionPane.showConfirmDialog(null,
							"This will overwrite a previous copy of " + newMod.name + ".  Is this okay?",
							"Overwrite Confirmation", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
						// Existing subfolders of the mod are replaced and loose files overwritten.
						// A full rescan then replaces the stale list entry.
						FileUtility.copyDirectoryContents(manifest.getParentFile(), destDir);
						System.out.println("Successfully imported mod " + newMod.name);
						catalogMods();
					}
				} else {
					FileUtility.copyDirectoryContents(manifest.getParentFile(), destDir);
					System.out.println("Successfully imported mod " + newMod.name);
					// The entry must point at the copy, because the unzip folder is deleted below.
					newMod.directory = destDir;
					mods.add(newMod);
				}
			}
		} catch (ZipException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Invalid file.", "Import Error", JOptionPane.ERROR_MESSAGE);
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "The chosen mod could not be imported.", "Import Error", JOptionPane.ERROR_MESSAGE);
		} finally {
			if (unzipDir != null) FileUtility.deleteDirectory(unzipDir);
			// These deletes succeed only on empty folders, so temp stays in place while anything
			// else is in it.
			tempBaseDir.delete();
			tempBaseDir.getParentFile().delete();
		}
	}
	
	public static void addInstallListener(InstallListener listener) {
		installListeners.add(listener);
	}
	
	public static void removeInstallListener(InstallListener listener) {
		installListeners.remove(listener);
	}
	
	private static void ilInstallationStarted() {
		for (int a = 0, j = installListeners.size(); a < j; a++) {
			InstallListener listener = installListeners.get(a);
			listener.installationStarted();
		}
	}
	
	private static void ilInstallationEnded() {
		isInstalling = false;
		
		for (int a = 0, j = installListeners.size(); a < j; a++) {
			InstallListener listener = installListeners.get(a);
			listener.installationEnded();
		}
	}
	
	private static void ilStatusChanged(String status) {
		for (int a = 0, j = installListeners.size(); a < j; a++) {
			InstallListener listener = installListeners.get(a);
			listener.statusChanged(status);
		}
	}
	
	private static void ilProgressChanged(int percent) {
		for (int a = 0, j = installListeners.size(); a < j; a++) {
			InstallListener listener = installListeners.get(a);
			listener.progressChanged(percent);
		}
	}

}
