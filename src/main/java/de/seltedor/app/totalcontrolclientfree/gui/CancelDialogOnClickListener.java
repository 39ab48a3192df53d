/*
 * Negative-button handler for the Pro Version notice from the options menu; a click cancels the
 * dialog that delivered it.
 */
package de.seltedor.app.totalcontrolclientfree.gui;

import android.content.DialogInterface;

final class CancelDialogOnClickListener implements DialogInterface.OnClickListener
{
    private ControlOverviewActivity activity;
    
    CancelDialogOnClickListener(final ControlOverviewActivity theActivity)
    {
        this.activity = theActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int id)
    {
        dialog.cancel();
    }
}
