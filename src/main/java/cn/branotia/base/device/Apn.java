/*
 * Immutable holder for the proxy server of a mobile access point, built by DeviceInfo.
 */
package cn.branotia.base.device;

/**
 * 移动接入点及其代理服务器。
 */
public class Apn {

    private final Server proxyServer;

    public Apn(Server proxyServer) {
        this.proxyServer = proxyServer;
    }

    public Server getProxyServer() {
        return proxyServer;
    }
}
