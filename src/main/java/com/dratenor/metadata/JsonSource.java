package com.dratenor.metadata;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * Metadata source reading artist and song from a JSON document
 */
public class JsonSource extends BaseSource {
	HttpURLConnection connection;

	/**
	 * Unique constructor
	 * 
	 * @param url The URL of the JSON document
	 */
	public JsonSource(String url) {
		super(url);
	}

	/**
	 * Reads the whole body and takes "artist" and "song" from it as a JSON object. The connection
	 * is disconnected on every path through the finally block.
	 */
	private boolean parseJsonTrack(Programme p) {
		boolean valid = false;
		connection = super.openConnection(url);
		if(connection != null) {
			InputStream is = null;
			try {
				is = connection.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				StringBuffer sb = new StringBuffer();
				String line;
				valid = false;
				while( (line = br.readLine()) != null ) {
					// Lines are joined without separators. JSON uses line breaks only as
					// whitespace between tokens.
					sb.append(line);
					valid = true;
				}
				try {
					// A malformed body or a missing key is caught here and makes the read invalid,
					// whatever fields were set before the failure.
					JSONObject json = new JSONObject(sb.toString());
					p.artist = json.getString("artist");
					p.title = json.getString("song");
					p.timeMillis = System.currentTimeMillis();
					p.kind = Programme.KIND_NORMAL;
					p.state = Programme.STATE_READY;
					valid = true;
				} catch (Exception e) {
					e.printStackTrace();
					valid = false;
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

	/**
	 * No error string is ever returned. Failure only leaves programme null.
	 */
	@Override
	protected String work() {
		programme = null;
		Programme p = new Programme();
		if(parseJsonTrack(p)) {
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
