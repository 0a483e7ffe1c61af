/*
 * Checks the whole unlock cycle driven by the daily alarm: each fire unlocks the first locked
 * ringtone and stores the new count, and the fire that unlocks the last one also cancels the
 * alarm. The test expects an alarm to be scheduled once the main screen has started.
 */
package com.dalridex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

public class AlarmServiceTest extends AppTestBase
{
	@Test
	public void alarmUnlocksNextRingtoneUntilAllAreUnlocked() throws Exception
	{
		MainActivity main = startMain();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
		int firstLocked = UIApplication.brojac;
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(firstLocked + 1, main.getSharedPreferences("izzy_ringtones", Context.MODE_PRIVATE).getInt("brojac", -1));
		// Rebuilding the list from preferences shows that the stored count alone sets the lock
		// states, so exactly one more ringtone is unlocked.
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals(RingtoneItem.State.UNLOCKED, UIApplication.listOfRingtones.get(firstLocked).state);
		assertEquals(RingtoneItem.State.LOCKED, UIApplication.listOfRingtones.get(firstLocked + 1).state);
		while (UIApplication.brojac < UIApplication.MELODIES_COUNT)
		{
			alarms.fireAlarm(alarms.peekNextScheduledAlarm());
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The final fire cancels with an equal PendingIntent, which removes the repeating alarm.
		assertNull(alarms.peekNextScheduledAlarm());
	}
}
