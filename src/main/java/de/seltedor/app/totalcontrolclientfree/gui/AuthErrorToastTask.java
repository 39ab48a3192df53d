/*
 * Runs on the UI thread after the device rejects the code: it shows a long error toast, then backs
 * out of the overview activity, whose back handling closes the connection.
 */
package de.seltedor.app.totalcontrolclientfree.gui;

import android.widget.Toast;

final class AuthErrorToastTask implements Runnable
{
    private ControlOverviewActivity activity;
    
    AuthErrorToastTask(final ControlOverviewActivity theActivity)
    {
        this.activity = theActivity;
    }

    @Override
    public final void run()
    {
        Toast.makeText(activity.getApplicationContext(), "Error when trying to authorize! (Wrong code?)", Toast.LENGTH_LONG).show();
        activity.onBackPressed();
    }
}
