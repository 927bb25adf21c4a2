/*
 * Fixed URL strings for the app's remote endpoints and web pages, plus a file URL pointing into
 * the bundled assets for the legal text page.
 */
package com.att.turbo.utility;

public class Api {

    public static final String BASE_URL = "https://dashboard.vendor.example";

    public static final String GOOGLE = "https://google.com";

    public static final String JSON_OBJECT_MSP_URL = "https://snap.mobile.vendor.example";


    public static final String CONTACT_US_URL = "http://www.vendor.example/contactus/";

    public static final String LEGAL_PAGE_URL = "http://www.vendor.example/adtmmobileeula";
    public static final String LEGAL_TEXT_URL = "file:///android_asset/html/legal_text.html";


}
