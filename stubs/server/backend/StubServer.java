/*
 * Stand-in for the study's backend, a server that can't be had here. It serves the questionnaires
 * of stubs/questionnaires and keeps what the app posts in memory: answers, tracking points, the
 * in-park status, and one EAN-13 voucher code for each device that has answered the main survey.
 * Each request is printed as one line: method, path, body.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {
    public static final int PORT = 8080;
    private static final Path QUESTIONNAIRES = Path.of("stubs", "questionnaires");

    /** Device id, then questionnaire id, to the Answers posted last. */
    public final Map<String, Map<String, JsonElement>> answers = new ConcurrentHashMap<>();
    /** Device id to every tracking point posted, in order. */
    public final Map<String, List<JsonElement>> trackingData = new ConcurrentHashMap<>();
    /** Device id to the is_inPark of its last status. */
    public final Map<String, Boolean> inPark = new ConcurrentHashMap<>();
    private final Map<String, String> vouchers = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    private final HttpServer server;

    public StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/data/", this::handle);
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(1);
    }

    public static void main(String[] args) throws IOException {
        new StubServer().start();
        System.out.println("Stub server on http://localhost:" + PORT);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println(method + " " + exchange.getRequestURI() + " " + body);
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        JsonObject reply;
        try {
            switch (method + " " + path) {
                case "GET /data/questionnaire":
                    reply = questionnaire(query.get("Type"), query.get("Language"));
                    break;
                case "GET /data/voucher":
                    reply = voucher(query.get("DeviceId"));
                    break;
                case "POST /data/questionnaire":
                    reply = postAnswers(gson.fromJson(body, JsonObject.class));
                    break;
                case "POST /data/trackingdata":
                    reply = postTrackingData(gson.fromJson(body, JsonObject.class));
                    break;
                case "POST /data/status":
                    reply = postStatus(gson.fromJson(body, JsonObject.class));
                    break;
                default:
                    send(exchange, 404, "{}");
                    return;
            }
        } catch (RuntimeException e) {
            // Not the JSON that the path takes.
            send(exchange, 400, "{}");
            return;
        }
        if (reply == null) {
            send(exchange, 404, "{}");
        } else {
            send(exchange, 200, reply.toString());
        }
    }

    /** The questionnaire of that type in that language, else in English; null for none. */
    private JsonObject questionnaire(String type, String language) throws IOException {
        Path file = QUESTIONNAIRES.resolve(type + "_" + language + ".json");
        if (!Files.isRegularFile(file)) {
            file = QUESTIONNAIRES.resolve(type + "_en.json");
        }
        if (!Files.isRegularFile(file)) {
            return null;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("Questionnaire", Files.readString(file));
        return reply;
    }

    private JsonObject postAnswers(JsonObject body) {
        String device = body.get("DeviceId").getAsString();
        String questionnaire = body.get("QuestionnaireId").getAsString();
        JsonElement given = body.get("Answers");
        if (given == null || !given.isJsonArray()) {
            throw new IllegalStateException("Answers must be an array");
        }
        answers.computeIfAbsent(device, d -> new ConcurrentHashMap<>()).put(questionnaire, given);
        return success(true);
    }

    /** Waits until the device has answered the main survey; then its code, the same each time. */
    private JsonObject voucher(String device) {
        Map<String, JsonElement> answered = answers.get(device);
        if (answered == null || !answered.containsKey("Main_questionnaire")) {
            return success(false);
        }
        JsonObject reply = success(true);
        reply.addProperty("Code", vouchers.computeIfAbsent(device, d -> newEan13()));
        return reply;
    }

    private JsonObject postTrackingData(JsonObject body) {
        String device = body.get("DeviceId").getAsString();
        List<JsonElement> points = trackingData.computeIfAbsent(device, d -> new ArrayList<>());
        synchronized (points) {
            body.get("LocationData").getAsJsonArray().forEach(points::add);
        }
        return success(inPark.getOrDefault(device, true));
    }

    private JsonObject postStatus(JsonObject body) {
        inPark.put(body.get("DeviceId").getAsString(), body.get("is_inPark").getAsBoolean());
        return success(true);
    }

    /** Twelve random digits and their EAN-13 check digit. */
    private String newEan13() {
        StringBuilder code = new StringBuilder();
        int sum = 0;
        for (int i = 0; i < 12; i++) {
            int digit = random.nextInt(10);
            code.append(digit);
            sum += i % 2 == 0 ? digit : 3 * digit;
        }
        return code.append((10 - sum % 10) % 10).toString();
    }

    private static JsonObject success(boolean value) {
        JsonObject reply = new JsonObject();
        reply.addProperty("IsSuccess", value);
        return reply;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
