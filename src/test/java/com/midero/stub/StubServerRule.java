package com.midero.stub;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Test helper for Robolectric tests: runs the stand-in server (stubs/server) around each test and
 * points the app at it by settings: the JVM proxy (Volley, the image loader), RequestConfig.BASE_URL
 * (the avatar upload's Apache client), the WiFi gateway 127.0.0.1 (the router part on :8082) and
 * WiFiLinkManager's ping address. Use: {@code @Rule public StubServerRule stub = new StubServerRule();}
 * then {@code stub.server.state}. The proxy setting stays on the stopped port afterwards, so nothing
 * leaves this machine.
 */
public class StubServerRule extends ExternalResource {
    public StubServer server;

    @Override
    protected void before() throws Throwable {
        server = StubServer.start(0).proxyJvm();
        setStatic("com.midero.ec.net.config.RequestConfig", "BASE_URL", "http://127.0.0.1:" + server.port() + "/");
        setStatic("com.midero.ec.ui.mian.fragments.WiFiLinkManager", "PING_HOST", "127.0.0.1");
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f; // 127.0.0.1, first byte lowest as Android stores it
        Shadows.shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** By name, while the app's class may still be on the pom's exclude list. */
    private static void setStatic(String className, String field, String value) throws ReflectiveOperationException {
        try {
            Class.forName(className).getField(field).set(null, value);
        } catch (ClassNotFoundException notCompiledYet) {
            // the app's class is not built yet: nothing of it can run
        }
    }
}
