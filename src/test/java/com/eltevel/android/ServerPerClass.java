package com.eltevel.android;

import com.youku.config.ServerSetting;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import stubserver.StubServer;

/**
 * A test class whose walks share one stand-in server, started before the Application so that the
 * app's first requests (names, switches, registrations) reach it too.
 */
public abstract class ServerPerClass {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = UserWalk.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty(ServerSetting.PROPERTY);
    }
}
