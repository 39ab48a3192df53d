/*
 * Posted to the UI thread when the connection cannot be made or the code check fails with an
 * IOException: it shows a long error toast, then backs out of the overview activity, closing any
 * open connection.
 */
package de.seltedor.app.totalcontrolclientfree.gui;

import android.widget.Toast;

final class ConnectErrorToastTask implements Runnable
{
    private ControlOverviewActivity activity;
    
    ConnectErrorToastTask(final ControlOverviewActivity theActivity)
    {
        this.activity = theActivity;
    }

    @Override
    public final void run()
    {
        Toast.makeText(activity.getApplicationContext(), "Error When trying to connect!", Toast.LENGTH_LONG).show();
        activity.onBackPressed();
    }
}
