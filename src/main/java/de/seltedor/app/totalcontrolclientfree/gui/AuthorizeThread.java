/*
 * Background thread that checks the typed code against the connected device, through a security
 * control bound to the activity's connection handler. Any answer, true or false, goes to
 * onAuthorizationResult, which posts the next UI step itself. An IOException shows the connection
 * error toast, which also backs out of the activity.
 */
package de.seltedor.app.totalcontrolclientfree.gui;

import android.widget.EditText;

import de.seltedor.app.totalcontrolclientlibrary.control.IAndroidSecurityControl;
import de.seltedor.app.totalcontrolclientlibrary.control.impl.AndroidSecurityControl;

import java.io.IOException;

final class AuthorizeThread extends Thread
{
    private AuthSubmitListener listener;
    private final EditText input;
    
    AuthorizeThread(final AuthSubmitListener theListener, final EditText theInput)
    {
        super();
        listener = theListener;
        input = theInput;
    }
    
    @Override
    public final void run()
    {
        IAndroidSecurityControl securityControl = new AndroidSecurityControl();
        securityControl.setConnectionHandler(listener.authPrompt.activity.connectionHandler);
        boolean authorized;
        try
        {
            String code = input.getText().toString();
            authorized = securityControl.checkSecurity(code);
            // The working dialog shown by AuthSubmitListener is cancelled both on a result and on
            // IOException, which counts as a failed connection.
            listener.authPrompt.activity.workingDialog.cancel();
            // Set before the result is reported, so that on success onAuthorizationResult can save
            // it for fast connect.
            listener.authPrompt.activity.authorizationCode = code;
            listener.authPrompt.activity.onAuthorizationResult(authorized);
        }
        catch (IOException exception)
        {
            exception.printStackTrace();
            listener.authPrompt.activity.workingDialog.cancel();
            listener.authPrompt.activity.runOnUiThread(new ConnectErrorToastTask(listener.authPrompt.activity));
        }
    }    
}
