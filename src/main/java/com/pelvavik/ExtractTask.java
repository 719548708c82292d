package com.pelvavik;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips a downloaded level pack: params are the zip's path and the destination folder, so a pack
 * holding level_N/... ends up as level_N in that folder. The zip is deleted afterwards.
 */
public class ExtractTask extends AsyncTask<String, Void, Boolean> {

	/**
	 * Told when a pack has been extracted.
	 */
	public interface DownloadCallback {
		void nextDownload(int taskWhat);
	}

	private final String TAG = "TEST";

	private Context mContext;

	public ExtractTask(Context context) {
		mContext = context;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		File zipFile = new File(params[0]);
		File destination = new File(params[1]);
		boolean extracted = false;
		try {
			ZipInputStream zipInput = new ZipInputStream(new FileInputStream(zipFile));
			byte[] buffer = new byte[4096];
			ZipEntry entry;
			while ((entry = zipInput.getNextEntry()) != null) {
				File target = new File(destination, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					target.getParentFile().mkdirs();
					OutputStream output = new FileOutputStream(target);
					int count;
					while ((count = zipInput.read(buffer)) != -1) {
						output.write(buffer, 0, count);
					}
					output.close();
				}
			}
			zipInput.close();
			extracted = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(TAG, "Extracted " + zipFile.getName() + ": " + extracted);
		zipFile.delete();
		return extracted;
	}

	@Override
	protected void onPostExecute(Boolean extracted) {
		if (mContext instanceof DownloadCallback) {
			((DownloadCallback) mContext).nextDownload(0);
		}
	}
}
