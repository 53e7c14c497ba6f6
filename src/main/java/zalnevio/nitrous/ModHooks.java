package zalnevio.nitrous;

import java.io.File;

/**
 * Hooks called by Nitrous for a mod.
 */
public interface ModHooks {
	/**
	 * Called when Nitrous installs the mod.
	 *
	 * @param baseDirectory directory of the unpacked minecraft.jar
	 * @throws Throwable
	 */
	public boolean install(File baseDirectory) throws Throwable;
}
