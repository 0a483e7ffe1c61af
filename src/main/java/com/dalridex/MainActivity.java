package com.dalridex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import utilities.AdHelper;

/*Activity that represents main screen.
 * It loads files from assets to external memory and creates list of items that occupies screen.
*Attributes
 *
 * errorMessage Message logged when parsing of the XML with suggested applications fails.
 * cla Custom adapter for list of content represented with ringtone and link items.
 * listOfRintones List view that encapsulates ringtone and link items.
 * listOfRingtonesAndLinks List that contains data objects for ringtone items and links
 * 						    representing suggested applications.
 *
 * */
public class MainActivity extends Activity
{
 private static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

	int assetsCopied = -1;

	SharedPreferences settings;

	SharedPreferences.Editor editor;

	int numOfDisplayedTutorial = -1;

	public static CustomListAdapter cla;

	int currRingtoneIndex = 0;

	boolean hasStorage = false;
	
	ProgressDialog dialog;

	ListView listOfRintones;

	ArrayList<RingtoneItem> listOfRingtonesAndLinks = new ArrayList<RingtoneItem>();
	
	ArrayList<RingtoneItem> listOfUnlocked = new ArrayList<RingtoneItem>();

	ArrayList<RingtoneItem> listOfLinks = new ArrayList<RingtoneItem>();
	
	LatestAppsParser lap;
	
	String errorMessage = "";
	
	public static MediaPlayer mMediaPlayer;
	
	public static boolean isAlreadyPressed = false;
	
	boolean lockedForAnimation, successfullyParsed;
	
	SeekBar volumeSeekbar = null;
	
	AudioManager audioManager = null;
	
	boolean fbInterstitialOnStartDisplaying = false, backPressed=false, activityStopped = false, customInterstitialLoaded = false;
	
	public LatestAppsParser.ILoadImage listenerILoadImage = new LatestAppsParser.ILoadImage()
    {
        @Override
        public void onImageLoaded()
        {
        	// Skipped while the start interstitial is showing. Setting customInterstitialLoaded
        	// stops the timer and onPostExecute from showing the start interstitial afterwards.
        	if (fbInterstitialOnStartDisplaying)
        	{
        		return;
        	}
        	customInterstitialLoaded = true;
        	Intent intent = new Intent(MainActivity.this, IntertitialActivity.class);
        	startActivity(intent);
        }
    };

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);

		AdHelper.getInstance(this).addBanner((RelativeLayout) findViewById(R.id.rlAdViewHolder));
		
		if(getString(R.string.parseXML).equalsIgnoreCase("yes"))
        {
			// Ticks every 100 ms are ignored; only onFinish matters.
			new CountDownTimer(1000, 100)
			{
				public void onTick(long millisUntilFinished){}
				
				public void onFinish()
				{
					// Runs once, one second after start, when DownloadLatestApps may have set lap.
					// The flags stop a second start interstitial and suppress it after a custom
					// interstitial or a back press.
					if(!fbInterstitialOnStartDisplaying && !customInterstitialLoaded && !backPressed &&
							lap!=null && lap.fbInterstitialOnStart!=null && lap.fbInterstitialOnStart.equalsIgnoreCase("YES"))
					{
						fbInterstitialOnStartDisplaying = true;
						AdHelper.getInstance(MainActivity.this).showAppStartInterstitial();
					}
				}
			}.start();
        }
		else if(!customInterstitialLoaded && !backPressed)
        {
			AdHelper.getInstance(MainActivity.this).showAppStartInterstitial();
        }
		
		init();
	}

	/*Fills the list view with ringtones, together with links to suggested applications
	 * when network is available and XML parsing is enabled.
	 * @param context Context used to check network availability.
	 */
	void loadListViewState(Context context)
	{
		// deletes previous instances
		if (listOfRingtonesAndLinks != null && listOfRingtonesAndLinks.size() > 0)
		{
			// Cleared so that calling this again does not append duplicate items.
			listOfRingtonesAndLinks.clear();
		}

		// Links are fetched only with a network and parseXML set to "yes"; otherwise the list
		// holds just ringtones.
		if (isNetworkAvailable(context) && getString(R.string.parseXML).equalsIgnoreCase("yes"))
		{
			// dohvata podatke sa mreze
			new DownloadLatestApps().execute();
		} else
		{
			listOfRingtonesAndLinks.addAll(UIApplication.listOfRingtones);
			cla = new CustomListAdapter(getApplicationContext(), listOfRingtonesAndLinks, listOfRintones);
			listOfRintones.setAdapter(cla);
		}
	}

	/*Copies assets to external storage on first run, schedules the alarm, sets up the title,
	 * the list of items and the volume seek bar.
	 */
	void init()
	{
		settings = getSharedPreferences("izzy_ringtones", Context.MODE_PRIVATE);
		editor = settings.edit();
		
		if (mMediaPlayer != null)
		{
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mMediaPlayer = new MediaPlayer();
		
		// The stored count defaults to -1, so 0 here means nothing was ever stored and the copy
		// runs. After a successful copy 3 is stored and the next start reads 4. After a failed
		// copy -1 is stored, so the next start reads 0 and copies again.
		assetsCopied = settings.getInt("numOfAssetsCopied", -1) + 1;
		if (hasStorage(true))
		{
			hasStorage = true;
			if (assetsCopied == 0 || settings.getInt("versionCode", 1) < 1)
			{
				try
				{
					doCopyAssets();
					assetsCopied = 3;
					settings = getSharedPreferences("izzy_ringtones", Context.MODE_PRIVATE);
					editor = settings.edit();
					editor.putInt("numOfAssetsCopied", assetsCopied);
					editor.commit();
				} catch (IOException e)
				{
					e.printStackTrace();
					assetsCopied = -1;
					editor.putInt("numOfAssetsCopied", assetsCopied);
					editor.commit();
				}
			}
		} else
		{
			hasStorage = false;
			Toast.makeText(this, getString(R.string.sdcard_error), Toast.LENGTH_LONG).show();
		}

		int versionCode = 1;
		boolean prviPut = settings.getBoolean("PrviPut", true);
		// versionCode is fixed at 1, so after the first run the stored value is 1 and only PrviPut
		// starts the alarm.
		if (prviPut || (!prviPut && settings.getInt("versionCode", 1) < versionCode && UIApplication.brojac <= UIApplication.MELODIES_COUNT - 1))
		{
			AlarmService alarm = new AlarmService(this);
			alarm.startAlarm();
			editor.putInt("versionCode", versionCode);
			editor.putBoolean("PrviPut", false);
			editor.commit();
			editor.apply();
		}

		TextView txtAppTitle = (TextView) findViewById(R.id.txtTitle);
		txtAppTitle.setText(getString(R.string.app_name).toUpperCase());
		txtAppTitle.setTypeface(UIApplication.customTitle);

		listOfRintones = (ListView) findViewById(R.id.rintoneList);
		loadListViewState(getApplicationContext());
		try
		{
			volumeSeekbar = (SeekBar)findViewById(R.id.seekBar);
			audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			// The seek bar range matches the music stream, from 0 to its maximum volume.
			volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
			{
			    @Override
			    public void onStopTrackingTouch(SeekBar seekBar) {}
			    
			    @Override
			    public void onStartTrackingTouch(SeekBar seekBar) {}
			    
			    @Override
			    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			    {
			        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0); // 0 = no interface!
			    }
			});
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		backPressed = false;
		AdHelper.getInstance(this).onResume();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		AdHelper.getInstance(this).onStop();
		// Sends the local broadcast with this action string on every stop.
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("finish_interstitial_activity"));
		
		// The player is static and shared, so it is stopped and released only when the activity is
		// finishing, not on every stop.
		if (isFinishing() && mMediaPlayer!=null)
		{
			if(mMediaPlayer.isPlaying())
			{
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// Set before any ad decision so a pending timer or onPostExecute will not show the start
		// interstitial; onResume clears it again.
		backPressed = true;
		if(getString(R.string.parseXML).equalsIgnoreCase("yes"))
        {
			if (lap != null && lap.fbInterstitialOnExit != null && lap.fbInterstitialOnExit.equalsIgnoreCase("YES"))
			{
				AdHelper.getInstance(this).showAppExitInterstitial();
			}
			else
			{
				super.onBackPressed();
			}
        }
		else
		{
			// Without XML parsing, back always goes to the exit interstitial and
			// super.onBackPressed is not called here.
			AdHelper.getInstance(this).showAppExitInterstitial();
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	/*provera da li postoji storage i da li je dostupan
  *za trazeni nacin pristupa
  */
  
public static boolean hasStorage(boolean requireWriteAccess)
{
	boolean result = true;
	
	String state = Environment.getExternalStorageState();
	Log.v("Sample_Tones", "storage state is " + state);
	//provera da li ima storage i da li je dostupan
	//za citanje i pisanje
	if (Environment.MEDIA_MOUNTED.equals(state))
	{
		if (requireWriteAccess)
		{
			result = checkFsWritable();
			Log.v("Sample_Tones", "storage writable is " + result);
		}
	} else
	{
		// Read-only media is accepted only when write access is not required.
		if (!requireWriteAccess && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
		{
			result = true;
		} else
		{
			result = false;
		}
	}
	return result;
}
//provera pisanja na eksteran storage
private static boolean checkFsWritable()
{
	// proverava da li je u mogucnosti da pise na external storage
	String directoryName = Environment.getExternalStorageDirectory().toString() + "/DCIM";
	File directory = new File(directoryName);
	// A missing DCIM directory is created; if that fails, storage counts as not writable.
	if (!directory.isDirectory())
	{
		if (!directory.mkdirs())
		{
			return false;
		}
	}
	return directory.canWrite();
}
/*kopiranje asets u extstore */
public void doCopyAssets() throws IOException
{
	File extStore=this.getExternalFilesDir(null);
	// getExternalFilesDir can return null when storage is unavailable; then a toast is shown
	// and the copy fails.
	if (extStore != null)
	{
		doCopy("ringtones", extStore.getPath());
	} else
	{
		Toast.makeText(this, getString(R.string.sdcard_error), Toast.LENGTH_LONG).show();
		throw new IOException("External files directory is unavailable");
	}
}
//asets->ext storage
private void doCopy(String dirName, String outPath) throws IOException
{
	AssetManager assetManager = getAssets();

	// An empty listing copies nothing.
	String[] srcFiles = 	assetManager.list(dirName);

	for (String srcFileName : srcFiles)
	{
		String outFileName = outPath + File.separator + srcFileName;
		String inFileName = dirName + File.separator + srcFileName;
		// An empty dirName means the asset root, where names take no separator prefix.
		if (dirName.equals(""))
		{
			inFileName = srcFileName;
		}
		InputStream inputStream = null;
		try
		{
			// Opening a directory throws, and the catch then treats the entry as a subdirectory.
			// An error after the asset opened is passed on.
			inputStream = assetManager.open(inFileName);
			copyAndClose(inputStream, new FileOutputStream(outFileName));
		} catch (IOException e)
		{
			if (inputStream != null)
			{
				closeQuietly(inputStream);
				throw e;
			}
			// not a file, so it is copied as a subdirectory
			(new File(outFileName)).mkdir();
			doCopy(inFileName, outFileName);
		}
	}
}
//zatvaramo outputstream
public static void closeQuietly(OutputStream output)
{
	if (output != null)
	{
		try
		{
			output.close();
		} catch (IOException ioe)
		{
			// ignore
		}
	}
}
//zatvaramo inputstream
public static void closeQuietly(InputStream input)
{
	if (input != null)
	{
		try
		{
			input.close();
		} catch (IOException ioe)
		{
			// ignore
		}
	}
}
//kopiramo i zatvaramo
public static void copyAndClose(InputStream in, OutputStream out) throws IOException
{
	try
	{
		copy(in, out);
	} finally
	{
		closeQuietly(in);
		closeQuietly(out);
	}
}
//kopiramo unos u izlaz
public static void copy(InputStream in, OutputStream out) throws IOException
{
	byte[] buf = new byte[1024];
	while (true)
	{
		final int n = in.read(buf);
		if (-1 == n)
		{
			break;
		}
		// Only n bytes are written because the last read may fill the buffer partly; read returns
		// -1 at end of stream.
		out.write(buf, 0, n);
	}
}

//******************************************APP-INFO*******************************************************************//
	
class DownloadLatestApps extends AsyncTask<Integer, Integer, Integer> 
{
	Integer parseResult; 
	
	protected void onPreExecute() 
	{
		dialog = new ProgressDialog(MainActivity.this);
		dialog.setIndeterminate(true);
		// Not cancelable, so it stays until onPostExecute dismisses it.
		dialog.setCancelable(false);
		dialog.setMessage(getString(R.string.progress_loading));
		dialog.show();
	}

	protected Integer doInBackground(Integer... args)
	{ 
		// lap is assigned on the background thread and read by the start timer on the main thread,
		// which checks it for null.
		lap = new LatestAppsParser(getApplicationContext(), listenerILoadImage);
		try 
		{
			parseResult = lap.parseXML(getApplicationContext());
		} 
		catch (Exception e)
		{
			// The exception message is preferred; the class name is used only when the message is
			// null. errorMessage is logged in onPostExecute.
			if (e.getMessage() != null)
			{
				errorMessage = e.getMessage();
			} 
			else if (e instanceof NullPointerException)
			{
				errorMessage = "NullPointerException";
			} 
			else if (e instanceof IOException)
			{
				errorMessage = "IOException";
			} 
			else if (e instanceof MalformedURLException)
			{
				errorMessage = "MalformedURLException";
			} 
			else
			{
				errorMessage = "Exception";
			}
			// -1 marks failure; onPostExecute treats any result other than 1 as failure.
			return -1;
		}
		return 1;
	}
	
	String getLocalizedAppTitle(HashMap<String, String>titles)
	{
		if(titles == null)
		{
			// Placeholder title for an item with no titles map.
			return "Loading...";
		}
		
		String phoneSetLanguage = getResources().getConfiguration().locale.getLanguage();
		Iterator<Map.Entry<String, String>> itr = titles.entrySet().iterator();
		while(itr.hasNext())
		{
			Map.Entry<String, String> pairs = itr.next();
			String lang = pairs.getKey();
			String title = pairs.getValue();
			if(phoneSetLanguage.equalsIgnoreCase(lang))
			{
				return title;
			}
		}
		
		// Returns null when no title matches the phone language and there is no "en" entry.
		return titles.get("en");
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		if (dialog.isShowing()) 
		{
			dialog.dismiss();
		}
		if (result == 1)
		{
			successfullyParsed = true;
			//uspesno parsiranje XMLa
			if (lap != null && lap.appTitles != null && lap.appTitles.size() > 0)
			{
				try
				{
					// Same guard as the start timer: whichever reaches it first sets
					// fbInterstitialOnStartDisplaying, so the start interstitial is shown at most
					// once.
					if(!fbInterstitialOnStartDisplaying && !customInterstitialLoaded && !backPressed &&
							lap!=null && lap.fbInterstitialOnStart!=null && lap.fbInterstitialOnStart.equalsIgnoreCase("YES"))
					{
						fbInterstitialOnStartDisplaying = true;
						AdHelper.getInstance(MainActivity.this).showAppStartInterstitial();
					}
					
					// Order is kept deliberately: all ringtones except the last FIRST_LOCKED_INDEX
					// come first, then links, then those last ones. With 10 ringtones and
					// FIRST_LOCKED_INDEX 3, indices 0 to 6 come first, then the links, then 7 to
					// 9.
					for (int i = 0; i < UIApplication.listOfRingtones.size() - UIApplication.FIRST_LOCKED_INDEX; i++)
					{
						listOfRingtonesAndLinks.add(UIApplication.listOfRingtones.get(i));
					}
					
					for (int i = 0; i < lap.appTitles.size(); i++)//od svih linkova pravi elemente liste
					{
						// appTitles, appIconLinks and appMarketLinks are read with the same index,
						// so they must have equal length. The icon link goes into info and the
						// market link into resource.
						listOfRingtonesAndLinks.add(new RingtoneItem(getLocalizedAppTitle(lap.appTitles.get(i)), lap.appIconLinks.get(i), lap.appMarketLinks.get(i), RingtoneItem.State.LINK));
					}
					
					for (int i = UIApplication.listOfRingtones.size() - UIApplication.FIRST_LOCKED_INDEX; i < UIApplication.listOfRingtones.size(); i++)
					{
						listOfRingtonesAndLinks.add(UIApplication.listOfRingtones.get(i));
					}
					
					cla = new CustomListAdapter(getApplicationContext(), listOfRingtonesAndLinks, listOfRintones);
					listOfRintones.setAdapter(cla);
				} 
				catch(Exception e)
				{
					if (e.getMessage() != null)
					{
						errorMessage = e.getMessage();
					} 
					else if (e instanceof NullPointerException)
					{
						errorMessage = "NullPointerException";
					} 
					else if (e instanceof IOException)
					{
						errorMessage = "IOException";
					} 
					else if (e instanceof MalformedURLException)
					{
						errorMessage = "MalformedURLException";
					} 
					else
					{
						errorMessage = "Exception";
					}
					Log.e("Sample_Tones", errorMessage);
				}
			} 
			else
			{
				// no suggested applications, so only ringtones are shown
				listOfRingtonesAndLinks.addAll(UIApplication.listOfRingtones);
				cla = new CustomListAdapter(getApplicationContext(), listOfRingtonesAndLinks, listOfRintones);
				listOfRintones.setAdapter(cla);
				Log.e("Sample_Tones", "Titles list null");
			}
		} 
		else//neuspesno parsiranje XMLa
		{
			successfullyParsed = false;
			listOfRingtonesAndLinks.addAll(UIApplication.listOfRingtones);
			cla = new CustomListAdapter(getApplicationContext(), listOfRingtonesAndLinks, listOfRintones);
			listOfRintones.setAdapter(cla);
			
			Log.e("Sample_Tones", errorMessage);
		}
	}
}
}
