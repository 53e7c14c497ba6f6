package zalnevio.nitrous;

/**
 * Contains general helper methods.
 */
public class Utility {
	
	protected Utility() {}
	
	/**
	 * Undoes HTML special character escaping, decoding each escape once.
	 */
	public static String unhtmlspecialchars(String s) {
		// "&amp;" is replaced last so "&amp;lt;" becomes "&lt;", not "<".
		return s.replace("&quot;", "\"").replace("&#039;", "'").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&amp;", "&");
	}
	
}
