/*
 * Checks a version server for a newer app build and, if the user agrees, downloads and installs
 * it. checkUpgradeInfo builds the server URLs and starts a thread that fetches upgrade.json and
 * compares its version to the local one. That thread then posts DO_UPGRADE, NOT_UPGRADE or
 * NETWORK_ERROR to mHandler. On DO_UPGRADE a confirm dialog leads to showDownloadDialog, which
 * starts a second thread that streams the apk to external storage and posts its progress. The
 * check thread sets mSaveFilePath and mApkFullUrl, which the download thread and handler read
 * later, so the check must finish before any download.
 */
package com.smarthome.phone.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.smarthome.phone.R;
import com.smarthome.phone.util.Const;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

/**
 * 检查升级和执行升级工具类
 */
public class UpgradeManager {

	/**
	 * Message codes sent from the worker threads to mHandler.
	 */
	private static final int NOT_UPGRADE = 0x004;
	private static final int DO_UPGRADE = 0x003;

	private static final int DOWN_OVER = 0x002;
	private static final int DOWN_UPDATE = 0x001;
	private static final int NETWORK_ERROR = 0x0005; // 版本服务器链接异常

	private static final String TAG = "DOWNLOADAPK"; // Log标签

	/**
	 * External storage is resolved once, when the class loads; every download is written into this
	 * directory.
	 */
	private static final String SAVEPATH = Environment.getExternalStorageDirectory() + "/upgrade/"; // 新版本保存路径

	private Context mContext;

	/**
	 * Set by the cancel button on the main thread and checked by the download loop after each
	 * write.
	 */
	private boolean mInterceptFlag = false;

	private TextView mPercent;

	private String mSaveFilePath;
	// mApkName:apk的名字
	// mApkFullUrl:apk的下载路径(URL格式)
	// mPastVersion:当前配置版本
	// mNowVersion:新的外部版本
	// mApkUrl1:外部版本下载路径地址
	// mVerLog:更新日志
	// mVersionUri:检查升级路径
	private String mApkName, mApkFullUrl, mPastVersion, mNowVersion,
			mApkUrl1, mVerLog, mVersionUri;

	private Thread mDownloadThread, mCheckThread;

	private Dialog mDownloadDialog;

	private Toast mToast;

	private ProgressBar mProgressBar;

	public UpgradeManager(Context context) {
		mContext = context;
	}

	private int mProgress;

	/**
	 * Created with no looper argument, so it is bound to the thread that builds the manager and
	 * runs these cases there. The no-upgrade, network error and finishing-activity paths drop the
	 * mContext reference.
	 */
	private final Handler mHandler = new Handler() {

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgressBar.setProgress(mProgress);
				mPercent.setText(mProgress + "%");
				break;
			case DOWN_OVER:
				mPercent.setText("100%");
				installApk();
				break;
			case DO_UPGRADE:
				// The prompt needs a live window, so it is shown only when the context is an
				// Activity that is not finishing; a non-Activity context gets no prompt.
				if (mContext instanceof Activity) {
					Activity activity = (Activity) mContext;
					if (!activity.isFinishing()) {
						doNewVersionUpgrade();
					} else {
						Log.d(TAG, "父activity已经消失");
						mContext = null;
					}
				}
				break;
			case NOT_UPGRADE:
				Log.d(TAG, "NO NEED UPGRADE.");
				mContext = null;
				break;
			case NETWORK_ERROR:
				mContext = null;
				break;
			default:
				break;
			}
		}
	};

    /**
     * Hands the saved file to the system installer through an ACTION_VIEW file URI with the
     * package archive type, and does nothing if the file is missing.
     */
    protected void installApk() {
        File apkfile = new File(mSaveFilePath);
        if (apkfile.exists()) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.parse("file://" + mSaveFilePath),
                    "application/vnd.android.package-archive");
            mContext.startActivity(i);
        }
    }

	/**
	 * 检查应用程序升级信息的线程
	 */
	private final Runnable mCheckVersionRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Any failure in this block lands in the catch and posts NETWORK_ERROR. That
				// covers a bad response, a missing JSON key, a non-numeric version part and a
				// rejected apk name.
				String verjson = NetworkTool.getContent(mVersionUri);
				// 得到json格式的文件流之后，解析出数据
				Log.d(TAG, "verjson:" + verjson);
				JSONObject json = new JSONObject(verjson);
				// 解析json数据
				mNowVersion = json.getString("verName");
				mVerLog = json.getString("verLog");
				mApkName = json.getString("apkName");
				// Apk names that would escape the save directory are rejected here, before any
				// download uses them.
				mSaveFilePath = resolveSavePath(mApkName);
				// 下载地址=主机地址+apk名字
				mApkFullUrl = mApkUrl1 + mApkName;
				// 本地版本
				mPastVersion = getVersionName(mContext);
				Log.d(TAG, " mPastVersion---->" + mPastVersion);
				// Both versions are split on dots and compared part by part as integers, for up to
				// four parts. Local 1.2.9 against remote 1.10.0 gives 1 == 1, then 10 > 2, so
				// DO_UPGRADE; a string compare would put 1.10 below 1.2. A part is compared only
				// when both versions have it, so local 1 against remote 1.1 gives NOT_UPGRADE.
				String[] mPastVersions = mPastVersion.split("\\.");
				String[] mNowVersions = mNowVersion.split("\\.");
				// 根据版本来判断是否需要更新
				// 逐段按数字比较，不能直接通过String.compareTo比较版本大小
				if (Integer.parseInt(mNowVersions[0]) > Integer.parseInt(mPastVersions[0])
						|| (canContinue(mPastVersions, mNowVersions, 2)
								&& Integer.parseInt(mNowVersions[0]) == Integer.parseInt(mPastVersions[0]) && Integer
								.parseInt(mNowVersions[1]) > Integer.parseInt(mPastVersions[1]))
						|| (canContinue(mPastVersions, mNowVersions, 3)
								&& Integer.parseInt(mNowVersions[0]) == Integer.parseInt(mPastVersions[0])
								&& Integer.parseInt(mNowVersions[1]) == Integer.parseInt(mPastVersions[1]) && Integer
								.parseInt(mNowVersions[2]) > Integer.parseInt(mPastVersions[2]))
						|| (canContinue(mPastVersions, mNowVersions, 4)
								&& Integer.parseInt(mNowVersions[0]) == Integer.parseInt(mPastVersions[0])
								&& Integer.parseInt(mNowVersions[1]) == Integer.parseInt(mPastVersions[1])
								&& Integer.parseInt(mNowVersions[2]) == Integer.parseInt(mPastVersions[2]) && Integer
								.parseInt(mNowVersions[3]) > Integer.parseInt(mPastVersions[3]))) {
					mHandler.sendEmptyMessage(DO_UPGRADE);
				} else {
					mHandler.sendEmptyMessage(NOT_UPGRADE);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(NETWORK_ERROR);
				e.printStackTrace();
			}
		}
	};

	/**
	 * Both URLs share the server, port and path from Const; the apk URL is completed with the apk
	 * name once the JSON has been read.
	 */
	public void checkUpgradeInfo() {
		String ip = Const.UPGRADE_SERVER + ":" + Const.UPGRADE_SERVER_PORT;
		mApkUrl1 = "http://" + ip + Const.UPGRADE_PATH;
		mVersionUri = "http://" + ip + Const.UPGRADE_PATH + "upgrade.json";
		mCheckThread = new Thread(mCheckVersionRunnable);
		mCheckThread.start();
	}

	/**
	 * Canonical paths resolve segments such as "..", so a name like "../x.apk" ends up outside the
	 * directory and throws. The separator is appended so a sibling directory whose name starts
	 * with "upgrade" fails the prefix check.
	 */
	private static String resolveSavePath(String apkName) throws IOException {
		File saveDir = new File(SAVEPATH);
		File apkFile = new File(saveDir, apkName);
		String dirPath = saveDir.getCanonicalPath() + File.separator;
		if (!apkFile.getCanonicalPath().startsWith(dirPath)) {
			throw new IOException("apk name outside save path: " + apkName);
		}
		return SAVEPATH + apkName;
	}

	/**
	 * True when both version arrays have at least index parts, which guards the array reads for
	 * that part.
	 */
	private boolean canContinue(String[] mPastVersions, String[] mNowVersions, int index) {
		return mPastVersions.length >= index && mNowVersions.length >= index;
	}

	private void notNewVersionShow() {
		finish();
	}

	/**
	 * 发现新版本弹出是否进行更新的对话框
	 */
	private void doNewVersionUpgrade() {
		StringBuffer sb = new StringBuffer();
		sb.append(mContext.getResources().getText(R.string.app_pastVersion).toString() + mPastVersion
				+ "\n" + mContext.getResources().getText(R.string.app_nowVersion).toString()
				+ mNowVersion + "\n" + mContext.getResources().getText(R.string.app_updateLog).toString()
				+ mVerLog + "\n" + mContext.getResources().getText(R.string.app_updateYN).toString());
		Dialog dialog = new AlertDialog.Builder(mContext)
				.setTitle(mContext.getResources().getText(R.string.app_softwareUpdate).toString())
				.setMessage(sb.toString()).setMessage(sb.toString())
				// 设置内容
				.setPositiveButton(mContext.getResources().getText(R.string.app_update).toString(),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 关闭dialog
								dialog.dismiss();
								// 显示下载对话框
								showDownloadDialog();
							}
						})
				.setNegativeButton(mContext.getResources().getText(R.string.app_cancel).toString(),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						}).create();// 创建
		// 显示对话框
		dialog.show();
	}

	/**
	 * Empty here; this is the hook the download cancel button calls, and a subclass can override
	 * it.
	 */
	protected void finish() {
	}

	/**
	 * 下载新版本
	 */
	protected void showDownloadDialog() {
		// mProgressBar and mPercent are bound here, before downloadApk starts, because the
		// DOWN_UPDATE messages write to them.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getResources().getText(R.string.app_versionUpdating).toString());
		// 给下载对话框增加进度条
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.upg_progress, null);
		mProgressBar = (ProgressBar) v.findViewById(R.id.progress);
		mPercent = (TextView) v.findViewById(R.id.percent);
		builder.setView(v);
		// 取消更新
		builder.setNegativeButton(mContext.getResources().getText(R.string.app_cancel).toString(),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The download loop stops only after its current write finishes.
						mInterceptFlag = true;
						finish();
					}
				});
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		// 下载文件
		downloadApk();
	}

	private void downloadApk() {
		mDownloadThread = new Thread(mDownApkRunnable);
		mDownloadThread.start();
	}

	/**
	 * 下载apk文件线程
	 */
	private final Runnable mDownApkRunnable = new Runnable() {
		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				// Runs on its own thread; the URL and the target path both come from the earlier
				// version check.
				URL url = new URL(mApkFullUrl);

				conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				is = conn.getInputStream();
				File file = new File(SAVEPATH);
				// mkdir creates only the last directory level.
				if (!file.exists()) {
					file.mkdir();
				}
				String apkFile = mSaveFilePath;
				File ApkFile = new File(apkFile);
				fos = new FileOutputStream(ApkFile);
				int count = 0;
				byte buf[] = new byte[1024];
				while (true) {
					// Each pass reads up to 1024 bytes and posts the progress percent; 512000 of
					// 1024000 bytes gives 50. A read of zero or less means the stream has ended,
					// so DOWN_OVER is posted and the handler runs installApk.
					int numread = is.read(buf);
					count += numread;
					// 计算进度条位置
					mProgress = (int) (count * 100.0F / length);
					// 更新进度
					mHandler.sendEmptyMessage(DOWN_UPDATE);
					if (numread <= 0) {
						// 下载完成通知安装
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					fos.write(buf, 0, numread);
					if (mInterceptFlag) {// 点击取消就停止下载.
						break;
					}
				}
				fos.close();
				is.close();
				// 取消下载对话框显示
				mDownloadDialog.dismiss();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				onDownloadFailed();
			} catch (IOException e) {
				e.printStackTrace();
				onDownloadFailed();
			} finally {
				// The finally block closes the streams and disconnects, which also covers the
				// exception paths.
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException ignored) {
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException ignored) {
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	};

	/**
	 * Runs on the download thread: it deletes the partial file and posts the toast to mHandler so
	 * the toast shows on the handler's thread.
	 */
	private void onDownloadFailed() {
		new File(mSaveFilePath).delete();
		mDownloadDialog.dismiss();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mToast = Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT);
				mToast.show();
			}
		});
	}

	/**
	 * 取得当前版本名称
	 */
	public static String getVersionName(Context context) {

		// The local version comes from a string resource, not from installed package info, so that
		// resource must match the build for the comparison to hold.
		String verName = context.getResources().getText(R.string.app_version).toString();
		return verName;
	}

}
