package com.dalridex;

import android.app.Application;
import android.graphics.Typeface;

import java.io.IOException;
import java.util.ArrayList;

/*Application that loads the ringtones from assets, how many of them are unlocked and the title font.
*Attributes
 *
 * listOfRingtones One item per ringtone in assets/ringtones, locked from index brojac on.
 * MELODIES_COUNT How many ringtones ship.
 * FIRST_LOCKED_INDEX How many of the last ringtones start locked.
 * brojac How many ringtones are unlocked, as AlarmService stored it.
 * customTitle Typeface of the title.
 * */
public class UIApplication extends Application
{
	public static ArrayList<RingtoneItem> listOfRingtones = new ArrayList<RingtoneItem>();

	public static int MELODIES_COUNT;

	public static final int FIRST_LOCKED_INDEX = 3;

	public static int brojac;

	public static Typeface customTitle;

	@Override
	public void onCreate()
	{
		super.onCreate();
		customTitle = Typeface.createFromAsset(getAssets(), "fonts/DejaVuSans-Bold.ttf");
		listOfRingtones.clear();
		try
		{
			String[] files = getAssets().list("ringtones");
			MELODIES_COUNT = files.length;
			brojac = getSharedPreferences("izzy_ringtones", MODE_PRIVATE).getInt("brojac", MELODIES_COUNT - FIRST_LOCKED_INDEX);
			for (int i = 0; i < files.length; i++)
			{
				String title = files[i].substring(0, files[i].lastIndexOf('.'));
				listOfRingtones.add(new RingtoneItem(title, "", files[i], i < brojac ? RingtoneItem.State.UNLOCKED : RingtoneItem.State.LOCKED));
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
