/*
 * Holds the remote mods fetched from one page of a repository and passes each download to that
 * mod's own repository.
 */
package zalnevio.nitrous;

import java.util.ArrayList;

/**
 * Class for managing remote mods
 */
public final class RemoteModManager {
	public void catalogMods(RemoteModRepository repo, int page) {
		System.out.println("Retrieving mod list from " + repo.url + "\n");
		
		// Replaces the list with a new one rather than adding to the old one.
		mods = repo.getMods(page);
	}
	
	public static void downloadMod(RemoteMod mod) {
		mod.repo.downloadMod(mod);
	}
	
	public ArrayList<RemoteMod> mods = new ArrayList<RemoteMod>();
}
