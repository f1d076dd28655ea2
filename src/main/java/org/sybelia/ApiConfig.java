/*
 * Holds static, reassignable endpoint settings for the server: a base address, a hash route,
 * request paths, and 200 as the success code.
 */
package org.sybelia;

public class ApiConfig {

    public static String baseUrl = "https://www.edu-service.example";

    public static String hashRoute = "/dist/#";

    public static String ipPath = "/api/http_ip.form";

    /*
        版本地址
     */
    public static String versionPath = "/api/app/version.form";

    public static String tokenPath = "/api/res/token";

    public static int successCode = 200;


}
