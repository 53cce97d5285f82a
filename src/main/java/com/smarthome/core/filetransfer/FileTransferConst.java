/*
 * Declares an empty interface, with no constants or methods to implement.
 */
package com.smarthome.core.filetransfer;

public interface FileTransferConst {
	
}
