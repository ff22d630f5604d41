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
	 * Publishes a fixed placeholder programme once. work() never touches programme, so this
	 * placeholder stays the programme.
	 */
	@Override
	protected String prepare() {
		Programme p = new Programme();
		p.state = Programme.STATE_READY;
		p.title = "Title not available";
		p.artist = "Artist not available";
		programme = p;
		return null;
	}

	@Override
	protected String work() {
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
