/* Stand-in server for the IP lookup IpSiteActivity calls (GET /api/ipcty?ip=...): answers the
   country (code and name) of the address it is given, from Debian's geoip-database read with
   MaxMind's geoip-api ("--" for an address that data has no country for). Listens on
   127.0.0.1; point the app at it with the system property "wn.api.host" (see HostInterceptor). */
package standin;

import com.maxmind.geoip.Country;
import com.maxmind.geoip.LookupService;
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
    private static final String DATA = "/usr/share/GeoIP/";

    private IpApiServer() {
    }

    /** args[0]: the port. */
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    public static HttpServer start(int port) throws IOException {
        final LookupService v4 = new LookupService(DATA + "GeoIP.dat"), v6 = new LookupService(DATA + "GeoIPv6.dat");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/ipcty", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String ip = Exchanges.param(exchange, "ip");
                try {
                    InetAddress address = InetAddress.getByName(ip);
                    Country country = address instanceof Inet4Address ? v4.getCountry(address) : v6.getCountryV6(address);
                    Map<String, String> info = new LinkedHashMap<>();
                    info.put("ip", address.getHostAddress());
                    info.put("country_code", country.getCode());
                    info.put("country", country.getName());
                    Exchanges.answer(exchange, 200, info);
                } catch (UnknownHostException e) {
                    Exchanges.answer(exchange, 400, Collections.singletonMap("error", "not an address: " + ip));
                }
            }
        });
        server.start();
        return server;
    }
}
