package com.dratenor.metadata;

import android.text.Html;

import com.dratenor.player.BitmapSampler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

/**
 * Metadata source for Mediacorp stations
 *
 */
public class MediacorpSource extends BaseSource {

	HttpURLConnection connection;
	/**
	 * The last programme published. work() compares each new fetch with it through isSameTrack and
	 * publishes nothing for a repeat.
	 */
	Programme lastTrack;

	/**
	 * Unique constructor
	 * @param id The station id
	 */
	public MediacorpSource(String id) {
		// The station id is stored as url and appended to every request as the id parameter.
		super(id);
	}

	/**
	 * Works in two steps. It first fetches a small page that names the cover image, then downloads
	 * that image.
	 */
	boolean loadCover(Programme p) {
		String source = "http://radio.mediacorp.sg/RadioLive/radioliveplayer/albumCover.asp?id="+url;
		String coverUrl = findCoverUrl(source);
		boolean done = false;
		if(coverUrl != null) {
			if(!coverUrl.startsWith("http://")) {
				int lastSlash = source.lastIndexOf('/');
				// A relative path is resolved against the cover page's directory. For example,
				// "img/a.jpg" becomes ".../radioliveplayer/img/a.jpg".
				coverUrl = source.substring(0, lastSlash+1) +coverUrl;
			}
			done = downloadCover(coverUrl, p);
		}
		return done;
	}

	boolean downloadCover(String coverUrl, Programme p) {
		boolean done = false;
		// Each network step checks isStopRequested() first, so a stopped source makes no more requests.
		if(!super.isStopRequested()) {
			connection = super.openConnection(coverUrl);
			if(connection == null) {
				return done;
			}
			InputStream is = null;
			try {
				System.out.println("getIMgData 1");
				is = connection.getInputStream();
				// Decoded and sampled to coverSize in both dimensions.
				p.cover = BitmapSampler.decodeSampledBitmap(is, coverSize, coverSize);
				done = true;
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
		return done;
	}

	/**
	 * Stores the lyrics as plain text in p.lyrics. Returns true if any line was read.
	 */
	boolean loadLyrics(Programme p) {
		boolean done = false;
		if(!super.isStopRequested()) {
			connection = super.openConnection("http://radio.mediacorp.sg/RadioLive/radioliveplayer/lyrics.asp?id="+url);
			if(connection == null) {
				return done;
			}
			InputStream is = null;
			try {
				is = connection.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				StringBuffer sb = new StringBuffer();
				String line;
				while( (line = br.readLine()) != null ) {
					sb.append(line);
					done = true;
				}
				p.lyrics = Html.fromHtml(sb.toString()).toString();
				// If markup survives decoding at the start, everything up to its first '>' is
				// dropped, unless that '>' is the last character.
				if(p.lyrics.startsWith("<")) {
					int lt = p.lyrics.indexOf('>');
					if(lt+1 < p.lyrics.length()) {
						p.lyrics = p.lyrics.substring(lt+1);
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
		return done;
	}

	/**
	 * After HTML decoding the body is expected as "artist", a newline, then "track". Returns true
	 * when any line was read, whether or not a newline was found.
	 */
	boolean loadSongInfo(Programme p) {
		boolean done = false;
		if(!super.isStopRequested()) {
			connection = super.openConnection("http://radio.mediacorp.sg/RadioLive/radioliveplayer/songInfo.asp?id="+url);
			if(connection != null) {
				InputStream is = null;
				try {
					is = connection.getInputStream();
					BufferedReader br = new BufferedReader(new InputStreamReader(is));
					StringBuffer sb = new StringBuffer();
					String line;
					while( (line = br.readLine()) != null ) {
						sb.append(line);
						done = true;
					}
					String info = Html.fromHtml(sb.toString()).toString();
					int nl = info.indexOf('\n');
					if(nl != -1) {
						p.artist = info.substring(0, nl).trim();
						p.title = info.substring(nl + 1).trim();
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
		}
		return done;
	}

	/**
	 * Returns the value of the first src attribute on the page, or null if none is found or the
	 * source is stopped.
	 */
	String findCoverUrl(String source) {
		String coverUrl = null;
		if(!super.isStopRequested()) {
			connection = super.openConnection(source);
			if(connection == null) {
				return coverUrl;
			}
			InputStream is = null;
			try {
				is = connection.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String line;
				while((line = br.readLine()) != null ) {
					int img = line.indexOf("src=\"");
					if(img != -1) {
						int end = line.indexOf('\"', img+"src=\"".length());
						coverUrl = line.substring(img+"src=\"".length(), end);
						break;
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
		return coverUrl;
	}

	/**
	 * An artist name starting with one of these station names marks station content rather than a
	 * song. work() marks such programmes KIND_SPECIAL and loads no lyrics for them.
	 */
	boolean isSpecialStation(Programme p) {
		String s = p.artist;
		// A song info without a line break leaves no artist.
		if(s == null) {
			return false;
		}
		if(s.startsWith("938 Live") ||
				s.startsWith("987") ||
				s.startsWith("Class 95") ||
				s.startsWith("Gold 90.5") ||
				s.startsWith("Lush 99.5") ||
				s.startsWith("Symphony 92.4") ||
				s.startsWith("Capital 95.8") ||
				s.startsWith("Love 97.2") ||
				s.startsWith("Y.E.S. 93.3") ||
				s.startsWith("Ria 89.7") ||
				s.startsWith("Warna 94.2") ||
				s.startsWith("Oli 96.8") ||
				s.startsWith("Expat Radio 96.3")) {	
			return true;
		}
		return false;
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
		// A repeat of lastTrack leaves programme null, so nothing new is published.
		if(loadSongInfo(p) && !p.isSameTrack(lastTrack)) {
			if(!super.isStopRequested()) {
				p.timeMillis = System.currentTimeMillis();
				if(isSpecialStation(p)) {
					p.kind = Programme.KIND_SPECIAL;
				} else {//normal
					loadLyrics(p);
				}
				// A stop may arrive while lyrics load. Checking again keeps a stopped source from
				// storing lastTrack or programme.
				if(!super.isStopRequested()) {
					loadCover(p);
					lastTrack = p;
					programme = p;
				}
			}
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
