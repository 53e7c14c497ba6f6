package zalnevio.nitrous;

import java.util.Date;

public class RemoteMod extends Mod {
	public RemoteModRepository repo; // remote repository where this mod is
										// available
	public int repoId; // repository id of the mod
	/**
	 * Filled from upload_time, given in seconds, by the repository's deserializer.
	 */
	public Date uploadDate; // timestamp for upload
	/**
	 * True while a download runs. downloadMod ignores further requests until then.
	 */
	public boolean isDownloading = false;
}
