package core.eamp.cc.net.config;

/**
 * 网络地址与认证参数，由应用启动时按设置赋值。
 * <ul>
 * <li>GATEWAY_URI：网关地址，REST 请求为 GATEWAY_URI + "/path"</li>
 * <li>SERVER_PATH_HTTP / SERVER_PATH_HTTPS：旧协议命令接口的完整地址</li>
 * <li>C2_AUTH_URL：认证中心地址，以 "/" 结尾，如 C2_AUTH_URL + "oauth2/access_token"</li>
 * <li>C2_AUTH_CLIENT_ID、C2_AUTH_CLIENT_SECRET、C2_REDICT_URI：认证客户端参数</li>
 * </ul>
 */
public class NetLibConfig {
    public static String GATEWAY_URI = "";
    public static String SERVER_PATH_HTTP = "";
    public static String SERVER_PATH_HTTPS = "";
    public static String C2_AUTH_URL = "";
    public static String C2_AUTH_CLIENT_ID = "";
    public static String C2_AUTH_CLIENT_SECRET = "";
    public static String C2_REDICT_URI = "";
}
