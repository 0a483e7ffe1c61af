/*
 * Each test gets a fresh server on port 8765, which is stopped after it, so tests can reuse the
 * port. Subclasses call startMain after changing root if they need other server files.
 */
package com.dalridex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/*Starts the app as a phone would have it: external storage mounted, a connected network, and
 * the suggested-apps server stand-in serving the files of the folder root (stubs/server at first)
 * on localhost:8765.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
	HttpServer server;

	/**
	 * The handler reads root on each request, so a test may point it at another folder before
	 * starting the main screen.
	 */
	File root = new File("stubs/server");

	ActivityController<MainActivity> controller;

	@Before
	public void setUpPhone() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network is reported so the app's connectivity check passes.
		shadowOf(connectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
		server.createContext("/", exchange ->
		{
			// The request path is resolved under root, so "/apps.xml" maps to root/apps.xml.
			File file = new File(root, exchange.getRequestURI().getPath());
			if (file.isFile())
			{
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody())
				{
					out.write(body);
				}
			} else
			{
				// -1 sends the 404 with no body; a missing file makes the app's fetch fail.
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
	}

	@After
	public void stopServer()
	{
		// Stopping with no delay frees port 8765 for the next test.
		server.stop(0);
	}

	/*Starts MainActivity and waits until the suggested apps are read.*/
	MainActivity startMain() throws InterruptedException
	{
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		// Waits at most 100 × 50 ms = 5 s while activity.dialog is showing, idling the main looper
		// each time so results posted from background work can run.
		for (int i = 0; i < 100 && activity.dialog != null && activity.dialog.isShowing(); i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}
}
