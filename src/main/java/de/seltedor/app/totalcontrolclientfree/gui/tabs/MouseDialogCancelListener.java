/*
 * Handles the cancel button of the mouse tab's dialog by dismissing the dialog and having the
 * mouse tab apply its current control mode.
 */
package de.seltedor.app.totalcontrolclientfree.gui.tabs;

import android.app.AlertDialog;
import android.view.View;

final class MouseDialogCancelListener implements View.OnClickListener {

    //---------- ATTRIBUTES ----------//
    private MouseControlTab mouseTab;
    private final AlertDialog alertDialog;

    MouseDialogCancelListener(MouseControlTab mouseTab, AlertDialog alertDialog) {
		this.mouseTab = mouseTab;
		this.alertDialog = alertDialog;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		this.alertDialog.cancel();
		// Runs after cancel, so the mode is applied after the dialog is gone.
		this.mouseTab.applyControlMode();
	}

}
