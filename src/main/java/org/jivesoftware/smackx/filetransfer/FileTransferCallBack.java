package org.jivesoftware.smackx.filetransfer;

/**
 * The Interface FileTransferCallBack.
 */
public interface FileTransferCallBack {
	
	/**
	 * Progress.
	 *
	 * @param mimetype the mimetype
	 * @param percentage the percentage
	 */
	void progress(String mimetype, int percentage);

	/**
	 * File trans complete.
	 *
	 * @param filename the filename
	 * @param transtime the transtime
	 * @param status the status
	 * @return the int
	 */
	int fileTransComplete(String filename, long transtime, FileTransfer.Status status);
}
