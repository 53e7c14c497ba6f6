/*
 * Describes a mod folder on disk: the constructor parses its manifest.xml with a validating SAX
 * parser, filling the inherited descriptive fields, then decides from the disabled-mods preference
 * whether the mod is enabled. ManifestHandler reads the manifest as alternating key and string
 * elements, storing each string's text in the field named by the preceding key. getHooks loads an
 * optional Hooks class from the folder for InstallThread to run.
 */
package zalnevio.nitrous;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Represents a mod that exists on the local machine.
 */
public class LocalMod extends Mod {
	
	public File directory;
	
	public boolean isEnabled = false;
	
	public boolean isValid = false;
	
	public LocalMod(File dir) {
		File manifest = new File(dir, "manifest.xml");
		
		directory = dir;
		
		readManifest(manifest);
		
		// Only valid mods consult the preference, so an invalid one stays disabled.
		if (isValid) {
			// Search through the disabled mods list to see if this one's disabled
			HashMap disabledlist = (HashMap) PreferenceManager.getObjectValue(PreferenceManager.DISABLED_MODS_KEY);
			
			// The map is looked up by identifier-version, e.g. "foo-1.2"; a missing map or key
			// means enabled.
			isEnabled = (disabledlist == null || disabledlist.get(identifier + "-" + version) == null);
		}
	}
	
	public ModHooks getHooks() throws Throwable {
		// Loads the Hooks.class file (if it exists), instantiates, and returns it
		// or returns null
		File hooksdir = new File(directory, "contents/hooks");
		URL[] urls = {hooksdir.toURI().toURL()};
		// The loader's only own path is contents/hooks, so Hooks must sit there as Hooks.class in
		// the default package.
		ClassLoader cl = new URLClassLoader(urls);
		Class hookclass = null;
		
		try {
			hookclass = cl.loadClass("Hooks");
		} catch (ClassNotFoundException e) {
			return null;
		}
		
		// newInstance needs a public no-argument constructor; its failures and a failed ModHooks
		// cast propagate to the caller.
		if (hookclass != null) return (ModHooks) hookclass.newInstance();
		
		return null;
	}
	
	public void readManifest(File manifest) {
		try {
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			
			spfactory.setValidating(true);
			
			// Don't resolve external entities in the document content
			spfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			
			SAXParser saxParser = spfactory.newSAXParser();
			
			ManifestHandler mHandler = new ManifestHandler(this);
			
			saxParser.parse(manifest, mHandler);
			
			// isValid is only copied after a parse that returns normally; any exception leaves it
			// false.
			this.isValid = mHandler.isValid;
		} catch (ParserConfigurationException e) {
			System.out.println(e.toString());
		} catch (SAXException e) {
			System.out.println(e.toString());
		} catch (FileNotFoundException e) {
			// Fail silently if the file doesn't exist
		} catch (IOException e) {
			System.out.println(e.toString());
		}
	}
	
	private static class ManifestHandler extends DefaultHandler {
		
		private Mod mod = null;
		private String key = "";
		/**
		 * Holds the name of the last opened element, kept until the next start tag since end tags
		 * aren't handled.
		 */
		private String element = "";
		public boolean isValid = true;
		
		public ManifestHandler(Mod mod) {
			super();
			
			this.mod = mod;
		}
		
		/**
		 * SAX may deliver one text node in several calls, so text is appended; a key appearing
		 * twice gets both values joined.
		 */
		public void characters(char[] ch, int start, int length) throws SAXException {
			if (element.equals("key")) {
				key += new String(ch, start, length);
			} else if (element.equals("string")) {
				if (key.equals("Name")) {
					mod.name += new String(ch, start, length);
				} else if (key.equals("Identifier")) {
					mod.identifier += new String(ch, start, length);
				} else if (key.equals("Author")) {
					mod.author += new String(ch, start, length);
				} else if (key.equals("Version")) {
					mod.version += new String(ch, start, length);
				} else if (key.equals("MCVersions")) {
					mod.mcversions += new String(ch, start, length);
				} else if (key.equals("ShortDescription")) {
					mod.shortDescription += new String(ch, start, length);
				}
			}
		}
		
		public void startElement(String namespaceURI, String sName, String qName, Attributes attrs) throws SAXException {
			element = qName;
			
			// Text may come in several pieces, so a new key starts empty
			if (qName.equals("key")) key = "";
		}
		
		public void warning(SAXParseException e) throws SAXException {
			System.out.println("Warning on line " + e.getLineNumber() + ": " + e.getMessage());
		}
		
		/**
		 * Under validation, grammar violations arrive here as recoverable errors and mark the
		 * manifest invalid without stopping the parse.
		 */
		public void error(SAXParseException e) throws SAXException {
			System.out.println("Error on line " + e.getLineNumber() + ": " + e.getMessage());
			
			isValid = false;
		}
		
		public void fatalError(SAXParseException e) throws SAXException {
			System.out.println("Fatal error on line " + e.getLineNumber() + ": " + e.getMessage());
			
			isValid = false;
		}
		
	}
	
}
