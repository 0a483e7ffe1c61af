package com.dalridex;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*Repeating alarm, a day apart, that unlocks the next locked ringtone each time it fires
 * and is cancelled once all ringtones are unlocked.
 */
public class AlarmService extends BroadcastReceiver
{
	Context context;

	public AlarmService()
	{
	}

	public AlarmService(Context context)
	{
		this.context = context;
	}

	static PendingIntent getAlarmIntent(Context context)
	{
		return PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmService.class), PendingIntent.FLAG_IMMUTABLE);
	}

	public void startAlarm()
	{
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, getAlarmIntent(context));
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (UIApplication.brojac < UIApplication.MELODIES_COUNT)
		{
			UIApplication.listOfRingtones.get(UIApplication.brojac).state = RingtoneItem.State.UNLOCKED;
			UIApplication.brojac++;
			context.getSharedPreferences("izzy_ringtones", Context.MODE_PRIVATE).edit().putInt("brojac", UIApplication.brojac).commit();
			if (MainActivity.cla != null)
			{
				MainActivity.cla.notifyDataSetChanged();
			}
		}
		// all ringtones are unlocked, so the alarm is no longer needed
		if (UIApplication.brojac >= UIApplication.MELODIES_COUNT)
		{
			((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(getAlarmIntent(context));
		}
	}
}
