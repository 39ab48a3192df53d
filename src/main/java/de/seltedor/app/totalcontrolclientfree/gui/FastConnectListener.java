/*
 * Click handler for Main's fast connect button. It starts ControlOverviewActivity only after a
 * successful authorization has set fastConnectInitialized. Before starting it, it turns
 * fastConnectEnabled on, so the activity takes its connection type, address and code from
 * preferences.
 */
package de.seltedor.app.totalcontrolclientfree.gui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import de.seltedor.app.totalcontrolclientfree.gui.tabs.SettingsControlTab;

final class FastConnectListener implements View.OnClickListener
{
    private Main main;
    private final Intent intent;

    FastConnectListener(final Main theMain, final Intent theIntent)
    {
        this.main = theMain;
        this.intent = theIntent;
    }
    
    @Override
    public final void onClick(final View view)
    {
        //Start Activity only if there has been a successful connection before.
        SharedPreferences settings = main.getSharedPreferences("totalControlClientPrefs", Context.MODE_PRIVATE);
        // Until a first successful connection the SettingsControlTab default applies; while the
        // flag is false a click does nothing visible.
        if (settings.getBoolean("fastConnectInitialized", SettingsControlTab.defaultFastConnectInitialized))
        {
            //Fast connect is enabled when the fast connect button is used.
            SharedPreferences.Editor editor = main.getSharedPreferences("totalControlClientPrefs", Context.MODE_PRIVATE).edit();
            editor.putBoolean("fastConnectEnabled", true);
            editor.commit();
            main.startActivity(intent);
        }
    }
}
