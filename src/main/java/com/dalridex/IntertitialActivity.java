package com.dalridex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;

/*Activity that shows the custom interstitial over the main screen.
 * A tap on the image opens its link; the close button, or the local broadcast
 * "finish_interstitial_activity" sent when the main screen stops, closes it.
 */
public class IntertitialActivity extends Activity
{
	BroadcastReceiver finishReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interstitial);
		ImageView image = (ImageView) findViewById(R.id.imgInterstitial);
		image.setImageBitmap(LatestAppsParser.interstitialImage);
		image.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(LatestAppsParser.interstitialLink)));
				finish();
			}
		});
		findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter("finish_interstitial_activity"));
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
	}
}
