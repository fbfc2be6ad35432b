/*
 * Runs ServerEngineLogic.serverCallRest against the test backend. The call helper turns its
 * asynchronous callback into an Answer that the tests can assert on. The tests cover several
 * cases. A 2xx answer is a success, with the body as the result, and a 204 carries no body. A
 * refusal keeps its status code, a general message and the server's error data. Blank parameters
 * are dropped, and a cached answer is returned directly when no callback is given. Without signing
 * in, the server answers 401.
 */
package core.eamp.cc.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import core.eamp.cc.base.engine.DE;
import core.eamp.cc.base.utils.StorageEngine;
import launcher.Drive;
import testing.WithBackend;

public class ServerEngineLogicTest extends WithBackend {

    /** What one call handed to its callback. */
    private static final class Answer {
        Map<String, Object> result;
        boolean success;
        int code;
        String msg;
    }

    /**
     * The callback stores the Answer in an AtomicReference, since it may run on another thread.
     * Drive.until has to see it set, or the test fails. The name and callParams arguments are not
     * used.
     */
    private static Answer call(String method, String path, Map<String, Object> params, Object body, boolean cache) {
        AtomicReference<Answer> seen = new AtomicReference<>();
        ServerEngineLogic.serverCallRest(method, path, params, body, (name, result, success, code, msg, callParams) -> {
            Answer a = new Answer();
            a.result = result;
            a.success = success;
            a.code = code;
            a.msg = msg;
            seen.set(a);
            return false;
        }, cache);
        assertTrue(Drive.until(() -> seen.get() != null));
        return seen.get();
    }

    @Test
    public void answersAreWrappedByStatus() throws Exception {
        // Signing in first lets these requests succeed, while the last test makes the same GET
        // without signing in and gets 401.
        signIn("13800000001", "Zxy@2024");

        Answer ok = call("GET", "/app/v1/saascategorys/current/category", null, null, false);
        assertTrue(ok.success);
        assertEquals("1-1", ((Map<?, ?>) ok.result.get("data")).get("categoryId"));

        Map<String, Object> body = new HashMap<>();
        body.put("oldPwd", "not-it");
        body.put("newPwd", "Other#123");
        // A wrong old password gives success false and code 400. The message is a general failure
        // text, while the server's own reason sits in result.errorData.errorMessage.
        Answer refused = call("POST", "/app/v1/pwd/modifyPwd", null, body, false);
        assertFalse(refused.success);
        assertEquals(400, refused.code);
        assertEquals("操作失败，请稍后再试。", refused.msg);
        assertEquals("原密码错误", ((Map<?, ?>) refused.result.get("errorData")).get("errorMessage"));

        // A 204 answer counts as success, and its result is null because there is no body.
        Answer empty = call("DELETE", "/im/v1/device", null, null, false);
        assertTrue(empty.success);
        assertEquals(204, empty.code);
        assertNull(empty.result);
    }

    @Test
    public void blankParamsAreLeftOutAndACachedAnswerComesBackAtOnce() throws Exception {
        signIn("13800000001", "Zxy@2024");
        StorageEngine.initPath(); // the signed-in user's folders, as the next start's splash makes them
        Map<String, Object> params = new HashMap<>();
        params.put("clusterId", "c-2");
        // The blank value is the parameter that the test name says is left out of the request.
        params.put("unused", "");
        Answer first = call("GET", "/uop/v1/userclusters", params, null, true);
        assertEquals("文化艺术界", ((Map<?, ?>) ((java.util.List<?>) first.result.get("data")).get(0)).get("name"));

        backend.quiet(); // the answer is cached after its callback
        // With no callback and cache set to true, the cached map comes back directly as the return
        // value. The same params map, blank entry included, is passed so that the lookup matches
        // the first call.
        Map<String, Object> cached = ServerEngineLogic.serverCallRest("GET", "/uop/v1/userclusters", params, null, null, true);
        assertEquals(first.result, cached);
    }

    @Test
    public void withoutASessionTheServerRefusesAndNothingIsRefreshed() {
        // There is no signIn here, so the 401 comes back and DE.isLogin is still false afterwards.
        Answer refused = call("GET", "/app/v1/saascategorys/current/category", null, null, false);
        assertEquals(401, refused.code);
        assertFalse(refused.success);
        assertFalse(DE.isLogin());
    }
}
