/*
 * Runs one installation on its own thread: optional backup of the configured jar, extraction into
 * temp/minecraft_jar under the save directory, each enabled mod's hooks and file copies into that
 * tree, then repacking the jar in place and deleting the tree. The steps share that path and the
 * progress field, which each step raises and reports. Every listener event is posted to the Swing
 * event thread with invokeLater. After installationStarted, each exit path fires
 * installationEnded, which the listener LocalModManager attaches uses to clear its isInstalling
 * flag.
 */
package zalnevio.nitrous;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

/**
 * Extends the Thread class to perform the actual modification of minecraft.jar
 */
public class InstallThread extends Thread {
	
	private int progress = 0;
	private ArrayList<LocalMod> mods;
	private ArrayList<InstallListener> listeners;
	
	/**
	 * Copying the list keeps later changes to the caller's list out of this run.
	 */
	InstallThread(ArrayList<LocalMod> modsToInstall) {
		// Work on a copy of the given list
		mods = new ArrayList<LocalMod>(modsToInstall);
		
		listeners = new ArrayList<InstallListener>();
	}
	
	public void run() {
		// If there's no mods to install, then stop
		if (mods.size() == 0) return;
		
		System.out.println("Starting installation");
		
		installationStarted();
		
		// Sleep a second before touching the jar
		try {
			Thread.sleep(1 * 1000);
		} catch (InterruptedException e1) {
			// No problem
		}
		
		setProgress(0);
		
		createBackup();
		
		// Extract contents
		if (!unpackJAR()) {
			installationEnded();
			return;
		}
		
		// Perform installation, notifying listeners after each mod is installed
		installMods();
		
		// Repack minecraft.jar
		if (!repackJAR()) {
			installationEnded();
			return;
		}
		
		progressChanged(100);
		
		System.out.println("Installation complete\n");
		
		statusChanged("Installation complete");
		
		installationEnded();
	}
	
	/**
	 * Keeps the field in step with what listeners last saw; the later steps add to it.
	 */
	private void setProgress(int i) {
		progress = i;
		progressChanged(i);
	}
	
	private void createBackup() {
		if (PreferenceManager.getBoolValue(PreferenceManager.CREATE_BACKUPS_KEY)) {
			System.out.println("Creating backup");
			statusChanged("Creating backup");
			BackupManager.createBackup();
			setProgress(progress + 5);
		}
	}
	
	private boolean unpackJAR() {
		// Extract contents
		System.out.println("Unpacking JAR");
		statusChanged("Unpacking JAR");
		
		String jarPath = PreferenceManager.getStringValue(PreferenceManager.MC_JAR_PATH_KEY);
		File jarFile = new File(jarPath);
		
		// Unpack JAR in to temp folder
		if (!jarFile.exists()) {
			System.out.println("Fatal error!\n" + jarPath + " does not exist");
			statusChanged("Fatal error");
			return false;
		}
		
		// Entries land in temp/minecraft_jar, the tree installMods and repackJAR reuse; its
		// signature files are deleted next so the JVM does not check the modified classes against
		// the old signature.
		try {
			FileUtility.unzipFile(jarFile, new File(OperatingSystem.getSaveDirectory(), "temp/minecraft_jar"));
		} catch (IOException e) {
			System.out.println("Fatal error!");
			e.printStackTrace();
			statusChanged("Fatal error");
			return false;
		}
		
		// Delete META-INF files
		(new File(OperatingSystem.getSaveDirectory(), "temp/minecraft_jar/META-INF/MOJANG_C.DSA")).delete();
		(new File(OperatingSystem.getSaveDirectory(), "temp/minecraft_jar/META-INF/MOJANG_C.SF")).delete();
		
		setProgress(progress + 5);
		
		return true;
	}
	
	private void installMods() {
		// The share left below 95 is split evenly across all mods, disabled ones included,
		// rounding each step up. With a backup, progress is 10 here; two mods give progint 42.5,
		// so reports go 53 then 95, and repacking adds the last 5.
		int mcount = mods.size();
		int baseprogress = progress;
		float progspan = 95 - progress;
		float progint = progspan / mcount;
		File mcjardir = new File(OperatingSystem.getSaveDirectory(), "temp/minecraft_jar");
		
		for (int a = 0; a < mcount; a++) {
			LocalMod mod = mods.get(a);
			
			if (mod.isEnabled) {
				System.out.println("\n==== Installing " + mod.name + " ====");
				statusChanged("Installing " + mod.name);
				
				boolean errored = false;
				
				// If the mod has hooks, call them
				try {
					// Any Throwable from loading or running the hooks is caught so one failing mod
					// doesn't stop the others; an errored mod skips its file copy.
					ModHooks hooks = mod.getHooks();
					
					if (hooks != null) {
						hooks.install(mcjardir);
					}
				} catch (Throwable e) {
					System.out.println("Error installing " + mod.name + "!");
					e.printStackTrace();
					errored = true;
				}
				
				// Copy additional files
				if (!errored) {
					try {
						// Files under the mod's contents/files are laid over the extracted tree; a
						// subdirectory present in both is deleted and replaced by the mod's copy.
						FileUtility.copyDirectoryContents(
								new File(mod.directory, "contents/files"),
								mcjardir);
					} catch (IOException e) {
						System.out.println("Error installing " + mod.name + "!");
						e.printStackTrace();
						
						errored = true;
					}
				}
				
				if (!errored) {
					System.out.println("==== " + mod.name + " Successfully Installed ====\n");
				} else {
					System.out.println("==== " + mod.name + " Failed Installation ====\n");
				}
			}
			
			setProgress(baseprogress + (int) Math.ceil((a + 1) * progint));
		}
	}
	
	private boolean repackJAR() {
		System.out.println("Repacking JAR");
		statusChanged("Repacking JAR");
		
		String jarPath = PreferenceManager.getStringValue(PreferenceManager.MC_JAR_PATH_KEY);
		File jarFile = new File(jarPath);
		File mcjardir = new File(OperatingSystem.getSaveDirectory(), "temp/minecraft_jar");
		
		// Repack contents back into minecraft.jar
		try {
			// packJar writes straight over the original jar path.
			FileUtility.packJar(jarFile, mcjardir);
		} catch (IOException e) {
			System.out.println("Fatal error!");
			e.printStackTrace();
			statusChanged("Fatal error");
			return false;
		}
		
		// Delete temp folder
		FileUtility.deleteDirectory(mcjardir);
		(new File(OperatingSystem.getSaveDirectory(), "temp")).delete();
		
		setProgress(progress + 5);
		
		return true;
	}
	
	public void addInstallListener(InstallListener listener) {
		listeners.add(listener);
	}
	
	private void installationStarted() {
		for (int a = 0, j = listeners.size(); a < j; a++) {
			final InstallListener listener = listeners.get(a);
			
			// invokeLater returns at once, so this thread keeps working while events queue on the
			// Swing thread.
			SwingUtilities.invokeLater(new Runnable() {
				
				public void run() {
					listener.installationStarted();
				}
				
			});
		}
	}
	
	private void installationEnded() {
		for (int a = 0, j = listeners.size(); a < j; a++) {
			final InstallListener listener = listeners.get(a);
			
			SwingUtilities.invokeLater(new Runnable() {
				
				public void run() {
					listener.installationEnded();
				}
				
			});
		}
	}
	
	private void statusChanged(String status) {
		for (int a = 0, j = listeners.size(); a < j; a++) {
			final InstallListener listener = listeners.get(a);
			
			SwingUtilities.invokeLater(new Runnable() {
				
				public void run() {
					listener.statusChanged(status);
				}
				
			});
		}
	}
	
	private void progressChanged(int percent) {
		for (int a = 0, j = listeners.size(); a < j; a++) {
			final InstallListener listener = listeners.get(a);
			
			SwingUtilities.invokeLater(new Runnable() {
				
				public void run() {
					listener.progressChanged(percent);
				}
				
			});
		}
	}
	
}
