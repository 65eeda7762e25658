/*
 * Links the video view's interaction callbacks to the controller. The controller handles close
 * itself, while ad-left-application and click events go to its player listener.
 */
package com.pelvatix.ads.adchoices;

class VastInteractionAdapter implements VastVideoView.InteractionListener {
	final VideoViewSetup owner;

	VastInteractionAdapter(final VideoViewSetup videoViewSetup) {
		super();
		this.owner = videoViewSetup;
	}

	@Override
	public void close() {
		owner.owner.close();
	}

	@Override
	public void onAdLeftApplication() {
		owner.owner.playerListener.onAdLeftApplication();
	}

	@Override
	public void onClicked() {
		owner.owner.playerListener.onClicked();
	}
}
