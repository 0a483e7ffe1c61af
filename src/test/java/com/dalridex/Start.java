/*
 * Prints the title, each list row with its kind, and the volume level as the seek bar shows them.
 */
package com.dalridex;

import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;

/*Starts the app in Robolectric, as README says, and prints what its main screen shows.*/
public class Start extends AppTestBase
{
	@Test
	public void show() throws Exception
	{
		MainActivity activity = startMain();
		System.out.println("Title: " + ((TextView) activity.findViewById(R.id.txtTitle)).getText());
		// The list is taken by its view id, and each row's item is read back from the list itself.
		ListView list = (ListView) activity.findViewById(R.id.rintoneList);
		for (int i = 0; i < list.getCount(); i++)
		{
			RingtoneItem item = (RingtoneItem) list.getItemAtPosition(i);
			// Link rows are told apart before lock state, since a link is neither locked nor
			// playable.
			String kind = item.state == RingtoneItem.State.LINK ? "link" : item.state == RingtoneItem.State.LOCKED ? "locked ringtone" : "ringtone";
			System.out.println(kind + ": " + item.title);
		}
		SeekBar volume = (SeekBar) activity.findViewById(R.id.seekBar);
		// Progress and max come straight from the seek bar, which follows the music stream volume.
		System.out.println("Volume: " + volume.getProgress() + " of " + volume.getMax());
	}
}
