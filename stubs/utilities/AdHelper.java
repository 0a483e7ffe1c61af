package utilities;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

/*Stand-in for the ad network wrapper, which can't be had here: it shows no ads and logs each interstitial
 * it is asked for under the tag "AdHelper". The exit interstitial, having no ad to show, closes
 * the activity as a closed ad would.
 */
public class AdHelper
{
	static AdHelper instance = new AdHelper();

	Context context;

	public static AdHelper getInstance(Context context)
	{
		instance.context = context;
		return instance;
	}

	public void addBanner(RelativeLayout holder)
	{
	}

	public void showAppStartInterstitial()
	{
		Log.i("AdHelper", "start interstitial");
	}

	public void showAppExitInterstitial()
	{
		Log.i("AdHelper", "exit interstitial");
		((Activity) context).finish();
	}

	public void onResume()
	{
	}

	public void onStop()
	{
	}
}
