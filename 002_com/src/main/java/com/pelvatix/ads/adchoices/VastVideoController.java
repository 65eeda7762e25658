package com.pelvatix.ads.adchoices;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.pelvatix.ads.ErrorInfo;

/**
 * Plays one VAST video ad: builds its view, loads it within a timeout and passes the view's
 * clicks, completion and close on to the player listener.
 */
public class VastVideoController {
	static final String WHO = VastVideoController.class.getName();
	/**
	 * One main-looper handler for the class. VastVideoView also posts its timeout and progress
	 * ticks on it.
	 */
	static final Handler handler = new Handler(Looper.getMainLooper());

	public interface PlayerListener {
		void onClicked();

		void onAdLeftApplication();

		void onVideoComplete();

		void onClosed();
	}

	public interface LoadCallback {
		/** error is null when the video is ready. */
		void onLoadComplete(ErrorInfo error);
	}

	final String mediaUrl;
	final AdChoicesData.Config adChoices;
	final int adIndex;
	final PlayerListener playerListener;
	boolean loadTimedOut;
	VastVideoView videoView;
	FlagSetter loadTimer;

	/**
	 * @param adIndex the ad's index in its pod, which picks its AdChoices offset.
	 */
	public VastVideoController(final String mediaUrl, final AdChoicesData.Config adChoices, final int adIndex,
							   final PlayerListener playerListener) {
		this.mediaUrl = mediaUrl;
		this.adChoices = adChoices;
		this.adIndex = adIndex;
		this.playerListener = playerListener;
	}

	/**
	 * Builds the view and loads the video on the main thread; a result after timeout ms comes back
	 * as a timeout error.
	 */
	public void load(final Context context, final LoadCallback callback, final int timeout) {
		// Reset so the controller can load again after an earlier timeout.
		loadTimedOut = false;
		// A fresh timer for each load. stopLoadTimer cancels only the latest one.
		loadTimer = new FlagSetter(this);
		handler.postDelayed(loadTimer, timeout);
		// The view is built in a posted task, so load returns before any view exists.
		handler.post(new VideoViewSetup(this, context, callback, timeout));
	}

	void stopLoadTimer() {
		handler.removeCallbacks(loadTimer);
	}

	/** The video's view, for the caller's layout: null until the main looper has run the load it posted. */
	public View getView() {
		return videoView;
	}

	VastVideoView createVideoView(final Context context) {
		VastVideoView view = new VastVideoView(context, mediaUrl, adChoices, adIndex);
		view.setOnClickListener(new ClickForwarder(this));
		return view;
	}

	public void release() {
		// Stops the timer even when no view was built yet.
		stopLoadTimer();
		if (videoView != null) {
			videoView.release();
			// Cleared so getView returns null, and a second release does no more than stop the
			// timer.
			videoView = null;
		}
	}

	void close() {
		// Released before the listener hears onClosed.
		release();
		playerListener.onClosed();
	}
}
