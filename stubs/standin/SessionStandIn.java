/*
 * Stand-in for the carrier's session server (the gateway and dashboard the app reaches as
 * eds.example, dashboard.example and dashboard.vendor.example), which commands the network to give
 * a line priority for a while; it is not rebuilt here. This one keeps the latest session of each
 * ctn in memory and answers the app's ApiEndPointInterface calls from their requests. There is no
 * network to command, so a request is carried out at once and a session is "D" (done) from the
 * start. The pushes the server would send about a session are handed to tests by pushFor.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

public final class SessionStandIn implements HttpHandler {
    private static final Gson GSON = new Gson();
    private static final Map<String, Session> SESSIONS = new HashMap<>();
    /** The notification settings last submitted for each ctn. */
    private static final Map<String, JsonObject> NOTIFICATIONS = new HashMap<>();
    /** attEDSSec cookie values handed out by authCall; a call carrying one of them is let in. */
    private static final Set<String> COOKIES = new HashSet<>();
    private static int atsFailures;
    private static boolean refusing;
    private static long lastSessionId;

    private static final class Session {
        long id;
        long start;
        long end;
        long duration;
    }

    public static void start() {
        refusing = false;
        StandInServer.start().host(new SessionStandIn(), "eds.example", "dashboard.example", "dashboard.vendor.example");
    }

    /** Forgets the kept sessions, as a server started afresh. */
    public static synchronized void forgetSessions() {
        SESSIONS.clear();
    }

    /** The notification settings the app last submitted for ctn (as sent), or null. */
    public static synchronized JsonObject notificationsOf(String ctn) {
        return NOTIFICATIONS.get(ctn);
    }

    /** Until the next start, every call but authCall is refused with a 401, whatever cookies it carries. */
    public static synchronized void refuseCalls() {
        refusing = true;
    }

    /** The next answer is a 401 with the ATS token failure header, as when the gateway token expired. Each call adds one such answer. */
    public static synchronized void failAtsTokenOnce() {
        atsFailures++;
    }

    /**
     * The data of the push the server sends about the kept session of ctn for transType (C, U, X,
     * CE, UE or XX), as FCMMessageReceiverService reads it.
     */
    public static synchronized Map<String, String> pushFor(String ctn, String transType) {
        Session session = SESSIONS.get(ctn);
        if (session == null) {
            throw new IllegalStateException("no session kept for " + ctn);
        }
        Map<String, String> data = new HashMap<>();
        data.put("body", pushBody(transType));
        data.put("transType", transType);
        data.put("ctn", ctn);
        data.put("sessionId", String.valueOf(session.id));
        data.put("status", "D");
        data.put("startTime", utc(session.start));
        data.put("endTime", utc(session.end));
        data.put("duration", String.valueOf(session.duration));
        return data;
    }

    private static String pushBody(String transType) {
        switch (transType.toUpperCase(Locale.US)) {
            case "C":
                return "Business Fast Track Session Started";
            case "U":
                return "Business Fast Track Session Extended";
            case "X":
                return "Business Fast Track Session Stopped";
            case "CE":
            case "UE":
                return "Business Fast Track session error, please retry(ADTM2100)";
            case "XX":
                return "Unable to stop the session, please try again.";
            default:
                throw new IllegalArgumentException("no push of type " + transType);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String answer;
        synchronized (SessionStandIn.class) {
            if (atsFailures > 0) {
                atsFailures--;
                exchange.getResponseHeaders().set("attedsvterrorbody", "ATS token expired");
                StandInServer.reply(exchange, 401, "application/json", "{}");
                return;
            }
            if (path.equals("/auth")) {
                authCall(exchange);
                return;
            }
            if (path.equals("/checkAuth/submit")) {
                checkAuth(exchange);
                return;
            }
            if (refusing || !hasIssuedCookie(exchange.getRequestHeaders().getFirst("Cookie"))) {
                StandInServer.reply(exchange, 401, "application/json", "{}");
                return;
            }
            if (path.startsWith("/latestSession/")) {
                answer = latestSession(path.substring("/latestSession/".length()));
            } else {
                JsonObject request = GSON.fromJson(StandInServer.body(exchange), JsonObject.class);
                String ctn = request.get("ctn").getAsString();
                switch (path) {
                    case "/createSession/submit":
                        answer = createSession(ctn, request.get("duration").getAsLong());
                        break;
                    case "/updateSession/submit":
                        answer = updateSession(ctn, request.get("duration").getAsLong());
                        break;
                    case "/deleteSession/submit":
                        answer = deleteSession(ctn);
                        break;
                    case "/notification/submit":
                        NOTIFICATIONS.put(ctn, request);
                        answer = GSON.toJson(request);
                        break;
                    default:
                        StandInServer.reply(exchange, 404, "text/plain", "no such call: " + path);
                        return;
                }
            }
        }
        StandInServer.reply(exchange, 200, "application/json", answer);
    }

    private static void authCall(HttpExchange exchange) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("attedsvtbody");
        if (token == null || SignInStandIn.ctnForToken(token) == null) {
            exchange.getResponseHeaders().set("attedsvterrorbody", "ATS token not valid");
            StandInServer.reply(exchange, 401, "application/json", "{}");
            return;
        }
        String sec = UUID.randomUUID().toString();
        COOKIES.add(sec);
        // com.sun.net.httpserver writes the name as "Set-cookie"; the app compares it ignoring case.
        String setCookie = "Set-Cookie";
        exchange.getResponseHeaders().add(setCookie, "GSESSIONID=" + UUID.randomUUID());
        exchange.getResponseHeaders().add(setCookie, "attEDSSec=" + sec);
        exchange.getResponseHeaders().add(setCookie, "attEDSApplication=turbo");
        StandInServer.reply(exchange, 200, "text/plain", "");
    }

    private static boolean hasIssuedCookie(String cookieHeader) {
        if (cookieHeader != null) {
            for (String cookie : cookieHeader.split(";")) {
                cookie = cookie.trim();
                if (cookie.startsWith("attEDSSec=") && COOKIES.contains(cookie.substring("attEDSSec=".length()))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void checkAuth(HttpExchange exchange) throws IOException {
        JsonObject request = GSON.fromJson(StandInServer.body(exchange), JsonObject.class);
        String ctn = request.has("authNToken") ? SignInStandIn.ctnForToken(request.get("authNToken").getAsString()) : null;
        if (ctn == null) {
            exchange.getResponseHeaders().set("attedsvterrorbody", "ATS token not valid");
            StandInServer.reply(exchange, 401, "application/json", "{}");
            return;
        }
        JsonObject result = new JsonObject();
        result.addProperty("ctn", ctn);
        JsonArray results = new JsonArray();
        results.add(result);
        JsonObject answer = answer("ADTM1000", "Success");
        answer.addProperty("count", 1);
        answer.add("results", results);
        StandInServer.reply(exchange, 200, "application/json", GSON.toJson(answer));
    }

    /** The session of ctn that has not ended yet, or null. */
    private static Session running(String ctn) {
        Session session = SESSIONS.get(ctn);
        return session != null && session.end > System.currentTimeMillis() ? session : null;
    }

    private static String createSession(String ctn, long duration) {
        if (running(ctn) != null) {
            return GSON.toJson(answer("ADTM2030", "Business Fast Track create session request was NOT successful - session already exists or is pending."));
        }
        if (duration <= 0) {
            return GSON.toJson(answer("ADTM2031", "Business Fast Track create session request was NOT successful."));
        }
        Session session = new Session();
        session.id = ++lastSessionId;
        session.start = System.currentTimeMillis();
        session.end = session.start + duration * 1000;
        session.duration = duration;
        SESSIONS.put(ctn, session);
        return GSON.toJson(answer("ADTM1000", "Business Fast Track Session Started"));
    }

    /** The session now ends duration seconds from now. */
    private static String updateSession(String ctn, long duration) {
        Session session = running(ctn);
        if (session == null || duration <= 0) {
            return GSON.toJson(answer("ADTM2040", "Business Fast Track update session request was NOT successful"));
        }
        session.end = System.currentTimeMillis() + duration * 1000;
        session.duration = (session.end - session.start) / 1000;
        return GSON.toJson(answer("ADTM1000", "Business Fast Track Session Extended"));
    }

    /** The session ends now; it is kept for its pushes. */
    private static String deleteSession(String ctn) {
        Session session = running(ctn);
        if (session == null) {
            return GSON.toJson(answer("ADTM2052", "Business Fast Track delete session request was NOT successful. No session to disconnect."));
        }
        session.end = System.currentTimeMillis();
        return GSON.toJson(answer("ADTM1000", "Business Fast Track Session Stopped"));
    }

    private static String latestSession(String ctn) {
        Session session = running(ctn);
        if (session == null) {
            return GSON.toJson(answer("ADTM2060", "No session found."));
        }
        JsonObject details = new JsonObject();
        details.addProperty("startTime", utc(session.start));
        details.addProperty("endTime", utc(session.end));
        details.addProperty("duration", String.valueOf(session.duration));
        details.addProperty("status", "D");
        JsonArray results = new JsonArray();
        results.add(details);
        JsonObject answer = answer("ADTM1000", "Success");
        answer.add("results", results);
        return GSON.toJson(answer);
    }

    private static JsonObject answer(String status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        return answer;
    }

    private static String utc(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }
}
