/*
 * Stand-in for the web server of the mod repository (http://mods.example/repo/),
 * which can't be had here. It serves the mod folders under stubs/repo/ the way
 * the program's RemoteModRepository asks for them:
 *   GET <base>/portal/json.php?q=list  one line, a JSON array of the mods, strings HTML-escaped
 *   GET <base>/download.php?mod=N      the zip of mod N
 * Run from the project's root: java stubs/ModRepository.java PORT
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class ModRepository {
	
	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", ModRepository::handle);
		server.start();
		System.out.println("Mod repository stand-in listening on 127.0.0.1:" + args[0]);
	}
	
	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = String.valueOf(exchange.getRequestURI().getQuery());
		File[] mods = new File("stubs/repo").listFiles(File::isDirectory);
		Arrays.sort(mods);
		int id = query.matches("mod=\\d{1,9}") ? Integer.parseInt(query.substring(4)) : 0;
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		int status = 200;
		
		try {
			if (path.endsWith("/portal/json.php") && query.equals("q=list")) {
				StringBuilder json = new StringBuilder("[");
				for (int a = 0; a < mods.length; a++) {
					json.append(a > 0 ? ",{" : "{").append("\"id\":").append(a + 1).append(modJson(mods[a])).append("}");
				}
				body.write((json + "]\n").getBytes(StandardCharsets.UTF_8));
			} else if (path.endsWith("/download.php") && id >= 1 && id <= mods.length) {
				zip(mods[id - 1].toPath(), body);
			} else {
				status = 404;
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
		}
		
		System.out.println(status + " " + exchange.getRequestURI());
		exchange.sendResponseHeaders(status, status == 200 ? body.size() : -1);
		try (OutputStream out = exchange.getResponseBody()) {
			body.writeTo(out);
		}
	}
	
	/** The list fields of one mod, read from its manifest.xml's key/string pairs. */
	private static String modJson(File modDir) throws Exception {
		Document manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(modDir, "manifest.xml"));
		NodeList keys = manifest.getElementsByTagName("key");
		NodeList strings = manifest.getElementsByTagName("string");
		String[][] fields = {{"Name", "name"}, {"Author", "author"}, {"Identifier", "identifier"}, {"Version", "version"},
				{"MCVersions", "mcversions"}, {"ShortDescription", "short_description"}};
		StringBuilder json = new StringBuilder();
		
		for (String[] field : fields) {
			String value = "";
			for (int a = 0; a < keys.getLength(); a++) {
				if (keys.item(a).getTextContent().equals(field[0])) value = strings.item(a).getTextContent();
			}
			json.append(",\"").append(field[1]).append("\":\"").append(escape(value)).append("\"");
		}
		
		return json.append(",\"upload_time\":").append(modDir.lastModified() / 1000).toString();
	}
	
	/** JSON string escaping, then HTML escaping, which the client undoes first. */
	private static String escape(String value) {
		return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\t", "\\t")
				.replace("&", "&amp;").replace("\"", "&quot;").replace("'", "&#039;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	private static void zip(Path modDir, OutputStream out) throws IOException {
		try (ZipOutputStream zip = new ZipOutputStream(out); Stream<Path> walk = Files.walk(modDir)) {
			List<Path> files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
			for (Path file : files) {
				zip.putNextEntry(new ZipEntry(modDir.relativize(file).toString().replace(File.separatorChar, '/')));
				Files.copy(file, zip);
				zip.closeEntry();
			}
		}
	}
	
}
