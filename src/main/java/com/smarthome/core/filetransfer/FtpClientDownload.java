/*
 * Downloads one named file from the gateway over FTP on its own thread, saves it under the system
 * files folder, and reports progress, completion or failure through an FtpResposeCallBack. run()
 * hands download() the remote path (mRemotFolder plus mFileName) and the local path. download()
 * reuses the given FTPClient while it is connected; otherwise connect() opens a new one and stores
 * it with FileDownloadCenter so later downloads can share it. The file must appear in the listing
 * of the client's current directory before its stream is fetched, and each written chunk raises a
 * progress callback. Each call makes at most one error() or returnFile() call. A RuntimeException
 * or Error closes the streams and is rethrown with neither call.
 */
package com.smarthome.core.filetransfer;

import android.util.Log;

import com.smarthome.core.config.Configuration;
import com.smarthome.core.config.SystemConst;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

public class FtpClientDownload extends Thread {
	/**
	 * Read once from Configuration when the object is built; only connect() uses it, so a gateway
	 * change does not reach an existing instance.
	 */
	private String remotIP = Configuration.getConfiguration().getGatewayIP();
	private String remotUser = "root";
	private String remotPWD = "FTP_PASSWORD";
	/**
	 * Ends with a separator, so appending mFileName gives the same path the save file is built
	 * from; returnFile reports this path.
	 */
	private final String mLocalFolder = SystemConst.SYSTEM_FILES_PATH
			+ File.separator;
	// 远程父目录
	private String mRemotFolder = "";
	private String mFileName;
	private FtpResposeCallBack mFtpResposeCallBack;
	/**
	 * May arrive null or disconnected from FileDownloadCenter; download() then replaces it through
	 * connect().
	 */
	private FTPClient mFtpClient;

	public FtpClientDownload(FTPClient ftpClient, String fileName,
			FtpResposeCallBack callback) {
		mFtpClient = ftpClient;
		mFileName = fileName;
		mFtpResposeCallBack = callback;
	}

	@Override
	public void run() {
		// With an empty mRemotFolder the path is resolved against the server's current directory,
		// which is the same directory listFiles() checks.
		download(mRemotFolder + mFileName, mLocalFolder + mFileName);
		super.run();
	}

	/**
	 * Returns false if login is refused (after disconnecting) or if any exception is thrown. Only
	 * a logged-in client is registered with FileDownloadCenter, so the next FtpDownloadAction
	 * picks it up.
	 */
	private boolean connect() {
		boolean flag = true;
		try {
			Log.d("DIGITALHOME_DOWNLOAD", "\u521b\u5efaftp\u8fde\u63a5");
			mFtpClient = new FTPClient();
			mFtpClient.connect(remotIP);
			if (!mFtpClient.login(remotUser, remotPWD)) {
				mFtpClient.disconnect();
				return false;
			}
			FileDownloadCenter.getManager().setFtpClient(mFtpClient);
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	/**
	 * Tells the listener that the download ended without a file.
	 */
	private void reportError() {
		if (mFtpResposeCallBack != null) {
			mFtpResposeCallBack.error();
		}
	}

	/**
	 * 下载远程文件
	 */
	public void download(String remoteFileName, String loackFileName) {
		// A new connection is made only when there is no usable client; an existing session keeps
		// its current directory and settings.
		if (mFtpClient == null || !mFtpClient.isConnected()) {
			if (!connect()) {
				Log.d("DIGITALHOME_DOWNLOAD", "ftp \u8fde\u63a5\u5931\u8d25");
				reportError();
				return;
			}
		}
		// 查看远程目录下文件
		FTPFile[] ftpFiles;
		try {
			// Only the current working directory is listed. The name must match exactly, or
			// download reports an error.
			ftpFiles = mFtpClient.listFiles();
		} catch (Exception e) {
			e.printStackTrace();
			reportError();
			return;
		}

		FTPFile ftpFile = null;
		Log.d("DIGITALHOME_DOWNLOAD", "ftp \u6587\u4ef6\u6570\u91cf" + ftpFiles.length);
		for (int i = 0; i < ftpFiles.length; i++) {
			// Compares against mFileName, not remoteFileName, with an exact, case-sensitive match;
			// the first match wins and supplies the size used for progress.
			if (ftpFiles[i].getName().equals(mFileName)) {
				ftpFile = ftpFiles[i];
				Log.d("DIGITALHOME_DOWNLOAD", "ftp \u6587\u4ef6" + ftpFiles[i].getName());
				break;
			}
		}
		if (ftpFile == null) {
			Log.d("DIGITALHOME_DOWNLOAD", "ftp \u6587\u4ef6\u4e0d\u5b58\u5728");
			reportError();
			return;
		}
		InputStream ins = null;
		DataOutputStream mDos = null;
		try {
			// Binary mode keeps the bytes unchanged; FTP ASCII mode would translate line endings.
			mFtpClient.setBufferSize(1024);//缓冲区大小
			mFtpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
			// A null stream means the server did not start the transfer, so no local file is
			// created.
			ins = mFtpClient.retrieveFileStream(remoteFileName);
			if (ins == null) {
				reportError();
				return;
			}
			File saveFile = new File(SystemConst.SYSTEM_FILES_PATH
					+ File.separator + mFileName);
			// Creating the file only when it is absent is harmless, since FileOutputStream
			// truncates an existing file anyway.
			if (!saveFile.exists()) {
				saveFile.createNewFile();
			}
			try {
				mDos = new DataOutputStream(new FileOutputStream(saveFile));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				if (mDos != null) {
					mDos.close();
				}
				if (ins != null) {
					ins.close();
				}
				reportError();
				return;
			}

			// The size from the listing is the denominator for progress. For example, 2,000,000
			// bytes after one 524,288-byte chunk gives 0.262, reported as 26.
			long contentLength = ftpFile.getSize();

			byte[] buf = new byte[512 * 1024];
			long countLength = 0;
			while (true) {
				int b = 0;
				if (ins != null)
					try {
						b = ins.read(buf);
					} catch (IOException e2) {
						e2.printStackTrace();
						if (mDos != null) {
							mDos.close();
						}
						if (ins != null) {
							ins.close();
						}
						reportError();
						return;
					}
				// read() returns -1 only at end of stream, which is the only normal exit from the
				// loop.
				if (b == -1)
					break;
				countLength += b;

				try {
					mDos.write(buf, 0, b);
				} catch (IOException e1) {
					e1.printStackTrace();
					if (mDos != null) {
						mDos.close();
					}
					if (ins != null) {
						ins.close();
					}
					reportError();
					return;
				}
				double pro = (double) countLength / contentLength;
				if (mFtpResposeCallBack != null) {
					Log.d("DIGITALHOME_DOWNLOAD", "" + (int) (pro * 100));
					mFtpResposeCallBack.progress(mFileName, (int) (pro * 100));
				}
			}

			if (mDos != null) {
				mDos.close();
			}
			if (ins != null) {
				ins.close();
			}
			// In Commons Net the data stream must be closed before completePendingCommand() reads
			// the transfer's final reply; the client is not ready for another command until then.
			mFtpClient.completePendingCommand();
			Log.d("DIGITALHOME_DOWNLOAD", "\u4e0b\u8f7d\u5b8c\u6210");
			if (mFtpResposeCallBack != null) {
				mFtpResposeCallBack.returnFile(mFileName, mLocalFolder
						+ mFileName);
			}
		} catch (IOException e) {
			e.printStackTrace();
			try {
				if (mDos != null) {
					mDos.close();
				}
				if (ins != null) {
					ins.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			reportError();
		} catch (RuntimeException | Error e) {
			// 异常时先关闭流再抛出
			try {
				if (mDos != null) {
					mDos.close();
				}
				if (ins != null) {
					ins.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
				return;
			}
			throw e;
		}
	}
}
