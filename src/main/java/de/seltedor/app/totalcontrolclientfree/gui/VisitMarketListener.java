package de.seltedor.app.totalcontrolclientfree.gui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Positive button of the Pro Version dialog. It opens the app store's page of this app.
 */
final class VisitMarketListener implements DialogInterface.OnClickListener
{
    private ControlOverviewActivity activity;
    
    VisitMarketListener(final ControlOverviewActivity theActivity)
    {
        this.activity = theActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int id)
    {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
