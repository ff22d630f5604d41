package com.dratenor.metadata;

/**
 * Fallback metadata source
 *
 */
public class FallbackSource extends BaseSource {

	/**
	 * Unique constructor
	 * 
	 * @param url Fallback URL
	 */
	public FallbackSource(String url) {
		super(url);
	}

	/**
	 * Publishes a fixed placeholder programme once. update() never touches result, so this
	 * placeholder stays the result.
	 */
	@Override
	protected String prepare() {
		Programme p = new Programme();
		p.info = INFO_DONE;
		p.track = "Title not available";
		p.artist = "Artist not available";
		result = p;
		return null;
	}

	@Override
	protected String update() {
		return null;
	}

	@Override
	protected void onStart() {}

	@Override
	protected void onStop() {}

	@Override
	protected void onPause() {}

	@Override
	protected void onResume() {}

	@Override
	protected void onConnect() {}

	@Override
	protected void onDisconnect() {}

	@Override
	protected void onRelease() {}
}
