/*
 * Handles Submit on the code prompt: it closes the prompt, reuses the activity's working dialog
 * with an authorizing message, and hands the code field to AuthorizeThread so the blocking check
 * runs off the UI thread.
 */
package de.seltedor.app.totalcontrolclientfree.gui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

final class AuthSubmitListener implements View.OnClickListener
{
    /**
     * Read by AuthorizeThread to reach the activity.
     */
    final AuthPromptTask authPrompt;
    private final AlertDialog dialog;
    private final EditText codeInput;

    AuthSubmitListener(final AuthPromptTask theAuthPrompt, final AlertDialog theDialog, final EditText theCode)
    {
        this.authPrompt = theAuthPrompt;
        this.dialog = theDialog;
        this.codeInput = theCode;
    }
    
    @Override
    public final void onClick(final View view)
    {
        dialog.cancel();
        authPrompt.activity.workingDialog.show();
        authPrompt.activity.infoText.setText("Authorizing. Please wait...");
        Thread t = new AuthorizeThread(this, codeInput);
        t.start();
    }
}
