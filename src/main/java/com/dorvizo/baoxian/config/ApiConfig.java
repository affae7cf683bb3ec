package com.dorvizo.baoxian.config;

/**
 * The portal's addresses, under the server named by the system property baoxian.server
 * (this machine by default).
 */
public class ApiConfig {

    public static final String SERVER = System.getProperty("baoxian.server", "http://localhost:8080");

    public static final String HOME_URL = SERVER + "/";

    public static final String VERSION_CHECK_URL = SERVER + "/app/version";

    public static final String SIGN_URL = SERVER + "/order/sign";
}
