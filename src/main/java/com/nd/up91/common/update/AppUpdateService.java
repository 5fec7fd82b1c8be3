/*
 * Downloads an APK from the address in the APK_PATH extra into the Download folder of external
 * storage. It shows progress in a custom notification and opens the installer when the download
 * completes. onStart derives the file name and path from the URL, then a worker thread calls
 * getDataSource, which streams the file to disk and posts percentages to a main-thread handler.
 * That handler updates the RemoteViews notification and, at 100, starts the install activity. The
 * endFlag field, shared by both threads, ends the retry loop and leads to stopSelf.
 */
package com.nd.up91.common.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.RemoteViews;

import com.nd.up91.c893.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * APK升级功能
 */
public class AppUpdateService extends Service {
	
	private String TAG = getClass().getName();
	/** 后缀名分隔符. */
	private static final String FILE_NAME_SEPARATOR = ".";
	/** 下载失败时的最多尝试次数及重试间隔(毫秒). */
	private static final int MAX_TRIES = 3;
	private static final long RETRY_DELAY = 2000;
	/**下载目录*/
	private String fileDirectory = "";
	private Intent mIntent;
	private PendingIntent mPendingIntent;//点击通知时的安装Intent
	
	private NotificationManager mNotificationMgr;
	private Notification mNotification = new Notification();
	private RemoteViews contentView;	//更新UI
	private String strURL = "";	//下载地址
	private String fileExt = ""; 	//文件扩展类型
	private String fileName = "";	//文件名(不含扩展名)
	private String filePath = "";	//文件完整路径
	boolean endFlag;	//结束
	int value;	//更新值

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// With no intent there is no address to read, so the start is ignored.
		if (intent == null) {
			return;
		}
		// 准备
		mNotificationMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		contentView = new RemoteViews(getPackageName(),R.layout.download);
		mNotification.icon = R.drawable.ic_launcher; 
		contentView.setImageViewResource(R.id.image, R.drawable.ic_launcher);

		Log.i(TAG, "step1");
		endFlag = false;
		String apkPath = intent.getStringExtra("APK_PATH");
		// 未传入下载地址时使用默认地址
		if (TextUtils.isEmpty(apkPath)){
			apkPath = "http://downloads.example/Downloads/app.apk";
		}
			
		strURL = apkPath;
		// 获取文件扩展名和文件名:
		fileExt = strURL.substring(strURL.lastIndexOf(FILE_NAME_SEPARATOR) + 1, strURL.length()).toLowerCase();
		fileName = strURL.substring(strURL	.lastIndexOf(File.separator) + 1, strURL.lastIndexOf(FILE_NAME_SEPARATOR));
		fileDirectory = getSdCardPath();
		filePath = fileDirectory + File.separator + fileName 
										+ FILE_NAME_SEPARATOR	+ fileExt;
		createFile();// 如果没有目录则手工建立
		if(checkSDCard()){ //判断设备是否SDCARD
			new Thread() {
				@Override
				public void run() {
					int tries = 0;
					// Loops until a download finishes or is abandoned: a successful getDataSource
					// sets endFlag, and each exception counts as one try.
					while (endFlag == false) {
						try {
							getDataSource(strURL);
						} catch (Exception e) {
							Log.e(TAG + " getDataSource:", e.getMessage());
							// 下载失败时稍后重试，MAX_TRIES 次都失败则放弃并停止服务
							if (++tries < MAX_TRIES) {
								SystemClock.sleep(RETRY_DELAY);
							} else {
								endFlag = true;
								stopSelf();
							}
						}
					}
				}
			}.start();
		}
	}

	/**
	* 获取SD卡下的下载目录路径.
	* @return String
	*/
	public String getSdCardPath() {
		File sdCardDir = Environment.getExternalStorageDirectory();// 获取SDCard目录
		// Parent plus name rebuilds the storage directory's own path, so the result is that
		// directory with /Download appended.
		String path = sdCardDir.getParent() 
				+ File.separator + sdCardDir.getName();
		return path 
					+ File.separator +"Download";
	}

	/**
	 * 创建下载目录.
	 */
	public void createFile() {
		try {
			if (checkSDCard()) {
				File file = new File(fileDirectory);
				if (!file.exists()) {
					file.mkdir();// 创建文件夹
				}
			}
		} catch (Exception ex) {
			Log.e(TAG + " createFile:",ex.getStackTrace().toString());
		}
	}

	/**
	 * 判断设备是否存在SD卡.
	 * @return true:存在.
	 */
	private boolean checkSDCard() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 从网络下载安装包并保存到下载目录.
	 * @param strPath 下载地址.
	 * @throws Exception 
	 */
	private void getDataSource(String strPath) throws Exception {
		if (URLUtil.isNetworkUrl(strPath)) {
			// The install intent is built before downloading so each notification can carry it;
			// clicking the notification opens the package installer activity on filePath.
			mIntent = new Intent(Intent.ACTION_VIEW);
            mIntent.addCategory(Intent.CATEGORY_DEFAULT);
			mIntent.setComponent(new ComponentName("com.android.packageinstaller",
			        "com.android.packageinstaller.PackageInstallerActivity"));
			mIntent.setDataAndType(Uri.fromFile(new File(filePath)),
					"application/vnd.android.package-archive");
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mPendingIntent = PendingIntent.getActivity(this, 0, mIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
	
			URL url = new URL(strPath);
			URLConnection conn = url.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			// This is -1 when the server sends no length; the periodic percent messages are then
			// skipped and only the final 100 is sent.
			int totalSize = conn.getContentLength(); //总大小
			if (is == null) {
				throw new RuntimeException("Stream is NULL");
			}
			Log.i("version3", fileDirectory + fileName+FILE_NAME_SEPARATOR + fileExt);
			File apkFile = new File(fileDirectory,fileName + FILE_NAME_SEPARATOR + fileExt);		

			FileOutputStream fos = new FileOutputStream(apkFile);
			int size = 0;
			byte buf[] = new byte[1024];
			long lastTime = System.currentTimeMillis();
			while (true) {
				int numread;
				numread = is.read(buf);
				Message msg = Message.obtain();
				Bundle data = new Bundle();
				// End of stream: mark the download done, post 100 so the notification shows
				// completion and triggers the install, then close both streams.
				if (numread <= 0) {
					endFlag = true;
					data.putInt("Percent", 100);
					msg.setData(data);
			        mainHandler.sendMessage(msg);
					try {
						fos.close();
						is.close(); 
					} catch (Exception ex) {
						Log.e(TAG, "error: " + ex.getMessage(), ex);
					}
					break;
				}
				size += numread;	//累计下载大小
				fos.write(buf, 0, numread);
				// Example: 512000 of 1024000 bytes gives 50.0, which is floored to an int when
				// sent.
				Double percent = new Double(Double.parseDouble(String.valueOf(size))
											/ Double.parseDouble(String.valueOf(totalSize)))
											* 100; //百分比
				// Progress is posted at most once a second, keeping notification updates
				// infrequent.
				if (totalSize > 0 && lastTime + 1000 < System.currentTimeMillis()) {
					lastTime = System.currentTimeMillis();
					data.putInt("Percent", (int)Math.floor(percent));
					msg.setData(data);
					mainHandler.sendMessage(msg);
				}
			}
		} else {
			Log.w(TAG, "URL error");
			endFlag = true;
		}
		// Reached after a full download or a non-network address; after an exception this is
		// skipped and the retry loop decides what happens next.
		if (endFlag) {
			stopSelf();
		}
	}


	 /**
	  * The handler is created while the service is constructed on the main thread, so
	  * handleMessage runs there and can update the notification.
	  */
	 private final Handler mainHandler = new Handler() {  //处理下载事件
		 @Override  
		 public void handleMessage(Message msg) {  
			 int percent = msg.getData().getInt("Percent");
			 showNotification(percent);
		 }
	};
	
	private void showNotification(double percent) {	//更新下载进度条
		value = (int) Math.floor(percent);
		contentView.setProgressBar(R.id.pb, 100, value, false);
		contentView.setTextViewText(R.id.tv, value+"%");
        // 0 shows the start text, 1 to 99 the in-progress text, and 100 the done text plus an
        // immediate install prompt.
        if (value == 0) {
			contentView.setTextViewText(R.id.text, "开始下载");
		} else if (value != 100){
			contentView.setTextViewText(R.id.text, "正在下载...");
		} else if (value==100) {
			contentView.setTextViewText(R.id.text, "下载完成，请点击安装");
			//文件下载完成，提醒安装
			autoInstall();
		}
        
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotification.contentView = contentView;
        mNotification.contentIntent = mPendingIntent;
        // Notification id 0 is reused, so each update replaces the same notification.
        mNotificationMgr.notify(0, mNotification);

	}
	/**
	 * 安装
	 */
	private void autoInstall() {
		// Uses the filePath computed in onStart, which matches the file written by getDataSource.
		File file = new File(filePath);
		String type = "application/vnd.android.package-archive";
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType( Uri.fromFile(file), type); 
		startActivity(intent);
	}
}
