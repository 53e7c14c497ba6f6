package zalnevio.nitrous;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.prefs.Preferences;

/**
 * Preferences Manager
 * 
 */
public class PreferenceManager {
	/**
	 * Retrieve a String value from the preferences
	 */
	public static String getStringValue(String key) {
		// Every value lives in the user preference node for Nitrous's package.
		Preferences userPreferences = Preferences.userNodeForPackage(Nitrous.class);
		// Only the minecraft.jar path has a default, bin/minecraft.jar under the minecraft save
		// directory. Other unset keys return null.
		if (key.equals(MC_JAR_PATH_KEY)) {
			return userPreferences.get(key, new File(OperatingSystem.getMinecraftSaveDirectory(), "bin/minecraft.jar").getAbsolutePath());
		} else {
			return userPreferences.get(key, null);
		}
	}
	
	/**
	 * Set a String value into the preferences
	 */
	public static void setStringValue(String key, String value) {
		Preferences userPreferences = Preferences.userNodeForPackage(Nitrous.class);
		userPreferences.put(key, value);
	}
	
	/**
	 * Retrieve a boolean value from the preferences
	 */
	public static boolean getBoolValue(String key) {
		Preferences userPreferences = Preferences.userNodeForPackage(Nitrous.class);
		// Unset booleans read as false, except CREATE_BACKUPS, which defaults to true.
		return userPreferences.getBoolean(key, key.equals(CREATE_BACKUPS_KEY));
	}
	
	/**
	 * Set a boolean value into the preferences
	 */
	public static void setBoolValue(String key, boolean value) {
		Preferences userPreferences = Preferences.userNodeForPackage(Nitrous.class);
		userPreferences.putBoolean(key, value);
	}
	
	/**
	 * Retrieve an Object from the preferences
	 */
	public static Object getObjectValue(String key) {
		Preferences userPreferences = Preferences.userNodeForPackage(Nitrous.class);
		
		// Objects are stored as Java-serialized bytes. An absent key returns null.
		byte[] data = userPreferences.getByteArray(key, null);
		if (data == null)
			return null;
		
		// deserialize the object
		Object object;
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			ObjectInputStream ois = new ObjectInputStream(bais);
			object = ois.readObject();
		} catch (IOException e) {
			return null;
		} catch (ClassNotFoundException e) {
			// the class of the stored object could not be loaded
			return null;
		}
		
		return object;
	}
	
	/**
	 * Set an Object into the preferences
	 */
	public static void setObjectValue(String key, Object value) {
		// The value must be Serializable. Otherwise writeObject throws an IOException, it is
		// swallowed here, and the previous value stays. Preferences also rejects byte arrays above
		// its maximum length.
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(value);
			Preferences userPreferences = Preferences.userNodeForPackage(Nitrous.class);
			userPreferences.putByteArray(key, baos.toByteArray());
		} catch (IOException e) {
		}
	}
	
	public static final String MC_JAR_PATH_KEY = "MC_JAR_PATH";
	public static final String CREATE_BACKUPS_KEY = "CREATE_BACKUPS";
	public static final String DISABLED_MODS_KEY = "DISABLED_MODS";
	public static final String LAST_IMPORT_KEY = "LAST_IMPORT";
}
