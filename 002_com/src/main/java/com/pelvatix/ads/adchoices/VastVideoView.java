package com.pelvatix.ads.adchoices;

import android.content.Context;
import android.net.Uri;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.pelvatix.ads.ErrorInfo;

/**
 * Plays the ad's media in a VideoView, with the AdChoices button (top left) and the AdChoices icon
 * shown at its playback offset (top right). Playback starts once the video is prepared, which
 * needs the view on screen.
 */
public class VastVideoView extends RelativeLayout {
	/**
	 * With ticks 250 ms apart, the AdChoices icon shows at most about a quarter second after its
	 * offset.
	 */
	static final int PROGRESS_INTERVAL_MS = 250;

	/** Clicks and leaving the app come from the AdChoices icon; close from a failure while playing. */
	interface InteractionListener extends Ads.Listener {
		void close();
	}

	interface PlaybackListener {
		void onComplete();
	}

	interface LoadListener {
		/** result is null when the video is ready. */
		void onResult(ErrorInfo result);
	}

	final String mediaUrl;
	final VideoView videoView;
	final AdChoicesLayer adChoicesLayer;
	final AdChoicesView adChoicesView;
	InteractionListener interactionListener;
	PlaybackListener playbackListener;
	LoadListener loadListener;

	/** Gives up the load: no late prepare starts playing. */
	final Runnable loadTimeoutTask = new Runnable() {
		@Override
		public void run() {
			// reportLoad does nothing if a result was already given.
			reportLoad(new ErrorInfo(VastVideoView.class.getName(), "load timed out", -8));
			videoView.stopPlayback();
		}
	};
	final Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			adChoicesView.onOffsetReached(videoView.getCurrentPosition());
			// Reposts itself until completion or release removes it. Each tick passes the current
			// position in ms.
			VastVideoController.handler.postDelayed(this, PROGRESS_INTERVAL_MS);
		}
	};

	VastVideoView(final Context context, final String mediaUrl, final AdChoicesData.Config adChoices, final int adIndex) {
		super(context);
		this.mediaUrl = mediaUrl;
		videoView = new VideoView(context);
		LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		videoParams.addRule(CENTER_IN_PARENT);
		addView(videoView, videoParams);
		adChoicesLayer = new AdChoicesLayer(context, adChoices);
		addView(adChoicesLayer);
		adChoicesView = new AdChoicesView(context, adChoices, adIndex);
		LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconParams.addRule(ALIGN_PARENT_TOP);
		iconParams.addRule(ALIGN_PARENT_RIGHT);
		addView(adChoicesView, iconParams);
	}

	void setInteractionListener(final InteractionListener listener) {
		interactionListener = listener;
		adChoicesView.setInteractionListener(listener);
	}

	void setPlaybackListener(final PlaybackListener listener) {
		playbackListener = listener;
	}

	/**
	 * Reports once: ready when prepared, an error on a player error or after timeout ms.
	 */
	void load(final LoadListener listener, final int timeout) {
		loadListener = listener;
		// On prepare, ready is reported first, then playback and the progress ticks start.
		videoView.setOnPreparedListener(mp -> {
			reportLoad(null);
			videoView.start();
			VastVideoController.handler.post(progressTask);
		});
		videoView.setOnErrorListener((mp, what, extra) -> {
			// Before the load is reported, an error fails the load. After that, it closes the ad
			// instead.
			if (loadListener != null) {
				reportLoad(new ErrorInfo(VastVideoView.class.getName(), "video error " + what + "/" + extra, what));
			} else {
				interactionListener.close();
			}
			// Returning true marks the error handled, so VideoView shows no error dialog and does
			// not call the completion listener.
			return true;
		});
		videoView.setOnCompletionListener(mp -> {
			// Ticks stop and the AdChoices button hides before the listener is told.
			VastVideoController.handler.removeCallbacks(progressTask);
			adChoicesLayer.hide();
			playbackListener.onComplete();
		});
		// The timeout is posted before setVideoURI, so it already runs while the video prepares.
		VastVideoController.handler.postDelayed(loadTimeoutTask, timeout);
		videoView.setVideoURI(Uri.parse(mediaUrl));
	}

	void reportLoad(final ErrorInfo result) {
		// loadListener is cleared before the call, so at most one result is ever reported, even on
		// re-entry.
		LoadListener listener = loadListener;
		if (listener == null) {
			return;
		}
		loadListener = null;
		VastVideoController.handler.removeCallbacks(loadTimeoutTask);
		listener.onResult(result);
	}

	void release() {
		// After release no load result is reported.
		loadListener = null;
		VastVideoController.handler.removeCallbacks(loadTimeoutTask);
		VastVideoController.handler.removeCallbacks(progressTask);
		videoView.stopPlayback();
	}
}
