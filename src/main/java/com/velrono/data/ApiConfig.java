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

    /** Host of the Java API: the Retrofit APIs (other, discover, cloud school) and the discover API. Property "velrono.japi_base_url". */
    public static String JAPI_BASE_URL = System.getProperty("velrono.japi_base_url", "https://japi.example");

    /** Host of the refund and live-info APIs. Property "velrono.api_host". */
    public static String API_HOST = System.getProperty("velrono.api_host", "https://api.example");

    /** Host of the article API. Property "velrono.portal_url". */
    public static String PORTAL_URL = System.getProperty("velrono.portal_url", "http://www.portal.example");

    /** Host of the zaltenex.io API. Property "velrono.io_portal_url". */
    public static String IO_PORTAL_URL = System.getProperty("velrono.io_portal_url", "http://io.portal.example");

    /** Host of the message-centre API. Property "velrono.msg_center_url". */
    public static String MSG_CENTER_URL = System.getProperty("velrono.msg_center_url", "https://msg-center.example");

    /** Address the log-feedback SDK posts to. Property "velrono.feedback_url". */
    public static String FEEDBACK_URL = System.getProperty("velrono.feedback_url", "http://feedback.example/feedback.php");

    /** Organisation id; HttpApi.init sets it. */
    public static int orgId;

    public static boolean DEBUG;
}
