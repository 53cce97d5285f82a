/*
 * Uploads the file at mLocalFilePath to the gateway's CGI endpoint as a multipart POST and maps
 * the result onto task states and the upload callback. run() starts a worker thread that calls
 * creatTimer() and then uploadfile(), and returns the superclass's run() result at once.
 * uploadfile() sets state 2, requires the file to exist and an MD5 to be computable, then posts.
 * It succeeds only when a 200 response body equals UPLOAD_SUCCESS, and every other outcome,
 * exceptions included, goes through dealFail(). While the body is written, ProgressMultiPartEntity
 * wraps the output stream so each write reports a percentage.
 */
package com.smarthome.core.filetransfer;

import android.util.Log;

import com.smarthome.control.certification.MD5Tool;
import com.smarthome.core.config.Configuration;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUploadAction extends AbsFileUploadAction {

	/**
	 * The response body must equal this text exactly, with no surrounding whitespace, to count as
	 * success.
	 */
	private static final String UPLOAD_SUCCESS = "1000";
	private static final String UPLOAD_FIAL_SERVER_INTER_ERR = "2000";
	private static final String UPLOAD_FAIL_ILLEAGE_FILE = "2001";

	private static final String PARAM_FILENAME = "filename"; //文件的名字
	private static final String PARAM_FILESIZE = "filesize"; //文件的大小
	private static final String PARAM_MD5 = "filemd5"; //md5;

	/**
	 * Built in the constructor from the gateway IP and the smarthome.http.port property (default
	 * 80); the constructor's url goes only to the superclass.
	 */
	private String mGatewayUrl;
	/**
	 * Gives the inner classes and callbacks a direct reference to this action.
	 */
	private HttpUploadAction mAction = this;

	public HttpUploadAction(String taskName, String url) {
		super(taskName, url);
		mGatewayUrl = "http://"
				+ Configuration.getConfiguration().getGatewayIP()
				+ ":" + System.getProperty("smarthome.http.port", "80") + "/cgi-bin/cgipostfile.cgi/";
		Log.d("DIGITALHOME_DOWNLOAD", "\u4e0a\u4f20\u7f51\u5173\u5730\u5740\uff1a" + mGatewayUrl);
	}

	@Override
	public int run() {
		//创建定时检测
		new Thread(new Runnable() {
			@Override
			public void run() {
				creatTimer();
				uploadfile();
			}
		}).start();
		return super.run();
	}

	private void uploadFile2() {

	}

	public void uploadfile() {
		HttpClient httpClient = null;
		try {
			// State becomes 2 before the file check, and a missing file then fails the task.
			dealUploading();
			httpClient = new DefaultHttpClient();
			File file = new File(mLocalFilePath);
			if (!file.exists()) {
				Log.d("DIGITALHOME_DOWNLOAD", "\u9700\u8981\u4e0a\u4f20\u7684\u6587\u4ef6\u4e0d\u5b58\u5728\uff01"
						+ mLocalFilePath);
				dealFail();
				return;
			}
			Log.d("DIGITALHOME_DOWNLOAD", mTaskName + " size = "
					+ file.length());
			// 生成一个MD5加密计算摘要
			MD5Tool md5Tool = new MD5Tool();
			// A null or empty digest fails the task before any request is made.
			String fileMd5 = md5Tool.getFileMD5(mLocalFilePath);
			if (fileMd5 == null || "".equals(fileMd5)) {
				Log.d("DIGITALHOME_DOWNLOAD", "\u751f\u6210md5\u5931\u8d25\uff01");
				dealFail();
				return;
			} else {
				Log.d("DIGITALHOME_DOWNLOAD", "md5:" + fileMd5);
			}
			HttpPost httpPost = new HttpPost(mGatewayUrl);

			// A single part named file is sent; the subclass only adds progress reporting while
			// writing.
			MultipartEntity builder = new ProgressMultiPartEntity();
			ContentBody cbFile = new FileBody(file);
			builder.addPart("file", cbFile);

			httpPost.setEntity(builder);
			final HttpResponse response = httpClient.execute(httpPost);

			// Non-200 statuses fail without reading the body.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity resEntity = response.getEntity();
				if (resEntity != null) {
					String res = EntityUtils.toString(resEntity);
					Log.d("DIGITALHOME_DOWNLOAD", "res:" + res);
					if (UPLOAD_SUCCESS.equals(res)) {
						dealSuccess();
					} else {
						dealFail();
					}

				} else {
					dealFail();
				}
			} else {
				Log.d("DIGITALHOME_DOWNLOAD",
						"response status code is not SC_OK");
				dealFail();
			}
		} catch (Exception e) {
			Log.d("DIGITALHOME_DOWNLOAD", "\u4e0a\u4f20\u6587\u4ef6\u5f02\u5e38");
			dealFail();
			e.printStackTrace();
		} finally {
			// httpClient is null only if the failure came before it was created.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	private void dealUploading() {
		Log.d("DIGITALHOME_DOWNLOAD", mTaskName + " \u6b63\u5728\u4e0a\u4f20...");
		this.setTaskState(RUN_STATE_RUN);
	}

	/**
	 * Success and failure use the same uploadState callback, so the receiver tells them apart by
	 * getTaskState().
	 */
	private void dealFail() {
		Log.d("DIGITALHOME_DOWNLOAD", mTaskName + "\u4e0a\u4f20\u5931\u8d25\uff01");
		this.setTaskState(RUN_STATE_FAIL);
		if (mCallBack != null) {
			mCallBack.uploadState(mAction);
		}
	}

	private void dealSuccess() {
		Log.d("DIGITALHOME_DOWNLOAD", mTaskName + "\u4e0a\u4f20\u6210\u529f\uff01");
		this.setTaskState(RUN_STATE_SUCCESS);
		if (mCallBack != null) {
			mCallBack.uploadState(mAction);
		}
	}

	/**
	 * Clearing the callback means later results only change the task state, with no notification.
	 */
	@Override
	public void destory() {
		mCallBack = null;
	}

	private class ProgressOutputStream extends FilterOutputStream {
		/**
		 * Stored as a float so that transferred / totalSize is floating-point division; for
		 * example, 500,000 of 2,000,000 gives 25.
		 */
		private float totalSize;
		private long transferred = 0;

		public ProgressOutputStream(OutputStream out, long length) {
			super(out);
			this.totalSize = length;
		}

		@Override
		public void write(byte[] buffer, int off, int len) throws IOException {
			// Writes straight to out, because FilterOutputStream's array write goes one byte at a
			// time through write(int), which would also count each byte a second time.
			out.write(buffer, off, len);
			postProgress(len);
		}

		@Override
		public void write(int oneByte) throws IOException {
			super.write(oneByte);
			postProgress(1);
		}

		private void postProgress(int len) {
			this.transferred += len;
			final int progress = (int) (transferred / totalSize * 100);
			Log.d("DIGITALHOME_DOWNLOAD", getTaskName() + "\u5df2\u4e0a\u4f20:" + progress
					+ "%, total size = " + totalSize + ", transferred = "
					+ transferred);
			// The percentage is always logged, but it reaches the callback only when the
			// superclass's mHasProgress flag is set.
			if (mHasProgress && mCallBack != null) {
				mCallBack.uploadProgress(mAction, progress);
			}
		}
	};

	private class ProgressMultiPartEntity extends MultipartEntity {

		@Override
		public void writeTo(OutputStream outstream) throws IOException {
			// The entity's total length is taken before writing and is the denominator for every
			// progress value.
			super.writeTo(new ProgressOutputStream(outstream, this
					.getContentLength()));
		}
	};
}
