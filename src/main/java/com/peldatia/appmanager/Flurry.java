/*
 * Holds the analytics key that BaseActivity passes when starting a session.
 */
package com.peldatia.appmanager;

public class Flurry {
    public static String API_KEY = "YOUR_FLURRY_API_KEY";
}
