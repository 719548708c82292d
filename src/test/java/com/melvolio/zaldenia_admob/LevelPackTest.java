/*
 * Tests the level-pack flow in LevelActivity: download, unzip, play from the stored images, and
 * delete. The server is a separate Java process started from a stubs folder and listening on port
 * 443. Files go under the external storage folder in Constants. Each test starts with that folder
 * deleted and the static flags reset, and cleanUp stops the server and deletes the folder again.
 * Helpers read the second row of the level list (adapter position 1, level 2) and confirm alerts
 * by title. The download and unzip run off the main thread, so the tests poll with GameLevelTest's
 * idle and waitFor.
 */
package com.melvolio.zaldenia_admob;

import static com.melvolio.zaldenia_admob.GameLevelTest.idle;
import static com.melvolio.zaldenia_admob.GameLevelTest.levelIntent;
import static com.melvolio.zaldenia_admob.GameLevelTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.utils.Constants;
import com.utils.SharedPrefUtils;
import com.zaldenia.model.Level;
import com.zaldenia.model.Question;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/** Level packs downloaded from the stand-in server, unzipped, played and deleted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelPackTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * level2 and zip are built by string concatenation, so this constant must end with a path
	 * separator for them to land inside the folder.
	 */
	private final File folder = new File(Constants.EXTERNAL_STORAGE_DIRECTORY_ZALDENIA);
	private final File level2 = new File(Constants.EXTERNAL_STORAGE_DIRECTORY_ZALDENIA + "level_2");
	private final File zip = new File(Constants.EXTERNAL_STORAGE_DIRECTORY_ZALDENIA + "level_2.zip");
	private Process server;

	@Before
	public void reset() throws IOException {
		// These static flags outlive a single test; resetting them keeps one test's permission or
		// row state from leaking into the next.
		Constants.HAS_WRITE_STORAGE_PERMISSION = false;
		LevelActivity.HAS_UPDATED_ROW = false;
		// Marks MCQ as already played, so the round started later in downloadPlayAndDelete does
		// not take the first-game path.
		SharedPrefUtils.putBoolean(app, "is_first_game_for_MCQ", false);
		FileUtils.deleteDirectory(folder);
	}

	@After
	public void cleanUp() throws Exception {
		// server stays null in tests that never start one, such as downloadWithoutServerFails.
		// waitFor makes sure the process has exited before the next test binds the port.
		if (server != null) {
			server.destroy();
			server.waitFor();
		}
		FileUtils.deleteDirectory(folder);
	}

	private void startServer() throws IOException {
		// Runs the server's source file directly with the current JDK's java launcher, passing the
		// port and keystore arguments.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/cdn/LevelPackServer.java", "443", "target/cdn/cdn.p12", "changeit")
				.redirectErrorStream(true).start();
		// stderr is merged into stdout, and lines are read until one contains "listening". If the
		// stream ends first, line is null and the assertion fails instead of the test hanging.
		BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
		String line;
		while ((line = out.readLine()) != null && !line.contains("listening")) { }
		assertTrue("server did not start", line != null);
	}

	private static RecyclerView.ViewHolder row(LevelActivity act, int position) {
		// findViewHolderForAdapterPosition returns only rows that are laid out, so callers idle
		// the looper before using this.
		return ((RecyclerView) act.findViewById(R.id.level_RV)).findViewHolderForAdapterPosition(position);
	}

	private static int icon(LevelActivity act, int id) {
		return row(act, 1).itemView.findViewById(id).getVisibility();
	}

	/**
	 * Checks the newest alert's title, presses its positive button, and idles 100 ms so the work
	 * posted by the click runs before the caller asserts.
	 */
	private static AlertDialog confirm(String title) {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(alert).getTitle().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		return alert;
	}

	/** Download (permission, progress, unzip), play with the stored images, then delete. */
	@Test
	public void downloadPlayAndDelete() throws Exception {
		startServer();
		final LevelActivity act = Robolectric.buildActivity(LevelActivity.class, levelIntent(app, 2)).setup().get();
		idle(100);
		// Before any download, level 2's row offers download and hides delete.
		assertEquals(View.VISIBLE, icon(act, R.id.download_imageview));
		assertEquals(View.INVISIBLE, icon(act, R.id.delete_imageview));

		row(act, 1).itemView.performClick();
		confirm("Download Level 2 ?");
		ShadowActivity.PermissionsRequest request = shadowOf(act).getLastRequestedPermission();
		// 112 is the request code the activity asks with. The test delivers the grant itself,
		// since no permission dialog is shown.
		assertEquals(112, request.requestCode);
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
		act.onRequestPermissionsResult(112, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		// Holds the unzip back, as slow storage would: the row must refresh only after it.
		final CountDownLatch unzipHeld = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs one task at a time. This blocking task, queued now, keeps any
		// AsyncTask queued after it (the unzip) waiting until the latch is released.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { unzipHeld.await(); } catch (InterruptedException e) { } });
		final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The progress dialog closes when the download ends. The zip is on disk, but no toast has
		// appeared yet because the unzip is still held.
		waitFor(() -> !progress.isShowing());
		assertTrue(zip.exists());
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		unzipHeld.countDown();
		waitFor(() -> "Download successful".equals(ShadowToast.getTextOfLatestToast()));
		// After the unzip the zip file is removed and the level folder holds exactly five .png
		// images.
		assertFalse(zip.exists());
		String[] images = level2.list();
		assertEquals(5, images.length);
		for (String name : images) assertTrue(name, name.endsWith(".png"));
		idle(100);
		assertEquals(View.VISIBLE, icon(act, R.id.delete_imageview));
		assertEquals(View.INVISIBLE, icon(act, R.id.download_imageview));

		// Tapping a row whose pack is present opens QuizPrepActivity instead of asking to
		// download. The 1.5 s idle lets that start run.
		row(act, 1).itemView.performClick();
		idle(1500);
		Intent prepIntent = shadowOf(act).getNextStartedActivity();
		assertEquals(QuizPrepActivity.class.getName(), prepIntent.getComponent().getClassName());
		assertEquals(2, ((Level) prepIntent.getParcelableExtra("key_level")).getId());
		final QuizPrepActivity prep = Robolectric.buildActivity(QuizPrepActivity.class, prepIntent).setup().get();
		// QuizPrepActivity starts the round after background work, so this polls until the round
		// intent has been started.
		waitFor(() -> shadowOf(prep).peekNextStartedActivity() != null);
		Intent roundIntent = shadowOf(prep).getNextStartedActivity();
		McqActivity round = Robolectric.buildActivity(McqActivity.class, roundIntent).setup().get();
		ArrayList<Question> questions = roundIntent.getParcelableArrayListExtra("key_question");
		// The first question's image is read from level_2 as its image name plus ".png".
		File image = new File(level2, questions.get(0).getLogo().getImageName() + ".png");
		// The pixel at (100,100) of the shown image must match the stored file's pixel and differ
		// from the no_image.png asset's. This proves the image came from the download and not the
		// fallback.
		int shown = ((BitmapDrawable) ((ImageView) round.findViewById(R.id.mcq_IV)).getDrawable()).getBitmap().getPixel(100, 100);
		assertEquals(BitmapFactory.decodeStream(new FileInputStream(image)).getPixel(100, 100), shown);
		assertTrue(shown != BitmapFactory.decodeStream(app.getAssets().open("no_image.png")).getPixel(100, 100));

		// Confirming the delete removes the level folder, and the row swaps back to offering
		// download.
		row(act, 1).itemView.findViewById(R.id.delete_imageview).performClick();
		confirm("Delete Level 2 ?");
		assertFalse(level2.exists());
		assertEquals(View.VISIBLE, icon(act, R.id.download_imageview));
		assertEquals(View.INVISIBLE, icon(act, R.id.delete_imageview));
	}

	/** A zip left by an unfinished download is fetched again, not reported as failed and deleted. */
	@Test
	public void leftoverZipIsDownloadedAgain() throws Exception {
		startServer();
		// Permission is already held, so the confirm goes straight to the download with no request
		// step.
		Constants.HAS_WRITE_STORAGE_PERMISSION = true;
		// A few bytes of text at the zip path, like a file left by an interrupted download.
		FileUtils.writeStringToFile(zip, "partial", "UTF-8");
		final LevelActivity act = Robolectric.buildActivity(LevelActivity.class, levelIntent(app, 2)).setup().get();
		idle(100);
		row(act, 1).itemView.performClick();
		confirm("Download Level 2 ?");
		waitFor(() -> "Download successful".equals(ShadowToast.getTextOfLatestToast()));
		// Five extracted images show the leftover was replaced by the full archive.
		assertEquals(5, level2.list().length);
	}

	/** No server: the download ends in the "please try again" dialog and leaves no files. */
	@Test
	public void downloadWithoutServerFails() throws Exception {
		// No server is started, so the connection fails, and the held permission skips the request
		// step.
		Constants.HAS_WRITE_STORAGE_PERMISSION = true;
		final LevelActivity act = Robolectric.buildActivity(LevelActivity.class, levelIntent(app, 2)).setup().get();
		idle(100);
		row(act, 1).itemView.performClick();
		confirm("Download Level 2 ?");
		waitFor(() -> act.getFragmentManager().findFragmentByTag("TAG_ERROR_DOWNLOAD") != null);
		// GameLevelTest.warning fetches the dialog of the fragment tagged TAG_ERROR_DOWNLOAD.
		AlertDialog dialog = GameLevelTest.warning(act, "TAG_ERROR_DOWNLOAD");
		assertEquals(app.getString(R.string.please_try_again_in_awhile_or_check_your_network_connection),
				shadowOf(dialog).getMessage().toString());
		// A failed download leaves neither the level folder nor the zip, and the row still offers
		// download.
		assertFalse(level2.exists());
		assertFalse(zip.exists());
		assertEquals(View.VISIBLE, icon(act, R.id.download_imageview));
	}
}
