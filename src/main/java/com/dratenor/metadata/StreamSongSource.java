/*
 * Reads the whole page at url into memory and takes the text between "Current Song:" and the next
 * "</tr>". Html.fromHtml strips the markup, and the result is split at the first '-' into artist
 * and title. A broadcaster placeholder becomes null, and a trailing five-character bracket tag is
 * cut from the title. Parsing still counts as valid when the row is empty, so work() can publish a
 * programme with no artist or title.
 */
package com.dratenor.metadata;

import android.text.Html;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Metadata source reading the "Current Song:" row of a status page
 *
 */
public class StreamSongSource extends BaseSource {

	HttpURLConnection connection;

	/**
	 * Unique constructor
	 * @param url The URL
	 */
	public StreamSongSource(String url) {
		super(url);
	}

	private boolean parseStreamSong(Programme p) {
		boolean valid = false;
		connection = super.openConnection(url);
		if(connection != null) {
			InputStream is = null;
			try {
				is = connection.getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int read;
				byte[] buff = new byte[1024];
				while((read = is.read(buff)) != -1) {
					baos.write(buff, 0, read);
				}
				// The bytes are decoded with the platform default charset.
				String source = baos.toString();
				if(source == null) {
					return valid;
				}
				int si = source.indexOf("Current Song:");
				if(si == -1) {
					return valid;
				}
				int ei = source.indexOf("</tr>", si+1);
				// This rejects a row with nothing after the marker. It also rejects a missing
				// "</tr>", because -1 is never greater than si plus the marker length.
				if(ei <= si + "Current Song:".length()) {
					return valid;
				}
				String song = source.substring(si + "Current Song:".length(), ei);
				song = Html.fromHtml(song).toString().trim();
				if(song.length() > 0) {
					int sep = song.indexOf('-');
					if(sep != -1) {
						String artist = song.substring(0, sep).trim();
						String track = song.substring(sep+1).trim();
						if("Information Not Entered by Broadcaster".equals(artist)) {
							artist = null;
						}
						if("Information Not Entered by Broadcaster".equals(track)) {
							track = null;
						}
						// For example, "Song [abc]" has ']' at index 9 and '[' at index 5, so it
						// becomes "Song " with the space kept. The length check keeps index
						// lastIndex-4 in range.
						if(track != null && track.length() > 5) {//strips a trailing five-character [...] tag
							int lastIndex = track.length()-1;
							if(track.charAt(lastIndex) == ']') {
								if(track.charAt(lastIndex-4) == '[') {
									track = track.substring(0, lastIndex-4);
								}
							}
						}
						p.artist = artist;
						p.title = track;
					} else {
						// Without a hyphen, the whole text becomes the artist and the title stays
						// null.
						p.artist = song;
					}
				}
				// Reached even when the stripped row is empty, so an empty Programme is still
				// valid.
				valid = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(is != null) {
					// Close failures are ignored.
					try { is.close(); } catch (Exception e) {}
				}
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
		programme = null;
		Programme p = new Programme();
		if(parseStreamSong(p)) {
			programme = p;
		}
		return null;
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
