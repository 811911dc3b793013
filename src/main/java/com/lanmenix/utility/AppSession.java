/*
 * Keeps the login token, user name and logged-in flag in mutable static fields shared by the whole
 * app.
 */
package com.lanmenix.utility;

public class AppSession {

    public static String loginToken = "";
    public static String username = "";
    public static boolean loggedIn = false;
}
