/*
 * Holds the address of the event's rules page as a shared constant.
 */
package com.solvavik.general;

public class ApiUrls {

    public static final String REGULAMENTO_URL = "https://app.example/regulamento/";
}
