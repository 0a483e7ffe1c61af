package com.dalridex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/*Reads the XML with suggested applications from the address in R.string.appsXmlUrl:
 * <apps fbInterstitialOnStart="YES|NO" fbInterstitialOnExit="YES|NO">
 *   <app icon="icon link" market="market link"><title lang="en">Title</title>...</app>...
 *   <interstitial image="image link" link="link opened on tap"/> (optional)
 * </apps>
*Attributes
 *
 * appTitles Titles of each application, by language code.
 * appIconLinks, appMarketLinks Icon and market link of each application, in the same order.
 * icons Downloaded icons of the applications, by icon link.
 * interstitialImage, interstitialLink Downloaded image of the custom interstitial and its link.
 * */
public class LatestAppsParser
{
	public interface ILoadImage
	{
		void onImageLoaded();
	}

	public static HashMap<String, Bitmap> icons = new HashMap<String, Bitmap>();

	public static Bitmap interstitialImage;

	public static String interstitialLink;

	ArrayList<HashMap<String, String>> appTitles = new ArrayList<HashMap<String, String>>();

	ArrayList<String> appIconLinks = new ArrayList<String>();

	ArrayList<String> appMarketLinks = new ArrayList<String>();

	String fbInterstitialOnStart, fbInterstitialOnExit;

	ILoadImage listener;

	public LatestAppsParser(Context context, ILoadImage listener)
	{
		this.listener = listener;
	}

	/*Fetches and parses the XML; a failed fetch or a bad XML throws.
	 * @return 1 when parsed.
	 */
	public int parseXML(Context context) throws Exception
	{
		InputStream in = new URL(context.getString(R.string.appsXmlUrl)).openStream();
		try
		{
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
			{
				if (event != XmlPullParser.START_TAG)
				{
					continue;
				}
				String tag = parser.getName();
				if (tag.equals("apps"))
				{
					fbInterstitialOnStart = parser.getAttributeValue(null, "fbInterstitialOnStart");
					fbInterstitialOnExit = parser.getAttributeValue(null, "fbInterstitialOnExit");
				} else if (tag.equals("app"))
				{
					String iconLink = parser.getAttributeValue(null, "icon");
					appTitles.add(new HashMap<String, String>());
					appIconLinks.add(iconLink);
					appMarketLinks.add(parser.getAttributeValue(null, "market"));
					icons.put(iconLink, loadImage(iconLink));
				} else if (tag.equals("title"))
				{
					appTitles.get(appTitles.size() - 1).put(parser.getAttributeValue(null, "lang"), parser.nextText());
				} else if (tag.equals("interstitial"))
				{
					interstitialLink = parser.getAttributeValue(null, "link");
					interstitialImage = loadImage(parser.getAttributeValue(null, "image"));
					listener.onImageLoaded();
				}
			}
		} finally
		{
			in.close();
		}
		return 1;
	}

	static Bitmap loadImage(String link) throws IOException
	{
		InputStream in = new URL(link).openStream();
		try
		{
			return BitmapFactory.decodeStream(in);
		} finally
		{
			in.close();
		}
	}
}
