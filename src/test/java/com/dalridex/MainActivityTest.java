/*
 * Checks the main screen end to end: title text and font, list contents, the volume bar tied to
 * the music stream, copying of ringtones to external storage, the error when storage is missing,
 * and release of the player when the screen is left.
 */
package com.dalridex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class MainActivityTest extends AppTestBase
{
	@Test
	public void startShowsTitleRingtonesAndVolume() throws Exception
	{
		MainActivity main = startMain();
		TextView title = (TextView) main.findViewById(R.id.txtTitle);
		assertEquals("RINGTONES", title.getText().toString());
		assertEquals(UIApplication.customTitle, title.getTypeface());
		// containsAll is used because link rows can be mixed in among the ringtones.
		assertTrue(main.listOfRingtonesAndLinks.containsAll(UIApplication.listOfRingtones));
		assertEquals(main.listOfRingtonesAndLinks.size(), main.listOfRintones.getAdapter().getCount());
		AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
		SeekBar volume = (SeekBar) main.findViewById(R.id.seekBar);
		// The seek bar spans the full music volume range, so progress maps one to one onto stream
		// volume.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
		volume.setProgress(5);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void firstRunCopiesRingtonesToExternalFiles() throws Exception
	{
		MainActivity main = startMain();
		for (RingtoneItem ringtone : UIApplication.listOfRingtones)
		{
			assertTrue(new File(main.getExternalFilesDir(null), ringtone.resource).isFile());
		}
		// -1 as the default makes a missing key fail the assertion.
		assertEquals(3, main.getSharedPreferences("izzy_ringtones", Context.MODE_PRIVATE).getInt("numOfAssetsCopied", -1));
	}

	@Test
	public void withoutStorageShowsError() throws Exception
	{
		// Storage is removed before the screen starts, so the copy step sees it unavailable.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		MainActivity main = startMain();
		assertEquals(main.getString(R.string.sdcard_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingReleasesPlayer() throws Exception
	{
		MainActivity main = startMain();
		MediaPlayer player = MainActivity.mMediaPlayer;
		main.finish();
		// Running the lifecycle to destroy lets the activity clear the static player.
		controller.pause().stop().destroy();
		assertNull(MainActivity.mMediaPlayer);
		// END shows that release was called on the old player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}
}
