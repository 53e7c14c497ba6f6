/*
 * Checks that mod folders in the save directory are catalogued, merged into the game jar, imported
 * and backed up, using LocalModManager and BackupManager against the real save directory and
 * preferences. Because that state is shared and static, setUp wipes the save folder, clears the
 * disabled-mod list and points the jar preference at a freshly packed jar in the temp folder
 * before each test. Helpers build mod folders or zips with a key/string manifest and one content
 * file, and install() blocks until the asynchronous installation reports its end.
 */
package zalnevio.nitrous;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LocalModManagerTest {
	
	/**
	 * Internal DTD for the manifest's dict of key/string pairs; a manifest made with "" instead is
	 * not accepted, as the catalogue and import tests expect.
	 */
	static final String DOCTYPE = "<!DOCTYPE dict [<!ELEMENT dict (key, string)*>"
			+ "<!ELEMENT key (#PCDATA)><!ELEMENT string (#PCDATA)>]>\n";
	
	@TempDir
	File temp;
	
	/**
	 * Lies in the real save directory, not in temp, so only setUp's clearing keeps the tests
	 * apart.
	 */
	File modsDir = new File(OperatingSystem.getSaveDirectory(), "mods");
	
	/** Clean save folder, no disabled mods and a fresh jar to install into. */
	@BeforeEach
	void setUp() throws IOException {
		// Removes mods and backups left by earlier tests; the single backup counted after
		// installing assumes this empty start.
		clearSaveDirectory();
		// With no keys this stores an empty map, undoing "off-1.0" from a previous test.
		disable();
		
		File jarDir = new File(temp, "jar");
		write(new File(jarDir, "game.class"), "game");
		write(new File(jarDir, "META-INF/MOJANG_C.SF"), "signature");
		write(new File(jarDir, "META-INF/MOJANG_C.DSA"), "signature");
		FileUtility.packJar(new File(temp, "minecraft.jar"), jarDir);
		PreferenceManager.setStringValue(PreferenceManager.MC_JAR_PATH_KEY, new File(temp, "minecraft.jar").getPath());
	}
	
	static void clearSaveDirectory() {
		if (OperatingSystem.getSaveDirectory().exists()) FileUtility.deleteDirectory(OperatingSystem.getSaveDirectory());
	}
	
	/** Stores the given "identifier-version" keys as the disabled mods, as the Disable menu item does. */
	static void disable(String... modKeys) {
		// Keys must match identifier and version, and makeMod always writes version 1.0, hence
		// keys such as "off-1.0".
		HashMap<String, Boolean> disabled = new HashMap<String, Boolean>();
		for (String modKey : modKeys) disabled.put(modKey, true);
		PreferenceManager.setObjectValue(PreferenceManager.DISABLED_MODS_KEY, disabled);
	}
	
	static void write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}
	
	/** A mod folder with a manifest (behind the given DOCTYPE) and one file in contents/files. */
	static File makeMod(File dir, String doctype, String name, String identifier) throws IOException {
		// Name and identifier go into the XML unescaped, so callers pass entity text themselves,
		// as with "Rock &amp; Roll".
		write(new File(dir, "manifest.xml"), "<?xml version=\"1.0\"?>\n" + doctype + "<dict>\n"
				+ "\t<key>Name</key>\n\t<string>" + name + "</string>\n"
				+ "\t<key>Identifier</key>\n\t<string>" + identifier + "</string>\n"
				+ "\t<key>Version</key>\n\t<string>1.0</string>\n</dict>\n");
		write(new File(dir, "contents/files/" + identifier + ".txt"), identifier);
		return dir;
	}
	
	static File zipMod(File dir, String doctype, String identifier) throws IOException {
		File zip = new File(dir.getParentFile(), identifier + ".zip");
		FileUtility.packJar(zip, makeMod(dir, doctype, identifier, identifier));
		return zip;
	}
	
	/** Runs LocalModManager.installMods() to its end and returns the statuses heard. */
	static List<String> install() throws InterruptedException {
		final List<String> statuses = new ArrayList<String>();
		// Callbacks may come from another thread; counting down and then awaiting makes every
		// status added before the end visible here.
		final CountDownLatch ended = new CountDownLatch(1);
		InstallListener listener = new InstallAdapter() {
			public void statusChanged(String status) {
				statuses.add(status);
			}
			
			public void installationEnded() {
				ended.countDown();
			}
		};
		// Added before starting so no status is missed, and removed afterwards because listeners
		// are registered on the class, not on an instance.
		LocalModManager.addInstallListener(listener);
		LocalModManager.installMods();
		assertTrue(ended.await(30, TimeUnit.SECONDS), "installation ended");
		LocalModManager.removeInstallListener(listener);
		assertFalse(LocalModManager.isInstalling);
		return statuses;
	}
	
	File jar() {
		return new File(PreferenceManager.getStringValue(PreferenceManager.MC_JAR_PATH_KEY));
	}
	
	@Test
	void catalogueFindsValidModsAndKeepsDisabledOnesDisabled() throws IOException {
		// The manifest holds the XML entity, and the catalogued name is expected decoded, as "Rock
		// & Roll".
		makeMod(new File(modsDir, "a"), DOCTYPE, "Rock &amp; Roll", "rock");
		makeMod(new File(modsDir, "b"), DOCTYPE, "Off", "off");
		makeMod(new File(modsDir, "c"), "", "No Grammar", "invalid");
		disable("off-1.0");
		
		LocalModManager.catalogMods();
		
		assertEquals(2, LocalModManager.mods.size());
		LocalMod rock = null, off = null;
		for (LocalMod mod : LocalModManager.mods) {
			if (mod.identifier.equals("rock")) rock = mod;
			else off = mod;
		}
		assertEquals("Rock & Roll", rock.name);
		assertTrue(rock.isEnabled);
		assertEquals("off", off.identifier);
		assertFalse(off.isEnabled);
	}
	
	@Test
	void installMergesEnabledModsAndHooksIntoTheJar() throws Exception {
		File hooked = makeMod(new File(modsDir, "hooked"), DOCTYPE, "Hooked", "hooked");
		makeMod(new File(modsDir, "off"), DOCTYPE, "Off", "off");
		// A mod whose contents folder is deleted must not stop the installation from completing.
		FileUtility.deleteDirectory(new File(makeMod(new File(modsDir, "nofiles"), DOCTYPE, "No Files", "nofiles"), "contents"));
		File source = new File(temp, "Hooks.java");
		// The hook writes one byte to hook.txt in the folder it is given and returns true; finding
		// hook.txt in the jar shows that folder is packed into it.
		write(source, "public class Hooks implements zalnevio.nitrous.ModHooks {\n"
				+ "\tpublic boolean install(java.io.File dir) throws Throwable {\n"
				+ "\t\tjava.nio.file.Files.write(new java.io.File(dir, \"hook.txt\").toPath(), new byte[] {1});\n"
				+ "\t\treturn true;\n\t}\n}\n");
		String classes = new File(ModHooks.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// Needs a JDK, since getSystemJavaCompiler returns null on a runtime without a compiler;
		// run returns 0 on success and puts Hooks.class under contents/hooks.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
				"-cp", classes, "-d", new File(hooked, "contents/hooks").getPath(), source.getPath()));
		disable("off-1.0");
		LocalModManager.catalogMods();
		
		assertTrue(install().contains("Installation complete"));
		
		try (ZipFile zip = new ZipFile(jar())) {
			assertNotNull(zip.getEntry("game.class"));
			assertNotNull(zip.getEntry("hooked.txt"));
			assertNotNull(zip.getEntry("hook.txt"));
			assertNull(zip.getEntry("off.txt"));
			assertNull(zip.getEntry("META-INF/MOJANG_C.SF"));
			assertNull(zip.getEntry("META-INF/MOJANG_C.DSA"));
		}
		assertEquals(1, BackupManager.backupDirectory().listFiles().length);
	}
	
	@Test
	void installWithoutTheJarEndsWithFatalError() throws Exception {
		makeMod(new File(modsDir, "a"), DOCTYPE, "A", "a");
		LocalModManager.catalogMods();
		// Changed after cataloguing, so only the installation meets the missing jar, and it must
		// still report its end.
		PreferenceManager.setStringValue(PreferenceManager.MC_JAR_PATH_KEY, new File(temp, "missing.jar").getPath());
		
		assertTrue(install().contains("Fatal error"));
	}
	
	@Test
	void importedModInstallsAtOnceAndAnInvalidOneIsNotAdded() throws Exception {
		LocalModManager.catalogMods();
		
		LocalModManager.importMod(zipMod(new File(temp, "bad"), "", "bad"));
		assertEquals(0, LocalModManager.mods.size());
		assertFalse(new File(modsDir, "bad").exists());
		
		LocalModManager.importMod(zipMod(new File(temp, "good"), DOCTYPE, "good"));
		assertEquals(1, LocalModManager.mods.size());
		assertTrue(install().contains("Installation complete"));
		try (ZipFile zip = new ZipFile(jar())) {
			assertNotNull(zip.getEntry("good.txt"));
		}
	}
	
	@Test
	void backupsKeepTheNewestFive() throws IOException {
		for (int a = 1; a <= 7; a++) {
			// Names differ only in the last digit, 1 to 7, so they sort in that order.
			write(new File(BackupManager.backupDirectory(true), "minecraft-2000010100000" + a + ".jar"), "old");
		}
		
		// Eight files now; keeping five removes the three lowest names, 01 to 03, so 04 sorts
		// first, given the new backup's name sorts after them.
		BackupManager.createBackup();
		
		String[] backups = BackupManager.backupDirectory().list();
		Arrays.sort(backups);
		assertEquals(5, backups.length);
		assertEquals("minecraft-20000101000004.jar", backups[0]);
	}
	
}
