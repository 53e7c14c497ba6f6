package zalnevio.nitrous;

/**
 * Fields shared by local and remote mods. Each starts as an empty string, not null.
 */
public class Mod {
	public String name = "";
	public String identifier = ""; // unique identifier
	public String author = "";
	public String version = "";
	public String mcversions = ""; // list of the mc versions the mod supports
	public String shortDescription = "";
}
