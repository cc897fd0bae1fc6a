/*
 * Offers and performs an app update. showChekUpdata compares the user's last version with the
 * installed one and shows a confirm dialog; confirming opens showDownloadDialog, which starts
 * downloadApk on a background thread. That thread streams the file to external storage, writes the
 * shared progress field and posts DOWNLOAD messages to handler, which updates the bar on the UI
 * thread; DOWNLOAD_FINISH makes handler launch the package installer. cancelUpdate and
 * mDownloadDialog are shared between the UI and download threads to stop a running download and to
 * allow a new one.
 */
package com.prirolix.gps.jtszos.function.set;

import android.annotation.SuppressLint;
import android.content.Context;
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

import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.function.dialog.MyDialog;
import com.prirolix.gps.jtszos.util.VersionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 版本更新
 */

@SuppressLint("InflateParams")
public class CheckUpdata {

	/* 下载中 */
	private static final int DOWNLOAD = 1;
	/* 下载结束 */
	private static final int DOWNLOAD_FINISH = 2;
	/* 下载保存路径 */
	private String mSavePath;
	/* 进度 */
	private int progress;
	/* 是否取消更新 */
	private boolean cancelUpdate = false;

	/**
	 * Inflated together with the download dialog and updated only from handler.
	 */
	private ProgressBar myProgress;
	private TextView myProgressTxt;

	/**
	 * mDialog is built once and reused; mDownloadDialog goes back to null on cancel, on finish or
	 * when the thread ends, so the next request builds a fresh one.
	 */
	private MyDialog mDialog, mDownloadDialog;

	private Context context;

	/**
	 * Holds the last URL passed in; the confirm listener and the download thread both read this
	 * field rather than a parameter.
	 */
	private String updataurl;

	public CheckUpdata(Context context) {
		this.context = context;
	}

	/**
	 * 确认对话框
	 */
	public void showChekUpdata(String str) {
		Log.d("url", "url = " + str);
		updataurl = str;
		// The dialog text is set only on the first call, so later calls show the same dialog even
		// if the versions have changed since.
		if (mDialog == null) {
			mDialog = new MyDialog(context);
			System.out.println(SApplication.user.getLastVersion());
			System.out.println(VersionUtil.getVersion(context));

			// When the versions are equal, showTrue(false) is called and no confirm text is set,
			// so only the cancel choice is offered.
			if (SApplication.user.getLastVersion().equals(
					VersionUtil.getVersion2(context))) {
				mDialog.setMessage(context
						.getString(R.string.current_certion_is_the_news));
				mDialog.setTitle(context.getString(R.string.check_update));
				mDialog.setFalseText(context.getResources().getString(
						R.string.cancel));
				mDialog.showTrue(false);
			} else {
				mDialog.setMessage(context
						.getString(R.string.current_vertionName)
						+ VersionUtil.getVersion(context)
						+ "\n"
						+ context.getString(R.string.the_new_vertionName)
						+ SApplication.user.getLastVersion());
				// 不是最新版本
				mDialog.setTitle(context.getString(R.string.check_update));
				mDialog.setTuerText(context.getResources()
						.getString(R.string.sure));
				mDialog.setFalseText(context.getResources().getString(
						R.string.cancel));
			}
			mDialog.setOnMyDialogClickListener(new MyDialog.OnMyDialogClickListener() {
				@Override
				public void onTrueClick(MyDialog dialog) {
					// 点击确定按钮的响应事件
					dialog.dismiss();
					// Reads the field, so a URL from a later showChekUpdata call is the one
					// downloaded.
					showDownloadDialog(updataurl);
				}

				@Override
				public void onFlaseClick(MyDialog dialog) {
					// 点击取消按钮的响应事件
					dialog.dismiss();
				}
			});
		}
		mDialog.show();
	}

	/**
	 * 显示软件下载对话框
	 */
	public void showDownloadDialog(String str) {
		// While a download dialog exists, another call only shows it again and does not start a
		// second download.
		if (mDownloadDialog == null) {
			// Reset because an earlier cancel leaves it true, which would end a new loop after its
			// first chunk.
			cancelUpdate = false;
			// 构造软件下载对话框
			View view = LayoutInflater.from(context).inflate(
					R.layout.softupdata, null);
			myProgress = view.findViewById(R.id.update_progress);
			myProgressTxt = view
					.findViewById(R.id.update_progress_txt);
			myProgressTxt.setText("0%");
			mDownloadDialog = new MyDialog(context);
			mDownloadDialog.setTitle(context.getResources().getString(
					R.string.check_update));
			mDownloadDialog.setView(view);
			mDownloadDialog.showTrue(false);
			mDownloadDialog.setCancel(false);
			mDownloadDialog.setFalseText(context.getResources().getString(
					R.string.cancel));
			mDownloadDialog.setOnMyDialogClickListener(new MyDialog.OnMyDialogClickListener() {
				@Override
				public void onTrueClick(MyDialog dialog) {
				}

				@Override
				public void onFlaseClick(MyDialog dialog) {
					cancelUpdate = true;
					dialog.dismiss();
					// The next update tap builds a new dialog and starts a new download.
					mDownloadDialog = null;
				}
			});
			mDownloadDialog.show();

			// 下载文件
			downloadApk(str);
		}
		mDownloadDialog.show();
	}

	/**
	 * 下载apk文件
	 */
	private void downloadApk(String str) {
		updataurl = str;
		// Captured so the finishing thread dismisses and clears only its own dialog, not one
		// created after a cancel.
		final MyDialog downloadDialog = mDownloadDialog;

		new Thread() {
			@Override
			public void run() {
                // Without mounted external storage nothing is downloaded, and the dialog is simply
                // dismissed below.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {

                    String sdpath = Environment.getExternalStorageDirectory() + "/";
                    mSavePath = sdpath + "loofire/files";
                    try {
                        URL url = new URL(updataurl);
                        HttpURLConnection conn = (HttpURLConnection) url
                                .openConnection();
                        conn.connect();
                        int length = conn.getContentLength();
                        InputStream is = conn.getInputStream();

                        File file = new File(mSavePath);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        // Any earlier file with this name is overwritten, and handler later opens
                        // the same path for installing.
                        File apkFile = new File(mSavePath, "JTWL.apk");
                        FileOutputStream fos = new FileOutputStream(apkFile);
                        int count = 0;
                        byte buf[] = new byte[1024];
                        try {
                            do {
                                int numread = is.read(buf);
                                // Progress is count over length as a percentage, e.g. 51200 of
                                // 204800 bytes gives 25.
                                count += numread;
                                // 计算进度条位置
                                progress = (int) (((float) count / length) * 100);
                                // 更新进度
                                handler.sendEmptyMessage(DOWNLOAD);
                                // Ending on a non-positive read sends DOWNLOAD_FINISH; a cancel
                                // leaves through the while test instead, so no install is
                                // launched.
                                if (numread <= 0) {
                                    // 下载完成通知安装
                                    handler.sendEmptyMessage(DOWNLOAD_FINISH);
                                    break;
                                }
                                // Reached only after a positive read, so the file holds exactly
                                // the bytes received.
                                fos.write(buf, 0, numread);
                            } while (!cancelUpdate);
                        } finally {
                            // Also when the read or the write fails.
                            fos.close();
                            is.close();
                            conn.disconnect();
                        }

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
				// 取消下载对话框显示: on the UI thread, and a run that failed lets the next tap download
				// again.
				handler.post(new Runnable() {
					@Override
					public void run() {
						downloadDialog.dismiss();
						if (mDownloadDialog == downloadDialog) {
							mDownloadDialog = null;
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 安装APK文件
	 */
	private void openAPK(File file) {
		// Opens the file with the package-archive type; NEW_TASK is added because context need not
		// be an Activity.
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * 控制UI转化
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// The no-argument Handler binds to the looper of the thread that constructs CheckUpdata,
		// which therefore has to be the UI thread for these view updates.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// progress is read here after the worker has written it, so several queued messages
			// may all show the latest value.
			case DOWNLOAD:
				// 设置显示向下载更新
				myProgress.setProgress(progress);
				myProgressTxt.setText(progress + "%");
				break;

			case DOWNLOAD_FINISH:
				// 下载完成，打开安装界面
				File apkfile = new File(mSavePath, "JTWL.apk");
				openAPK(apkfile);
				// Cleared so a later request builds a new dialog; the dialog itself is dismissed
				// by the runnable the thread posts after its loop ends.
				mDownloadDialog = null;
				break;
			default:
				break;
			}
		};

	};

}
