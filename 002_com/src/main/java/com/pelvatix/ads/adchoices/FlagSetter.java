/*
 * Marks the controller's load as timed out; LoadTimeoutTask checks this flag when the load result
 * arrives.
 */
package com.pelvatix.ads.adchoices;

class FlagSetter implements Runnable {
	final VastVideoController owner;

	FlagSetter(final VastVideoController controller) {
		super();
		this.owner = controller;
	}

	@Override
	public void run() {
		owner.loadTimedOut = true;
	}
}
