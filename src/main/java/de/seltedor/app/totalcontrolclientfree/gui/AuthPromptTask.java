/*
 * Builds the security-code dialog once onConnected has a connection, and wires its Submit and
 * Cancel buttons to AuthSubmitListener and AuthCancelListener. With fast connect off the dialog is
 * shown and the typed code goes through AuthorizeThread. With fast connect on the dialog is never
 * shown, and the stored code is checked at once on a background thread. Either way the result
 * reaches ControlOverviewActivity.onAuthorizationResult, or ConnectErrorToastTask on an
 * IOException. It builds views and shows a dialog, so onConnected posts it with runOnUiThread.
 */
package de.seltedor.app.totalcontrolclientfree.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.seltedor.app.totalcontrolclientfree.R;
import de.seltedor.app.totalcontrolclientlibrary.control.IAndroidSecurityControl;
import de.seltedor.app.totalcontrolclientlibrary.control.impl.AndroidSecurityControl;

import java.io.IOException;

final class AuthPromptTask implements Runnable
{
    /**
     * Package-visible so the two listeners and AuthorizeThread reach the activity's dialog,
     * connection handler and code fields through this task.
     */
    final ControlOverviewActivity activity;
    
    AuthPromptTask(final ControlOverviewActivity theActivity)
    {    
        this.activity = theActivity;
    }

    @Override
    public final void run()
    {
        View layout = LayoutInflater.from(activity).inflate(R.layout.working_dialog_buttons, null);
        EditText code = (EditText) layout.findViewById(R.id.editText_working_dialog_buttons);
        TextView title = (TextView) layout.findViewById(R.id.text_working_dialog_buttons_title);
        title.setText("Enter your security code here!");
        Button leftButton = (Button) layout.findViewById(R.id.button_working_dialog_button_left);
        leftButton.setText("Submit");
        Button rightButton = (Button) layout.findViewById(R.id.button_working_dialog_button_right);
        rightButton.setText("Cancel");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(layout);
        // Not cancelable, so back or an outside touch cannot close the prompt; only Submit or
        // Cancel leaves it.
        builder.setCancelable(false);
        AlertDialog authPrompt = builder.create();
        // The dialog is created and wired even under fast connect, where it is never shown.
        leftButton.setOnClickListener(new AuthSubmitListener(this, authPrompt, code));
        rightButton.setOnClickListener(new AuthCancelListener(this, authPrompt));
        
        if (activity.fastConnectEnabled)
        {
            //Get shared preferences.
            SharedPreferences settings = activity.getSharedPreferences("totalControlClientPrefs", Context.MODE_PRIVATE);
            
            //Send authentication data from shared preferences.
            final IAndroidSecurityControl securityControl = new AndroidSecurityControl();
            securityControl.setConnectionHandler(activity.connectionHandler);
            // Stored on the activity before the check, so a successful result saves this same code
            // back to preferences.
            activity.authorizationCode = settings.getString("fastConnectAuthorizationCode", "");
            // The check waits for the server's answer, so it runs off the UI thread, as a submitted
            // code does in AuthorizeThread.
            new Thread()
            {
                @Override
                public void run()
                {
                    try 
                    {
                        // Under fast connect the check runs with the stored code. An IOException
                        // counts as a failed connection.
                        boolean authorized = securityControl.checkSecurity(activity.authorizationCode);
                        activity.onAuthorizationResult(authorized);
                    }
                    catch (IOException exception)
                    {
                        exception.printStackTrace();
                        activity.runOnUiThread(new ConnectErrorToastTask(activity));
                    }
                }
            }.start();
        }
        else
        {
            authPrompt.show();
        }
    }
}
