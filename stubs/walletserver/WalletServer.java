/*
 * Stand-in for the wallets' back end (the wallet server, which can't be had): a small HTTP server
 * (JDK HttpServer + Gson) that answers the wallet SDKs' POST calls from its own state (WalletState,
 * loaded from seed.json), every answer computed from the request and that state.
 *
 * Requests: POST <path>, JSON body; headers merchantId, walletId and token name the caller's wallet.
 * Answers: the route's result as JSON; a route that throws Failure answers its HTTP code with
 * {"status":"FAIL","cause":...}. GET /logo/<bin>.png draws a bank's logo (a square in its colour).
 *
 * Routes files: a class in this package with `public static void register(WalletServer server)` that
 * calls server.post("path", call -> answer) for each of its paths. start() registers both in the same
 * server and state: WepayRoutes (wallet SDK calls) and IntegrationRoutes (integration SDK calls).
 * Routes run one at a time (under the state's lock).
 *
 * Run: main [port] (default DEFAULT_PORT, the port of the wepay_base_url_* settings); tests call
 * WalletServer.start(port) and stop().
 */
package walletserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class WalletServer {

    public static final int DEFAULT_PORT = 8099;

    public interface Route {
        Object answer(Call call) throws Exception;
    }

    /** A route's refusal: answered with HTTP {@code code} and the cause. */
    public static class Failure extends RuntimeException {
        public final int code;

        public Failure(int code, String cause) {
            super(cause);
            this.code = code;
        }
    }

    /** One request: its headers, its JSON body and the server's state. */
    public static class Call {
        public final String merchantId, walletId, token;
        public final JsonObject body;
        public final WalletState state;

        Call(HttpExchange exchange, JsonObject body, WalletState state) {
            merchantId = header(exchange, "merchantId");
            walletId = header(exchange, "walletId");
            token = header(exchange, "token");
            this.body = body;
            this.state = state;
        }

        private static String header(HttpExchange exchange, String name) {
            String value = exchange.getRequestHeaders().getFirst(name);
            return value == null ? "" : value;
        }

        /** The body's string field, or null. */
        public String str(String name) {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        public long num(String name) {
            String s = str(name);
            return s == null || s.isEmpty() ? 0 : Long.parseLong(s);
        }

        public boolean bool(String name) {
            return Boolean.parseBoolean(str(name));
        }

        /** The wallet the headers name; refused when it is unknown or belongs to another merchant. */
        public WalletState.Wallet wallet() {
            WalletState.Wallet wallet = state.wallets.get(walletId);
            if (wallet == null) throw new Failure(404, "钱包不存在");
            if (!wallet.merchantId.equals(merchantId)) throw new Failure(403, "商户与钱包不符");
            return wallet;
        }
    }

    /** A JSON object from name, value pairs. */
    public static Map<String, Object> answer(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    public final WalletState state;
    public final int port;
    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();

    private WalletServer(int port, WalletState state) throws IOException {
        this.port = port;
        this.state = state;
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::handle);
    }

    /** Registers a POST route; the path is taken without its leading slash. */
    public void post(String path, Route route) {
        routes.put(path.startsWith("/") ? path.substring(1) : path, route);
    }

    /** Starts a server on the port with fresh state from the seed file and both routes files. */
    public static WalletServer start(int port) throws Exception {
        WalletServer server = new WalletServer(port, WalletState.load());
        WepayRoutes.register(server);
        IntegrationRoutes.register(server);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("logo/")) {
                out = logo(path.substring(5).replace(".png", ""));
                type = "image/png";
            } else {
                Route route = routes.get(path);
                if (route == null || !"POST".equals(exchange.getRequestMethod())) throw new Failure(404, "没有这个接口: " + path);
                JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
                Object result;
                synchronized (state) {
                    result = route.answer(new Call(exchange, body.isJsonObject() ? body.getAsJsonObject() : new JsonObject(), state));
                }
                out = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            code = e instanceof Failure ? ((Failure) e).code : 500;
            out = gson.toJson(answer("status", "FAIL", "cause", String.valueOf(e.getMessage()))).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream o = exchange.getResponseBody()) {
            o.write(out);
        }
    }

    /** The logo of the bank with this card-number prefix: a square in the bank's colour. */
    private byte[] logo(String bin) throws IOException {
        WalletState.Bank bank = state.banks.get(bin);
        if (bank == null || bank.logoColor == null) throw new Failure(404, "没有这个银行标志");
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(java.awt.Color.decode(bank.logoColor));
        g.fillRect(0, 0, 48, 48);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("wallet server at http://localhost:" + port + "/");
    }
}
