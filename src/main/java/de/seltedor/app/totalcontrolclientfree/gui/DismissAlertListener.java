/*
 * OK-button handler for the help dialog from ControlOverviewActivity's options menu: a click
 * cancels the dialog given at construction.
 */
package de.seltedor.app.totalcontrolclientfree.gui;

import android.app.AlertDialog;
import android.view.View;

final class DismissAlertListener implements View.OnClickListener
{
    private ControlOverviewActivity activity;
    private final AlertDialog dialog;

    DismissAlertListener(final ControlOverviewActivity theActivity, final AlertDialog theDialog){
        this.activity = theActivity;
        this.dialog = theDialog;
    }
    
    @Override
    public final void onClick(final View view)
    {
        dialog.cancel();
    }
}
