/*
 * Downloads an RSS or Atom feed and fills a page with its entries. getFeedView returns at once
 * with a progress row, and load starts RetreiveFeedTask against that page's layout. The task
 * parses on a background thread. Back on the UI thread, it replaces the progress row with one
 * button per entry and inserts native ads at intervals. parentLayout is set by load and read by
 * the task, so it belongs to the most recent load on this Feed.
 */
package com.meltavia.android.press;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.meltavia.ad.AdManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Feed
{
	String feedURL;
	Vector<FeedItem> items;
	LinearLayout parentLayout;
	
	public Feed(String feedURL)
	{
		this.feedURL = feedURL;
		items = new Vector<FeedItem>();
	}
	
	public void load(LinearLayout layout)
	{
		parentLayout = layout;
		new RetreiveFeedTask().execute(feedURL);
	}
	
	public Section getFeedView(Context context)
	{
		//show interstitial ad
		AdManager.showInterstitial();
		
		Section s = new Section();
		
		ScrollView scroll = new ScrollView(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		ProgressView pv = new ProgressView(context, (byte)22);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(MainActivity.width * 0.09f));
		pv.setId(1);
		layout.addView(pv, params);
		
		// The task later clears this layout, which removes the progress row added above.
		load(layout);
		
		scroll.addView(layout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		s.v = scroll;
		return s;
	}
	
	
	class RetreiveFeedTask extends AsyncTask<String, Void, Vector<FeedItem>>
	{

	    private Exception exception;

	    @Override
	    protected Vector<FeedItem> doInBackground(String... urls)
	    {
	    	// This local list is separate from the field. It goes to onPostExecute as the result.
	    	Vector<FeedItem> items = new Vector<FeedItem>();
	    	InputStream is = null;
	    	
	        try
	        {
	        	URL url = new URL(urls[0]);
	        	is = url.openStream();
	        	
	        	XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	        	factory.setNamespaceAware(true);
	        	XmlPullParser xpp = factory.newPullParser();
	        	// A null encoding leaves the parser to detect the encoding from the stream.
	        	xpp.setInput(is, null);
	        	
	        	int eventType = xpp.getEventType();
	        	while (eventType != XmlPullParser.END_DOCUMENT)
	        	{
	        	    if(eventType == XmlPullParser.START_TAG)
	        	    {
	        	    	// "item" elements take the one-argument constructor and "entry" elements
	        	    	// the two-argument one.
	        	    	if(xpp.getName().equals("item"))
	        	    		items.add(new FeedItem(xpp));
	        	    	else if(xpp.getName().equals("entry"))
	        	    		items.add(new FeedItem(xpp, 2));
	        	    }
	        	    eventType = xpp.next();
	        	}
	        }
	        catch (Exception e)
	    	{
	            // Any failure is only printed, and the entries collected so far are still
	            // returned. A failure before the first entry returns an empty list, so the page
	            // ends up blank.
	            e.printStackTrace();
	        }
	        finally
	        {
	        	// Closed in finally so the stream is released whether or not parsing failed.
	        	try { if (is != null) is.close(); } catch (IOException e) { e.printStackTrace(); }
	        }
	        return items;
	    }

	    @Override
	    protected void onPostExecute(Vector<FeedItem> items)
	    {	    	
	    	// The countdown runs 4,3,2,1,0 over the first four entries, so the first ad follows
	    	// entry 5. It then resets to 5, which puts ads after entries 11, 17 and so on.
	    	int countAd = 4;
	    	parentLayout.removeAllViews();

	    	Context context = parentLayout.getContext();

	    	for(FeedItem item : items)
	    	{
	    		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    		parentLayout.addView(item.getButtonView(context), params);	
	    		
	    		if(countAd == 0)
	    		{
	    			// A null means no ad is ready. The counter resets anyway, so that slot is
	    			// skipped rather than retried.
	    			final View adView = AdManager.getNativeAd();
	    			if(adView != null)
	    				parentLayout.addView(adView, params);
	    			countAd = 5;
	    		}
	    		else if(countAd > 0)
	    			countAd--;
	    	}
	    }
	}
}
