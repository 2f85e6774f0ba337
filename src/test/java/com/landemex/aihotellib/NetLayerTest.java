/*
 * Checks the shared OkHttp client's headers against a local HTTP server, how NetAction joins paths
 * to its base URLs, and how fastjson fills the user and task models. The tests change shared
 * state, such as the saved token, the base URLs and the saved user, and later code sees those
 * changes.
 */
package com.landemex.aihotellib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.landemex.aihotellib.manager.OkHttpManager;
import com.landemex.aihotellib.model.NetAction;
import com.landemex.aihotellib.utils.AHSharedRefrence;
import com.landemex.main.model.TaskInfo;
import com.landemex.main.model.UserInfo;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetLayerTest {

    @Test
    public void everyRequestCarriesTheSavedTokenVersionAndChannel() throws Exception {
        // The server's handler runs on its own thread, so the headers it sees go into a concurrent
        // map.
        Map<String, String> seen = new ConcurrentHashMap<>();
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Keys are lowercased so that the lookups below do not depend on how the server writes
            // header names; only the first value of each header is kept.
            exchange.getRequestHeaders().forEach((k, v) -> seen.put(k.toLowerCase(), v.get(0)));
            // A length of -1 sends the 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/x";
            AHSharedRefrence.getInstance().putToken("token-42");
            try (Response ignored = OkHttpManager.getClientInstance().newCall(new Request.Builder().url(url).build()).execute()) {
                // The handler stores the headers before it replies, so they are in the map by the
                // time execute returns.
                assertEquals("token-42", seen.get("x-access-token"));
                assertEquals("1.0", seen.get("version"));
                assertEquals("Android", seen.get("channel"));
            }
            AHSharedRefrence.getInstance().putToken(null);
            seen.clear();
            OkHttpManager.getClientInstance().newCall(new Request.Builder().url(url).build()).execute().close();
            // With the token cleared, the header is still sent, as an empty string.
            assertEquals("", seen.get("x-access-token"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void urlsJoinTheBaseTheAppIsSetTo() {
        // The action is made before the bases are set, so these asserts need fetchUrl and
        // fetchH5Url to read the base when they are called.
        NetAction action = new NetAction("/user/login");
        NetAction.Companion.setBASE_URL("http://127.0.0.1:9");
        NetAction.Companion.setBASE_H5("http://127.0.0.1:9/h5/v2/#");
        assertEquals("http://127.0.0.1:9/user/login", action.fetchUrl());
        assertEquals("http://127.0.0.1:9/h5/v2/#/user/login", action.fetchH5Url());
        assertEquals("/user/login", action.getTag());
    }

    @Test
    public void modelsParseWhatTheScreensRead() {
        UserInfo user = JSON.parseObject("{\"token\":\"t\",\"id\":7,\"name\":\"Li\",\"functionalList\":[{\"code\":\"TASK\"}],"
                + "\"positionRoles\":{\"orgId\":3,\"orgName\":\"Store A\",\"roleName\":\"manager\"}}", UserInfo.class);
        assertEquals("Li", user.getName());
        assertEquals("Store A", user.getPositionRoles().getOrgName());
        assertEquals("TASK", user.getFunctionalList().get(0).getCode());

        TaskInfo task = JSON.parseObject("{\"id\":5,\"file\":\"a.jpg,b.jpg\",\"images\":\"x.png\"}", TaskInfo.class);
        // The comma-separated file field comes back split into a list, and a single images value
        // comes back as a list of one.
        assertEquals(java.util.Arrays.asList("a.jpg", "b.jpg"), task.getTaskImages());
        assertEquals(java.util.Arrays.asList("x.png"), task.getExecuteAvatar());

        UserInfo.Companion.saveUserInfo(user, false);
        assertTrue(UserInfo.Companion.isLogin());
        UserInfo.Companion.logout();
        assertFalse(UserInfo.Companion.isLogin());
    }
}
