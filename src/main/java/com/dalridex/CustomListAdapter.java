package com.dalridex;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/*Adapter of the list of ringtones and links, which also handles taps on its rows.
 * A ringtone row plays its ringtone with MainActivity.mMediaPlayer, a locked row shows a toast
 * and a link row opens its market link.
 * playingIndex Position of the row that is playing, -1 when none is.
 */
public class CustomListAdapter extends ArrayAdapter<RingtoneItem> implements AdapterView.OnItemClickListener, MediaPlayer.OnCompletionListener
{
	int playingIndex = -1;

	public CustomListAdapter(Context context, ArrayList<RingtoneItem> items, ListView listView)
	{
		super(context, R.layout.list_item, R.id.txtRowTitle, items);
		listView.setOnItemClickListener(this);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = super.getView(position, convertView, parent);
		RingtoneItem item = getItem(position);
		((TextView) row.findViewById(R.id.txtRowTitle)).setText(item.title);
		ImageView icon = (ImageView) row.findViewById(R.id.imgRowIcon);
		if (item.state == RingtoneItem.State.LINK)
		{
			icon.setImageBitmap(LatestAppsParser.icons.get(item.info));
		} else if (item.state == RingtoneItem.State.LOCKED)
		{
			icon.setImageResource(android.R.drawable.ic_lock_lock);
		} else
		{
			icon.setImageResource(position == playingIndex ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
		}
		return row;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		RingtoneItem item = getItem(position);
		if (item.state == RingtoneItem.State.LINK)
		{
			getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.resource)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			return;
		}
		if (item.state == RingtoneItem.State.LOCKED)
		{
			Toast.makeText(getContext(), R.string.locked, Toast.LENGTH_SHORT).show();
			return;
		}
		// a second tap on the playing row only stops it
		boolean stopOnly = MainActivity.isAlreadyPressed && position == playingIndex;
		MainActivity.mMediaPlayer.reset();
		MainActivity.isAlreadyPressed = false;
		playingIndex = -1;
		if (!stopOnly)
		{
			try
			{
				MainActivity.mMediaPlayer.setDataSource(getContext().getExternalFilesDir(null) + File.separator + item.resource);
				MainActivity.mMediaPlayer.setOnCompletionListener(this);
				MainActivity.mMediaPlayer.prepare();
				MainActivity.mMediaPlayer.start();
				MainActivity.isAlreadyPressed = true;
				playingIndex = position;
			} catch (Exception e)
			{
				Toast.makeText(getContext(), R.string.play_error, Toast.LENGTH_SHORT).show();
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		MainActivity.isAlreadyPressed = false;
		playingIndex = -1;
		notifyDataSetChanged();
	}
}
