/*
 * Carries one PanelStatus snapshot from FragControl.refresh and applies it to the panel when the
 * handler runs it.
 */
package com.dratenor.sg_radio;

class UpdateViewRunnable implements Runnable {
	final FragControl fragment;
	private final PanelStatus status;

	UpdateViewRunnable(FragControl fragment, PanelStatus status) {
		this.fragment = fragment;
		this.status = status;
	}

	@Override
	public void run() {
		this.fragment.applyStatus(this.status);
	}
}
