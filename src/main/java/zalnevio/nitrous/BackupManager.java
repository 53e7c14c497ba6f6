/*
 * Copies the configured game jar into a backups folder under the save directory with a timestamped
 * name, then trims that folder to its five newest entries. A failed copy is only printed, and the
 * trim still runs.
 */
package zalnevio.nitrous;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class BackupManager {
	
	public static void createBackup() {
		try {
			FileUtility.copyFile(new File(PreferenceManager.getStringValue(PreferenceManager.MC_JAR_PATH_KEY)),
					new File(backupDirectory(true),
							"minecraft-" + (new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date()) + ".jar"));
		} catch (IOException e) {
			System.out.println("Couldn't create backup: " + e);
		}
		
		cleanBackupDirectory();
	}
	
	public static File backupDirectory() {
		return backupDirectory(false);
	}
	
	public static File backupDirectory(boolean autocreate) {
		File backupDir = new File(OperatingSystem.getSaveDirectory(), "backups");
		
		if (autocreate) backupDir.mkdirs();
		
		return backupDir;
	}
	
	public static void cleanBackupDirectory() {
		// Enforce a 5 backup limit
		File[] backups = backupDirectory().listFiles();
		
		Arrays.sort(backups);

		// Names sort by their yyyyMMddHHmmss stamp, so the oldest come first; with 7 entries the
		// loop starts at index 1 and deletes 1 and 0, leaving 5.
		for (int a = backups.length - 5 - 1; a >= 0; a--) {
			if (backups[a].isDirectory()) {
				FileUtility.deleteDirectory(backups[a]);
			} else {
				backups[a].delete();
			}
		}
	}
	
}
