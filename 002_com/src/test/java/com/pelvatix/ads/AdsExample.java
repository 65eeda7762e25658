/*
 * Runs the ad SDK end to end under Robolectric and prints each step rather than asserting. First
 * an inline ad from a caller's factory is clicked and then refreshed to a second ad. Then a VAST
 * video with an AdChoices configuration is loaded, its button waited for, played to the icon's
 * offset, tapped and completed. Network fetches go to LocalServer. Each step idles the main looper
 * because the SDK posts its callbacks there, and LocalServer.await also sleeps so that background
 * downloads can finish.
 */
package com.pelvatix.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.pelvatix.ads.adchoices.AdChoicesData;
import com.pelvatix.ads.adchoices.VastVideoController;
import com.pelvatix.ads.inline.AdController;
import com.pelvatix.ads.inline.InlineAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** The ad SDK in use: an inline ad refreshed, a VAST video with its AdChoices icon and button (icons from this machine). */
@RunWith(RobolectricTestRunner.class)
public class AdsExample {
	/** The caller's ad: factory and controller in one. */
	static class TextAd implements AdFactory, AdController {
		final TextView view;
		EventListener events;
		TextAd(Activity activity, String text) { view = new TextView(activity); view.setText(text); }
		/**
		 * One object serves as both the factory and the controller that the inline view drives.
		 */
		public Object getController() { return this; }
		public void destroy() { System.out.println("ad destroyed: " + view.getText()); }
		public Size getAdSize() { return new Size(320, 50); }
		public View getView() { return view; }
		public boolean isExpanded() { return false; }
		public boolean isResized() { return false; }
		/**
		 * The inline view hands its listener in here; the test later calls events.onClicked() to
		 * act as the ad reporting a click.
		 */
		public void setEventListener(EventListener listener) { events = listener; }
		public void release() { }
	}

	static void say(String s) { System.out.println(s); }

	@Test
	public void run() throws Exception {
		// Sends Robolectric's log to standard output and lets the SDK's debug lines through, so
		// they interleave with the say output.
		ShadowLog.stream = System.out;
		ShadowLog.setLoggable("PelvatixAds", Log.DEBUG);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
		LinearLayout screen = new LinearLayout(activity);
		screen.setOrientation(LinearLayout.VERTICAL);
		activity.setContentView(screen);

		// Inline ad: the caller's factory, one click, then a refresh to the next ad.
		TextAd first = new TextAd(activity, "Ad 1");
		// The listener prints every callback; onAdRefreshed reads the text of the view's first
		// child to show which ad is now displayed.
		InlineAdView inline = new InlineAdView(activity, "home-banner", first, new InlineAdView.Listener() {
			public void onExpanded(InlineAdView v) { say("inline: expanded"); }
			public void onCollapsed(InlineAdView v) { say("inline: collapsed"); }
			public void onResized(InlineAdView v) { say("inline: resized"); }
			public void onAdLeftApplication(InlineAdView v) { say("inline: left app"); }
			public void onClicked(InlineAdView v) { say("inline: clicked"); }
			public void onError(InlineAdView v, ErrorInfo e) { say("inline: error " + e.code); }
			public void onAdRefreshed(InlineAdView v) { say("inline: refreshed, showing " + ((TextView) v.getChildAt(0)).getText()); }
		});
		screen.addView(inline);
		// Simulates a click from the ad; the listener's onClicked runs only once the looper is
		// idled below.
		first.events.onClicked();
		// Ad 1 is neither expanded nor resized, so the refresh goes through: Ad 1 is released and
		// destroyed, which prints its line, and Ad 2 becomes the child.
		inline.refresh(new TextAd(activity, "Ad 2"));
		shadowOf(Looper.getMainLooper()).idle();

		// VAST video with AdChoices: icon shown from 1 s of playback, link opened on its click.
		AdChoicesData.Config adChoices = new AdChoicesData.Config(Map.of(0, 1000),
				new AdChoicesData.Icon(LocalServer.url("/icon.png")),
				new AdChoicesData.Link("https://example.org/adchoices", List.of(LocalServer.url("/adchoices-click"))));
		// The offset map value is 1000, so the AdChoices icon stays hidden until playback reaches
		// 1000 ms; the icon and the click tracking URL are both served by LocalServer.
		VastVideoController video = new VastVideoController("https://example.org/ad.mp4", adChoices, 0,
				new VastVideoController.PlayerListener() {
					public void onClicked() { say("video: clicked"); }
					public void onAdLeftApplication() { say("video: left app"); }
					public void onVideoComplete() { say("video: complete"); }
					public void onClosed() { say("video: closed"); }
				});
		// 5000 is the load timeout in ms; the callback gets null when ready and an ErrorInfo
		// otherwise, and the ready result arrives only after the player prepares below.
		video.load(activity, error -> say("video: load " + (error == null ? "ready" : "failed " + error.code)), 5000);
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup videoView = (ViewGroup) video.getView();
		screen.addView(videoView);
		// Child 0 is the VideoView, child 1 the AdChoices button and child 2 the AdChoices icon,
		// as this test indexes them.
		View button = videoView.getChildAt(1), icon = videoView.getChildAt(2);
		// The button becomes VISIBLE only after its icon has downloaded, so this waits with real
		// sleeps rather than a single idle.
		LocalServer.await(() -> button.getVisibility() == View.VISIBLE);
		say("AdChoices button shown: " + button.getWidth() + "x" + button.getHeight());

		// The host's media player prepares, plays 1 s, the user taps the AdChoices icon, the video ends.
		VideoView media = (VideoView) videoView.getChildAt(0);
		ShadowVideoView player = shadowOf(media);
		player.getOnPreparedListener().onPrepared(null);
		// Moves playback to the 1000 ms offset; idling 500 ms of looper time gives the
		// controller's posted work the chance to show the icon.
		media.seekTo(1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		say("AdChoices icon visible: " + (icon.getVisibility() == View.VISIBLE));
		// The click opens the link and fires its tracking URL in the background, so the wait lasts
		// until the server has seen that path.
		icon.performClick();
		LocalServer.await(() -> LocalServer.hits.contains("/adchoices-click"));
		say("opened: " + shadowOf(activity).getNextStartedActivity().getDataString() + ", tracked: " + LocalServer.hits);
		// Completion hides the AdChoices button, which the next line reports.
		player.getOnCompletionListener().onCompletion(null);
		shadowOf(Looper.getMainLooper()).idle();
		say("AdChoices button hidden: " + (button.getVisibility() == View.GONE));
		// Releases the video and destroys the inline ad, which prints Ad 2's destroyed line.
		video.release();
		inline.destroy();
	}
}
