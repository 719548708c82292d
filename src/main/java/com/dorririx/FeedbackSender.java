/*
 * Builds a crash-report email from feedback text, saves the text to a log file on external storage
 * and opens an email chooser with that file attached. All of the work runs from the constructor:
 * the mail body is started, writeFeedback runs, then sendMail, so a note added after a failed
 * write still reaches the mail body.
 */
package com.dorririx;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.utils.Constants;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

public class FeedbackSender 
{	
	private StringBuilder mailText;
	private String[] receiver = {"crash-reports@feedback.example"};
	private String subject = "Crash Reporting on Logo Quiz";
	private Context mContext;
	
	public FeedbackSender(Context context, String feedback)
	{
		mContext = context;
		// mailText must exist before writeFeedback runs, because its catch block appends to it.
		mailText = new StringBuilder("Error ocurred! Please check this issue soon.\n\n");
		mailText.append(feedback);
		writeFeedback(feedback);
		sendMail();
	}
	
	/**
	 * Writes Feedback log to file system.
	 * 
	 * @param logText text written to the feedback file
	 */
	public void writeFeedback(String logText) {
		try {
			File feedbackFile = new File(Constants.EXTERNAL_STORAGE_DIRECTORY_ZALDENIA, "zaldenia_feedback_log.txt");
			// The text is written only when the log file does not exist yet; an existing file
			// keeps its old content and nothing new is added.
			if (!feedbackFile.exists()) {
				feedbackFile.getParentFile().mkdirs();
				feedbackFile.createNewFile();
				FileWriter fwriter = new FileWriter(feedbackFile.getAbsoluteFile());
				BufferedWriter bw = new BufferedWriter(fwriter);
				// Writes text to feedback file.
				bw.write(logText);
				bw.close();
				Log.i("TEST", "Feedback Written");
			}
		} 
		catch(Exception e) 
		{
			e.printStackTrace();
			// Any failure while creating or writing the file is noted in the mail body, and the
			// send still goes ahead.
			mailText.append("\n\nCannot Write Feedback log.");
		}
	}
	
	public void sendMail()
	{
		// The path joins the directory constant and the file name with no separator, so it names
		// the file written by writeFeedback only when the constant ends with a slash. The URI is
		// attached whether or not the write succeeded.
		Uri feedbackUri = Uri.parse("file://"+Constants.EXTERNAL_STORAGE_DIRECTORY_ZALDENIA + "zaldenia_feedback_log.txt");
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		// The message/rfc822 type makes the chooser offer email apps.
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, receiver);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mailText.toString());
		emailIntent.putExtra(Intent.EXTRA_STREAM, feedbackUri);
		
		try
		{
			mContext.startActivity(Intent.createChooser(emailIntent, "Send Feedback ..."));
			Log.i("TEST", "Sending feedback");
		}
		catch(ActivityNotFoundException e)
		{
			// When no app accepts the intent, the user sees a short toast and no mail is sent.
			Toast.makeText(mContext, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		}
	}
}
