package com.youku.service.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eltevel.android.Youku;
import com.sun.net.httpserver.HttpServer;
import com.youku.config.ServerSetting;
import com.youku.vo.UserBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerImplTest {

    private HttpServer server;

    /** Signs in "me@example.com" with the password "secret"; anything else is refused with 101. */
    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api.3g.clips.example/v1/user/login", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            String form = body.toString("UTF-8");
            String answer;
            if (form.contains("username=me%40example.com") && form.contains("password=secret")) {
                exchange.getResponseHeaders().add("Set-Cookie", "yktk=t1; path=/");
                answer = "{\"data\":{\"uid\":\"42\",\"yktk\":\"t1\"},\"user\":{\"username\":\"me\",\"nickname\":\"Me\"}}";
            } else {
                answer = "{\"error\":101}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty(ServerSetting.PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerSetting.PROPERTY);
        server.stop(0);
    }

    private static String login(String password) throws InterruptedException {
        UserBean user = UserBean.getInstance();
        user.setEmail("me@example.com");
        user.setPassWord(password);
        final AtomicReference<String> result = new AtomicReference<String>();
        LoginManager.getInstance().login(user, new ILogin.ICallBack() {
            @Override
            public void loginSuccess(UserBean userBean) {
                result.set("ok " + userBean.getUserId() + " " + userBean.getNickName());
            }

            @Override
            public void loginFail(int errorCode) {
                result.set("fail " + errorCode);
            }
        });
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    @Test
    public void signInKeepsTheUserAndTheSessionCookie() throws Exception {
        assertEquals("ok 42 Me", login("secret"));
        assertTrue(UserBean.getInstance().isLogin());
        assertEquals("yktk=t1;", Youku.COOKIE);
        assertEquals("yktk=t1;", Youku.getPreference("COOKIE"));
    }
}
