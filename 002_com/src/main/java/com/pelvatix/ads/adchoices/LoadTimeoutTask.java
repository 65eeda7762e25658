/*
 * Passes a load result on to the load callback, or replaces it with a timeout error if FlagSetter
 * has already set loadTimedOut.
 */
package com.pelvatix.ads.adchoices;

import com.pelvatix.ads.ErrorInfo;

class LoadTimeoutTask implements Runnable {
	final LoadResultForwarder wrapper;
	final ErrorInfo result;

	LoadTimeoutTask(final LoadResultForwarder loadResultForwarder, final ErrorInfo errorInfo) {
		super();
		this.wrapper = loadResultForwarder;
		this.result = errorInfo;
	}

	@Override
		public void run() {
			if (!wrapper.owner.owner.loadTimedOut) {
				wrapper.owner.owner.stopLoadTimer();
				// A non-null ErrorInfo makes the controller call release() before the callback
				// runs; a null result goes straight to the callback.
				if (result != null) {
					wrapper.owner.owner.release();
				}
				wrapper.owner.listener.onLoadComplete(result);
			} else {
				// Once timed out, the real result is dropped and the callback receives error code
				// -8 instead.
				wrapper.owner.listener.onLoadComplete(new ErrorInfo(VastVideoController.WHO, "load timed out", -8));
			}
		}
}
