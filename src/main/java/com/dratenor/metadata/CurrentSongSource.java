/*
 * Fetches the page at url, looks for a line containing "Current Song:", and reads the following
 * line as "artist - title", taking the text between its first '>' and the next '<'. work() clears
 * programme first and publishes a new Programme only when parsing succeeds. It never returns an
 * error string. Each fetch reassigns the connection field, and the finally block closes the stream
 * and disconnects.
 */
package com.dratenor.metadata;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

/**
 * Simple metadata source reading the line that follows "Current Song:" on a status page
 *
 */
public class CurrentSongSource extends BaseSource {

	HttpURLConnection connection;

	/**
	 * Unique constructor
	 * @param url The URL
	 */
	public CurrentSongSource(String url) {
		super(url);
	}

	private boolean parseCurrentSongPage(Programme p) {
		boolean valid = false;
		connection = super.openConnection(url);
		if(connection != null) {
			InputStream is = null;
			try {
				is = connection.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String line;
				while( (line = br.readLine()) != null ) {//tries to find the song tag
					// If the next line has no '>'…'<' pair or no '-', the loop keeps scanning for
					// a later "Current Song:" line.
					if(line.indexOf("Current Song:") != -1) {
						line = br.readLine();
						if(line == null) {
							// The stream ends right after the marker, so the result is false.
							return valid;
						}
						int lt = line.indexOf('>');
						if(lt != -1) {
							// The search for '<' starts at the '>' found above. For example,
							// "<td>Band - Song</td>" yields "Band - Song".
							int gt = line.indexOf('<', lt);
							if(gt != -1) {
								String song = line.substring(lt + 1, gt);
								// The split is at the first hyphen, so "A-ha - Hit" gives artist
								// "A" and title "ha - Hit".
								int sep = song.indexOf('-');
								if(sep != -1) {
									p.artist = song.substring(0, sep).trim();
									p.title = song.substring(sep + 1).trim();
									p.state = Programme.STATE_READY;
									valid = true;
									// Returning here still runs the finally block, which closes
									// the stream and disconnects.
									return valid;
								}
							}
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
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
		if(parseCurrentSongPage(p)) {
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
