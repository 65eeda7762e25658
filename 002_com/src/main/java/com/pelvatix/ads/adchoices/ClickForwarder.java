/*
 * Hands a tap on the view it is attached to to the controller's player listener as a click.
 */
package com.pelvatix.ads.adchoices;

import android.view.View;

class ClickForwarder implements View.OnClickListener {
	final VastVideoController owner;

	ClickForwarder(final VastVideoController controller) {
		super();
		this.owner = controller;
	}

	@Override
	public void onClick(final View view) {
		owner.playerListener.onClicked();
	}
}
