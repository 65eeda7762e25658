/*
 * Creates the controller's video view and connects its interaction, playback and load listeners
 * through adapters that point back at this setup. It then starts loading with the given timeout.
 * The adapters reach the controller and the load callback through this object's fields.
 */
package com.pelvatix.ads.adchoices;

import android.content.Context;

class VideoViewSetup implements Runnable {
	final VastVideoController owner;
	final Context context;
	final VastVideoController.LoadCallback listener;
	final int timeout;

	VideoViewSetup(final VastVideoController controller, final Context context, final VastVideoController.LoadCallback loadCallback, final int timeout) {
		super();
		this.owner = controller;
		this.context = context;
		this.listener = loadCallback;
		this.timeout = timeout;
	}

	@Override
	public void run() {
		VastVideoView videoView = owner.createVideoView(context);
		// The view is stored on the controller before any listener is attached or load() starts,
		// so the controller holds it by the time a callback arrives.
		owner.videoView = videoView;
		videoView.setInteractionListener(new VastInteractionAdapter(this));
		videoView.setPlaybackListener(new PlaybackAdapter(this));
		// The load result comes back through LoadResultForwarder, which posts it to the
		// controller's handler for the timeout check.
		videoView.load(new LoadResultForwarder(this), timeout);
		owner.videoView.setTag("VastVideoView");
	}
}
