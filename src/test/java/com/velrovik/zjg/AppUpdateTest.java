/*
 * Checks the update offer on the home tab's movie panel. When the portal reports a newer version,
 * a dialog offers it, and a positive click hands the download to UpdateService, which the test
 * then runs by hand. With version code 1, no dialog appears.
 */
package com.velrovik.zjg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AdapterView;

import com.velrovik.service.UpdateService;
import com.velrovik.zjg.utils.CacheUtils;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServer;

/** The movie panel's update check, dialog and download. */
public class AppUpdateTest extends AppTestBase {

	/** MainActivity with the home tab's movie panel shown. */
	private Activity moviePanel() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_rb_movie).performClick();
		return main;
	}

	/** The update dialog on screen, or null. */
	private static AlertDialog updateDialog() {
		// Looks through every dialog shown so far for a visible AlertDialog with the update title,
		// so a dismissed or unrelated dialog yields null.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && d.isShowing()
					&& "检查到新版本".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())))
				return (AlertDialog) d;
		return null;
	}

	@Test
	public void offeredUpdateIsDownloaded() throws Exception {
		moviePanel();
		waitFor("the update dialog", () -> updateDialog() != null);
		AlertDialog dialog = updateDialog();
		assertEquals("是否更新?", shadowOf(dialog).getMessage().toString());
		assertEquals("稍后再试", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the click", () -> !dialog.isShowing());
		assertEquals("http://update.example/app/zjg-1.1.apk", CacheUtils.getStringData(app, "downuRL", ""));
		// Robolectric only records the started service; the test builds UpdateService from that
		// intent and runs onStartCommand with flags 0 and start id 1.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
		ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, start).create()
				.startCommand(0, 1);
		// The service stops itself once the download ends.
		waitFor("the download", () -> shadowOf(service.get()).isStoppedBySelf());
		// Falls back to the internal files directory when no external one is available.
		File dir = app.getExternalFilesDir(null) != null ? app.getExternalFilesDir(null) : app.getFilesDir();
		File apk = new File(dir, "zjg-1.1.apk");
		// Opening the file as a zip and finding classes.dex shows that a whole APK was saved.
		try (ZipFile zip = new ZipFile(apk)) {
			assertTrue(zip.getEntry("classes.dex") != null);
		}
	}

	@Test
	public void noNewerVersionShowsNothing() {
		StubServer.portal().appVersionCode(1);
		Activity main = moviePanel();
		// the movie page, with its gallery, is built once the channel list arrives
		waitFor("the movie page", () -> {
			AdapterView<?> gallery = (AdapterView<?>) main.findViewById(R.id.movie_eara_pager).findViewById(R.id.gallery);
			return gallery != null && gallery.getAdapter() != null;
		});
		// After the page loads, the main looper is idled for 1.5 s more, so a late version answer
		// would have time to show a dialog.
		long until = System.currentTimeMillis() + 1500;
		while (System.currentTimeMillis() < until)
			waitFor("idle", () -> true);
		assertNull(updateDialog());
	}
}
