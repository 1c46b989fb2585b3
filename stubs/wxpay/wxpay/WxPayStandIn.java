// Stand-in for WeChat Pay's unified-order server (a billing service, not rebuilt): it reads the XML
// order posted to /pay/unifiedorder, checks its MD5 sign with the merchant key, and answers SUCCESS
// with a new prepay id and nonce, or FAIL with the reason. Start: java -cp target/test-classes
// wxpay.WxPayStandIn [port] [merchant key]
package wxpay;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WxPayStandIn {

    private static final Pattern FIELD = Pattern.compile("<(\\w+)>(?:<!\\[CDATA\\[(.*?)]]>|([^<]*))</\\1>", Pattern.DOTALL);

    public final HttpServer server;
    /** The fields of the last order received. */
    public volatile Map<String, String> lastOrder;

    public WxPayStandIn(int port, String key) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/pay/unifiedorder", exchange -> {
            Map<String, String> order = new TreeMap<>();
            Matcher m = FIELD.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            while (m.find()) {
                order.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
            }
            lastOrder = order;
            Map<String, String> reply = new TreeMap<>();
            // WeChat Pay's own server can answer result_code FAIL with an err_code for a correctly
            // signed order. This handler checks only the sign, so every order whose sign matches
            // gets SUCCESS and a new prepay_id.
            if (!sign(order, key).equals(order.get("sign"))) {
                reply.put("return_code", "FAIL");
                reply.put("return_msg", "签名错误");
            } else {
                reply.put("return_code", "SUCCESS");
                reply.put("return_msg", "OK");
                reply.put("result_code", "SUCCESS");
                reply.put("appid", order.get("appid"));
                reply.put("mch_id", order.get("mch_id"));
                reply.put("trade_type", order.get("trade_type"));
                reply.put("nonce_str", UUID.randomUUID().toString().replace("-", ""));
                reply.put("prepay_id", "wx" + UUID.randomUUID().toString().replace("-", ""));
                reply.put("sign", sign(reply, key));
            }
            StringBuilder xml = new StringBuilder("<xml>");
            reply.forEach((k, v) -> xml.append('<').append(k).append("><![CDATA[").append(v).append("]]></").append(k).append('>'));
            byte[] body = xml.append("</xml>").toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** MD5 of the non-empty fields but sign, sorted by name, then &key=; upper-case hex. */
    static String sign(Map<String, String> fields, String key) {
        StringBuilder s = new StringBuilder();
        new TreeMap<>(fields).forEach((k, v) -> {
            if (!k.equals("sign") && !v.isEmpty()) {
                s.append(k).append('=').append(v).append('&');
            }
        });
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((s + "key=" + key).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        WxPayStandIn standIn = new WxPayStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8090,
                args.length > 1 ? args[1] : "YOUR_MCH_KEY");
        System.out.println("WeChat Pay stand-in on http://127.0.0.1:" + standIn.server.getAddress().getPort() + "/");
    }
}
