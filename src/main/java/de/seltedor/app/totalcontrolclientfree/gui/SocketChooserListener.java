/*
 * Click handler for Main's socket chooser button: it stores fastConnectEnabled as false before
 * opening the chooser, so a later ControlOverviewActivity takes its address and port from its
 * intent rather than from saved fast-connect values.
 */
package de.seltedor.app.totalcontrolclientfree.gui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

final class SocketChooserListener implements View.OnClickListener
{
    private Main main;
    private final Intent intent;

    SocketChooserListener(final Main theMain, final Intent theIntent)
    {
        this.main = theMain;
        this.intent = theIntent;
    }
    
    @Override
    public final void onClick(final View view)
    {
        //Fast connect is disabled when a connection chooser is used.
        SharedPreferences settings = main.getSharedPreferences("totalControlClientPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("fastConnectEnabled", false);
        // commit writes synchronously, so the flag is stored before the next activity reads it.
        editor.commit();
        main.startActivity(intent);
    }
}
