/*
 * Passes the video view's playback-complete event up to the controller's player listener as
 * onVideoComplete.
 */
package com.pelvatix.ads.adchoices;

class PlaybackAdapter implements VastVideoView.PlaybackListener {
	final VideoViewSetup owner;

	PlaybackAdapter(final VideoViewSetup videoViewSetup) {
		super();
		this.owner = videoViewSetup;
	}

	@Override
	public void onComplete() {
		owner.owner.playerListener.onVideoComplete();
	}
}
