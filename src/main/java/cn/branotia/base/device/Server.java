/*
 * Immutable proxy address and port pair, created by DeviceInfo from the system's default proxy
 * host and port.
 */
package cn.branotia.base.device;

/**
 * 代理服务器地址与端口。
 */
public class Server {

    private final String address;
    private final int port;

    public Server(String address, int port) {
        this.address = address;
        this.port = port;
    }

    public String getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }
}
