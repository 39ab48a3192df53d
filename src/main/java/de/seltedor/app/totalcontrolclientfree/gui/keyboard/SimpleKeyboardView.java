/*
 * A KeyboardView subclass that adds no behavior of its own; KeyboardControlTab casts its layout
 * view to this type.
 */
package de.seltedor.app.totalcontrolclientfree.gui.keyboard;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

public class SimpleKeyboardView extends KeyboardView {

	public SimpleKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

}
