/*
 * Forwards on-screen keyboard presses to the remote side and wakes the key repeat thread. A press
 * sends key down at once and records the key, and a release stops the repeating.
 */
package de.seltedor.app.totalcontrolclientfree.gui.tabs;

import android.inputmethodservice.KeyboardView;

import de.seltedor.app.totalcontrollib.dto.KeyboardControlCommand;

import java.io.IOException;

final class KeyboardActionListener implements KeyboardView.OnKeyboardActionListener {

    //---------- CONSTRUCTORS ----------//
    private KeyboardControlTab keyboardTab;

	KeyboardActionListener(KeyboardControlTab keyboardTab) {
		this.keyboardTab = keyboardTab;
	}

	//---------- METHODS ----------//
	@Override
	public final void onKey(int primaryCode, int[] keyCodes) {
	}
	@Override
	public final void onPress(int primaryCode) {
		try {
			this.keyboardTab.keyboardControl.sendKeyboardEvent(primaryCode, KeyboardControlCommand.KEY_ACTION_DOWN);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// lastKey is set before running and before the notify, so the repeat thread sends the new
		// key when it wakes.
		this.keyboardTab.lastKey = primaryCode;
		this.keyboardTab.running = true;
		// notify requires holding the lock, and it wakes the thread that KeyRepeatRunner parks on
		// this same object.
		synchronized (this.keyboardTab.lock) {
			this.keyboardTab.lock.notify();
		}
	}
	@Override
	public final void onRelease(int primaryCode) {
		// Clearing both flags sends the repeat loop back to waiting on its next pass, and the
		// repeat delay restarts on the next press.
		this.keyboardTab.running = false;
		this.keyboardTab.keyboardActive = false;
		// Only code 20 sends a key-up from this method.
		if (primaryCode == 20)
			try {
				this.keyboardTab.keyboardControl.sendKeyboardEvent(primaryCode, KeyboardControlCommand.KEY_ACTION_UP);
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
	@Override
	public final void onText(CharSequence text) {
	}
	@Override
	public final void swipeDown() {
	}
	@Override
	public final void swipeLeft() {
	}
	@Override
	public final void swipeRight() {
	}
	@Override
	public final void swipeUp() {
	}

}
