package com.velrono.data;

/**
 * Base addresses of the server APIs and the organisation id sent with every request.
 * <p>
 * Each host is read once from a system property, so that a run can point the app at another
 * server (for example one on this machine); without the property the host named here is used.
 */
public class ApiConfig {

    /** Host of the KJ API (the /mobile/v2, /uc and /qbox_api paths). Property "velrono.kj_base_url". */
    public static String KJ_BASE_URL = System.getProperty("velrono.kj_base_url", "http://api.learning.example");

    /** Host of the portal API (agreements, discover, study, wechat codes). Property "velrono.base_url". */
    public static String baseUrl = System.getProperty("velrono.base_url", "http://api.learning.example");

    /** Host of the user-centre API (credit, integration). Property "velrono.uc_base_url". */
    public static String BASE_URL = System.getProperty("velrono.uc_base_url", "http://api.learning.example");

    /** Host of the Java API served through Retrofit (other, discover, cloud school). Property "velrono.japi_base_url". */
    public static String JAPI_BASE_URL = System.getProperty("velrono.japi_base_url", "https://japi.example");

    /** Organisation id; HttpApi.init sets it. */
    public static int orgId;

    public static boolean DEBUG;
}
