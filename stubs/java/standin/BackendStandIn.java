package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Stand-in for the operator's backend server, which cannot be had here: a small HTTP server on
 * 127.0.0.1 that serves the calls MFRoute makes. Its state lives in memory, seeded with a few
 * lines, accounts, plans and bundles; every reply is computed from the request and that state, in
 * the shapes the app's parsers read. Errors are JSON objects with "error", "error_description" and
 * "error_localized_description". It also stands in for the SMS gateway: a code "sent" by SMS is
 * printed and kept in lastSms.
 */
public class BackendStandIn {

    private static final String ISO = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** Lifetime of an access token; a test may set it short to make tokens expire. */
    public long accessTokenLifetimeMillis = 30 * 60 * 1000;

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Line> lines = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Object[]> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, String> outbox = new HashMap<>();
    private final Map<Integer, JSONObject> tariffs = new LinkedHashMap<>();
    private final Map<Integer, List<JSONObject>> bundles = new HashMap<>();
    private final Map<String, JSONObject> zipcodes = new HashMap<>();
    private int operations = 1000;

    /** One phone line of the operator. */
    private static class Line {
        String msisdn;
        String state = "ACTIVE";
        int tariffId = 1;
        String renewal;
        String dataSwitch = "BALANCE";
        JSONObject card;
        JSONObject autotopup;
        JSONObject port;
        List<JSONObject> accounts = new ArrayList<>();
        Map<String, List<JSONObject>> history = new HashMap<>();

        List<JSONObject> history(String kind) {
            return history.computeIfAbsent(kind, k -> new ArrayList<>());
        }

        JSONObject main() {
            for (JSONObject account : accounts) {
                if (account.optString("category").equals("MAIN")) return account;
            }
            return null;
        }
    }

    /** A portal account, linked to its line. */
    private static class User {
        String password;
        String msisdn;
        JSONObject profile;
        String pushToken;
        List<String> linked = new ArrayList<>();
    }

    /** Thrown by a handler to answer with an error object. */
    private static class Failure extends RuntimeException {
        final int status;
        final JSONObject body;

        Failure(int status, String error, String description, String message) {
            super(message);
            this.status = status;
            this.body = new JSONObject();
            try {
                body.put("error", error);
                body.put("error_description", description);
                body.put("error_localized_description", message);
            } catch (Exception ignored) {
            }
        }
    }

    public BackendStandIn() throws Exception {
        seed();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Base address to give the app, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Last SMS "sent" to the number, as the SMS gateway stand-in printed it. */
    public String lastSms(String msisdn) {
        return outbox.get(msisdn);
    }

    /** Push token the account registered with SET_TOKEN, or null. */
    public String pushToken(String username) {
        return users.get(username).pushToken;
    }

    // ------------------------------------------------------------------ seed data

    private void seed() throws Exception {
        tariff(1, "Tarifa Flash", "DEFAULT_TARIFF", 0, new JSONArray());
        tariff(2, "Flash 199", "PLAN", 199, quotas(5000, "Datos", "MB", 0, "Minutos", "MIN", 500, "SMS", "SMS", 0, "Redes Sociales", "MB"));
        tariff(3, "Flash 99", "PLAN", 99, quotas(1500, "Datos", "MB", 300, "Minutos", "MIN", 100, "SMS", "SMS"));
        tariff(4, "Flash 399", "PLAN", 399, quotas(12000, "Datos", "MB", 0, "Minutos", "MIN", 0, "SMS", "SMS"));
        bundle(1, 101, "Megas 500", 30, 7, quotas(500, "Datos extra", "MB"));
        bundle(2, 201, "Megas 1000", 50, 7, quotas(1000, "Datos extra", "MB"));
        bundle(2, 202, "Redes sin límite", 30, 7, quotas(0, "Redes Sociales extra", "MB"));
        bundle(3, 301, "Megas 300", 20, 7, quotas(300, "Datos extra", "MB"));
        bundle(4, 401, "Megas 3000", 120, 15, quotas(3000, "Datos extra", "MB"));

        zipcode("06000", "Ciudad de México", "CDMX", "Centro", "Guerrero", "Morelos");
        zipcode("72000", "Puebla", "Puebla", "Centro", "La Paz", "Analco");
        zipcode("44100", "Guadalajara", "Jalisco", "Centro", "Americana", "Lafayette");

        Line ana = line("525511111111", 250);
        activateTariff(ana, 2);
        ana.accounts.get(1).put("balance", 3200);
        ana.dataSwitch = "MB";
        ana.card = new JSONObject().put("cardholdername", "Ana López").put("cardnumber", "4111111111111111")
                .put("cardtype", "VISA").put("cvn", 0).put("expirymonth", 12).put("expiryyear", 2029)
                .put("truncatedcardnumber", "************1111");
        ana.history("voice").add(traffic("525511111111", "525598765432", "3", 2));
        ana.history("voice").add(traffic("525598765432", "525511111111", "5", 1));
        ana.history("sms").add(traffic("525511111111", "525598765432", "1", 3));
        ana.history("sms").add(traffic("525587654321", "525511111111", "1", 1));
        ana.history("data").add(charge(null, 0.5, null, 2).put("amount", 120.5));
        ana.history("data").add(charge(null, 0, null, 1).put("amount", 48.25));
        ana.history("topup").add(charge("TOPUP", 100, null, 5));
        ana.history("admin").add(charge("TARIFF_ACTIVATE", 199, null, 5));

        Line luis = line("525522222222", 40);
        line("525533333333", 0);
        line("525544444444", 60).state = "BLOCKED";

        User userAna = user("ana", "flash123", "525511111111", "Ana", "López", "ana@correo.example", "5551234567",
                "Av. Juárez 10", "Depto 3", "Ciudad de México", "Centro", "CDMX", "06000");
        userAna.linked.add(luis.msisdn);
        user("luis", "flash456", "525522222222", "Luis", "Pérez", "luis@correo.example", "2221234567",
                "Calle 5 de Mayo 20", "Casa azul", "Puebla", "La Paz", "Puebla", "72000");
    }

    private JSONArray quotas(Object... values) throws Exception {
        JSONArray quotas = new JSONArray();
        for (int i = 0; i < values.length; i += 3) {
            double amount = ((Number) values[i]).doubleValue();
            quotas.put(new JSONObject().put("amount", amount).put("name", values[i + 1])
                    .put("currencyid", values[i + 2]).put("unlimited", amount == 0));
        }
        return quotas;
    }

    private void tariff(int id, String name, String category, double cost, JSONArray quotas) throws Exception {
        tariffs.put(id, new JSONObject().put("id", id).put("name", name).put("category", category).put("cost", cost)
                .put("periodiccost", cost).put("periodiccycle", "MONTHLY").put("status", "ACTIVE")
                .put("renewalperiod", new JSONObject().put("interval", 30).put("unit", "DAYS")).put("includedquota", quotas));
    }

    private void bundle(int tariffId, int code, String name, long cost, int days, JSONArray quotas) throws Exception {
        bundles.computeIfAbsent(tariffId, k -> new ArrayList<>()).add(new JSONObject().put("bundlecode", code)
                .put("name", name).put("category", "BUNDLE").put("type", "DATA").put("description", name)
                .put("group", new JSONObject().put("code", tariffId).put("name", tariffs.get(tariffId).getString("name")))
                .put("cost", cost).put("expiryperiod", new JSONObject().put("interval", days).put("unit", "DAYS"))
                .put("includedquota", quotas));
    }

    private void zipcode(String zipcode, String city, String state, String... colonies) throws Exception {
        zipcodes.put(zipcode, new JSONObject().put("city", city).put("state", state).put("colonies", new JSONArray(colonies)));
    }

    private Line line(String msisdn, double balance) throws Exception {
        Line line = new Line();
        line.msisdn = msisdn;
        line.accounts.add(account("MAIN", "Saldo", balance, "MXN", date(365)));
        line.accounts.add(defaultAccount());
        lines.put(msisdn, line);
        return line;
    }

    private User user(String username, String password, String msisdn, String name, String surname, String email,
                      String phone, String line1, String line2, String city, String district, String state,
                      String postcode) throws Exception {
        User user = new User();
        user.password = password;
        user.msisdn = msisdn;
        user.profile = new JSONObject().put("type", "RESIDENTIAL").put("givenName", name).put("familyName", surname)
                .put("email", email).put("contacts", new JSONObject().put("phone", phone))
                .put("address", new JSONObject().put("line1", line1).put("line2", line2).put("city", city)
                        .put("district", district).put("state", state).put("country", "MX").put("postcode", postcode));
        users.put(username, user);
        return user;
    }

    private JSONObject account(String category, String name, Double balance, String unit, String expiry) throws Exception {
        return new JSONObject().put("category", category).put("name", name)
                .put("initialbalance", balance == null ? JSONObject.NULL : balance)
                .put("balance", balance == null ? JSONObject.NULL : balance).put("unlimited", balance == null)
                .put("activefrom", date(0)).put("expirydate", expiry).put("currencyid", 1)
                .put("unit", new JSONObject().put("id", 1).put("currencyid", 1).put("mantissa", 2).put("name", unit).put("relation", 1));
    }

    private JSONObject account(String category, String name, double balance, String unit, String expiry) throws Exception {
        return account(category, name, Double.valueOf(balance), unit, expiry);
    }

    private JSONObject defaultAccount() throws Exception {
        return account("DEFAULT_TARIFF", "Tarifa por consumo", (Double) null, "MXN", date(365));
    }

    private JSONObject traffic(String from, String to, String amount, int daysAgo) throws Exception {
        return new JSONObject().put("cgpa", from).put("cdpa", to).put("amount", amount).put("timestamp", date(-daysAgo));
    }

    private JSONObject charge(String action, double cost, String target, int daysAgo) throws Exception {
        JSONObject event = new JSONObject().put("cost", cost).put("currency", new JSONObject().put("currencyname", "MXN"))
                .put("timestamp", date(-daysAgo));
        if (action != null) event.put("action", action);
        if (target != null) event.put("targetMsisdn", target);
        return event;
    }

    private static String date(int days) {
        SimpleDateFormat format = new SimpleDateFormat(ISO);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(System.currentTimeMillis() + days * DAY));
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange exchange) {
        int status = 200;
        Object body;
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath().substring(1);
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject request = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            synchronized (this) {
                body = handle(method, path, request, exchange.getRequestHeaders().getFirst("Authorization"));
            }
            if (body == null) status = 204;
        } catch (Failure failure) {
            status = failure.status;
            body = failure.body;
        } catch (Exception e) {
            status = 400;
            body = new Failure(400, "BadRequest", "BadRequest", e.toString()).body;
        }
        try {
            if (status == 204) {
                exchange.sendResponseHeaders(204, -1);
            } else {
                byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                exchange.sendResponseHeaders(status, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        } catch (Exception ignored) {
        } finally {
            exchange.close();
        }
    }

    private static Failure fail(String error, String message) {
        return new Failure(400, error, error, message);
    }

    private Object handle(String method, String path, JSONObject request, String authorization) throws Exception {
        String call = method + " " + path;

        if (call.equals("POST oauth/token")) return token(request);
        if (call.startsWith("GET msisdn/")) return validateMsisdn(path.substring(7));
        if (call.equals("POST otp")) return sendOtp(request.getString("msisdn"));
        if (call.equals("PUT otp")) return validateOtp(request);
        if (call.equals("POST user/password")) return forgotPassword(request.getString("username"));
        if (call.startsWith("GET user/available/")) return new JSONObject().put("available", !users.containsKey(path.substring(15)));
        if (call.equals("POST user/register")) return register(request);
        if (call.startsWith("GET zipcode/")) return zipcode(path.substring(8));
        if (call.equals("GET porting/dates")) return portingDates();
        if (call.equals("POST porting")) return portNumber(request);

        String username = authorize(authorization);
        User user = users.get(username);
        Line line = lines.get(user.msisdn);

        switch (call) {
            case "GET user/me": return profile(username, user);
            case "PUT user/me": return editProfile(username, user, request);
            case "POST user/push": user.pushToken = request.getString("deviceId"); return new JSONObject();
            case "GET subscriptions": return new JSONArray().put(subscription(line));
            case "GET subscription/tariff": return currentPlan(line);
            case "DELETE subscription/tariff": return cancelPlan(line, request.getInt("tariffplan"));
            case "POST subscription/lock": return lockSim(line);
            case "GET subscription/dataswitch": return new JSONObject().put("state", line.dataSwitch);
            case "PUT subscription/dataswitch": return dataSwitch(line, request.getString("state"));
            case "GET tariffs": return plans();
            case "POST tariffs": return buyPlan(line, request.getInt("tariffplan"));
            case "POST bundles/": return buyBundle(line, request.getInt("bundleid"));
            case "GET payment/profile": return paymentProfile(line);
            case "DELETE payment/creditcard": return removeCard(line);
            case "GET payment/autotopup": return line.autotopup == null ? new JSONObject().put("enabled", false) : line.autotopup;
            case "POST payment/autotopup/schedule": return setAutotopup(line, request);
            case "DELETE payment/autotopup": return cancelAutotopup(line);
            case "GET history/voice": return new JSONArray(line.history("voice"));
            case "GET history/sms": return new JSONArray(line.history("sms"));
            case "GET history/data": return new JSONArray(line.history("data"));
            case "GET history/topup": return new JSONArray(line.history("topup"));
            case "GET history/admin": return new JSONArray(line.history("admin"));
            case "GET transfer/rules": return transferRules(line);
            case "POST transfer": return transfer(line, request);
            case "GET vex5": return vex5(user);
        }
        if (call.startsWith("GET bundles/")) {
            return new JSONArray(bundles.getOrDefault(Integer.parseInt(path.substring(8)), new ArrayList<>()));
        }
        if (call.startsWith("GET porting/status/")) return portStatus(path.substring(15));
        throw new Failure(404, "NotFound", "NotFound", "Operación desconocida: " + call);
    }

    // ------------------------------------------------------------------ sessions and accounts

    private String authorize(String authorization) {
        Object[] session = authorization == null ? null : accessTokens.get(authorization.replace("Bearer ", ""));
        if (session == null || (Long) session[1] < System.currentTimeMillis()) {
            throw new Failure(401, "UnauthorizedError", "UnauthorizedError", "Tu sesión expiró");
        }
        return (String) session[0];
    }

    private JSONObject token(JSONObject request) throws Exception {
        String username;
        if (request.getString("grant_type").equals("refresh_token")) {
            username = refreshTokens.remove(request.getString("refresh_token"));
            if (username == null) throw fail("invalid_grant", "Tu sesión expiró, vuelve a entrar");
        } else {
            username = request.getString("username");
            User user = users.get(username);
            if (user == null || !user.password.equals(request.getString("password"))) {
                throw fail("invalid_grant", "Usuario o contraseña incorrectos");
            }
        }
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, new Object[]{username, System.currentTimeMillis() + accessTokenLifetimeMillis});
        refreshTokens.put(refresh, username);
        return new JSONObject().put("access_token", access).put("refresh_token", refresh).put("token_type", "Bearer")
                .put("expires_in", accessTokenLifetimeMillis / 1000);
    }

    private Line knownLine(String msisdn) {
        Line line = lines.get(msisdn);
        if (line == null) throw fail("MsisdnNotFound", "El número " + msisdn + " no es de Flash");
        return line;
    }

    private boolean hasAccount(String msisdn) {
        for (User user : users.values()) {
            if (user.msisdn.equals(msisdn)) return true;
        }
        return false;
    }

    private JSONObject validateMsisdn(String msisdn) throws Exception {
        Line line = knownLine(msisdn);
        if (!line.state.equals("ACTIVE")) throw fail("MsisdnNotActive", "La línea " + msisdn + " no está activa");
        return new JSONObject().put("msisdn", msisdn).put("state", line.state)
                .put("canRegister", hasAccount(msisdn) ? "El número ya tiene una cuenta registrada" : "OK")
                .put("canPortIn", line.port == null);
    }

    private JSONObject sendOtp(String msisdn) throws Exception {
        knownLine(msisdn);
        String code = String.format("%06d", random.nextInt(1000000));
        otps.put(msisdn, code);
        String sms = "Tu código Flash es " + code;
        outbox.put(msisdn, sms);
        System.out.println("SMS a " + msisdn + ": " + sms);
        return new JSONObject().put("sent", true);
    }

    private JSONObject validateOtp(JSONObject request) throws Exception {
        String code = otps.get(request.getString("msisdn"));
        if (code == null || !code.equals(request.getString("otp"))) throw fail("InvalidOtp", "El código no es correcto");
        return new JSONObject().put("otp", code);
    }

    private JSONObject forgotPassword(String username) throws Exception {
        User user = users.get(username);
        if (user == null) throw fail("UserNotFound", "No existe el usuario " + username);
        outbox.put(user.msisdn, "Para cambiar tu contraseña entra a tu portal Flash");
        return new JSONObject().put("sent", true);
    }

    private JSONObject register(JSONObject request) throws Exception {
        String msisdn = request.getString("msisdn");
        knownLine(msisdn);
        String code = otps.get(msisdn);
        if (code == null || !code.equals(request.getString("otp"))) throw fail("InvalidOtp", "El código no es correcto");
        if (hasAccount(msisdn)) throw fail("AlreadyRegistered", "El número ya tiene una cuenta registrada");
        JSONObject details = request.getJSONObject("details");
        String username = details.getJSONObject("contacts").getString("portalAccount");
        if (users.containsKey(username)) throw fail("UsernameTaken", "El nombre de usuario no está disponible");
        User user = new User();
        user.password = request.getString("password");
        user.msisdn = msisdn;
        user.profile = details;
        users.put(username, user);
        otps.remove(msisdn);
        return new JSONObject().put("portalAccount", username);
    }

    private JSONObject profile(String username, User user) throws Exception {
        JSONObject profile = new JSONObject(user.profile.toString());
        profile.put("msisdn", user.msisdn).put("customerid", "C-" + user.msisdn.substring(6));
        profile.getJSONObject("contacts").put("portalAccount", username);
        return profile;
    }

    private JSONObject editProfile(String username, User user, JSONObject request) throws Exception {
        for (String key : new String[]{"type", "givenName", "familyName", "email", "address"}) {
            user.profile.put(key, request.get(key));
        }
        user.profile.getJSONObject("contacts").put("phone", request.getJSONObject("contacts").getString("phone"));
        return profile(username, user);
    }

    private JSONObject zipcode(String zipcode) throws Exception {
        JSONObject known = zipcodes.get(zipcode);
        return known != null ? known : new JSONObject().put("city", "").put("state", "").put("colonies", new JSONArray());
    }

    // ------------------------------------------------------------------ subscription, plans, bundles

    private JSONObject subscription(Line line) throws Exception {
        return new JSONObject().put("id", Integer.parseInt(line.msisdn.substring(6))).put("paymentType", "PREPAID")
                .put("activationDate", date(-400)).put("state", line.state).put("msisdn", line.msisdn)
                .put("imsi", "33403" + line.msisdn.substring(2)).put("iccid", "895203" + line.msisdn)
                .put("tariff", new JSONObject().put("tariffId", line.tariffId).put("tariffName", tariffs.get(line.tariffId).getString("name")))
                .put("accounts", new JSONArray(line.accounts));
    }

    private JSONObject currentPlan(Line line) throws Exception {
        JSONObject plan = new JSONObject(tariffs.get(line.tariffId).toString());
        if (line.tariffId != 1) plan.put("nextrenewaldate", line.renewal);
        return plan;
    }

    private JSONArray plans() {
        JSONArray plans = new JSONArray();
        for (JSONObject tariff : tariffs.values()) {
            if (!tariff.optString("category").equals("DEFAULT_TARIFF")) plans.put(tariff);
        }
        return plans;
    }

    private void debit(Line line, double cost) throws Exception {
        JSONObject main = line.main();
        if (main.getDouble("balance") < cost) {
            throw new Failure(400, "ActivationError", "InsufficientFunds", "No tienes saldo suficiente, recarga para continuar");
        }
        main.put("balance", main.getDouble("balance") - cost);
    }

    private void addQuotas(Line line, String category, JSONArray quotas, String expiry) throws Exception {
        for (int i = 0; i < quotas.length(); i++) {
            JSONObject quota = quotas.getJSONObject(i);
            Double amount = quota.getBoolean("unlimited") ? null : quota.getDouble("amount");
            line.accounts.add(account(category, quota.getString("name"), amount, quota.getString("currencyid"), expiry));
        }
    }

    private void removeAccounts(Line line, String category) {
        line.accounts.removeIf(account -> account.optString("category").equals(category));
    }

    private void activateTariff(Line line, int tariffId) throws Exception {
        JSONObject tariff = tariffs.get(tariffId);
        line.tariffId = tariffId;
        line.renewal = date(tariff.getJSONObject("renewalperiod").getInt("interval"));
        removeAccounts(line, "PLAN");
        removeAccounts(line, "DEFAULT_TARIFF");
        addQuotas(line, "PLAN", tariff.getJSONArray("includedquota"), line.renewal);
    }

    private JSONObject buyPlan(Line line, int tariffId) throws Exception {
        JSONObject tariff = tariffs.get(tariffId);
        if (tariff == null || tariffId == 1) throw fail("TariffNotFound", "El plan no existe");
        debit(line, tariff.getDouble("cost"));
        activateTariff(line, tariffId);
        line.history("admin").add(charge("TARIFF_ACTIVATE", tariff.getDouble("cost"), null, 0));
        return new JSONObject().put("operationid", ++operations);
    }

    private Object cancelPlan(Line line, int tariffId) throws Exception {
        if (line.tariffId == 1 || line.tariffId != tariffId) throw fail("NoPlan", "No tienes un plan que cancelar");
        line.tariffId = 1;
        line.renewal = null;
        removeAccounts(line, "PLAN");
        line.accounts.add(defaultAccount());
        line.history("admin").add(charge("TARIFF_DEACTIVATE", 0, null, 0));
        return null;
    }

    private JSONObject buyBundle(Line line, int bundleCode) throws Exception {
        for (JSONObject bundle : bundles.getOrDefault(line.tariffId, new ArrayList<>())) {
            if (bundle.getInt("bundlecode") == bundleCode) {
                debit(line, bundle.getDouble("cost"));
                addQuotas(line, "BUNDLE", bundle.getJSONArray("includedquota"), date(bundle.getJSONObject("expiryperiod").getInt("interval")));
                line.history("admin").add(charge("BUNDLE_ACTIVATE", bundle.getDouble("cost"), null, 0));
                return new JSONObject().put("operationid", ++operations);
            }
        }
        throw fail("BundleNotFound", "El paquete no está disponible para tu plan");
    }

    private JSONObject lockSim(Line line) throws Exception {
        if (line.state.equals("BLOCKED")) throw fail("AlreadyBlocked", "Tu SIM ya está bloqueada");
        line.state = "BLOCKED";
        return new JSONObject().put("operationid", ++operations);
    }

    private JSONObject dataSwitch(Line line, String state) throws Exception {
        if (!state.equals("BALANCE") && !state.equals("MB") && !state.equals("SOCIAL")) {
            throw fail("InvalidState", "Opción no válida");
        }
        line.dataSwitch = state;
        return new JSONObject().put("state", state);
    }

    // ------------------------------------------------------------------ payments

    private JSONObject paymentProfile(Line line) throws Exception {
        JSONObject card = line.card != null ? line.card
                : new Failure(400, "NoCreditCard", "NoCreditCard", "No tienes tarjeta registrada").body;
        return new JSONObject().put("msisdn", line.msisdn).put("creditcard", card);
    }

    private Object removeCard(Line line) {
        if (line.card == null) throw fail("NoCreditCard", "No tienes tarjeta registrada");
        line.card = null;
        line.autotopup = null;
        return null;
    }

    private JSONObject setAutotopup(Line line, JSONObject request) throws Exception {
        if (line.card == null) throw fail("NoCreditCard", "Registra una tarjeta para la recarga automática");
        line.autotopup = new JSONObject().put("enabled", true).put("topupamount", request.getInt("topupamount"))
                .put("schedule", request.getJSONObject("schedule"));
        return new JSONObject().put("enabled", true);
    }

    private Object cancelAutotopup(Line line) {
        if (line.autotopup == null) throw fail("NoAutotopup", "No tienes recarga automática");
        line.autotopup = null;
        return null;
    }

    // ------------------------------------------------------------------ transfers, porting, Ve5x

    private JSONObject transferRules(Line line) throws Exception {
        return new JSONObject().put("charge", 5).put("chargecurrency", "MXN").put("currency", "MXN")
                .put("maxtransferamount", 500).put("mintransferamount", 10).put("minbalance", 20)
                .put("providername", "Flash").put("providerid", 1).put("tariffid", line.tariffId);
    }

    private JSONArray transfer(Line line, JSONObject request) throws Exception {
        JSONObject rules = transferRules(line);
        Line target = knownLine(request.getString("msisdn"));
        if (!target.state.equals("ACTIVE")) throw fail("MsisdnNotActive", "La línea " + target.msisdn + " no está activa");
        if (target == line) throw fail("SameMsisdn", "No puedes transferirte saldo a ti mismo");
        double amount = Double.parseDouble(request.getString("amount"));
        if (amount < rules.getLong("mintransferamount") || amount > rules.getLong("maxtransferamount")) {
            throw fail("AmountOutOfRange", "La cantidad debe estar entre $" + rules.getLong("mintransferamount")
                    + " y $" + rules.getLong("maxtransferamount"));
        }
        double total = amount + rules.getInt("charge");
        if (line.main().getDouble("balance") - total < rules.getLong("minbalance")) {
            throw fail("MinBalance", "Debes conservar al menos $" + rules.getLong("minbalance") + " de saldo");
        }
        line.main().put("balance", line.main().getDouble("balance") - total);
        target.main().put("balance", target.main().getDouble("balance") + amount);
        line.history("topup").add(charge("CREDIT_TRANSFER", -total, target.msisdn, 0));
        target.history("topup").add(charge("CREDIT_TRANSFER", amount, line.msisdn, 0));
        return new JSONArray().put(new JSONObject().put("code", "OK").put("operationid", ++operations));
    }

    private JSONArray portingDates() {
        JSONArray dates = new JSONArray();
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'00:00:00.000'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        while (dates.length() < 5) {
            day.add(Calendar.DAY_OF_MONTH, 1);
            int weekday = day.get(Calendar.DAY_OF_WEEK);
            if (weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY) dates.put(format.format(day.getTime()));
        }
        return dates;
    }

    private static String mexicoTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'-06:00'");
        format.setTimeZone(TimeZone.getTimeZone("GMT-06:00"));
        return format.format(date);
    }

    private JSONObject portNumber(JSONObject request) throws Exception {
        Line line = knownLine(request.getString("current_msisdn"));
        if (line.port != null) throw fail("PortInProgress", "Ya tienes una portabilidad en proceso");
        if (!request.getString("nip").matches("[0-9]{4}")) throw fail("InvalidNip", "El NIP no es válido");
        if (lines.containsKey("52" + request.getString("ported_number"))) throw fail("AlreadyFlash", "El número ya es Flash");
        SimpleDateFormat day = new SimpleDateFormat("MM/dd/yyyy");
        day.setTimeZone(TimeZone.getTimeZone("GMT-06:00"));
        Date requested = day.parse(request.getString("requested_port_ind_date"));
        line.port = new JSONObject().put("numeroportado", "52" + request.getString("ported_number"))
                .put("numerotemporal", line.msisdn).put("donor", request.getString("donor_operator"))
                .put("requesteddate", request.getString("requested_port_ind_date"))
                .put("fecharequest", mexicoTime(new Date())).put("fechafvcsolicitada", mexicoTime(requested))
                .put("status", "EN PROCESO").put("descripcion", "Solicitud recibida, en revisión con " + request.getString("donor_operator"));
        return new JSONObject().put("operationid", ++operations);
    }

    private JSONObject portStatus(String msisdn) {
        for (Line line : lines.values()) {
            if (line.port != null && (line.msisdn.equals(msisdn) || line.port.optString("numeroportado").equals(msisdn))) {
                return line.port;
            }
        }
        throw fail("PortNotFound", "No hay una portabilidad para el número " + msisdn);
    }

    private JSONArray vex5(User user) throws Exception {
        JSONArray items = new JSONArray();
        for (String msisdn : user.linked) {
            String name = "";
            for (User other : users.values()) {
                if (other.msisdn.equals(msisdn)) {
                    name = other.profile.getString("givenName") + " " + other.profile.getString("familyName");
                }
            }
            items.put(new JSONObject().put("msisdn", msisdn).put("name", name)
                    .put("plan", tariffs.get(lines.get(msisdn).tariffId).getString("name")));
        }
        return items;
    }
}
