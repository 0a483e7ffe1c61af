/*
 * Serves different apps XML files and checks how the main screen reacts. It checks that titles
 * follow the phone language, that a failed read leaves only ringtones, when each ad interstitial
 * is requested, and how the custom interstitial opens its link and closes. Interstitial requests
 * are counted through the log lines written under the tag "AdHelper".
 */
package com.dalridex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

public class LatestAppsParserTest extends AppTestBase
{
	/**
	 * ShadowLog keeps every log line written in the test, so counts add up over several screens.
	 */
	int adsAsked(String ad)
	{
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdHelper"))
		{
			count += item.msg.equals(ad) ? 1 : 0;
		}
		return count;
	}

	void serveXml(String xml) throws Exception
	{
		// A new temporary root makes the server answer /apps.xml with the given text.
		root = Files.createTempDirectory("server").toFile();
		Files.write(root.toPath().resolve("apps.xml"), xml.getBytes("UTF-8"));
	}

	@Test
	@Config(qualifiers = "sr")
	public void linksStandBeforeLastRingtonesTitledInPhoneLanguage() throws Exception
	{
		MainActivity main = startMain();
		ArrayList<String> titles = new ArrayList<String>();
		for (RingtoneItem item : main.listOfRingtonesAndLinks)
		{
			titles.add(item.title);
		}
		// The single link stands at position 3, ahead of the last three ringtones.
		assertEquals(Arrays.asList("Beep", "Chime", "Baterijska lampa", "Notes", "Ding", "Pulse", "Tone"), titles);
		assertEquals(RingtoneItem.State.LINK, main.listOfRingtonesAndLinks.get(3).state);
	}

	@Test
	public void failedReadShowsRingtonesOnly() throws Exception
	{
		// An unclosed tag makes the parser throw, so nothing is merged.
		serveXml("<apps");
		MainActivity main = startMain();
		assertFalse(main.successfullyParsed);
		assertEquals(UIApplication.listOfRingtones, main.listOfRingtonesAndLinks);
		// An empty folder makes the server answer 404, so opening the URL fails.
		root = Files.createTempDirectory("empty").toFile();
		main = startMain();
		assertFalse(main.successfullyParsed);
		assertEquals(UIApplication.listOfRingtones, main.listOfRingtonesAndLinks);
	}

	@Test
	public void startInterstitialAskedOnceUnlessBackPressed() throws Exception
	{
		// No app entries means no links, while the start flag asks for a start interstitial.
		serveXml("<apps fbInterstitialOnStart=\"YES\" fbInterstitialOnExit=\"NO\"/>");
		MainActivity main = startMain();
		assertEquals(UIApplication.listOfRingtones, main.listOfRingtonesAndLinks);
		// Advancing the looper two seconds runs anything posted with a delay of up to two seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1, adsAsked("start interstitial"));
		main = startMain();
		// Back before the delay passes keeps the count at 1, and the exit flag "NO" still lets the
		// screen finish.
		main.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1, adsAsked("start interstitial"));
		assertEquals(0, adsAsked("exit interstitial"));
		assertTrue(main.isFinishing());
	}

	@Test
	public void backShowsExitInterstitialThatClosesScreen() throws Exception
	{
		// The default server files are used; the exit interstitial finishes the activity, as
		// AdHelper does.
		MainActivity main = startMain();
		main.onBackPressed();
		assertEquals(1, adsAsked("exit interstitial"));
		assertTrue(main.isFinishing());
	}

	@Test
	public void customInterstitialOpensLinkAndClosesWhenMainScreenStops() throws Exception
	{
		MainActivity main = startMain();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// With the default files, no start interstitial is requested and the custom interstitial
		// activity starts instead.
		assertEquals(0, adsAsked("start interstitial"));
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(IntertitialActivity.class.getName(), started.getComponent().getClassName());
		// Three instances from the same intent test the three ways it closes: tapping the image,
		// the close button, and the main screen stopping.
		IntertitialActivity tapped = Robolectric.buildActivity(IntertitialActivity.class, started).setup().get();
		assertNotNull(((ImageView) tapped.findViewById(R.id.imgInterstitial)).getDrawable());
		tapped.findViewById(R.id.imgInterstitial).performClick();
		assertEquals("market://details?id=com.example.flashlight", shadowOf(tapped).getNextStartedActivity().getDataString());
		assertTrue(tapped.isFinishing());
		IntertitialActivity closed = Robolectric.buildActivity(IntertitialActivity.class, started).setup().get();
		closed.findViewById(R.id.btnClose).performClick();
		assertTrue(closed.isFinishing());
		IntertitialActivity left = Robolectric.buildActivity(IntertitialActivity.class, started).setup().get();
		// Stopping the main screen sends the local finish broadcast, and the idle delivers it.
		controller.pause().stop();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(left.isFinishing());
	}
}
