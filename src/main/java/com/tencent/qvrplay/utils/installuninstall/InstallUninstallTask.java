/*
 * Queues APK install requests and runs them one at a time on a single worker thread. Callers go
 * through the singleton's addTask or submitTask, which drop duplicates and append to pendingTasks
 * under queueLock, then start or wake the worker. The worker takes tasks in FIFO order, runs the
 * validity, signature, storage and ROM checks in canInstall, and hands each task that passes to
 * InstallUninstallUtil.systemInstall. When the queue is empty the worker parks on threadLock until
 * the next submit notifies it.
 */
package com.tencent.qvrplay.utils.installuninstall;

import android.text.TextUtils;
import android.util.Pair;

import com.tencent.qvrplay.app.QQVRBrowserApp;
import com.tencent.qvrplay.local.app.ApkResourceManager;
import com.tencent.qvrplay.local.app.model.LocalApkInfo;
import com.tencent.qvrplay.utils.ApkUtil;

import java.util.ArrayList;

/**
 * 使用 InstallUninstallTaskBean 安排安装或卸载事件
 * 
 */
public class InstallUninstallTask {
	public final static String TAG = "InstallUninstallTask";
	/**
	 * Created lazily by the synchronized getInstance, so only one queue and one worker exist per
	 * process.
	 */
	private static InstallUninstallTask instance = null;
	/**
	 * handleSilentUninstall blocks on this monitor after requesting an uninstall, and stays
	 * blocked until another thread notifies it or interrupts it.
	 */
	private final Object installLock = new Object();
	/**
	 * Guards starting the worker and its empty-queue wait. waitForTasks checks the queue while
	 * holding this lock, and ensureThreadRunning notifies under the same lock after an add, so a
	 * task added between the check and the wait still wakes the worker.
	 */
	private final Object threadLock = new Object();
	private final Object queueLock = new Object();

	/**
	 * Used as a FIFO. Tasks are appended at the end and taken from index 0.
	 */
	private ArrayList<InstallUninstallTaskBean> pendingTasks = new ArrayList<InstallUninstallTaskBean>();

	/**
	 * Built eagerly but started only by the first ensureThreadRunning call.
	 */
	private SystemInstallThread installThread = new SystemInstallThread();

	public static synchronized InstallUninstallTask getInstance() {
		if (instance == null) {
			instance = new InstallUninstallTask();
		}
		return instance;
	}

	private InstallUninstallTask() {
		setup();
	}

	private void setup() {
	}

	private void teardown() {
	}

	private boolean canInstall(InstallUninstallTaskBean task) {
		// Runs validity, signature, storage and ROM checks in that order. Each later check runs
		// only if every earlier one passed.
		boolean retValue = true;
		// check apk validity first
		Pair<Boolean, String> result = ApkUtil.checkApkValidity(QQVRBrowserApp.getInstance(), task.filePath);

		// A true first value from checkApkValidity counts as a failure here.
		if (result.first) {
			retValue = false;
			if (task.promptForInstallUninstall) {
			}
		}

		// check signature
		if (retValue) {
			result = InstallUninstallUtil.checkSignature(task.packageName, task.signatrue);

			if (!result.first) {
				retValue = false;
				if (task.promptForInstallUninstall) {
				}
			}
		}

		// check storage, only blocks when no prompt is requested
		if (retValue) {
			result = InstallUninstallUtil.checkStorage(task.fileSize);

			if (!result.first && !task.promptForInstallUninstall) {
				retValue = false;
			}
		}

		// check ROM version
		if (retValue) {
			result = InstallUninstallUtil.checkRomVersion(task.filePath);

			if (!result.first) {
				retValue = false;
				if (task.promptForInstallUninstall) {
				}
			}
		}

		return retValue;
	}

	private void handleSilentUninstall(InstallUninstallTaskBean task) {
		// Handles only style-0 tasks: it starts the system uninstall, waits on installLock, and
		// then reinstalls from the task's file.
		if (task == null) {
			return;
		}
		if (task.style != 0) {
			return;
		}

		InstallUninstallUtil.uninstallPackage(task.packageName);

		try {
			synchronized (installLock) {
				installLock.wait();
			}
		} catch (InterruptedException e) {
		}

		LocalApkInfo installedApk = ApkResourceManager.getInstance().getInstalledApkInfo(task.packageName);
		// Reinstalls only when the package is no longer installed after the wait.
		if (installedApk == null) {

			InstallUninstallUtil.systemInstall(task.packageName, task.versionCode, task.filePath);
		}
	}

	private boolean isQueueEmpty() {
		synchronized (queueLock) {
			return pendingTasks.isEmpty();
		}
	}

	private InstallUninstallTaskBean pollNextTask() {
		synchronized (queueLock) {
			InstallUninstallTaskBean task = null;
			if (!pendingTasks.isEmpty()) {
				task = pendingTasks.remove(0);
			}
			return task;
		}

	}

	private void clearQueue() {
		synchronized (queueLock) {
			if (!pendingTasks.isEmpty()) {
				pendingTasks.clear();
			}
		}
	}

	public void addTask(String filePath, String packageName, int versionCode, String appName, String signatrue,
			String downloadTicket, long fileSize, boolean isAutoInstall) {

		// An empty or null path is ignored, so no task is queued and the worker is not woken.
		if (!TextUtils.isEmpty(filePath)) {
			InstallUninstallTaskBean task = new InstallUninstallTaskBean(0,
					InstallUninstallTaskBean.ACTION_INSTALL, filePath, packageName, versionCode, appName, signatrue,
					downloadTicket, fileSize);
			task.isAutoInstall = isAutoInstall;
			submitTask(task);
		}
	}

	private boolean isDuplicate(InstallUninstallTaskBean task) {
		boolean isDuplicate = false;
		// A task with no package name is treated as a duplicate, so it is never queued.
		if (TextUtils.isEmpty(task.packageName)) {
			isDuplicate = true;
		} else {
			// check currentTask
			if (installThread != null && installThread.currentTask != null) {
				// The task being processed counts too, so resubmitting the same package and
				// version while it installs is ignored.
				InstallUninstallTaskBean currentTask = installThread.currentTask;
				if (task.packageName.equalsIgnoreCase(currentTask.packageName) &&
						(task.versionCode == currentTask.versionCode)) {
					isDuplicate = true;
				}
			}

			// check pendingTasks
			if (!isDuplicate) {
				int totalCount = pendingTasks.size();
				for (int i = 0; i < totalCount; i++) {
					InstallUninstallTaskBean tempTask = pendingTasks.get(i);
					if (tempTask == null) {
						continue;
					}

					if (TextUtils.isEmpty(tempTask.packageName)) {
						continue;
					}

					if (task.packageName.equalsIgnoreCase(tempTask.packageName) &&
							(task.versionCode == tempTask.versionCode)) {
						isDuplicate = true;
						break;
					}
				}
			}
		}

		return isDuplicate;
	}

	public void submitTask(InstallUninstallTaskBean task) {
		synchronized (queueLock) {
			if (!isDuplicate(task)) {
				pendingTasks.add(task);
			}
		}
		// Runs even when the task was dropped as a duplicate, which also revives a worker that has
		// died.
		ensureThreadRunning();
	}

	private void waitForTasks() {
		synchronized (threadLock) {
			try {
				if (isQueueEmpty()) {
					threadLock.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private void ensureThreadRunning() {

		synchronized (threadLock) {
			if (installThread != null && !installThread.isAlive()) {
				try {
					// A thread that has finished reports not alive but cannot be started again, so
					// the IllegalThreadStateException path replaces it with a fresh thread.
					installThread.start();
				} catch (IllegalThreadStateException exception) {
					installThread = new SystemInstallThread();
					installThread.start();
				}
			}

			// Wakes a worker parked in waitForTasks.
			threadLock.notifyAll();
		}

	}

	private class SystemInstallThread extends Thread {
		boolean running = true;
		/**
		 * Holds the task in progress. isDuplicate reads it from submitting threads, so it stays
		 * set until the task is dropped or handed off.
		 */
		InstallUninstallTaskBean currentTask;

		public SystemInstallThread() {
			setName("Thread_SystemInstall");
		}

		public void run() {
			while (running) {
				if (currentTask == null) {
					if (isQueueEmpty()) {
						waitForTasks();
						continue;
					} else {
						currentTask = pollNextTask();
						if (currentTask == null) {
							continue;
						}
					}
				}

				// install task
				if (currentTask.action == InstallUninstallTaskBean.ACTION_INSTALL) {

					// A task that fails any check is discarded with no retry.
					if (!canInstall(currentTask)) {
						currentTask = null;
						continue;
					}

					// android native install
					InstallUninstallUtil.systemInstall(currentTask.packageName, currentTask.versionCode,
							currentTask.filePath);
					// systemInstall only launches the installer screen and does not wait for the
					// outcome, so the worker moves to the next task right away.
					currentTask = null;
				}
			}
		}
	}

}
