/*
 * Tests the ServerCall React module against the WithReactHost backend after a real sign-in. Each
 * reply carries four values: a success flag, a code, a message and the body as a string. REST
 * calls pass a path, a method, a query map and a body. Command calls go through the servlet
 * address in NetLibConfig.SERVER_PATH_HTTP. OA calls take a full URL for uploads and a path for
 * queries, and getUserInfo reads the stored login user. One test points the servlet address at a
 * local HTTP server to check a reply that lacks its data section, then restores it.
 */
package creator.eamp.cc.reactnative.module;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.JavaOnlyMap;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import core.eamp.cc.base.utils.VerificateUtil;
import core.eamp.cc.net.config.NetLibConfig;
import core.eamp.cc.net.http.DES;
import launcher.Drive;
import launcher.ReactHost;
import testing.WithReactHost;

/** ServerCall against the backend stand-in, for the signed-in user. */
public class ServerCallTest extends WithReactHost {

    /**
     * Replaces the base setup, so that sign-in comes first and the global var yundou is set before
     * the micro app is opened.
     */
    @Override
    @Before
    public void openMicroApp() throws Exception {
        signIn("13800000001", "Zxy@2024");
        Drive.until(() -> core.eamp.cc.base.engine.DE.getGlobalVar("yundou") != null);
        super.openMicroApp();
    }

    @Test
    public void restCallsGoToThePathWithTheMethodParamsAndBody() throws Exception {
        ReactHost.Reply get = new ReactHost.Reply();
        // A GET with a query map and a null body. The reply is true, 200, an empty message, and
        // the server's JSON array as text.
        host.call("ServerCall", "serverCallRest", "/uop/v1/userclusters", "GET", JavaOnlyMap.of("clusterId", "c-1"), null, get);
        assertArrayEquals(new Object[]{true, 200, "", "[{\"id\":\"c-1\",\"name\":\"经济界\"}]"}, get.args());

        ReactHost.Reply post = new ReactHost.Reply();
        // A POST with no query map and the body given as a map; only the flag and part of the body
        // are checked.
        host.call("ServerCall", "serverCallRest", "/app/v1/versions/allversion", "POST", null,
                JavaOnlyMap.of("terminaltype", "app_android", "versionCode", 1), post);
        assertEquals(true, post.args()[0]);
        assertTrue((String) post.args()[3], ((String) post.args()[3]).contains("\"versionName\":\"1.0\""));
    }

    @Test
    public void rpcCallsGoThroughTheCommandServlet() throws Exception {
        ReactHost.Reply dict = new ReactHost.Reply();
        // A command name with its parameters; the body of the reply is the command's data as JSON
        // text.
        host.call("ServerCall", "serverCall", "queryDict", JavaOnlyMap.of("dictTypeNames", "员工类别"), dict);
        assertArrayEquals(new Object[]{true, 200, "", "{\"员工类别\":[{\"name\":\"在编\",\"value\":\"1\"},{\"name\":\"聘用\",\"value\":\"2\"}]}"}, dict.args());

        ReactHost.Reply unknown = new ReactHost.Reply();
        // An unknown command gives false with the server's code 404 and its message, and the body
        // is the JSON text of an empty string.
        host.call("ServerCall", "serverCall", "noSuchCommand", null, unknown);
        assertArrayEquals(new Object[]{false, 404, "未知的命令", "\"\""}, unknown.args());
    }

    @Test
    public void aCommandReplyWithoutItsDataSectionIsAnsweredAsAFault() throws Exception {
        // a server that answers the command with its head alone
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Answers every request under /servlet with a head that reports success but carries no
        // data section.
        server.createContext("/servlet", exchange -> {
            // The body is DES-encrypted with VerificateUtil.getRemak3, so the module can decrypt
            // it and the failure comes from the missing section alone.
            byte[] body = DES.encryptDES("{\"head\":{\"success\":\"true\",\"code\":\"200\",\"desc\":\"\"}}",
                    VerificateUtil.getRemak3()).getBytes("UTF-8");
            // The content length is the byte count of the UTF-8 encoded text, which is what is
            // written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // SERVER_PATH_HTTP is a static used by every command call. It is saved here and put back
        // in finally even if the assertion fails, so later tests do not call a stopped server.
        String servlet = NetLibConfig.SERVER_PATH_HTTP;
        // Port 0 at creation lets the system choose a free port; the actual port is read back from
        // the server's address.
        NetLibConfig.SERVER_PATH_HTTP = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/servlet";
        try {
            ReactHost.Reply read = new ReactHost.Reply();
            host.call("ServerCall", "serverCall", "readMassNotice", JavaOnlyMap.of("noticeId", "n-1"), read);
            // A head without data is reported as false with code -2, the module's own message, and
            // an empty-string body.
            assertArrayEquals(new Object[]{false, -2, "后台数据封装错误！", "\"\""}, read.args());
        } finally {
            NetLibConfig.SERVER_PATH_HTTP = servlet;
            // stop(0) closes the server at once, without waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void anOaUploadIsListedThroughTheOaCall() throws Exception {
        // The text is four Chinese characters, 12 bytes in UTF-8, which is the fileSize the upload
        // must report.
        File minutes = new File(RuntimeEnvironment.getApplication().getCacheDir(), "minutes.txt");
        Files.write(minutes.toPath(), "会议纪要".getBytes("UTF-8"));
        ReactHost.Reply upload = new ReactHost.Reply();
        // upLoadFileOA takes a full URL, while serverCallRestOA below takes only a path.
        host.call("ServerCall", "upLoadFileOA", backend.url() + "/oa/v1/attachments", minutes.getPath(),
                JavaOnlyMap.of("businessKey", "HY-1", "businessType", "meeting"), upload);
        // The upload answers with one value, the server's JSON reply as a string.
        String uploaded = (String) upload.args()[0];
        assertTrue(uploaded, uploaded.contains("\"fileName\":\"minutes.txt\"") && uploaded.contains("\"fileSize\":12"));

        ReactHost.Reply list = new ReactHost.Reply();
        // Listing by businessKey returns the attachments, among them the file just uploaded with
        // its businessType.
        host.call("ServerCall", "serverCallRestOA", "/oa/v1/attachments", "GET", JavaOnlyMap.of("businessKey", "HY-1"), null, list);
        assertEquals(true, list.args()[0]);
        assertTrue((String) list.args()[3], ((String) list.args()[3]).startsWith("[{") && ((String) list.args()[3]).contains("\"businessType\":\"meeting\""));

        // the OA server's refusal reaches JS as its message
        ReactHost.Reply refused = new ReactHost.Reply();
        // An empty query map lacks businessKey; the flag is false even though the code is 200.
        host.call("ServerCall", "serverCallRestOA", "/oa/v1/attachments", "GET", new JavaOnlyMap(), null, refused);
        assertArrayEquals(new Object[]{false, 200, "缺少业务编号", "\"\""}, refused.args());
    }

    @Test
    public void userInfoComesFromTheStoredLoginUser() throws Exception {
        // Polls until the login user row for u10001 is stored, since getUserInfo reads from it.
        assertTrue(ReactHost.until(() -> creator.eamp.cc.contact.db.dbhelper.LoginUserHelper.getLoginUser("u10001") != null));
        ReactHost.Reply info = new ReactHost.Reply();
        host.call("ServerCall", "getUserInfo", info);
        String json = (String) info.args()[0];
        // The reply is one JSON string holding the stored user's id and name.
        assertTrue(json, json.contains("\"userId\":\"u10001\"") && json.contains("\"userName\":\"张三\""));
    }
}
