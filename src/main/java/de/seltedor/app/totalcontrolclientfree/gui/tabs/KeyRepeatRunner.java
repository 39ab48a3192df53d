package de.seltedor.app.totalcontrolclientfree.gui.tabs;

import de.seltedor.app.totalcontrollib.dto.KeyboardControlCommand;

import java.io.IOException;

/**
 * Repeats the last pressed key while looping is true, sleeping sendRate ms per pass.
 */
final class KeyRepeatRunner implements Runnable {

    //---------- CONSTRUCTORS ----------//
    private KeyboardControlTab keyboardTab;

    KeyRepeatRunner(KeyboardControlTab keyboardTab) {
        this.keyboardTab = keyboardTab;
    }

	//---------- METHODS ----------//
	@Override
	public final void run() {
		this.keyboardTab.start();

		while (this.keyboardTab.looping) {
			// Blocks on lock until onPress notifies. lastSendTime is then reset, so the repeat
			// delay counts from the new press.
			if (!this.keyboardTab.running) {
				synchronized (this.keyboardTab.lock) {
					try {
						// Rechecked under the lock, so a press between the check above and here is
						// not missed.
						if (!this.keyboardTab.running)
							this.keyboardTab.lock.wait();
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}

				this.keyboardTab.lastSendTime = System.currentTimeMillis();
			}

			long now = System.currentTimeMillis();
            // Repeating starts only once the key has been held longer than repeatDelayMs; after
            // that each pass sends a down/up pair.
            if ((now - this.keyboardTab.lastSendTime) > KeyboardControlTab.repeatDelayMs && !this.keyboardTab.keyboardActive) {
				this.keyboardTab.lastSendTime = now;
				this.keyboardTab.keyboardActive = true;
			}

			if (this.keyboardTab.keyboardActive) {
				try {
					this.keyboardTab.keyboardControl.sendKeyboardEvent(this.keyboardTab.lastKey, KeyboardControlCommand.KEY_ACTION_DOWN);
					this.keyboardTab.keyboardControl.sendKeyboardEvent(this.keyboardTab.lastKey, KeyboardControlCommand.KEY_ACTION_UP);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			try {
				// sendRate sets the repeat period and the polling period.
				Thread.sleep(this.keyboardTab.sendRate);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
