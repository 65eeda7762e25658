/*
 * Takes the video view's load result and posts it to the controller's shared handler as a
 * LoadTimeoutTask, so the timeout check runs on that handler's thread.
 */
package com.pelvatix.ads.adchoices;

import com.pelvatix.ads.ErrorInfo;

class LoadResultForwarder implements VastVideoView.LoadListener {
	final VideoViewSetup owner;

	LoadResultForwarder(final VideoViewSetup videoViewSetup) {
		super();
		this.owner = videoViewSetup;
	}

	@Override
	public void onResult(final ErrorInfo result) {
		VastVideoController.handler.post(new LoadTimeoutTask(this, result));
	}
}
