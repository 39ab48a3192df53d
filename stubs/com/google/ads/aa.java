/*
 * Stand-in for the ad view class of an ad SDK that is not in this repository; t.java calls u()
 * on it. Ad services are not rebuilt here: u() does nothing.
 */
package com.google.ads;

public class aa {

    public void u() {
    }
}
