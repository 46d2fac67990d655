package com.pelverix.body;

/**
 * App IDs
 */
public class AppIds {

    /**
     * Id and key pairs for each packaging variant; each id goes with the key of the same number.
     */
    public static String appIdOne = "YOUR_APP_ID_1";//打包一号
    public static String appKeyOne = "YOUR_APP_KEY_1";//打包一号

    public static String appKeyTwo = "YOUR_APP_KEY_2";//打包二号
    public static String appIdTwo = "YOUR_APP_ID_2";//打包二号

    public static String appIdThree = "YOUR_APP_ID_3";//打包三号
    public static String appKeyThree = "YOUR_APP_KEY_3";//打包三号
}
