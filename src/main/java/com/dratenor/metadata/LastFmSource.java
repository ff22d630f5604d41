/*
 * Scrapes the HTML page at url in one pass. Lines containing class="rcc" are counted, and the
 * second one is split into artist and title. A line that has both an <img src=" tag and "Powered
 * by Last.fm" supplies the cover address. work() publishes the programme once an artist is found,
 * then fetches the cover through decodeCover and marks it KIND_NORMAL. When no artist is found,
 * work() returns "Error" instead.
 */
package com.dratenor.metadata;

import android.text.Html;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

/**
 * Simple metadata source from last.fm
 *
 */
public class LastFmSource extends BaseSource {
	HttpURLConnection connection;

	/**
	 * Unique constructor
	 * 
	 * @param url Last.fm assembled URL
	 */
	public LastFmSource(String url) {
		super(url);
	}

	private boolean parseLastFmPage(Programme p) {
		boolean valid = false;
		p.timeMillis = System.currentTimeMillis();
		// The timestamp and LOADING state are set before any network access, so they are present
		// even when the scrape fails.
		p.state = Programme.STATE_LOADING;
		InputStream is = null;
		try {
			connection = super.openConnection(url);
			if(connection != null) {
				is = connection.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				int count = 0;
				String line;
				while((line = br.readLine()) != null) {
					if(line.indexOf("class=\"rcc\"") != -1) {	//data
						count++;
						// Only the second matching line is used, so a page with fewer than two
						// such lines gives no artist.
						if(count == 2) {	//track line
							int gt = line.indexOf('>');
							int minus = line.indexOf('-');
							int lt = line.indexOf("</");
							// The artist needs only '>' and '-', but the title also needs "</".
							// This means a valid result can have a null title. For example, <td
							// class="rcc">Band - Song</td> gives "Band" and "Song".
							if(gt != -1 && minus != -1) {
								p.artist = line.substring(gt + 1, minus).trim();
								// Decodes HTML entities such as &amp; in the extracted text.
								p.artist = Html.fromHtml(p.artist).toString();
								valid = true;
							}
							if(minus != -1 && lt != -1) {
								p.title = line.substring(minus + 1, lt).trim();
								p.title = Html.fromHtml(p.title).toString();
							}
						}
					} else {
						int img = line.indexOf("<img src=\"");
						if(img != -1) {
							int powered = line.indexOf("Powered by Last.fm");
							if(powered != -1) {
								// The value 5 is the length of src=", so img points at the first
								// character of the address.
								img = line.indexOf("src=\"") + 5;
								int end = line.indexOf('\"', img);
								String cover = line.substring(img, end);
								// A relative path is appended directly to url, so a url of "/page"
								// plus "/c.png" becomes "/page/c.png".
								if(!cover.startsWith("http")) {
									cover = url+cover;
								}
								p.coverUrl = cover;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A parse exception still returns true if the artist was set before the failure. The
			// finally block still runs.
			return valid;
		} finally {
			if(is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(connection != null) {
				connection.disconnect();
			}
		}
		return valid;
	}

	@Override
	protected String prepare() {
		// nothing to do
		return null;
	}

	@Override
	protected String work() {
		String error = null;
		programme = null;
		Programme p = new Programme();
		if(parseLastFmPage(p)) {
			programme = p;
			// The cover is fetched only after a successful scrape. If openConnection returns null,
			// cover stays unset.
			if(p.coverUrl != null && !p.coverUrl.isEmpty()) {
				HttpURLConnection connection = super.openConnection(p.coverUrl);
				if(connection != null) {
					p.cover = super.decodeCover(connection);
					connection.disconnect();
				}
			}
			p.kind = Programme.KIND_NORMAL;
		} else {
			// A failed scrape is reported as "Error", not just as a null programme.
			error = "Error";
		}
		return error;
	}

	@Override
	protected void onResumeRequested() {}

	@Override
	protected void onStopRequested() {}

	@Override
	protected void onPausing() {}

	@Override
	protected void onResumed() {}

	@Override
	protected void onPauseRequested() {}

	@Override
	protected void onFinished() {}

	@Override
	protected void cleanup() {}
}
