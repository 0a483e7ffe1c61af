/*
 * Taps rows of the main list and checks each kind: a ringtone row plays and a second tap stops it,
 * a locked row only toasts, and a link row shows its downloaded icon and opens its market link.
 */
package com.dalridex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

public class CustomListAdapterTest extends AppTestBase
{
	@Test
	public void ringtoneRowPlaysAndSecondTapStops() throws Exception
	{
		MainActivity main = startMain();
		ListView list = main.listOfRintones;
		// No media info is registered for row 1's file yet, so the player fails and the catch in
		// onItemClick shows play_error.
		list.performItemClick(null, 1, 0);
		assertEquals(main.getString(R.string.play_error), ShadowToast.getTextOfLatestToast());
		// Builds the same path the adapter passes to setDataSource; MediaInfo(300, 0) gives a 300
		// ms track with no preparation delay.
		String path = new File(main.getExternalFilesDir(null), UIApplication.listOfRingtones.get(0).resource).getPath();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(300, 0));
		list.performItemClick(null, 0, 0);
		assertTrue(MainActivity.mMediaPlayer.isPlaying());
		// A second tap on the playing row sets stopOnly, so the player is reset and not restarted.
		list.performItemClick(null, 0, 0);
		assertFalse(MainActivity.mMediaPlayer.isPlaying());
	}

	@Test
	public void lockedRowShowsToastAndPlaysNothing() throws Exception
	{
		MainActivity main = startMain();
		// brojac is the index of the first locked ringtone; indexOf finds its row in the combined
		// list, where links can shift positions.
		int locked = main.listOfRingtonesAndLinks.indexOf(UIApplication.listOfRingtones.get(UIApplication.brojac));
		main.listOfRintones.performItemClick(null, locked, 0);
		assertEquals(main.getString(R.string.locked), ShadowToast.getTextOfLatestToast());
		// IDLE shows that no data source was set after the reset.
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(MainActivity.mMediaPlayer).getState());
	}

	@Test
	public void linkRowShowsIconAndOpensMarketLink() throws Exception
	{
		MainActivity main = startMain();
		// The link row sits before the last FIRST_LOCKED_INDEX ringtones; with the six ringtones
		// the sr test lists, 6 - 3 = 3.
		int link = UIApplication.listOfRingtones.size() - UIApplication.FIRST_LOCKED_INDEX;
		ImageView icon = (ImageView) MainActivity.cla.getView(link, null, main.listOfRintones).findViewById(R.id.imgRowIcon);
		assertNotNull(icon.getDrawable());
		main.listOfRintones.performItemClick(null, link, 0);
		// The adapter starts the link through its context with FLAG_ACTIVITY_NEW_TASK, so the
		// intent is recorded on the application.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.example.flashlight", intent.getDataString());
	}
}
