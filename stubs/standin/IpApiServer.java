/* Stand-in server for the IP lookup IpSiteActivity calls (GET /api/ipcty?ip=...): describes the
   address it is given (version, IPv4 class, scope) from java.net.InetAddress. Listens on
   127.0.0.1; point the app at it with the system property "wn.api.host" (see HostInterceptor). */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class IpApiServer {
    private IpApiServer() {
    }

    /** args[0]: the port. */
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/ipcty", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String ip = Exchanges.param(exchange, "ip");
                try {
                    Exchanges.answer(exchange, 200, describe(ip));
                } catch (UnknownHostException e) {
                    Exchanges.answer(exchange, 400, Collections.singletonMap("error", "not an address: " + ip));
                }
            }
        });
        server.start();
        return server;
    }

    static Map<String, String> describe(String ip) throws UnknownHostException {
        InetAddress address = InetAddress.getByName(ip);
        Map<String, String> info = new LinkedHashMap<>();
        info.put("ip", address.getHostAddress());
        info.put("version", address instanceof Inet4Address ? "IPv4" : "IPv6");
        if (address instanceof Inet4Address) {
            int first = address.getAddress()[0] & 0xff;
            info.put("class", first < 128 ? "A" : first < 192 ? "B" : first < 224 ? "C" : first < 240 ? "D" : "E");
        }
        info.put("scope", address.isAnyLocalAddress() ? "unspecified"
                : address.isLoopbackAddress() ? "loopback"
                : address.isLinkLocalAddress() ? "link-local"
                : address.isSiteLocalAddress() ? "private"
                : address.isMulticastAddress() ? "multicast" : "public");
        return info;
    }
}
