/* Stand-in server for the phone-number lookup PhoneAttributionActivity calls (GET /tel/?tel=...):
   answers from libphonenumber's offline geocoder and carrier data (region CN, Chinese names) with
   the fields the screen reads. Listens on 127.0.0.1; point the app at it with the system property
   "wn.api.host" (see HostInterceptor). */
package standin;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberToCarrierMapper;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class PhoneApiServer {
    private PhoneApiServer() {
    }

    /** args[0]: the port. */
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/tel/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String tel = Exchanges.param(exchange, "tel");
                try {
                    Exchanges.answer(exchange, 200, describe(tel));
                } catch (NumberParseException e) {
                    Exchanges.answer(exchange, 400, Collections.singletonMap("error", e.getMessage()));
                }
            }
        });
        server.start();
        return server;
    }

    /** tel, local (place), duan (number block: first 7 digits), type, yys (carrier), bz (international form). */
    static Map<String, String> describe(String tel) throws NumberParseException {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber number = util.parse(tel, "CN");
        String national = util.getNationalSignificantNumber(number);
        Map<String, String> info = new LinkedHashMap<>();
        info.put("tel", tel);
        info.put("local", PhoneNumberOfflineGeocoder.getInstance().getDescriptionForNumber(number, Locale.CHINA));
        info.put("duan", national.substring(0, Math.min(7, national.length())));
        info.put("type", util.getNumberType(number).name());
        info.put("yys", PhoneNumberToCarrierMapper.getInstance().getNameForNumber(number, Locale.CHINA));
        info.put("bz", util.format(number, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL));
        return info;
    }
}
