/*
 * Serves an RSS feed and an Atom feed from the shared folder and opens each through Feed. It
 * checks the rows, the native ad placed after the fifth entry, and that tapping an entry starts a
 * view intent on its link. A file that does not exist gives an empty list.
 */
package com.meltavia.android.press;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class FeedTest extends AppRun
{
	static void serve(String name, String xml) throws Exception
	{
		// DataServer answers any path other than getDB.php with the folder's file of that name, so
		// server.url(name) reaches what is written here.
		Files.write(new File(folder, name).toPath(), xml.getBytes("UTF-8"));
	}

	List<String> open(String path, int rows)
	{
		MainActivity.layout.setContentView(new Feed(server.url(path)).getFeedView(activity));
		// The wait needs both the exact row count and the loading text to be gone, because the
		// list is filled only after loading ends.
		until(() -> screen().size() == rows && !screen().contains("Loading the news..."));
		return screen();
	}

	@Test
	public void rssAndAtomListTheirEntriesWithANativeAdAfterTheFifth() throws Exception
	{
		// The channel's own title and link come before the items and must not become rows.
		StringBuilder rss = new StringBuilder("<rss><channel><title>Turia</title><link>http://turia.example/</link>");
		for (int i = 1; i <= 7; i++)
			rss.append("<item><title>News ").append(i).append("</title><link>http://turia.example/").append(i)
					.append("</link><description>Text</description></item>");
		serve("rss.xml", rss.append("</channel></rss>").toString());
		// Atom links are the href attribute of an empty link element, which FeedItem reads when
		// its type is 2.
		serve("atom.xml", "<feed xmlns=\"http://www.w3.org/2005/Atom\"><title>Albufera</title>"
				+ "<entry><title>A1</title><link href=\"http://albufera.example/1\"/></entry>"
				+ "<entry><title>A2</title><link href=\"http://albufera.example/2\"/></entry>"
				+ "<entry><title>A3</title><link href=\"http://albufera.example/3\"/></entry></feed>");
		start();

		// Seven items plus one native ad make 8 rows, with the ad at index 5, right after News 5.
		List<String> rows = open("rss.xml", 8);
		assertEquals("[News 1, News 2, News 3, News 4, News 5]", rows.subList(0, 5).toString());
		assertTrue(rows.get(5).startsWith("Native ad"));
		assertEquals("[News 6, News 7]", rows.subList(6, 8).toString());
		tap("News 6");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://turia.example/6", intent.getDataString());

		assertEquals("[A1, A2, A3]", open("atom.xml", 3).toString());
		tap("A2");
		assertEquals("http://albufera.example/2", shadowOf(activity).getNextStartedActivity().getDataString());

		// For a missing file DataServer answers 404, and the list ends up empty with the loading
		// text gone.
		assertEquals("[]", open("missing.xml", 0).toString());
	}
}
