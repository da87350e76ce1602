/*
 * Holds the server base URL that the request paths in the other files are appended to.
 */
package com.raldenix;

public class AppConfig {
        public static String SERVER_IP = "https://www.river-app.example:8090/hezhang/";
}
