/*
 * Downloads a URL with a blocking HTTP GET on its own thread, saves the body under the system
 * files folder as mFileName, and reports through an HttpResposeCallBack. run() calls connect(),
 * which does the whole transfer: timeouts, request, status check, and a streaming copy with
 * progress. It ends with error() on a non-200 status or any caught exception, or with returnFile()
 * otherwise. The connection manager is shut down in the outer finally on every path, so each
 * connect() builds a fresh DefaultHttpClient.
 */
package com.smarthome.core.filetransfer;

import android.util.Log;

import com.smarthome.core.config.SystemConst;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientDownload extends Thread {
	private HttpClient mHttpClient;
	private final String mFileName;
	private final String mUrl;
	/**
	 * May be swapped through the setter before start(); while null, the download runs silently.
	 */
	private HttpResposeCallBack mHttpResposeCallBack = null;

	public HttpClientDownload(String url, String fileName,
			HttpResposeCallBack httpResposeCallBack) {
		mHttpResposeCallBack = httpResposeCallBack;
		mUrl = url;
		mFileName = fileName;
	}

	@Override
	public void run() {
		super.run();
		connect();
	}

	public void setHttpResposeCallBack(HttpResposeCallBack httpResposeCallBack) {
		mHttpResposeCallBack = httpResposeCallBack;
	}

	public void connect() {
		mHttpClient = new DefaultHttpClient();
		HttpParams httpParams = mHttpClient.getParams();
		//连接超时
		 HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
		 //请求超时
		 HttpConnectionParams.setSoTimeout(httpParams, 5000);
		try {
			Log.d("DIGITALHOME_DOWNLOAD", "http \u4e0b\u8f7d\u6587\u4ef6\uff1a" + mFileName + "\n"
					+ mUrl);
			HttpGet get = new HttpGet(mUrl);
			HttpResponse httpResponse = null;
			httpResponse = mHttpClient.execute(get);
			// Any status other than 200 ends with error() and no file written.
			if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				if (mHttpResposeCallBack != null) {
					mHttpResposeCallBack.error();
				}
				return;
			}
			HttpEntity httpEntity = httpResponse.getEntity();
			// A 200 response without an entity writes nothing but still reaches returnFile().
			if (httpEntity != null) {
				DataOutputStream mDos = null;
				InputStream dis = httpEntity.getContent();
				try {
				Log.d("DIGITALHOME_DOWNLOAD", SystemConst.SYSTEM_FILES_PATH
						+ File.separator + mFileName);
				final File saveFile = new File(SystemConst.SYSTEM_FILES_PATH
						+ File.separator + mFileName);
				if (!saveFile.exists()) {
					saveFile.createNewFile();
				}
				try {
					mDos = new DataOutputStream(new FileOutputStream(saveFile));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					throw e;
				}

				// The length is -1 when the server does not send one; the contentLength > 0 check
				// below then suppresses progress.
				long contentLength = httpEntity.getContentLength();

				byte[] buf = new byte[128 * 1024];
				long countLength = 0;
				while (true) {
					int b = 0;
					if (dis != null) {
						try {
							b = dis.read(buf);
						} catch (IOException e1) {
							e1.printStackTrace();
							throw e1;
						}
					}
					// Closes both streams at end of stream; the finally closes them again on both
					// the normal and the exception path.
					if (b == -1) {
						mDos.close();
						dis.close();
						break;
					}
					countLength += b;

					try {
						mDos.write(buf, 0, b);
					} catch (IOException e3) {
						e3.printStackTrace();
						throw e3;
					}
					// For example, 1,000,000 bytes after one 131,072-byte chunk gives 0.131,
					// reported as 13.
					double pro = (double) countLength / contentLength;
					if (mHttpResposeCallBack != null && contentLength > 0) {
						mHttpResposeCallBack.progress(mFileName,
								(int) (pro * 100));
					}
				}
				} finally {
					if (mDos != null) {
						mDos.close();
					}
					if (dis != null) {
						dis.close();
					}
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			if (mHttpResposeCallBack != null) {
				mHttpResposeCallBack.error();
			}
			return;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			if (mHttpResposeCallBack != null) {
				mHttpResposeCallBack.error();
			}
			return;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			if (mHttpResposeCallBack != null) {
				mHttpResposeCallBack.error();
			}
			return;
		} catch (IOException e) {
			e.printStackTrace();
			if (mHttpResposeCallBack != null) {
				mHttpResposeCallBack.error();
			}
			return;
		} finally {
			// Runs after any handler's return and before returnFile(), so the callback fires with
			// the client already shut down.
			mHttpClient.getConnectionManager().shutdown();
		}
		if (mHttpResposeCallBack != null) {
			mHttpResposeCallBack.returnFile(mFileName,
					SystemConst.SYSTEM_FILES_PATH + File.separator + mFileName);
		}
	}
}
