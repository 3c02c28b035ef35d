/*
 * Stand-in of the outside register-check service (the Check API the program reaches through its
 * apiServer setting) for local runs and tests. It is not that service: it answers from the small
 * made-up register files in its data folder (see Registers).
 *
 * Start: java -jar stubs/checkservice/target/checkservice.jar [port] [data folder]
 * (defaults 9480 and the module's data/ folder); the program then uses apiServer = http://127.0.0.1:9480/api.
 */
package checkservice;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class CheckService {

    /** Register data files start with // comment lines. */
    static final ObjectMapper MAPPER = JsonMapper.builder().enable(JsonReadFeature.ALLOW_JAVA_COMMENTS).build();
    /** Path part of apiServer: POST/GET {base}, {base}/accessinfo, {base}/license[/add|/del]. */
    static final String BASE = "/api";
    private static final AtomicLong REQUESTS = new AtomicLong();
    private static final String[] ACCESS_FLAGS = {"a_pep", "a_pepintorg", "a_pepworld", "a_sanctions", "a_lostdocs",
        "a_taxdebt", "a_edr", "a_edrchanges", "a_buildlicense", "a_justice", "a_executive", "a_zrada", "a_nerezedent",
        "a_notarius", "a_bankrupt", "a_onlyweb", "a_enable", "a_confirm", "a_islock"};
    /** accessinfo values set by a test in-process over the unpaid defaults; empty = unpaid. */
    private static volatile Map<String, Object> accessOverride = Map.of();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9480;
        // the jar (or classes folder) lies in <module>/<build dir>/; the data folder is <module>/data
        Path data = args.length > 1 ? Paths.get(args[1])
                : Paths.get(CheckService.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                        .getParent().getParent().resolve("data");
        start(port, data);
        System.out.printf("Check service stand-in on http://127.0.0.1:%d%s, data %s%n", port, BASE, data.toAbsolutePath());
    }

    /** Starts the stand-in on 127.0.0.1:port (0 = any free port); stop it with server.stop(0). */
    public static HttpServer start(int port, Path dataFolder) throws IOException {
        if (!Files.isDirectory(dataFolder)) {
            throw new IOException("Немає теки з даними реєстрів: " + dataFolder.toAbsolutePath());
        }
        Registers registers = new Registers(dataFolder);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ex -> handle(ex, registers));
        server.setExecutor(Executors.newFixedThreadPool(16, r -> {
            Thread t = new Thread(r, "checkservice");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    /**
     * For tests only, called in-process (nothing over HTTP or the command line reaches it): the
     * accessinfo entry's values (e.g. "a_enable", "a_pep" = 1) over the unpaid defaults; null = unpaid again.
     */
    public static void setAccessInfo(Map<String, Object> values) {
        accessOverride = values == null ? Map.of() : new HashMap<>(values);
    }

    private static void handle(HttpExchange ex, Registers registers) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
        String method = ex.getRequestMethod();
        int status = 200;
        Object answer;
        try {
            if (path.equals(BASE + "/accessinfo") && method.equals("GET")) {
                answer = accessInfo(query(ex.getRequestURI().getRawQuery()));
            } else if (path.equals(BASE + "/license") || path.equals(BASE + "/license/add") || path.equals(BASE + "/license/del")) {
                // the workplace licence is not issued, checked or changed here
                status = 403;
                answer = Map.of("message", "Ліцензію робочого місця не видано: локальна заміна сервісу перевірки ліцензій не видає.");
            } else if (path.equals(BASE) && (method.equals("POST") || method.equals("GET"))) {
                Map<String, String> request = method.equals("POST") ? body(ex) : query(ex.getRequestURI().getRawQuery());
                answer = registers.check(request, REQUESTS.incrementAndGet());
            } else {
                status = 404;
                answer = Map.of("message", "Невідомий запит " + method + " " + path);
            }
        } catch (IllegalArgumentException | JsonProcessingException e) {
            status = 400;
            answer = Map.of("message", "Невірний запит: " + e.getMessage());
        } catch (Exception e) {
            status = 500;
            answer = Map.of("message", "Помилка сервісу: " + e);
        }
        byte[] bytes = MAPPER.writeValueAsBytes(answer);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** UserRespond shape: {idinternal, idsubjectFM, iduserPC, idrequest, dateResponse, result:[accessinfo]}. */
    private static Map<String, Object> accessInfo(Map<String, String> q) {
        Map<String, Object> info = new LinkedHashMap<>();
        for (String flag : ACCESS_FLAGS) {
            info.put(flag, 0); // unpaid: nothing enabled, no register granted
        }
        info.put("a_datefrom", null);
        info.put("a_dateto", null);
        info.put("a_countrequests", 0);
        info.put("a_limitrequests", 0);
        info.put("access_string", "");
        info.put("a_name", q.getOrDefault("idsubjectfm", ""));
        info.put("a_user", q.getOrDefault("iduserpc", ""));
        info.putAll(accessOverride);
        Map<String, Object> respond = new LinkedHashMap<>();
        respond.put("idinternal", "accessinfo");
        respond.put("idsubjectFM", q.get("idsubjectfm"));
        respond.put("iduserPC", q.get("iduserpc"));
        respond.put("idrequest", (int) REQUESTS.incrementAndGet());
        respond.put("dateResponse", LocalDateTime.now().toString());
        respond.put("result", List.of(info));
        return respond;
    }

    /** POST body (Requests as the program writes it), keys in lower case, nulls dropped. */
    private static Map<String, String> body(HttpExchange ex) throws IOException {
        Map<?, ?> json = MAPPER.readValue(ex.getRequestBody(), Map.class);
        Map<String, String> request = new HashMap<>();
        json.forEach((k, v) -> {
            if (v != null) {
                request.put(k.toString().toLowerCase(Locale.ROOT), v.toString());
            }
        });
        return request;
    }

    /** GET form (Requests.getURL), keys in lower case; idzradnik is the GET name of idzrada. */
    private static Map<String, String> query(String raw) {
        Map<String, String> request = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8).toLowerCase(Locale.ROOT);
                request.put(key.equals("idzradnik") ? "idzrada" : key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return request;
    }
}
