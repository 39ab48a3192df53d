/*
 * Handles the Cancel button of the code prompt built by AuthPromptTask: it cancels that dialog,
 * then leaves the overview activity through its back handling, which also closes any open
 * connection.
 */
package de.seltedor.app.totalcontrolclientfree.gui;

import android.app.AlertDialog;
import android.view.View;

final class AuthCancelListener implements View.OnClickListener
{
    private AuthPromptTask authPrompt;
    private final AlertDialog dialog;

    AuthCancelListener(final AuthPromptTask theAuthPrompt, final AlertDialog theDialog)
    {
        this.authPrompt = theAuthPrompt;
        this.dialog = theDialog;
    }
    
    @Override
    public final void onClick(final View view)
    {
        dialog.cancel();
        authPrompt.activity.onBackPressed();
    }
}
