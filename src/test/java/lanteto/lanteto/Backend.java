package lanteto.lanteto;

import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import unnamed.OfferParser;

/**
 * Test helpers on the backend stand-in: accounts made through the app's own cloud functions, and
 * the server-side changes that a test needs (config, settings), made with the master key.
 */
final class Backend {

    static final String SERVICES = "http://127.0.0.1:8091";
    static final String EU_ADDRESS = "198.51.100.7";
    static final String US_ADDRESS = "192.0.2.10";

    private Backend() {
    }

    /** Points the app's IP lookup at an address of the stand-in's table. */
    static void lookUpAs(String address) {
        System.setProperty("lanteto.ipLookupUrl", SERVICES + "/json/" + address);
    }

    /** Signs a new user up and registers it as LoginV2 does; the user stays signed in. */
    static ParseUser newUser(String country) throws ParseException {
        ParseUser.logOut();
        ParseUser user = new ParseUser();
        user.setUsername("u" + UUID.randomUUID().toString().replace("-", "").substring(0, 12));
        user.setPassword("secret1");
        user.signUp();
        Map<String, Object> params = new HashMap<>();
        params.put("InvCode", String.valueOf(200000000 + (int) (Math.random() * 100000000)));
        params.put("DeviceID", "device-" + user.getObjectId());
        params.put("Country", country);
        params.put("IPAddress", OfferParser.isEuCountry(country) ? EU_ADDRESS : US_ADDRESS);
        call("regv2", params);
        return user;
    }

    static <T> T call(String function, Map<String, ?> params) throws ParseException {
        return ParseCloud.callFunction(function, params);
    }

    static <T> T call(String function) throws ParseException {
        return call(function, new HashMap<String, Object>());
    }

    /** A REST call with the master key; returns the response body. */
    static String master(String method, String path, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:1337/parse" + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Parse-Application-Id", "lanteto");
        connection.setRequestProperty("X-Parse-Master-Key", "lanteto-master");
        connection.setRequestProperty("Content-Type", "application/json");
        if (json != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Sets one user field, as the backend's own jobs would. */
    static void setUserField(ParseUser user, String field, String jsonValue) throws IOException {
        master("PUT", "/users/" + user.getObjectId(), "{\"" + field + "\":" + jsonValue + "}");
    }

    /** Ends the user's session on the backend alone: the app keeps the token, which now fails. */
    static void endSession(ParseUser user) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:1337/parse/logout").openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("X-Parse-Application-Id", "lanteto");
            connection.setRequestProperty("X-Parse-Client-Key", "lanteto-client");
            connection.setRequestProperty("X-Parse-Session-Token", user.getSessionToken());
            connection.getResponseCode();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** An origin that runs the action on each request, then answers as the services stand-in does. */
    static HttpServer relay(Runnable action) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            action.run();
            byte[] body = open(SERVICES + exchange.getRequestURI()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    static String origin(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Opens a link as the user's browser would. */
    static String open(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
