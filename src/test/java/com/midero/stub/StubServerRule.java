package com.midero.stub;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.midero.ec.net.config.RequestConfig;
import com.midero.ec.ui.mian.fragments.WiFiLinkManager;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Test helper for Robolectric tests: runs the stand-in server (stubs/server) around each test and
 * points the app at it by settings: the JVM proxy (Volley, the image loader), RequestConfig.BASE_URL
 * (the avatar upload's Apache client), the WiFi gateway 127.0.0.N (the router part on its :8082) and
 * WiFiLinkManager's ping address. Use: {@code @Rule public StubServerRule stub = new StubServerRule();}
 * then {@code stub.server.state}. The proxy setting stays on the stopped port afterwards, so nothing
 * leaves this machine.
 */
public class StubServerRule extends ExternalResource {
    public StubServer server;

    @Override
    protected void before() throws Throwable {
        // The gateway (the router part) is a loopback address of its own, so that runs side by side don't collide.
        int gateway = 2 + new java.util.Random().nextInt(250);
        server = StubServer.start(0, "127.0.0." + gateway).proxyJvm();
        RequestConfig.BASE_URL = "http://127.0.0.1:" + server.port() + "/";
        WiFiLinkManager.PING_HOST = "127.0.0.1";
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = gateway << 24 | 0x7f; // 127.0.0.N, first byte lowest as Android stores it
        Shadows.shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
    }

    @Override
    protected void after() {
        server.stop();
    }
}
