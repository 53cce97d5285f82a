package com.smarthome.core.filetransfer;

/**
 * Set through setNoticeCallback; success carries the file URL and upload type, and failure carries
 * only a string.
 */
public interface UploadNoticeCallback
{
	/**
	 * 当文件上传成功，返回该文件访问地址
	 * @param fileUrl
	 */
	public void onUploadSuccess( String fileUrl, int uploadType) ;
	
	
	/**
	 * 当文件上传失败，回调该函数
	 * @param instructString
	 */
	public void onUploadFail( String instructString );
};
