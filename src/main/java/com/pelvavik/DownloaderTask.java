/*
 * Downloads a zip file over HTTP on a background thread into the
 * Constants.EXTERNAL_STORAGE_DIRECTORY_ZALDENIA folder, with an optional modal progress bar. When
 * the byte count matches the declared length, the zip goes to ExtractTask, and message 0 is sent
 * to the caller's Handler after extraction. execute expects the file name first and a base URL
 * second. downloadFile runs on the worker thread and fills lengthOfFile, completed and
 * isDownloadSucceeded, which onPostExecute and onCancelled then read on the UI thread. A
 * cancelled, incomplete download schedules a fresh task after a delay.
 */
package com.pelvavik;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.melvolio.zaldenia_admob.R;
import com.utils.Constants;
import com.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloaderTask extends AsyncTask<String, String, String> {

	private final String TAG = "TEST";

	private Context mContext;

	/**
	 * Content-Length reported by the server in bytes, or -1 when the server does not send it.
	 */
	private long lengthOfFile;
	/**
	 * Bytes written so far. It is compared with lengthOfFile to decide success and whether a
	 * cancel should retry.
	 */
	private long completed;

	private String zipFileName;

	private int currentLevel;

	private ProgressDialog mProDialog;
	private String message;

	private boolean foregroundDownload = false;

	private Handler handler;

	private boolean isDownloadSucceeded = false;

	/**
	 * Progress logging threshold. It rises by 25 after each log, so updates 0, 30 and 55 log at
	 * thresholds 0, 25 and 50.
	 */
	private int nextLoggedPercentage = 0;

	public DownloaderTask(Context context, boolean isForeground,
			String message, Handler handler) {
		mContext = context;

		this.handler = handler;

		this.message = message;

		this.foregroundDownload = isForeground;

	}

	@Override
	protected void onPreExecute() {
		if (foregroundDownload) {
			// The dialog exists only in foreground mode. Otherwise mProDialog stays null, which is
			// why each later use is guarded by foregroundDownload.
			mProDialog = Utils.getProgressDialogBar(mContext);
			mProDialog.setTitle("Downloading");
			mProDialog.setMessage(message);
			mProDialog.setIndeterminate(false);
			mProDialog.setCancelable(false);
			mProDialog.setMax(100);
			mProDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProDialog.show();

		}

	}

	@Override
	protected String doInBackground(String... params) {

		try {
			// The full URL is the base plus the name, e.g. base "dir/" and name "a.zip" give
			// "dir/a.zip". The name alone is also used for the local file.
			Log.i(TAG, "URL: " + (params[1] + params[0]));
			zipFileName = params[0];
			downloadFile(zipFileName, params[1] + params[0], mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The result is always null; the outcome is carried by isDownloadSucceeded instead.
		return null;
	}

	@Override
	protected void onProgressUpdate(String... values) {

		// values[0] is the integer percent string built in downloadFile.
		if (Integer.parseInt(values[0]) >= nextLoggedPercentage) {
			Log.i(TAG, "Percentage: " + values[0]);
			nextLoggedPercentage = nextLoggedPercentage + 25;
		}

		if (foregroundDownload) {
			mProDialog.setProgress(Integer.parseInt(values[0]));
		}

	}

	@Override
	protected void onPostExecute(String result) {

		if (foregroundDownload) {
			mProDialog.dismiss();
		}

		// Success is set only when the bytes read equal the Content-Length. Any exception or short
		// read takes the failure branch.
		if (isDownloadSucceeded) {
			new ExtractTask(
					mContext) {
				@Override
				protected void onPostExecute(Boolean extracted) {
					super.onPostExecute(extracted);
					// Message 0 is sent after extraction whatever the extracted flag is, so
					// handler must be non-null whenever a download succeeds.
					handler.sendEmptyMessage(0);
				}
			}
					.execute(Constants.EXTERNAL_STORAGE_DIRECTORY_ZALDENIA
							+ zipFileName,
							Constants.EXTERNAL_STORAGE_DIRECTORY_ZALDENIA);
		} else {

			Log.i(TAG, "Download Failed");

			if (foregroundDownload) {
				// In foreground mode the context must be an Activity for this cast and the
				// fragment manager.
				Activity activity = (Activity) mContext;
				new WarningDialogFragment(
						mContext.getResources().getString(R.string.error),
						mContext.getResources()
								.getString(
										R.string.please_try_again_in_awhile_or_check_your_network_connection),
						false).show(activity.getFragmentManager(),
						"TAG_ERROR_DOWNLOAD");
			}

			// Should delete the zip file as it is corrupted
			Utils.deleteFile(Constants.EXTERNAL_STORAGE_DIRECTORY_ZALDENIA
					+ zipFileName);
		}
	}

	@Override
	protected void onCancelled(String result) {

		// A retry happens only when fewer or more bytes arrived than declared. A cancel after a
		// full download only calls super.
		if (lengthOfFile != completed) {

			Log.i(TAG, "Task Cancelled, thus Failed");

			// Posted on the main looper so that the new task's execute runs on the UI thread. The
			// retry uses a fixed base URL, not the one passed to this task.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					Log.i(TAG, "Start Downloading Again");
					if (foregroundDownload) {
						mProDialog.dismiss();
					}
					new DownloaderTask(mContext, foregroundDownload, message,
							handler)
							.execute(
									zipFileName,
									"https://cdn.quizmaker.example/logo-quiz/android/");

				}
			}, 1000 * 60 * 5); // wait 5 minutes and download again
		}

		super.onCancelled(result);
	}

	public void downloadFile(String fileName, String fileURL, Context context)
			throws Exception {
		File file = getFile(fileName, context);
		Log.i(TAG, "DownloaderTask - FilePath: " + file.getAbsolutePath());
		// A zip left by an unfinished download is deleted and fetched again
		if (!file.exists() || file.delete()) {
			try {
				URL url = new URL(fileURL);

				HttpURLConnection urlConnection = (HttpURLConnection) url
						.openConnection();
				urlConnection.setConnectTimeout(5 * 1000);
				urlConnection.setRequestMethod("GET");
				urlConnection.connect();

				// getContentLength returns an int, so a missing length arrives here as -1.
				lengthOfFile = urlConnection.getContentLength();

				Log.i(TAG, "File length: " + lengthOfFile);

				long total = 0;

				if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					int bufferLength = 1024;

					InputStream inputFile = new BufferedInputStream(
							url.openStream(), 10240);
					OutputStream outFile = new FileOutputStream(file);
					byte data[] = new byte[bufferLength];
					int count;

					while ((count = inputFile.read(data)) != -1) {
						total = total + count;
						completed = total;

						// Percent is total*100/lengthOfFile in long arithmetic, e.g. 512 of 2048
						// bytes gives 25, so large files do not overflow int.
						publishProgress("" + (int) ((total * 100) / lengthOfFile));

						// writing data to file
						outFile.write(data, 0, count);
					}

					Log.i(TAG, "Length Of File: " + lengthOfFile
							+ "\nTotal Downloaded: " + total);

					// On a length mismatch the partial file stays on disk, and onPostExecute
					// deletes it.
					if (lengthOfFile == total) {
						isDownloadSucceeded = true;
						Log.i(TAG, "Download Succeeded.");
					}

					outFile.flush();
					outFile.close();
					inputFile.close();
				} else {
					Log.i(TAG, "Response error.");
				}
				urlConnection.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates the target directory if it is missing and returns a File for the name inside it,
	 * without creating the file. It returns null only if building the path throws.
	 */
	public final File getFile(String fileName, Context context) {
		File file = null;
		try {

			File dir = new File(Constants.EXTERNAL_STORAGE_DIRECTORY_ZALDENIA);

			Log.i(TAG,
					"Download Task getFile: Path: " + dir.getAbsolutePath());

			if (!dir.exists())
				dir.mkdirs();

			file = new File(dir, fileName);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * Sizes are in whole KB by integer division, e.g. 5000 bytes gives 4.
	 */
	public long getTotalLength() {
		return lengthOfFile / 1024;
	}

	public long getCompletedLength() {
		return completed / 1024;
	}

	/**
	 * Returns 0 while the length is unknown (-1) or zero, so the division never runs on those
	 * values.
	 */
	public long getCompletedPercentage() {
		long percentage = 0;

		if (lengthOfFile > 0) {
			percentage = (100 * completed) / lengthOfFile;
		} else {
			Log.i(TAG, "Total is Zero");
		}
		return percentage;
	}

}
