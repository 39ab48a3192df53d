/*
 * Stand-in for the logging helper of an ad SDK that is not in this repository; t.java calls a().
 */
package com.google.ads.util;

public final class c {

    public static void a(String message) {
        System.out.println(message);
    }
}
