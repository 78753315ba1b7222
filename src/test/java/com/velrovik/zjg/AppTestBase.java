package com.velrovik.zjg;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.velrovik.zjg.utils.CacheUtils;
import com.velrovik.zjg.utils.Constants;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stub.StubServer;

/** Starts the stub servers once, resets their state and puts the phone on the box's Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/** Robolectric runs this before it creates the application, whose onCreate asks the portal. */
	@BeforeClass
	public static void startStubs() {
		StubServer.start();
	}

	protected Application app;

	@Before
	public void setUpStubs() {
		StubServer.reset();
		app = RuntimeEnvironment.getApplication();
		onBoxWifi();
		Constants.host = "http://127.0.0.1/webdav/";
	}

	/** CacheUtils keeps the first test's preferences for the process: drop them after each test. */
	@After
	public void forgetPreferences() throws Exception {
		Field f = CacheUtils.class.getDeclaredField("mpreferences");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Wi-Fi on, connected, with the DHCP gateway at the stub box (127.0.0.1). */
	protected void onBoxWifi() {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.gateway = 0x0100007f;
		shadowOf(wifi).setDhcpInfo(dhcp);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
		shadowOf(cm).setActiveNetworkInfo(info);
		// The system keeps the last connectivity change sticky; receivers get it when they register.
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** Runs the main looper until the condition holds (worker threads answer meanwhile), 15 s at most. */
	public static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(condition.call()))
					return;
				Thread.sleep(30);
			}
		} catch (Exception e) {
			throw new AssertionError(what, e);
		}
		fail("timed out waiting for " + what);
	}
}
