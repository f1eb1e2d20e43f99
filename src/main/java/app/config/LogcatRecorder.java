/*
 * Records this process's warning and error logcat output into a log file named by day. The
 * singleton resolves and creates a log folder, then starts a LogcatThread. That thread runs
 * logcat, writes a device and version header, and appends each line containing the process id with
 * a timestamp. Stopping only clears a running flag, which the thread checks between lines. The log
 * folder is held in a static field shared by every instance.
 */
package app.config;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogcatRecorder {
	private static final String TAG = LogcatRecorder.class.getSimpleName();
	private static LogcatRecorder instance = null;
	private static String logDirectory;
	private LogcatThread recorder = null;
	private SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyyMMdd");
	private SimpleDateFormat logDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * The process id is captured when the singleton is built, and its digits become the line
	 * filter.
	 */
	private int processId = android.os.Process.myPid();

	private LogcatRecorder() {
	}

	/**
	 * A lazy singleton with no locking.
	 */
	public static LogcatRecorder getInstance() {
		if (instance == null) {
			instance = new LogcatRecorder();
		}
		return instance;
	}

	/**
	 * Creates any missing directories. It throws if the path exists but is not a directory, and it
	 * makes sure the stored path ends in "/".
	 */
	private void setLogDirectory(String folder) {
		File f = new File(folder);
		if (!f.exists()) {
			f.mkdirs();
		}
		if (!f.isDirectory()) {
			throw new IllegalArgumentException("The logcat folder path is not a directory: "+ folder);
		}
		logDirectory = (folder.endsWith("/")) ? folder : folder + "/";
		LogUtils.logDebug(TAG, logDirectory);
	}

	public void startRecording(Context ctx) {
		String logcatdir = "";
		// Uses external storage when it is mounted, otherwise the app's private files directory.
		// Both paths end in ddch/Logcat.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			logcatdir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ddch" + File.separator + "Logcat";
		} else {
			logcatdir = ctx.getFilesDir().getAbsolutePath() + File.separator + "ddch" + File.separator + "Logcat";
		}
		
		LogcatRecorder.getInstance().startRecording(logcatdir);
	}
	
	public void startRecording(String folder) {
		setLogDirectory(folder);
		
		// A Thread can be started only once, so stopRecording must run before recording starts
		// again. Otherwise start() on the reused thread throws IllegalThreadStateException.
		if (recorder == null) {
			recorder = new LogcatThread(String.valueOf(processId), logDirectory);
		}
		recorder.start();
	}


	public void stopRecording() {
		LogcatRecorder.getInstance().stopThread();
	}
	/**
	 * Clearing recorder lets the next start build a fresh thread. The old thread ends only after
	 * its blocked readLine returns.
	 */
	public void stopThread() {
		if (recorder != null) {
			recorder.requestStop();
			recorder = null;
		}
	}

	/**
	 * 读取logcat输出，把包含当前进程号的行追加到日志文件
	 */
	private class LogcatThread extends Thread {
		private String filter;
		private Process process;
		private BufferedReader reader = null;
		private boolean running = true;
		String command = null;
		private FileOutputStream output = null;

		public LogcatThread(String filter, String outputFolder) {
			this.filter = filter;

			// The file is named logcat-yyyyMMdd.log from the date at construction and opened in
			// append mode. If opening fails, output stays null and read lines are discarded.
			File file = new File(outputFolder, "logcat-" + fileDateFormat.format(new Date()) + ".log");
			try {
				output = new FileOutputStream(file, true);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			command = "logcat *:e *:w | grep \"(" + this.filter + ")\"";
		}

		public void requestStop() {
			running = false;
		}
		@Override
		public void run() {

			try {
				process = Runtime.getRuntime().exec(command);
				reader = new BufferedReader(new InputStreamReader(
						process.getInputStream()), 1024);
				String line = "";
				final String phoneModel = android.os.Build.MODEL;
				final String androidVersion = android.os.Build.VERSION.SDK_INT
						+ "," + android.os.Build.VERSION.RELEASE;
				StringBuffer deviceInfo = new StringBuffer("\r\n");
				deviceInfo.append(phoneModel + " | " + androidVersion + "\r\n");
				deviceInfo.append(AppUtils.getVersionCode() + " | " + AppUtils.getVersionName() + "\r\n");
				if (output != null) {
					output.write(deviceInfo.toString().getBytes());
				}
				// readLine blocks, so a stop request is noticed only after the next line arrives
				// or the stream ends.
				while (running && (line = reader.readLine()) != null) {
					if (!running) {
						break;
					}
					if (line.length() == 0) {
						continue;
					}
					// The filter is a plain substring match on the pid digits. With pid 123, any
					// line containing "1234" also matches.
					if (output != null
							&& line.contains(this.filter)) {
						StringBuffer message = new StringBuffer(logDateFormat.format(new Date())).append("  ").append(line).append("\r\n");
						output.write(message.toString().getBytes());
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs on both normal exit and IOException, so the process, reader and file are
				// released on either path.
				if (this.process != null) {
					this.process.destroy();
					this.process = null;
				}

				if (this.reader != null) {
					try {
						this.reader.close();
						this.reader = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (this.output != null) {
					try {
						this.output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					this.output = null;
				}
			}
		}
	}
}
