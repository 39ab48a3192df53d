/*
 * Runnable that holds an aa only through a weak reference, so a queued run does not keep that
 * object reachable.
 */
package com.google.ads;

import java.lang.ref.WeakReference;

public final class t implements Runnable {
    private WeakReference<aa> adViewReference;

    public t(aa adView) {
        this.adViewReference = new WeakReference<aa>(adView);
    }

    @Override
    public final void run() {
        aa adView = this.adViewReference.get();
        // get() returns null once the aa has been garbage collected; the run then only logs and
        // stops instead of calling u().
        if (adView == null) {
            com.google.ads.util.c.a("The ad must be gone, so cancelling the refresh timer.");
            return;
        }
        adView.u();
    }
}
