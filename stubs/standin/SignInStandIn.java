/*
 * Stand-in for the sign-in service the SDK (com.att.astb.lib) talks to: TokenGen, WebTokenGen,
 * SSOAuth, SessionReauth, DataHelper, logOut and the web login page on token-server.example;
 * EAPTokenGen, GetPushToken and NWTokenGen on tprod.example; HBAAuth on tprod2.example;
 * NetworkAuthAPI (OTPGen) on networkauth.example; the EAP-AKA entitlement server (WFC) on
 * entitlement(-stage).example; opt-in/opt-out on gateway.example. Users come from
 * stubs/standin/users.properties (read relative to the working directory); tokens are random and
 * remembered in memory.
 *
 * EAP-AKA: the first WFC call answers a random 48-byte challenge (base64). The SDK rebuilds it
 * (byte 16, bytes 12-27, byte 16, bytes 32-47: 34 bytes, base64) and hands that to the MobileKey
 * service, whose answer must be akaResponse(thatChallenge): the lowercase hex SHA-256 of the
 * base64-decoded challenge bytes. The second call issues the aka-token only for that answer.
 * EAPTokenGen refuses (700) a line whose user.<userID>.eap is off.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class SignInStandIn {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static Properties users;
    /** token -> userID, for ATS tokens, web tokens and the one-time tokens of the device flows */
    private static final Map<String, String> atsTokens = new ConcurrentHashMap<>();
    private static final Map<String, String> webTokens = new ConcurrentHashMap<>();
    private static final Map<String, String> webOf = new ConcurrentHashMap<>();
    private static final Map<String, String> akaTokens = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> challenges = new ConcurrentHashMap<>();
    private static final Map<String, String[]> pheTokens = new ConcurrentHashMap<>();
    private static final Map<String, String> nheTokens = new ConcurrentHashMap<>();
    private static final Map<String, String> pushes = new ConcurrentHashMap<>();
    /** userID -> the last opt-in operation (SDKOPT-IN / SDKOPT-OUT) the gateway took for the user */
    private static final Map<String, String> optChoices = new ConcurrentHashMap<>();
    /** ATS tokens logged out -> userID: SSOAuth then asks for that user's password (205.17) */
    private static final Map<String, String> loggedOut = new ConcurrentHashMap<>();

    private SignInStandIn() {
    }

    /**
     * Starts the server (once) and serves the sign-in hosts. Each call takes the hosts back for
     * this copy of the class: another Robolectric sandbox's copy may have served them since.
     */
    public static synchronized void start() {
        if (users == null) {
            Properties p = new Properties();
            try (InputStreamReader in = new InputStreamReader(new FileInputStream("stubs/standin/users.properties"), StandardCharsets.UTF_8)) {
                p.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("stand-in users not read", e);
            }
            users = p;
        }
        StandInServer.start().host(SignInStandIn::handle, "token-server.example", "tprod.example", "tprod2.example",
                "networkauth.example", "entitlement.example", "entitlement-stage.example", "gateway.example");
    }

    /** The mobile number (ctn) of the user a token issued here belongs to, or null. */
    public static String ctnForToken(String token) {
        String user = token == null ? null : atsTokens.containsKey(token) ? atsTokens.get(token) : webTokens.get(token);
        return user == null ? null : users.getProperty("user." + user + ".ctn");
    }

    /** The push body (data "body") the network sends to this push token after OTPGen, once; null before. */
    public static String takePush(String pushToken) {
        return pushToken == null ? null : pushes.remove(pushToken);
    }

    /** The last opt-in operation (SDKOPT-IN or SDKOPT-OUT) the gateway took for the user, once; null before. */
    public static String takeOptChoice(String userID) {
        return userID == null ? null : optChoices.remove(userID);
    }

    /** What the SIM (MobileKey) answers to the challenge it is handed: hex SHA-256 of its bytes. */
    public static String akaResponse(String challenge) {
        return sha256Hex(Base64.getMimeDecoder().decode(challenge));
    }

    private static void handle(HttpExchange ex) throws IOException {
        JsonObject p = params(ex);
        String path = ex.getRequestURI().getPath();
        switch (path) {
            case "/sdkHelper/nxsATS/SDK/TokenGen": json(ex, tokenGen(p)); break;
            case "/commonLogin/nxsATS/WebTokenGen": json(ex, webTokenGen(p)); break;
            case "/commonLogin/nxsATS/V1/SSOAuth":
            case "/commonLogin/nxsATS/V2/SSOAuth": json(ex, ssoAuth(p)); break;
            case "/sdkHelper/nxsATS/SessionReauth": json(ex, reauth(p)); break;
            case "/sdkHelper/DataHelper/DataHelper": json(ex, dataHelper(p)); break;
            case "/commonLogin/nxsATS/logOut": json(ex, logout(p)); break;
            case "/commonLogin/nxsATS/V1/EAPTokenGen": json(ex, eapTokenGen(p)); break;
            case "/commonLogin/nxsATS/V1/HBAAuth": json(ex, hbaAuth(p, ex)); break;
            case "/commonLogin/nxsATS/V1/GetPushToken": json(ex, pushToken(p, ex)); break;
            case "/NetworkAuth/ApiService/V1/NetworkAuthAPI": json(ex, otpGen(p)); break;
            case "/commonLogin/nxsATS/V1/NWTokenGen": json(ex, nwTokenGen(p)); break;
            case "/WFC": gzip(ex, wfc(p)); break;
            case "/commonLogin/igate_wam/controller.do": optInOut(ex, p); break;
            case "/wvLogin/wv_wam/ncTokenService.do": webLogin(ex, p); break;
            default: StandInServer.reply(ex, 404, "text/plain", "no such endpoint " + path);
        }
    }

    // ---- the endpoints ----

    /** userid+password, or bestEpassToken (a token issued before): a new ATS and web token. */
    private static JsonElement tokenGen(JsonObject p) {
        if (!"TokenGen,WebTokenGen".equals(str(p, "TG_OP"))) return error("902", "Invalid request");
        String best = str(p, "bestEpassToken");
        if (best != null) {
            String user = atsTokens.get(best);
            return user == null ? error("202", "Token is invalid or expired") : issue(user);
        }
        String user = str(p, "userid");
        String password = user == null ? null : users.getProperty("user." + user + ".password");
        if (password == null || !password.equals(str(p, "password"))) return error("201", "Invalid user ID or password");
        return issue(user);
    }

    private static JsonElement webTokenGen(JsonObject p) {
        if (!"WebTokenGen".equals(str(p, "TG_OP"))) return error("902", "Invalid request");
        String at = str(p, "atsToken");
        String user = at == null ? null : atsTokens.get(at);
        if (user == null) return error("202", "Token is invalid or expired");
        String wt = token("WT");
        webTokens.put(wt, user);
        webOf.put(at, wt);
        return object("atsWebToken", wt);
    }

    /** Native SSO: a token for the asking app for every other app's token that is still valid; a logged-out one needs the password. */
    private static JsonElement ssoAuth(JsonObject p) {
        JsonArray out = new JsonArray();
        JsonArray tokens = p.has("atsToken") && p.get("atsToken").isJsonArray() ? p.getAsJsonArray("atsToken") : new JsonArray();
        for (JsonElement t : tokens) {
            String user = atsTokens.get(t.getAsString());
            if (user == null && loggedOut.containsKey(t.getAsString())) {
                JsonObject again = error("205.17", "Password required");
                again.addProperty("userID", loggedOut.get(t.getAsString()));
                out.add(again);
            } else if (user == null) {
                out.add(error("202", "Token is invalid or expired"));
            } else {
                JsonObject issued = issue(user);
                issued.remove("atsWebToken");
                out.add(issued);
            }
        }
        return out;
    }

    /** Re-authentication: the password of the user the atsToken belongs to. */
    private static JsonElement reauth(JsonObject p) {
        String at = str(p, "atsToken");
        String user = at == null ? null : atsTokens.get(at);
        JsonObject r = user == null ? error("202", "Token is invalid or expired")
                : !users.getProperty("user." + user + ".password").equals(str(p, "password")) ? error("201", "Invalid user ID or password")
                : new JsonObject();
        r.addProperty("status", r.has("errorCode") ? "failure" : "success");
        return r;
    }

    /** UpdateConfigService: config.* as tag/val entries, error.* as the UpdateErrors table. */
    private static JsonElement dataHelper(JsonObject p) {
        if (!"UpdateConfigService".equals(str(p, "TG_OP"))) return error("902", "Invalid request");
        JsonArray entries = new JsonArray();
        JsonArray errors = new JsonArray();
        for (String key : new TreeSet<>(users.stringPropertyNames())) {
            String val = users.getProperty(key);
            if (key.startsWith("config.")) {
                entries.add(object("tag", key.substring(7), "val", val));
            } else if (key.startsWith("error.")) {
                String[] f = val.split("\\|", -1);
                errors.add(object("errorFrom", f[0], "errorType", f[1], "errorCodeIn", key.substring(6),
                        "errorCodeOut", f[2], "errorMessage", f[3], "errorMessage_SP", f[4]));
            }
        }
        JsonObject status = object("tag", "DATAHELPER_STATUS", "val", "OK");
        status.add("UpdateErrors", errors);
        entries.add(status);
        JsonObject r = new JsonObject();
        r.add("UpdateConfigService", entries);
        return r;
    }

    /** Forgets the ATS token and the web token made from it. */
    private static JsonElement logout(JsonObject p) {
        if (!"logout".equals(str(p, "TG_OP"))) return error("902", "Invalid request");
        String at = str(p, "atsToken");
        String user = at == null ? null : atsTokens.remove(at);
        if (user == null) return error("202", "Token is invalid or expired");
        loggedOut.put(at, user);
        String wt = webOf.remove(at);
        if (wt != null) webTokens.remove(wt);
        return object("status", "success");
    }

    /** Both WFC calls: the challenge for a known SIM, then the aka-token for the right answer. */
    private static JsonElement wfc(JsonObject p) {
        String nai = str(p, "imsi-eap");
        String imsi = nai == null || nai.indexOf('@') < 1 ? null : nai.substring(1, nai.indexOf('@'));
        String user = null;
        for (String key : users.stringPropertyNames()) {
            if (key.endsWith(".imsi") && users.getProperty(key).equals(imsi)) user = key.substring(5, key.length() - 5);
        }
        String messageId = str(p, "message-id");
        JsonObject r = new JsonObject();
        r.addProperty("message-id", messageId == null ? 0 : Integer.parseInt(messageId));
        r.addProperty("response-code", 1006);
        if (user != null && "1".equals(messageId)) {
            byte[] challenge = new byte[48];
            RANDOM.nextBytes(challenge);
            challenges.put(nai, challenge);
            r.addProperty("response-code", 1000);
            r.addProperty("aka-challenge", Base64.getEncoder().encodeToString(challenge));
        } else if (user != null && "2".equals(messageId)) {
            byte[] challenge = challenges.remove(nai);
            if (challenge != null && sha256Hex(rebuilt(challenge)).equals(str(p, "aka-challenge-rsp"))) {
                String aka = token("AK");
                akaTokens.put(aka, user);
                r.addProperty("response-code", 1000);
                r.addProperty("aka-token", aka);
            }
        }
        JsonArray out = new JsonArray();
        out.add(r);
        return out;
    }

    private static JsonElement eapTokenGen(JsonObject p) {
        if (!"TokenGen,WebTokenGen".equals(str(p, "TG_OP"))) return error("902", "Invalid request");
        String aka = str(p, "eapNetworkToken");
        String user = aka == null ? null : akaTokens.remove(aka);
        return user == null ? error("202", "Token is invalid or expired")
                : "off".equals(users.getProperty("user." + user + ".eap")) ? error("700", "Auto Authentication Not Successful")
                : device(issue(user));
    }

    /** IP-based: the user the network sees at the caller's address (tgip, iv-remote-address or the peer). */
    private static JsonElement hbaAuth(JsonObject p, HttpExchange ex) {
        if (!"TokenGen,WebTokenGen".equals(str(p, "TG_OP"))) return error("902", "Invalid request");
        String user = users.getProperty("ip." + callerAddress(p, ex));
        return user == null ? error("700", "Auto Authentication Not Successful") : device(issue(user));
    }

    /** Network auth step 1: a pheToken bound to the caller's number and its push token. */
    private static JsonElement pushToken(JsonObject p, HttpExchange ex) {
        if (!"GetPushToken".equals(str(p, "TG_OP")) || str(p, "PushToken") == null) return error("902", "Invalid request");
        String user = users.getProperty("ip." + callerAddress(p, ex));
        if (user == null) return error("700", "Auto Authentication Not Successful");
        String phe = token("PH");
        pheTokens.put(phe, new String[]{user, str(p, "PushToken")});
        return object("pheToken", phe);
    }

    /** Network auth step 2: the OTP (nheToken) goes out by push; the test delivers it (takePush). */
    private static JsonElement otpGen(JsonObject p) {
        if (!"OTPGen".equals(str(p, "TG_OP"))) return error("902", "Invalid request");
        String phe = str(p, "pheToken");
        String[] bound = phe == null ? null : pheTokens.remove(phe);
        if (bound == null) return error("202", "Token is invalid or expired");
        String nhe = token("NH");
        nheTokens.put(nhe, bound[0]);
        pushes.put(bound[1], object("authnType", "HE_AUTH", "userID", bound[0], "nheToken", nhe).toString());
        return object("status", "Success");
    }

    /** Network auth step 3: the tokens for the OTP this stand-in generated, once. */
    private static JsonElement nwTokenGen(JsonObject p) {
        if (!"TokenGen,WebTokenGen".equals(str(p, "TG_OP"))) return error("902", "Invalid request");
        String nhe = str(p, "nheToken");
        String user = nhe == null ? null : nheTokens.remove(nhe);
        return user == null ? error("202", "Token is invalid or expired") : issue(user);
    }

    /** SDKOPT-IN / SDKOPT-OUT for a web token; answered as a query string (raw body). */
    private static void optInOut(HttpExchange ex, JsonObject p) throws IOException {
        String op = str(p, "IPAUTH_OP");
        String wt = str(p, "atsWebToken");
        String result = !"SDKOPT-IN".equals(op) && !"SDKOPT-OUT".equals(op) ? "errorCode=902&errorMessage=Invalid+request"
                : wt == null || !webTokens.containsKey(wt) ? "errorCode=202&errorMessage=Token+is+invalid+or+expired"
                : "status=success";
        if (result.startsWith("status")) optChoices.put(webTokens.get(wt), op);
        ex.getResponseHeaders().set("responsebody", result);
        StandInServer.reply(ex, 200, "text/plain", result);
    }

    /** The web login page (webview mode): a form, then a redirect to return_url with the tokens or the error. */
    private static void webLogin(HttpExchange ex, JsonObject p) throws IOException {
        String back = str(p, "return_url") != null ? str(p, "return_url") : str(p, "Return_URL");
        if (back == null) {
            StandInServer.reply(ex, 400, "text/plain", "return_url missing");
            return;
        }
        String user = str(p, "userid");
        if (user == null) {
            StandInServer.reply(ex, 200, "text/html", "<html><body><form method=\"post\">"
                    + "<input type=\"hidden\" name=\"return_url\" value=\"" + back.replace("\"", "&quot;") + "\">"
                    + "User ID <input name=\"userid\"> Password <input type=\"password\" name=\"password\">"
                    + "<input type=\"submit\" value=\"Sign in\"></form></body></html>");
            return;
        }
        p.addProperty("TG_OP", "TokenGen,WebTokenGen");
        JsonObject r = tokenGen(p).getAsJsonObject();
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, JsonElement> e : r.entrySet()) {
            query.append(query.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                    .append(URLEncoder.encode(e.getValue().getAsString(), "UTF-8"));
        }
        ex.getResponseHeaders().set("Location", back + (back.contains("?") ? "&" : "?") + query);
        StandInServer.reply(ex, 302, "text/plain", "");
    }

    // ---- helpers ----

    private static JsonObject issue(String user) {
        String at = token("AT");
        String wt = token("WT");
        atsTokens.put(at, user);
        webTokens.put(wt, user);
        webOf.put(at, wt);
        return object("atsToken", at, "atsWebToken", wt, "userID", user);
    }

    private static JsonObject device(JsonElement issued) {
        JsonObject r = issued.getAsJsonObject();
        r.addProperty("authnType", "DEVICE");
        return r;
    }

    private static String callerAddress(JsonObject p, HttpExchange ex) {
        String tgip = str(p, "tgip");
        String header = ex.getRequestHeaders().getFirst("iv-remote-address");
        return tgip != null ? tgip : header != null ? header : ex.getRemoteAddress().getAddress().getHostAddress();
    }

    /** The 34 bytes the SDK makes of the challenge before the SIM sees them (MobileKeyAkaClient). */
    private static byte[] rebuilt(byte[] challenge) {
        byte[] b = new byte[34];
        b[0] = 16;
        System.arraycopy(challenge, 12, b, 1, 16);
        b[17] = 16;
        System.arraycopy(challenge, 32, b, 18, 16);
        return b;
    }

    private static String sha256Hex(byte[] data) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String token(String prefix) {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        return prefix + hex(b);
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static JsonObject error(String code, String message) {
        return object("errorCode", code, "errorMessage", message);
    }

    private static JsonObject object(String... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static String str(JsonObject p, String key) {
        JsonElement e = p.get(key);
        return e == null || !e.isJsonPrimitive() || e.getAsString().isEmpty() ? null : e.getAsString();
    }

    /** Query and body fields in one object: a JSON body (an array's first object) or a form; gzip undone. */
    private static JsonObject params(HttpExchange ex) throws IOException {
        byte[] raw = ex.getRequestBody().readAllBytes();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding")) && raw.length > 0) {
            raw = new GZIPInputStream(new ByteArrayInputStream(raw)).readAllBytes();
        }
        String body = new String(raw, StandardCharsets.UTF_8).trim();
        JsonObject p = new JsonObject();
        if (body.startsWith("{") || body.startsWith("[")) {
            JsonElement e = new JsonParser().parse(body);
            if (e.isJsonArray() && e.getAsJsonArray().size() > 0) e = e.getAsJsonArray().get(0);
            if (e.isJsonObject()) p = e.getAsJsonObject();
            body = "";
        }
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    private static void json(HttpExchange ex, JsonElement answer) throws IOException {
        StandInServer.reply(ex, 200, "application/json", answer.toString());
    }

    /** The entitlement server answers gzipped, as the SDK reads it through GZIPInputStream. */
    private static void gzip(HttpExchange ex, JsonElement answer) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(answer.toString().getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.getResponseHeaders().set("Content-Encoding", "gzip");
        ex.sendResponseHeaders(200, bytes.size());
        try (OutputStream out = ex.getResponseBody()) {
            bytes.writeTo(out);
        }
    }
}
