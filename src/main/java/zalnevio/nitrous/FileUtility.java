/*
 * Static helpers for moving data between directories, zip and jar archives and URLs, built on
 * plain streams and channels. unzipFile and packJar form a pair: one expands an archive into a
 * directory tree, the other walks a tree back into a jar through the recursive addToJar, naming
 * entries with relativePath. copyDirectoryContents, deleteDirectory and findFile recurse over
 * listFiles the same way, and copyDirectoryContents reuses copyFile and deleteDirectory. Failures
 * surface as IOException, except in deleteDirectory, which ignores failed deletes.
 */
package zalnevio.nitrous;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** 
 * Contains methods that help with file manipulation.
 */
public class FileUtility {

	protected FileUtility() {}
	

	/**
	 * Creates a jar file from the contents of the given directory.
	 */
	public static void packJar(File jarFile, File sourceDirectory) throws IOException {
		JarOutputStream target = new JarOutputStream(new FileOutputStream(jarFile));

		try {
			// Passing the source directory as both start and base makes every entry name relative
			// to it, so the directory's own name never appears in the jar.
			FileUtility.addToJar(sourceDirectory, target, sourceDirectory);
		} finally {
			target.close();
		}
	}

	/**
	 * Extracts the contents of a zip file to the given directory.
	 */
	public static void unzipFile(File zipFile, File targetDirectory) throws IOException {
		ZipFile in_file = null;

		try {
			in_file = new ZipFile(zipFile);
			targetDirectory.mkdirs();
			Enumeration in_ents = in_file.entries();

			while (in_ents.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) in_ents.nextElement();

				// Skip entries that would be written outside the target directory
				String targetPath = targetDirectory.getCanonicalPath() + File.separator;
				if (!(new File(targetDirectory, entry.getName())).getCanonicalPath().startsWith(targetPath)) {
					continue;
				}

				if (entry.isDirectory()) {
					(new File(targetDirectory, entry.getName())).mkdirs();
					continue;
				}

				InputStream in = null;
				FileOutputStream out = null;

				try {
					in = in_file.getInputStream(entry);
					File out_file = new File(targetDirectory, entry.getName());
					File parent_file = out_file.getParentFile();
					// Archives need not carry directory entries, so each file creates its own
					// parents.
					parent_file.mkdirs(); // make parent directory
					out = new FileOutputStream(out_file);
					byte[] buffer = new byte[1024];

					while (true) {
						int bytes_read = in.read(buffer);
						if (bytes_read == -1)
							break;
						out.write(buffer, 0, bytes_read);
					}
				} finally {
					if (in != null)
						in.close();
					if (out != null)
						out.close();
				}
			}
		} finally {
			// close zip file
			if (in_file != null)
				in_file.close();
		}
	}
	
	/**
	 * Adds the specified file to jar.
	 */
	private static void addToJar(File file, JarOutputStream target, File baseDirectory) throws IOException {
		BufferedInputStream in = null;

		try {
			String name = relativePath(file, baseDirectory);

			if (file.isDirectory()) {
				// Recurse into directories
				File[] files = file.listFiles();

				for (File f : files) {
					addToJar(f, target, baseDirectory);
				}

				// Directories add no entry of their own; only files become jar entries.
				return;
			}

			// All other files just get added
			JarEntry entry = new JarEntry(name.replace("\\", "/"));
			entry.setTime(file.lastModified());
			target.putNextEntry(entry);

			in = new BufferedInputStream(new FileInputStream(file));
			byte[] buffer = new byte[1024];

			while (true) {
				int count = in.read(buffer);
				if (count == -1)
					break;
				target.write(buffer, 0, count);
			}

			target.closeEntry();
		} finally {
			if (in != null)
				in.close();
		}
	}

	/**
	 * Returns the path of file relative to base.
	 */
	private static String relativePath(File file, File base) {
		// File.toURI ends an existing directory's URI with a slash, so relativize strips the base
		// cleanly, e.g. base /t/ and file /t/a/B.class give a/B.class.
		URI relativeUri = base.toURI().relativize(file.toURI());
		
		return relativeUri.getPath();
	}

	public static void copyFile(File source, File destination) throws IOException {
		FileChannel in = new FileInputStream(source).getChannel();
		FileChannel out = null;

		try {
			// createNewFile returns false without error if the file exists; opening the
			// FileOutputStream truncates it either way.
			destination.createNewFile();
			out = new FileOutputStream(destination).getChannel();
			in.transferTo(0, in.size(), out);
		} finally {
			if (in != null)
				in.close();
			if (out != null)
				out.close();
		}
	}

	/**
	 * Copies the contents of source to destination while overwriting existing
	 * files.  Non-existent directories are also created.
	 */
	public static void copyDirectoryContents(File source, File destination) throws IOException {
		File[] files = source.listFiles();
		if (files == null) throw new IOException("Could not list " + source.getPath());
		
		// An empty source creates nothing at the destination.
		if (files.length > 0) destination.mkdirs();
		
		for (int a = files.length - 1; a >= 0; a--) {
			if (files[a].isDirectory()) {
				File destinationSubfile = new File(destination, files[a].getName());
				
				// An existing subdirectory is deleted first, so it ends up holding only the
				// source's contents, while top-level destination files absent from the source are
				// kept.
				if (destinationSubfile.exists()) {
					deleteDirectory(destinationSubfile);
				}
				
				destinationSubfile.mkdir();
				
				copyDirectoryContents(files[a], destinationSubfile);
			} else {
				copyFile(files[a], new File(destination, files[a].getName()));
			}
		}
	}

	public static void deleteDirectory(File directory) {
		File[] files = directory.listFiles();
		
		// Children go first because File.delete fails on a non-empty directory.
		for (int a = files.length - 1; a >= 0; a--) {
			if (files[a].isDirectory()) {
				deleteDirectory(files[a]);
			} else {
				files[a].delete();
			}
		}
		
		directory.delete();
	}

	/**
	 * Downloads the contents of the specified URL to the specified destination.
	 */
	public static void downloadFile(URL url, File destination) throws IOException {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;

		try {
			in = new BufferedInputStream(url.openStream());
			out = new BufferedOutputStream(new FileOutputStream(destination));
			byte[] data = new byte[1024];
			int count;

			while ((count = in.read(data, 0, 1024)) != -1) {
				out.write(data, 0, count);
			}
		} finally {
			if (in != null)
				in.close();
			if (out != null)
				out.close();
		}
	}
	
	/**
	 * Recursively searches for files and directories in the given directory.
	 */
	public static File findFile(File searchDirectory, String name, int levels) throws IOException {
		File[] files = searchDirectory.listFiles();
		
		for (File file : files) {
			// levels is how many directory levels below searchDirectory are searched: with 1, the
			// direct children and their children are checked. A directory is descended while
			// levels > 0; otherwise it is matched by name like a file. The first hit in listFiles
			// order wins.
			if (file.isDirectory() && levels > 0) {
				File result = findFile(file, name, levels - 1);
				
				if (result != null) return result;
			} else if (file.getName().equals(name)) {
				return file;
			}
		}
		
		return null;
	}
	
	/**
	 * Creates a temporary directory.
	 */
	public static File createTempDirectory(String prefix, String suffix, File parentDirectory) throws IOException {
		parentDirectory.mkdirs();
		
		// createTempFile reserves a unique name; deleting that file and making a directory at the
		// same path turns it into a unique temp directory.
		File temp = File.createTempFile(prefix, suffix, parentDirectory);
		
		if (!(temp.delete())) {
			throw(new IOException("Could not delete temp file: " + temp.getAbsolutePath()));
		} else if (!(temp.mkdir())) {
			throw(new IOException("Could not create temp directory: " + temp.getAbsolutePath()));
		}
		
		return (temp);
	}
	
}
