package com.meltavia.android.press;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * One entry of a feed, read from the parser standing on its start tag up to its own end tag.
 */
public class FeedItem
{
	String title;
	String link;

	/** An RSS "item": the link is the text of "link". */
	public FeedItem(XmlPullParser xpp) throws XmlPullParserException, IOException
	{
		this(xpp, 1);
	}

	/** Type 2 is an Atom "entry": the link is the href of "link". */
	public FeedItem(XmlPullParser xpp, int type) throws XmlPullParserException, IOException
	{
		// The loop ends only at the end tag of this depth, so the end tags of nested elements
		// don't stop it.
		int depth = xpp.getDepth();
		while(xpp.next() != XmlPullParser.END_TAG || xpp.getDepth() > depth)
		{
			// Only direct children of the item are read.
			if(xpp.getEventType() != XmlPullParser.START_TAG || xpp.getDepth() != depth + 1)
				continue;
			// nextText leaves the parser on the child's end tag, one level deeper, so the loop
			// goes on. Of several links, the first one wins.
			if(xpp.getName().equals("title"))
				title = xpp.nextText();
			else if(xpp.getName().equals("link") && link == null)
				link = (type == 2) ? xpp.getAttributeValue(null, "href") : xpp.nextText();
		}
	}

	public View getButtonView(final Context context)
	{
		CategoryButton button = new CategoryButton(context, title, 0);
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
			}
		});
		return button;
	}
}
