/*
 * Unpacks archives onto local storage: tar.gz files through unzipOarFile, and zip files through
 * unZip. unzipOarFile rebuilds each entry's path under an output directory and skips entries whose
 * canonical path would fall outside it, while unZip flattens every entry into the zip's own
 * folder. Both public unTargzFile overloads create the output directory first, then hand the work
 * to unzipOarFile on a fresh instance. Failures in any step are printed and swallowed, so callers
 * get a path back even when nothing was written. The bufferedOutputStream field holds only the
 * stream of the tar entry currently being written.
 */
package com.smarthome.phone.security;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.compress.archivers.ArchiveException;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;

public class ActionPicturesManager {

	/**
	 * Output for the tar entry being written; unzipOarFile opens it for each file entry and resets
	 * it to null once that file is closed.
	 */
	private BufferedOutputStream bufferedOutputStream;
	public boolean isExistFolder(String folderName) {
		return false;
	}

	public boolean deleteFolder(String folderName) {
		return false;
	}
	
	/**
	 * Returns outputDirectory joined to zipFileName with "/", e.g. ("a.tar.gz", "/sdcard/out")
	 * gives "/sdcard/out/a.tar.gz".
	 */
	public String unTargzFile(String zipFileName,String outputDirectory){
		String rootPath = "";
		ActionPicturesManager gzip = new ActionPicturesManager();
		File file = new File(outputDirectory);
		if (!file.exists()) {
			// mkdir creates only the last path level, so the parent of outputDirectory must
			// already exist or nothing can be written inside unzipOarFile.
			file.mkdir();
		}
		gzip.unzipOarFile(zipFileName, outputDirectory);
		rootPath = outputDirectory + "/" + zipFileName;
		return rootPath;
	}
	
	public String unTargzFile(String zipFile){
		String zipFileName = zipFile;
		// Cuts the path at its last ".tar.gz", so "/sdcard/pics/a.tar.gz" extracts into
		// "/sdcard/pics/a"; a path without that suffix makes lastIndexOf return -1 and substring
		// throw StringIndexOutOfBoundsException.
		String outputDirectory = zipFile.substring(0,zipFile.lastIndexOf(".tar.gz"));
		
		ActionPicturesManager gzip = new ActionPicturesManager();
		File file = new File(outputDirectory);
        if (!file.exists()) {
            file.mkdir();
        }
        gzip.unzipOarFile(zipFileName, outputDirectory);
        return outputDirectory;
	}
	
	public String unZip(String targetZipPath) {
		String savepath = "";
		int m_nReadBuffLen = 2048;
		// Target is the zip's own folder with a trailing separator, e.g. "/data/x/pics.zip" gives
		// "/data/x/"; a path with no separator throws here, before the try.
		savepath = targetZipPath.substring(0,
				targetZipPath.lastIndexOf(File.separator))
				+ File.separator;
		ZipInputStream sr = null;
		BufferedOutputStream dest = null;
		try {
			FileInputStream fInput = new FileInputStream(targetZipPath);
			sr = new ZipInputStream(
					new BufferedInputStream(fInput));
			ZipEntry entry;
			while ((entry = sr.getNextEntry()) != null) {

				byte[] m_nReadBuff = new byte[m_nReadBuffLen];
				String temp = entry.getName();
				// entries are flattened into the archive's own directory
				int posn = temp.lastIndexOf(File.separator);
				if (posn > -1)
					temp = temp.substring(posn + 1);
				// Directory entries reduce to an empty name and are skipped; "a/b.jpg" becomes
				// "/data/x/b.jpg", and a later entry with the same base name overwrites the
				// earlier file.
				if (temp.length() == 0)
					continue;
				temp = savepath + temp;
				File f = new File(temp);
				f.createNewFile();
				FileOutputStream fOutput = new FileOutputStream(f);
				dest = new BufferedOutputStream(fOutput,
						m_nReadBuffLen);
				int count;

				// ZipInputStream.read returns -1 at the end of the current entry, so this loop
				// copies exactly one entry.
				while ((count = sr.read(m_nReadBuff, 0, m_nReadBuffLen)) != -1) {
					dest.write(m_nReadBuff, 0, count);
				}
				dest.flush();
				dest.close();
			}
			sr.close();
			return savepath;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (dest != null)
					dest.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (sr != null)
					sr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return savepath;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void unzipOarFile(String zipFileName, String outputDirectory) {
		FileInputStream fin = null;
		GZIPInputStream gzipin = null;
		ArchiveInputStream in = null;
		BufferedInputStream bis = null;
		try {
			// The stream chain is file, buffer, gzip decompression, then the tar reader from
			// Commons Compress.
			fin = new FileInputStream(zipFileName);
			gzipin = new GZIPInputStream(new BufferedInputStream(fin));
			in = new ArchiveStreamFactory().createArchiveInputStream("tar",
					gzipin);
			TarArchiveEntry tarEntry;
			File baseDir = new File(outputDirectory);
			// Reads through bis stop at each entry's end because the tar stream reports -1 there;
			// getNextEntry then moves to the next entry.
			bis = new BufferedInputStream(in);
			tarEntry = (TarArchiveEntry) in.getNextEntry();
			while (tarEntry != null) {
				String name = tarEntry.getName();
				// Entry names use "/"; each part is rejoined with File.separator under
				// outputDirectory, e.g. "img/a.jpg" under "/out" becomes "/out/img/a.jpg".
				String[] names = name.split("/");
				String fileName = outputDirectory;
				for (int i = 0; i < names.length; i++) {
					String str = names[i];
					fileName = fileName + File.separator + str;
				}
				// Entries whose canonical path leaves outputDirectory, such as "../x.jpg", are
				// passed over without writing anything.
				if (!isInsideDirectory(baseDir, new File(fileName))) {
					tarEntry = (TarArchiveEntry)in.getNextEntry();
					continue;
				}
				// mkFolder makes one level only, so a file whose parent directory entry has not
				// come earlier cannot be opened, and the resulting FileNotFoundException ends the
				// whole extraction in the catch below.
				if (name.endsWith("/"))
					mkFolder(fileName);
				else {
					File file = mkFile(fileName);
					bufferedOutputStream = new BufferedOutputStream(
							new FileOutputStream(file));
					int b;
					while ((b = bis.read()) != -1) {
						bufferedOutputStream.write(b);
					}
					bufferedOutputStream.flush();
					bufferedOutputStream.close();
					bufferedOutputStream = null;
				}
				tarEntry = (TarArchiveEntry)in.getNextEntry();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ArchiveException e) {
			e.printStackTrace();
		}finally{
			// Closing bis closes the whole chain down to fin; fin is closed on its own only when
			// setup failed before bis existed.
			try {
				if(bis!=null)
					bis.close();
				else if(fin!=null)
					fin.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Compares canonical paths, which resolve ".." and symbolic links; the separator-terminated
	 * prefix keeps "/out2/a" from matching base "/out". A failed canonicalization throws
	 * IOException, which ends extraction in the caller.
	 */
	private static boolean isInsideDirectory(File baseDir, File target) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}

	private void mkFolder(String fileName) {
		File file = new File(fileName);
		if(!file.exists()){
			file.mkdir();
		}
	}

	/**
	 * Creation errors are only printed; the File is returned anyway, and opening it for writing
	 * then reports the failure.
	 */
	private File mkFile(String fileName) {
		File file = new File(fileName);
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}
}
