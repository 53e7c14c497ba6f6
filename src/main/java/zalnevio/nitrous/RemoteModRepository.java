/*
 * Talks to one remote mod site given by a base URL. getMods reads the first line of the site's
 * JSON listing, unescapes HTML entities, and turns each array element into a RemoteMod with a
 * custom Gson deserializer, tagging each mod with this repository. downloadMod fetches the mod's
 * zip into a temp file, imports it into the local mod manager, then deletes the temp file. Network
 * errors are printed, and download errors are also shown in a dialog; getMods then returns
 * whatever it collected, which may be empty.
 */
package zalnevio.nitrous;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JOptionPane;

public final class RemoteModRepository {
	public RemoteModRepository(String baseURL) throws MalformedURLException {
		this(new URL(baseURL));
	}
	
	public RemoteModRepository(URL baseURL) {
		url = baseURL;
	}
	
	public ArrayList<RemoteMod> getMods(int page) {
		ArrayList<RemoteMod> result = new ArrayList<RemoteMod>();
		BufferedReader br = null;
		try {
			URL listUrl = new URL(url, "portal/json.php?q=list");
			// Only the first line is read, so the whole listing must arrive on a single line.
			br = new BufferedReader(new InputStreamReader(listUrl.openStream()));
			String jsonString = Utility.unhtmlspecialchars(br.readLine());
			
			GsonBuilder gsonb = new GsonBuilder();
			gsonb.registerTypeAdapter(RemoteMod.class, new RemoteModDeserializer());
			Gson gson = gsonb.create();
			// The listing's top-level value must be a JSON array of mod objects.
			JsonArray jsonModList = (JsonArray)(new JsonParser().parse(jsonString));
			for (JsonElement jsonMod : jsonModList) {
				RemoteMod mod = gson.fromJson(jsonMod, RemoteMod.class);
				// This back-reference is needed because downloadMod ignores any mod whose repo is
				// not this repository.
				mod.repo = this;
				result.add(mod);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The reader is closed in finally, so it is released whether parsing succeeded or
			// failed.
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}
	
	public void downloadMod(RemoteMod mod) {
		// Mods from another repository, or ones already being downloaded, are ignored; the flag
		// stops the same RemoteMod object from being downloaded twice at once.
		if (mod.repo != this || mod.isDownloading)
			return;
		
		mod.isDownloading = true;
		System.out.println("Downloading " + mod.identifier + "\n");
		
		File tempFile = null;
		
		try {
			tempFile = File.createTempFile(mod.identifier, ".zip");
			// repoId comes from the listing's "id" field and selects the file on the server.
			FileUtility.downloadFile(new URL(url, "download.php?mod=" + mod.repoId), tempFile);
			LocalModManager.importMod(tempFile);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e, "Download Error", JOptionPane.ERROR_MESSAGE);
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e, "Download Error", JOptionPane.ERROR_MESSAGE);
		} finally {
			if (tempFile != null) {
				// The temp zip is deleted after the import, whether it succeeded or not.
				tempFile.delete();
			}
			// The flag is cleared even after a failure, so the download can be tried again.
			mod.isDownloading = false;
		}
		
		(new File(OperatingSystem.getSaveDirectory(), "temp")).delete();
	}
	
	/**
	 * Base URL that both the listing path and the download path are resolved against.
	 */
	public URL url;
	
	private class RemoteModDeserializer implements JsonDeserializer<RemoteMod> {
		/**
		 * Maps the listing's keys onto a RemoteMod; "short_description" fills shortDescription and
		 * "id" fills repoId.
		 */
		public RemoteMod deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
			JsonObject jsonObject = (JsonObject)json;
			
			RemoteMod mod = new RemoteMod();
			mod.name = jsonObject.getAsJsonPrimitive("name").getAsString();
			mod.author = jsonObject.getAsJsonPrimitive("author").getAsString();
			mod.identifier = jsonObject.getAsJsonPrimitive("identifier").getAsString();
			mod.version = jsonObject.getAsJsonPrimitive("version").getAsString();
			mod.mcversions = jsonObject.getAsJsonPrimitive("mcversions").getAsString();
			mod.shortDescription = jsonObject.getAsJsonPrimitive("short_description").getAsString();
			// upload_time is in seconds
			mod.uploadDate = new Date(jsonObject.getAsJsonPrimitive("upload_time").getAsLong() * 1000);
			mod.repoId = jsonObject.getAsJsonPrimitive("id").getAsInt();
			
			return mod;
		}
	}
}
