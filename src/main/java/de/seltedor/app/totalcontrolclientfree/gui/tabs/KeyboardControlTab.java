/*
 * Shows a keyboard built from R.xml.keyboard and takes the remote keyboard control from the
 * launching intent's "keyboardControl" extra. onCreate starts a KeyRepeatRunner thread and
 * attaches a KeyboardActionListener, giving both this activity, whose package-visible fields they
 * can use. onResume reloads the send rate, and a back press closes the control's connection.
 */
package de.seltedor.app.totalcontrolclientfree.gui.tabs;

import android.app.Activity;
import android.content.SharedPreferences;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;

import de.seltedor.app.totalcontrolclientfree.R;
import de.seltedor.app.totalcontrolclientfree.gui.keyboard.SimpleKeyboardView;
import de.seltedor.app.totalcontrolclientlibrary.control.IKeyboardControl;

import java.io.IOException;

public class KeyboardControlTab extends Activity {

	IKeyboardControl keyboardControl;

	Object lock = new Object();

	boolean keyboardActive;
	boolean running;

	int lastKey;
	long lastSendTime;
	boolean looping;
	Integer sendRate;
	final static Integer repeatDelayMs = 500;

	/**
	 * Lets KeyRepeatRunner loop.
	 */
	final void start() {
		looping = true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// stop connection
		try {
			// Leaving by back closes the remote connection; an IOException is only printed.
			keyboardControl.getConnectionHandler().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_keyboardcontrol);
		keyboardControl = (IKeyboardControl) getIntent().getSerializableExtra(
				"keyboardControl");

		// The runner thread starts before the keyboard view is set up, and looping stays false
		// until start() is called.
		new Thread(new KeyRepeatRunner(this)).start();

		Keyboard mKeyboard = new Keyboard(this, R.xml.keyboard);
		SimpleKeyboardView mKeyboardView = (SimpleKeyboardView) findViewById(R.id.keyboard_view);

		mKeyboardView.setKeyboard(mKeyboard);
		mKeyboardView.setOnKeyboardActionListener(new KeyboardActionListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences preferences = getSharedPreferences(
				"totalControlClientPrefs", MODE_PRIVATE);
		// The stored rate is shifted by one, so a stored 0 becomes 1 and a stored 4 becomes 5.
		sendRate = preferences.getInt("keyboardControlSendRate",
				SettingsControlTab.defaultKeyboardSendRate) + 1;

	}

}
