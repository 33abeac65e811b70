/*
 * Wraps the Android and shell operations used for installing and removing APKs. systemInstall
 * first queues the APK path for a daemon thread that loosens file and directory permissions with
 * chmod. It then opens the system package installer through a FileProvider or file URI. The check*
 * methods each return a Pair of pass flag and a message that is empty on success, for use before
 * installing. Other methods start the system uninstall screen, open a su shell, or run a root
 * shell that deletes an APK and its data.
 */
package com.tencent.qvrplay.utils.installuninstall;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Pair;

import com.tencent.qvrplay.app.Global;
import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.component.log.QLog;
import com.tencent.qvrplay.local.app.ApkResourceManager;
import com.tencent.qvrplay.local.app.model.LocalApkInfo;
import com.tencent.qvrplay.utils.ApkUtil;
import com.tencent.qvrplay.utils.CommonUtil;
import com.tencent.qvrplay.utils.DeviceUtils;
import com.tencent.qvrplay.utils.FileUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.PriorityBlockingQueue;

public class InstallUninstallUtil {

	/**
	 * 500 MB, the upper bound of the low-storage threshold used by isStorageLow.
	 */
	private final static long MIN_FREE_SPACE_BYTES = 500l * 1024 * 1024;

	private static final long PERCENT_DIVISOR = 10;

	/**
	 * A fresh install needs more than three times the APK size free, so a 100 MB APK needs over
	 * 300 MB.
	 */
	private static final float MEMORY_MULTIPLIER = 3;

	private static final String TEMP_ROOT_DIR = "temp_root";

	private static RequestQueue chmodQueue = new RequestQueue();

	static {
		// Daemon thread, so a pending chmod never keeps the process alive.
		Thread chmodThread = new Thread(chmodQueue, "chmod-thread");
		chmodThread.setDaemon(true);
		chmodThread.start();
	}

	/**
	 * An unbounded priority queue of paths. take() returns the lexicographically smallest pending
	 * path rather than the oldest, and blocks while the queue is empty.
	 */
	private static class RequestQueue extends PriorityBlockingQueue<String>
			implements Runnable {
		private static final long serialVersionUID = 1L;

		public RequestQueue() {
			// The 10 is only the starting capacity, and the queue grows as needed.
			super(10);
		}

		public void run() {
			while (true) {
				try {
					String filePath = take();
					if (!TextUtils.isEmpty(filePath)) {
						// For /a/b/c/x.apk the three ancestors are /a/b/c, /a/b and /a.
						File file = new File(filePath);
						String parentDir = file.getParent();
						String superParentDir = new File(parentDir).getParent();
						String superParentDir2 = new File(superParentDir)
								.getParent();
						if (Global.isDev()) {
							QLog.debug("InstallUninstall", "sytemInstall chmod.file path:"
											+ filePath);
						}
						try {
							// The file is made world-readable (644) and its three ancestors
							// world-traversable (755), so the installer process can read it. An
							// IOException skips the remaining commands for this path.
							String cmd = "chmod 644 " + file.getAbsolutePath();
							execAndWait(cmd);

							cmd = "chmod 755 " + parentDir;
							execAndWait(cmd);

							cmd = "chmod 755 " + superParentDir;
							execAndWait(cmd);

							cmd = "chmod 755 " + superParentDir2;
							execAndWait(cmd);

							if (Global.isDev()) {
								QLog.debug("InstallUninstall", "sytemInstall chmod finish.file path:"
												+ filePath);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} catch (InterruptedException e) {
					// An interrupt while taking a path or waiting on a command is logged, and the
					// loop carries on with the next path.
					e.printStackTrace();
				}
			}

		}

		/**
		 * Empty or null paths are silently dropped, but true is still returned. put never blocks
		 * because the queue is unbounded.
		 */
		public boolean add(String element) {
			if (!TextUtils.isEmpty(element)) {
				super.put(element);
			}
			return true;
		}

	}

	/**
	 * Blocks until the command exits and ignores its exit status. The finally block closes all
	 * three streams and destroys the process even if the wait is interrupted.
	 */
	private static void execAndWait(String cmd) throws IOException, InterruptedException {
		Process process = Runtime.getRuntime().exec(cmd);
		try {
			process.waitFor();
		} finally {
			process.getOutputStream().close();
			process.getInputStream().close();
			process.getErrorStream().close();
			process.destroy();
		}
	}

	public static void systemInstall(String packageName, int versionCode, String filePath) {
		if (chmodQueue != null) {
			// Only enqueues the chmod. The 250 ms sleep gives the chmod thread a head start but
			// does not wait for it to finish.
			chmodQueue.add(filePath);
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (Global.isDev()) {
			QLog.debug("InstallUninstall", "sytemInstall chmod finish.start system install.file path:"+ filePath);
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		// On API 24 and above the APK goes out as a content URI with a temporary read grant. The
		// authority must match a FileProvider declared for the app, or getUriForFile throws.
		if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
			//参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致,参数3 共享的文件
            android.net.Uri apkUri = FileProvider.getUriForFile( QQVRBrowserApp.getInstance(), QQVRBrowserApp.getInstance().getPackageName()+".fileProvider", new File(filePath));
            //Granting Temporary Permissions to a URI
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");

		} else {
			// Below API 24 a raw file URI is used, so the installer reads the path directly and
			// depends on the chmod step.
			intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			// Starting from the application context needs FLAG_ACTIVITY_NEW_TASK. A failure to
			// start is printed and swallowed, so callers get no signal.
			QQVRBrowserApp.getInstance().startActivity(intent);
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	public static void uninstallPackage(String packageName) {
		Uri packageURI = Uri.parse("package:" + packageName);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		// Opens the system uninstall confirmation. NEW_TASK is needed because the application
		// context is not an activity.
		uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			QQVRBrowserApp.getInstance().startActivity(uninstallIntent);
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * 检查是否root,如果root，返回一个允许su的process，否则返回null
	 */
	public static Process openSuShell() {
		Process retValue = null;
		// A non-null result only means the su binary could be started. Stderr is kept separate so
		// runRootUninstall can read it on its own.
		ProcessBuilder pb = new ProcessBuilder("su");
		pb.redirectErrorStream(false);
		try {
			retValue = pb.start();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return retValue;
	}

	public static Pair<Boolean, String> checkSignature(String packageName,
			String signature) {
		boolean success = true;
		String message = "";
		LocalApkInfo installedApk = ApkResourceManager.getInstance().getInstalledApkInfo(packageName);
		// Fails only when both signatures are present and differ ignoring case. An app that is not
		// installed, or an empty signature, passes.
		if (!TextUtils.isEmpty(signature) && installedApk != null
				&& !TextUtils.isEmpty(installedApk.signature)
				&& !signature.equalsIgnoreCase(installedApk.signature)) {
			success = false;
			message = "local signature:" + installedApk.signature
					+ ", server signature:" + signature;
		}

		return Pair.create(success, message);
	}

	public static Pair<Boolean, String> checkRomVersion(String filePath) {
		boolean success = true;
		String message = "";

		int sdkLevel = CommonUtil.getSdkVersion();
		// An unreadable or non-numeric minSdk parses to 0, and then the check is skipped. For
		// example, an APK needing 26 on a device at 24 fails.
		int needSdk = CommonUtil.parseIntOrZero(ApkUtil.getMinSdkVersion(filePath));
		if (needSdk > 0) {
			success = needSdk <= sdkLevel;
			if (!success) {
				message = "rom sdk version:" + sdkLevel + ", apk require:"
						+ needSdk;
			}
		}

		return Pair.create(success, message);
	}

	public static Pair<Boolean, String> checkStorage(long apkSize) {
		boolean success = true;
		long phoneMemoryLeft = DeviceUtils.getAvailableDataSize();

		// For example, a 100 MB APK with 250 MB free fails, since 250 is not above 300.
		success = phoneMemoryLeft > (apkSize * MEMORY_MULTIPLIER);
		if (success) {
			// Inside this branch success is already true, so the line reduces to not
			// isStorageLow().
			success = !success || !isStorageLow();
		}

		String message = "";

		if (!success) {
			message = "phone memory total:" + DeviceUtils.getTotalDataSize()
					+ ", phone memory left:" + phoneMemoryLeft + ", apk size:"
					+ apkSize;
		}

		return Pair.create(success, message);
	}

	public static boolean isStorageLow() {
		long phoneMemoryLeft = DeviceUtils.getAvailableDataSize();
		long phoneMemoryTotal = DeviceUtils.getTotalDataSize();
		// The threshold is the smaller of 500 MB and 10% of total space. On 2048 MB total it is
		// about 205 MB, and on 64 GB it is 500 MB.
		return phoneMemoryLeft <= Math.min(MIN_FREE_SPACE_BYTES,
				PERCENT_DIVISOR * phoneMemoryTotal / 100);
	}

	private static boolean isSuccessOutput(String outputString) {
		boolean success = true;

		// Substring match is case-sensitive. A null output counts as success.
		final String[] errors = new String[] { "failure", "failed",
				"unallowed", "not permitted" };
		if (outputString != null) {
			for (String error : errors) {
				if (outputString.contains(error)) {
					success = false;
					break;
				}
			}
		}
		return success;
	}

	/**
	 * Removes an APK and its data through a su shell: remount the partition read-write, delete the
	 * APK and any matching .odex, delete the app's data directory, then remount read-only. The
	 * result is true only when the APK file no longer exists afterwards.
	 */
	private static boolean runRootUninstall(String packageName,
			String strUninstallPath) {
		boolean retVal = false;
		Process procRootShell = openSuShell();
		if (procRootShell != null) {
			DataOutputStream osSu = null;
			BufferedReader osReader = null;
			char[] buffer = new char[1024];
			int exceptionEndPos = 0;

			try {

				osSu = new DataOutputStream(procRootShell.getOutputStream());
				osReader = new BufferedReader(new InputStreamReader(
						procRootShell.getInputStream(), "UTF-8"));

				if ((osReader != null) && (osSu != null)) {
					// exceptionEndPos counts completed steps, so the exception log shows how far
					// the command sequence got.
					exceptionEndPos = 1;
					osSu.write("mount -o remount,rw -t yaffs2 /dev/mtdblock3 /system\n"
							.getBytes());
					exceptionEndPos++;
					osSu.flush();

					exceptionEndPos++;
					String strCmd = "rm " + strUninstallPath + "\n";
					osSu.write(strCmd.getBytes());
					exceptionEndPos++;
					osSu.flush();

					String strOdex = strUninstallPath.replace(".apk", ".odex");
					File fileOdex = new File(strOdex);
					if (fileOdex.exists()) {
						exceptionEndPos++;
						strCmd = "rm " + strOdex + "\n";
						osSu.writeBytes(strCmd);
						exceptionEndPos++;
						osSu.flush();
					}

					exceptionEndPos++;
					String strDataCmd = "rm -r /data/data/" + packageName
							+ "\n";
					osSu.writeBytes(strDataCmd);
					exceptionEndPos++;
					osSu.flush();

					exceptionEndPos++;
					osSu.writeBytes("mount -o remount,ro -t yaffs2 /dev/mtdblock3 /system\n");
					exceptionEndPos++;
					osSu.flush();

					exceptionEndPos++;
					// Closing stdin ends the shell's input, so it runs the queued commands and
					// then exits.
					osSu.close();

					exceptionEndPos++;
					String strReturnString = "";
					// Reads at most one 1024-char chunk of stdout, falling back to one chunk of
					// stderr on EOF. The text is used only for logging.
					int hasRead = osReader.read(buffer);
					StringBuilder stringBuilder = new StringBuilder();
					if (hasRead != -1) {
						exceptionEndPos++;
						strReturnString = stringBuilder.append(buffer, 0,
								hasRead).toString();
					} else {
						byte[] errorBuf = new byte[1024];
						InputStream errorIS = procRootShell.getErrorStream();
						exceptionEndPos++;
						int nCount = errorIS.read(errorBuf);
						exceptionEndPos++;
						if (nCount != -1) {
							strReturnString = new String(errorBuf, 0, nCount);
						}
					}
					QLog.debug("jdoe",
							"runPerRootUninstall result string : "
									+ strReturnString);
					// uninstall succeeded when the apk file is gone
					boolean IsSuccess = !FileUtil.fileExists(strUninstallPath);
					// The shell output is ignored for the outcome, which depends only on whether
					// the APK path still exists.
					if (IsSuccess) {
						retVal = true;
					} else {
						retVal = false;
					}
				}
			} catch (Exception e) {
				QLog.error("jdoe", "runPerRootUninstall exception. "
						+ "exceptionEndPos = " + String.valueOf(exceptionEndPos) + " message = " + e.getMessage());
				e.printStackTrace();
			} finally {
				if (procRootShell != null) {
					// Destroyed on every path once the shell was opened, including after an
					// exception.
					procRootShell.destroy();
				}
			}
		} else {
			retVal = false;
		}
		return retVal;
	}

	/**
	 * Waits for a process on its own thread and stores the exit code. exitCode stays null if the
	 * wait is interrupted or has not finished.
	 */
	private static class ProcessWorker extends Thread {
		private final Process process;
		private Integer exitCode;

		private ProcessWorker(Process process) {
			this.process = process;
		}

		public void run() {
			try {
				exitCode = process.waitFor();
			} catch (InterruptedException ignore) {

			}
		}
	}
}
