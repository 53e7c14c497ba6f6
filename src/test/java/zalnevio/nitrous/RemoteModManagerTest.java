/*
 * Runs a local HTTP server that answers the list query with one mod and other queries with a zip,
 * then checks that RemoteModManager parses, unescapes and downloads that mod into the save folder.
 */
package zalnevio.nitrous;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

class RemoteModManagerTest {
	
	/**
	 * The name decodes as expected only if HTML escapes are undone before JSON parsing: \&quot;
	 * becomes \", a JSON-escaped quote.
	 */
	static final String LIST = "[{\"id\":7,\"name\":\"Rock &amp; Roll &#039;n&#039; \\&quot;more\\&quot;\",\"author\":\"A\","
			+ "\"identifier\":\"rock\",\"version\":\"1.0\",\"mcversions\":\"1.2.5\","
			+ "\"short_description\":\"Shows &amp;lt;b&amp;gt; as text\",\"upload_time\":1300000000}]\n";
	
	@TempDir
	File temp;
	
	@Test
	void listsAndDownloadsModsFromTheRepository() throws Exception {
		LocalModManagerTest.clearSaveDirectory();
		final byte[] zip = Files.readAllBytes(LocalModManagerTest.zipMod(new File(temp, "rock"), LocalModManagerTest.DOCTYPE, "rock").toPath());
		// Port 0 lets the system pick a free port, read back for the repository URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/repo/", exchange -> {
			String query = exchange.getRequestURI().getQuery();
			byte[] body = query.equals("q=list") ? LIST.getBytes("UTF-8") : zip;
			// Only q=list and mod=7, the id in LIST, get 200; other queries still send the zip
			// body, with 404.
			exchange.sendResponseHeaders(query.equals("q=list") || query.equals("mod=7") ? 200 : 404, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		
		try {
			RemoteModManager manager = new RemoteModManager();
			manager.catalogMods(new RemoteModRepository("http://127.0.0.1:" + server.getAddress().getPort() + "/repo/"), 0);
			
			assertEquals(1, manager.mods.size());
			RemoteMod mod = manager.mods.get(0);
			assertEquals("Rock & Roll 'n' \"more\"", mod.name);
			assertEquals("Shows &lt;b&gt; as text", mod.shortDescription);
			// upload_time is in seconds, so 1300000000 becomes 1300000000000 milliseconds.
			assertEquals(1300000000000L, mod.uploadDate.getTime());
			
			RemoteModManager.downloadMod(mod);
			assertTrue(new File(OperatingSystem.getSaveDirectory(), "mods/rock/contents/files/rock.txt").exists());
		} finally {
			server.stop(0);
		}
	}
	
}
