/*
 * Downloads an APK over HTTP into a configured directory and installs it. A visible download shows
 * progress in a dialog, while a silent background download only records completion. configure must
 * run before startUpdate or startSilentDownload, because both read the URL, directory, file name,
 * MD5 and id it sets. The visible download runs on its own thread and reaches the UI only through
 * UpdateHandler messages: 1 for progress, 2 for finished, 3 for failure, 4 for cancelled. Static
 * fields let a visible download stop and wait for a silent one, so the two do not write
 * concurrently.
 */
package com.zaltenex.newclass.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.zaltenex.newclass.R;
import com.zaltenex.newclass.storage.CommonPreferences;
import com.zaltenex.newclass.widget.DownloadNewVersionDialog;
import com.lorlanex.android.platform.widgets.CommonDialog;
import com.yy.android.educommon.utils.AppContextUtils;
import com.yy.android.educommon.utils.SizeConverter;
import com.yy.android.educommon.codec.TokenEncoder;
import com.yy.android.educommon.log.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkUpdater
{
    private String downloadUrl = "";
    private String saveDir = "";
    private String fileName = "";
    /**
     * Compared against TokenEncoder.getFileMd5; when empty, a visible download is accepted
     * unchecked and a cached file never counts as valid.
     */
    private String expectedMd5;
    /**
     * Stored in CommonPreferences once a download finishes; startUpdate only checks that some
     * value other than -1 is stored, not this one.
     */
    private int downloadId;

	/**
	 * Set by the cancel buttons and by retry, read by the download loop after each chunk, and
	 * reset by startUpdate.
	 */
	private boolean cancelled = false;

	private DownloadNewVersionDialog progressDialog;
	private UpdateHandler handler;
	/**
	 * Static and written by the running download thread, then read on the main thread for message
	 * 1; for example, 512000 of 1024000 bytes gives 50.
	 */
	private static int progressPercent;
	
	/**
	 * Non-null once a visible download has started and cleared only by the retry button, so
	 * otherwise later startUpdate calls on this instance return false.
	 */
	private Thread downloadThread = null;
	private Activity activity;
	private CallBackListener callBackListener;
	/**
	 * Shared by all instances so a visible download in any instance can find, stop and join the
	 * silent one.
	 */
	public static Thread silentThread;
	/**
	 * Set by startUpdate to end the silent loop after its current chunk; the silent task clears it
	 * when it starts.
	 */
	public static boolean silentCancelled;
	
	public interface CallBackListener {
		void onCancel(boolean cancelByUser);
	}

	/**
	 * The handler is created here, so construction must happen on a thread with a Looper, normally
	 * the main thread, where all message handling then runs.
	 */
	public ApkUpdater(Activity activity, boolean forceUpgrade) {
		this.activity = activity;
		this.handler = new UpdateHandler(ApkUpdater.this);
		this.forceUpdate = forceUpgrade;
	}

	/**
	 * Holds the updater weakly so pending messages do not keep it and its activity alive; messages
	 * arriving after it is collected are dropped.
	 */
	private static class UpdateHandler extends Handler {
		WeakReference<ApkUpdater> ownerRef;
		UpdateHandler(ApkUpdater owner) {
			this.ownerRef = new WeakReference<>(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			ApkUpdater owner = ownerRef.get();
			if (null == owner) {
				return;
			}
			switch (msg.what) {
				case 1:
					// 更新进度
					if (owner.progressDialog != null) {
						owner.progressDialog.setProgress(ApkUpdater.progressPercent);
					}
					break;
				case 2:
					//下载完毕后，安装新版本
					CommonPreferences.getInstance().setNewVersionDownloaded(owner.downloadId);
					owner.dismissDialog();

					// From Android O installing needs the unknown-sources permission; without it
					// the path is saved and the user is sent to the settings screen with request
					// code 1001.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						boolean canInstallFromUnknownResourceSource = owner.activity.getPackageManager().canRequestPackageInstalls();
						if (canInstallFromUnknownResourceSource) {
							//安装apk
							owner.installApk();
						} else {
							CommonPreferences.getInstance().setApkUpgradePath(owner.saveDir + "/" + owner.fileName);
							if (owner.activity.isFinishing()) {
								return;
							}
							new CommonDialog.Builder(owner.activity)
									.setTitle(R.string.tips)
									.setMessage("当前未设置允许能内更新权限，请选择允许安装")
									.setLeftButton(R.string.cancel, null)
									.setRightButton("确定", new CommonDialog.OnButtonClickListener() {
										@Override
										public void onClick(CommonDialog dialog, int which) {
											Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
											owner.activity.startActivityForResult(intent, 1001);
										}
									})
									.setCancelable(false)
									.create()
									.show();
						}
					} else {
						//安装apk
						owner.installApk();
					}
					break;
				case 3:
					//下载失败
					owner.dismissDialog();
					if (owner.callBackListener != null) {
						// false tells the listener the download ended without a user cancel.
						owner.callBackListener.onCancel(false);
					}

					if (owner.activity.isFinishing()) {
						return;
					}
					new CommonDialog.Builder(owner.activity)
							.setTitle(R.string.tips)
							.setMessage(R.string.message_update_failure)
							.setLeftButton(R.string.cancel, new CommonDialog.OnButtonClickListener() {
								@Override
								public void onClick(CommonDialog dialog, int which) {
									// For a forced update, declining retry closes the activity and
									// broadcasts app exit; otherwise the dialog just closes.
									if (owner.forceUpdate) {
                                        owner.activity.finish();
                                        owner.exitApp();
                                    }
								}
							})
							.setRightButton(R.string.retry, new CommonDialog.OnButtonClickListener() {
								@Override
								public void onClick(CommonDialog dialog, int which) {
									//再试一次
									owner.cancelDownload();
									owner.downloadThread = null;
									owner.startUpdate();
								}
							})
							.setCancelable(!owner.forceUpdate)
							.create()
							.show();
					break;
                case 4:
                    //下载被取消
                    owner.dismissDialog();
                    if (owner.callBackListener != null) {
                        owner.callBackListener.onCancel(true);
                    }
                    break;
				default:
					break;
			}
		}
	}

	private void cancelDownload() {
		cancelled = true;
	}

	private static void closeQuietly(Closeable c) {
		// A null stream, as when opening failed, is skipped, and close errors are ignored so
		// cleanup never throws.
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}

    /**
     * 开始下载
     */
    public boolean startUpdate()
    {
        cancelled = false;
        //在线程没结束或者Normal下载状态中，下载不允许重入
        if (downloadThread != null)
        {
            Log.e("ApkUpdater", "downloading");
            return false;
        }

        final String filePath = saveDir + "/" + fileName;

        // Only flags the silent thread; downloadTask later joins it before opening its own file.
        if (silentThread != null && silentThread.isAlive()) {
            //退出静默下载
            silentCancelled = true;
        }

        //如果下载过并且文件合法的，就不再重新下载了
        if (CommonPreferences.getInstance().getNewVersionDownloaded() != -1
                && isApkValid(filePath)) {
            // A cached file is used only if some download was recorded and its MD5 matches; then
            // it installs with no download.
            dismissDialog();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean canInstallFromUnknownResourceSource = activity.getPackageManager().canRequestPackageInstalls();
                if (canInstallFromUnknownResourceSource) {
                    //安装apk
                    installApk();
                } else {
                    CommonPreferences.getInstance().setApkUpgradePath(saveDir + "/" + fileName);
                    if (activity.isFinishing()) {
                        return false;
                    }
                    new CommonDialog.Builder(activity)
                            .setTitle(R.string.tips)
                            .setMessage("当前未设置允许能内更新权限，请选择允许安装")
                            .setLeftButton(R.string.cancel, null)
                            .setRightButton("确定", new CommonDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                                    activity.startActivityForResult(intent, 1001);
                                }
                            })
                            .setCancelable(false)
                            .create()
                            .show();
                }
            } else {
                //安装apk
                installApk();
            }
        } else {
            // The dialog is shown before the thread starts, so the first progress message has a
            // dialog to update.
            showProgressDialog();

            // 开始下载
            downloadThread = new Thread(downloadTask);
            downloadThread.start();
        }

		return true;
	}

	/**
	 * expectMd5 may be null to skip checking; downloadId is what gets recorded on success.
	 */
	public void configure(String url, String path, String name, String expectMd5, int downloadId) {
	    this.downloadUrl = url;
	    this.saveDir = path;
	    this.fileName = name;
	    this.expectedMd5 = expectMd5;
	    this.downloadId = downloadId;
    }

	public void startSilentDownload() {
		// Replaces the static reference, so a visible download only waits for the latest silent
		// thread.
		silentThread = new Thread(silentDownloadTask);
		silentThread.start();
	}

	private void installApk()
	{
		// 开始安装apk
		File apkFile = new File(saveDir + "/" + fileName);
		// A missing file ends quietly, with nothing shown to the user.
		if (!apkFile.exists()) {
			return;
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// From Android N a FileProvider content URI under the package name plus .provider is
			// used, with read permission granted to the installer; older versions take a plain
			// file URI.
			Uri uri = FileProvider.getUriForFile(activity, (activity.getApplicationContext().getPackageName() + ".provider"), apkFile);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		}
		activity.startActivity(intent);
	}

	/**
	 * 如果文件合法就返回true,不然返回false
	 */
	private boolean isApkValid(String path)
	{
		boolean isValid = false;

		//文件存在且md5与期望值一致
		if (SizeConverter.fileExists(path)) {
			String myMd5 = null;
			// With no expected MD5 the result stays false, so a cached file is never reused in
			// that case.
			if (!TextUtils.isEmpty(expectedMd5)) {
				myMd5 = TokenEncoder.getFileMd5(path);
				Logger.log(this, "silence md5 file: %s ", myMd5);
				if (expectedMd5.equals(myMd5)) {
					isValid = true;
				}
			}
		}
		return isValid;
	}

	private void showProgressDialog()
	{
		progressDialog = new DownloadNewVersionDialog(activity);
		progressDialog.setCancelText("取消");
		progressDialog
				.setButtonClickListener(new DownloadNewVersionDialog.ButtonClickCListener() {
					@Override
					public void onButtonClick(int buttonType) {
						// Both cancel types set the flag; the running download sees it after its
						// current chunk and posts message 4. Type 1 also closes the dialog and
						// notifies the listener at once.
						if (buttonType == 3) {
							//取消下载
							cancelDownload();
							if (forceUpdate) {
								//强制升级，取消时，退出app
								exitApp();
							}
						} else if (buttonType == 1) {
							//取消下载
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							cancelDownload();
							if (callBackListener != null) {
								callBackListener.onCancel(true);
							}
                            if (forceUpdate) {
                                exitApp();
                            }
						}
					}
				});
        progressDialog.setProgress(0);
        progressDialog.show();
	}

	private void dismissDialog() {
		// Skips a finishing activity and swallows dismiss errors, since the download can end after
		// the window is gone.
		if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private Runnable silentDownloadTask = new Runnable() {

		@Override
		public void run() {
			try {
				// Cleared at start so an earlier cancel does not stop this run.
				silentCancelled = false;
				URL url = new URL(downloadUrl);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.setReadTimeout(10000);
                conn.connect();
				//获取内容长度
				int length = conn.getContentLength();

				//文件流
				InputStream is = null;
				FileOutputStream fos = null;
				final String filePath = saveDir + "/" + fileName;
				try {
				is = conn.getInputStream();
				
				File file = new File(saveDir);
				if (!file.exists()) {
					file.mkdirs();
				}
				File ApkFile = new File(filePath);
				fos = new FileOutputStream(ApkFile);

				int count = 0;
				//缓存
				byte buf[] = new byte[1024];

				// Reads 1024-byte chunks until end of stream or until a visible download sets
				// silentCancelled; no messages are posted.
				do {
					int numread = is.read(buf);
					count += numread;
					//计算进度条位置
					progressPercent = (int) (((float) count / length) * 100);
					if (numread <= 0) {
						break;
					}
					//写入文件
					fos.write(buf, 0, numread);
				} while (!silentCancelled);

				fos.close();
				is.close();
				} finally {
					closeQuietly(fos);
					closeQuietly(is);
					conn.disconnect();
				}
	            
	            //md5检查
	            String myMd5 = TokenEncoder.getFileMd5(filePath);
	            Logger.log(this, "silence md5 file: %s ", myMd5);
	            // Only an MD5 match records the download; it also deletes the file named from the
	            // fixed prefix and the installed version name.
	            if (!TextUtils.isEmpty(expectedMd5) && expectedMd5.equals(myMd5)) {
					String apkFileName = "YYEdu" + AppContextUtils.getVersionName(activity) + ".apk";
					File silenceFile = new File(saveDir + "/" + apkFileName);
					if (silenceFile.exists()) {
						silenceFile.delete();
					}
					CommonPreferences.getInstance().setNewVersionDownloaded(downloadId);
					return;
	            }
	            // A mismatch or missing expected MD5 leaves the file in place but unrecorded, so
	            // startUpdate will not reuse it.
	            Logger.error(this, "silence md5 file error!");
			} catch (IOException e) {
				Logger.log("ApkUpdater", "silence download apk fail", e);
			}
		}
	};

	/**
	 * 下载文件的任务
	 */
	private Runnable downloadTask = new Runnable() {
        @Override
        public void run() {
        	try {
        		Thread silent = silentThread;
        		if (silent != null) {
        			try {
        				// 等待静默下载线程退出，避免同时写同一文件
        				silent.join();
        			} catch (InterruptedException e) {
        				Thread.currentThread().interrupt();
        			}
        		}
        		URL url = new URL(downloadUrl);
        		//创建连接
        		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        		conn.setReadTimeout(10000);
        		conn.connect();
        		//获取内容长度
        		int length = conn.getContentLength();

        		//文件流
        		InputStream is = null;
        		FileOutputStream fos = null;
        		final String filePath = saveDir + "/" + fileName;
        		try {
        		is = conn.getInputStream();
        		
        		File file = new File(saveDir);
        		if (!file.exists()) {
        			file.mkdirs();
        		}
        		File ApkFile = new File(filePath);
        		fos = new FileOutputStream(ApkFile);

        		int count = 0;
        		//缓存
        		byte buf[] = new byte[1024];

        		// Same loop as the silent task, but posts message 1 after each chunk so the dialog
        		// follows progressPercent.
        		do {
        			int numread = is.read(buf);
        			count += numread;
        			//计算进度条位置
        			progressPercent = (int) (((float) count / length) * 100);
        			if (numread <= 0) {
        				break;
        			}
        			// 写入文件
        			fos.write(buf, 0, numread);
        			handler.sendEmptyMessage(1);

        		} while (!cancelled);

        		fos.close();
        		is.close();
        		} finally {
        			closeQuietly(fos);
        			closeQuietly(is);
        			conn.disconnect();
        		}

                // A cancel takes priority over the MD5 check; the partial file stays on disk.
                if (cancelled) {
                    // 取消下载
                    handler.sendEmptyMessage(4);
                    return;
                }
                //md5检查
                String myMd5 = null;
                if (!TextUtils.isEmpty(expectedMd5)) {
                    myMd5 = TokenEncoder.getFileMd5(filePath);
					Logger.log(this, "File md5: %s ", myMd5);
					if (expectedMd5.equals(myMd5)) {
						 handler.sendEmptyMessage(2);
                    } else {
                        Logger.error(this, "md5 error!");
                        handler.sendEmptyMessage(3);
                    }
                } else {
                    //没有期望的md5时不做校验
                    handler.sendEmptyMessage(2);
                }
        	} catch (IOException e) {
				// Any IOException, including connection failures, becomes message 3 and shows the
				// retry dialog.
				Logger.log("ApkUpdater", "download apk fail", e);
                handler.sendEmptyMessage(3);
        	}
        }
	};

	public void setCallBackListener(CallBackListener listener) {
		this.callBackListener = listener;
	}

	private void exitApp() {
		// 发退出通知
		androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("hqqt.intent.action.EXIT_APP"));
	}

	/**
	 * Set once in the constructor; decides whether cancelling or declining retry exits the app and
	 * whether the failure dialog can be dismissed.
	 */
	private boolean forceUpdate;
}
