// Replacement for the app's backend (the PHP API behind DataController and DataControllerVolley,
// which can't be had here): a small working server on the JDK's HTTP server, with an in-memory
// store and the catalog (sub-categories, products, fares, version) of catalog.json beside it.
// Every answer is computed from what it stores and the request; the path's last segment names the
// call, whatever host or folder the app sends it to. hostedPayment, checkPayment and updateAlias
// are a billing stand-in: a checkout stays unpaid unless a test's own call to markPaid pays it.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class BackendServer {

    /**
     * A plain 1x1 pink PNG, served for any image the store does not hold.
     */
    private static final byte[] PLACEHOLDER_IMAGE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGN4KZcMAANeAWvGJHhZAAAAAElFTkSuQmCC");

    private final HttpServer server;
    private final JsonObject catalog;

    private String version;
    private int nextId;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> demandes = new LinkedHashMap<>();
    private final Map<String, String> demandeOwners = new HashMap<>();
    private final Map<String, JsonObject> checkouts = new HashMap<>();
    private final Map<String, JsonObject> aliases = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();

    public BackendServer() throws IOException {
        catalog = JsonParser.parseReader(new InputStreamReader(BackendServer.class.getResourceAsStream("catalog.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * Empties the store and takes the catalog's version again
     */
    public synchronized void reset() {
        version = catalog.get("version").getAsString();
        nextId = 1;
        users.clear();
        demandes.clear();
        demandeOwners.clear();
        checkouts.clear();
        aliases.clear();
        images.clear();
    }

    public synchronized void setVersion(String version) {
        this.version = version;
    }

    /**
     * The billing stand-in's payment: only a test's own call pays a checkout
     */
    public synchronized void markPaid(String hostedCheckoutId) {
        checkouts.get(hostedCheckoutId).addProperty("paid", true);
    }

    /**
     * A provider accepts a waiting request
     */
    public synchronized void acceptRequest(String demandeId) {
        demandes.get(demandeId).addProperty("status", "2");
    }

    public synchronized JsonObject getRequest(String demandeId) {
        return demandes.get(demandeId);
    }

    public synchronized JsonObject getAlias(String userId) {
        return aliases.get(userId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String name = path.substring(path.lastIndexOf('/') + 1);

        byte[] body;
        int code = 200;
        if (path.contains("/images/")) {
            body = image(name);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            JsonObject answer = answer(name, params);
            if (answer == null) {
                code = 404;
                answer = new JsonObject();
            }
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        }
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private synchronized byte[] image(String name) {
        return images.getOrDefault(name, PLACEHOLDER_IMAGE);
    }

    /**
     * The answer to one call, named by its php file; null for a call the API does not have
     */
    public synchronized JsonObject answer(String call, Map<String, String> params) {
        JsonObject user = userWith("token", params.get("token"));
        switch (call) {
            case "checkVersion.php":
                JsonObject versionAnswer = new JsonObject();
                versionAnswer.addProperty("version", version);
                return versionAnswer;
            case "checkFares.php":
                // A session the server no longer knows gets no fares
                boolean expired = user == null && !params.getOrDefault("token", "").isEmpty();
                return expired ? status(false) : catalog.getAsJsonObject("fares").deepCopy();
            case "getSubCategories.php":
                return catalogList("sub_categories", params.get("categorie_id"), "sous_categories");
            case "getProducts.php":
                return catalogList("products", params.get("sous_categorie_id"), "products");
            case "login.php":
                return login(params);
            case "signup.php":
                return signUp(params);
            case "forgotPassword.php":
                return status(userWithEmail(params.get("email")) != null);
            case "checkSession.php":
                return user == null ? status(false) : withUser(user);
            case "modifyPassword.php":
                JsonObject passwordAnswer = new JsonObject();
                boolean changed = user != null && !params.getOrDefault("mdp", "").isEmpty();
                if (changed) {
                    user.addProperty("password", params.get("mdp"));
                }
                passwordAnswer.addProperty("success", changed ? "1" : "0");
                return passwordAnswer;
            case "updateProfile.php":
                return updateProfile(user, params);
            case "updateProfilePhoto.php":
                return updatePhoto(user, params.get("photo"));
            case "demande.php":
                return order(user, params);
            case "getDemandes.php":
                return demandes(user, params.get("status"), false);
            case "getHisto.php":
                return demandes(user, null, true);
            case "updateDemande.php":
                JsonObject toCancel = ownDemande(user, params.get("demande_id"));
                boolean cancelled = toCancel != null && "0".equals(params.get("status"))
                        && toCancel.get("status").getAsString().equals("1");
                if (cancelled) {
                    toCancel.addProperty("status", "0");
                }
                return status(cancelled);
            case "rate.php":
                JsonObject toRate = ownDemande(user, params.get("demande_id"));
                boolean rated = toRate != null && isPast(toRate) && toRate.get("rate").getAsString().equals("0")
                        && !toRate.get("status").getAsString().equals("3") && params.get("rate") != null;
                if (rated) {
                    toRate.addProperty("rate", params.get("rate"));
                }
                return status(rated);
            case "confirmDemande.php":
                return confirm(user, params);
            case "hostedPayment.php":
                return hostedPayment(params.get("refPaiement"), params.get("mtTotal"));
            case "checkPayment.php":
                return checkPayment(params.get("hostedCheckoutId"));
            case "updateAlias.php":
                boolean saved = user != null && user.get("user_id").getAsString().equals(params.get("userId"))
                        && params.get("aliasAndroid") != null;
                if (saved) {
                    JsonObject alias = new JsonObject();
                    for (String key : new String[] {"brand", "aliasAndroid", "cardHolder", "cardNumber", "expiryDate"}) {
                        alias.addProperty(key, params.get(key));
                    }
                    aliases.put(params.get("userId"), alias);
                }
                return status(saved);
            default:
                return null;
        }
    }

    private static JsonObject status(boolean success) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", success ? "1" : "0");
        return answer;
    }

    private static JsonObject withData(String key, JsonElement value) {
        JsonObject answer = status(true);
        JsonObject data = new JsonObject();
        data.add(key, value);
        answer.add("data", data);
        return answer;
    }

    private static JsonObject withUser(JsonObject user) {
        return withData("user", user.deepCopy());
    }

    private JsonObject catalogList(String table, String key, String answerKey) {
        JsonElement list = key == null ? null : catalog.getAsJsonObject(table).get(key);
        return list == null ? status(false) : withData(answerKey, list.deepCopy());
    }

    /**
     * The user whose field is this value, never matching a missing or empty one
     */
    private JsonObject userWith(String field, String value) {
        for (JsonObject user : users.values()) {
            if (value != null && !value.isEmpty() && user.get(field).getAsString().equals(value)) {
                return user;
            }
        }
        return null;
    }

    private JsonObject userWithEmail(String email) {
        for (JsonObject user : users.values()) {
            if (email != null && user.get("email").getAsString().equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    private JsonObject login(Map<String, String> params) {
        JsonObject user;
        if (params.containsKey("facebook_id")) {
            // A Facebook login knows the account by its Facebook id
            user = userWith("facebook_id", params.get("facebook_id"));
        } else {
            user = userWithEmail(params.get("email"));
            if (user != null && !user.get("password").getAsString().equals(params.get("password"))) {
                user = null;
            }
        }
        return user == null ? status(false) : withUser(user);
    }

    private JsonObject signUp(Map<String, String> params) {
        String email = params.get("email");
        String birthday;
        try {
            // The app sends the birth date as "d-M-yyyy"
            SimpleDateFormat sent = new SimpleDateFormat("d-M-yyyy", Locale.FRANCE);
            sent.setLenient(false);
            birthday = new SimpleDateFormat("yyyy-MM-dd", Locale.FRANCE).format(sent.parse(params.getOrDefault("birthday_date", "")));
        } catch (ParseException e) {
            return status(false);
        }
        if (email == null || email.isEmpty() || userWithEmail(email) != null || params.getOrDefault("password", "").isEmpty()) {
            return status(false);
        }

        JsonObject user = new JsonObject();
        user.addProperty("user_id", String.valueOf(nextId++));
        user.addProperty("email", email);
        user.addProperty("password", params.get("password"));
        user.addProperty("firstname", params.getOrDefault("firstname", ""));
        user.addProperty("lastname", params.getOrDefault("lastname", ""));
        user.addProperty("birthday_date", birthday);
        user.addProperty("sex", params.getOrDefault("sex", ""));
        user.addProperty("portable", params.getOrDefault("portable", ""));
        user.addProperty("token", UUID.randomUUID().toString());
        user.addProperty("facebook_id", params.getOrDefault("facebook_id", ""));
        user.addProperty("photo", "");
        users.put(user.get("user_id").getAsString(), user);
        return withUser(user);
    }

    private JsonObject updateProfile(JsonObject user, Map<String, String> params) {
        String email = params.get("email");
        JsonObject owner = userWithEmail(email);
        if (user == null || !user.get("password").getAsString().equals(params.get("password"))
                || email == null || email.isEmpty() || (owner != null && owner != user)) {
            return status(false);
        }
        user.addProperty("email", email);
        user.addProperty("portable", params.getOrDefault("portable", ""));
        return withUser(user);
    }

    private JsonObject updatePhoto(JsonObject user, String photo) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(photo == null ? "" : photo);
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (user == null || bytes.length == 0) {
            return status(false);
        }
        String name = "user_" + user.get("user_id").getAsString() + ".jpg";
        images.put(name, bytes);
        user.addProperty("photo", name);
        return withUser(user);
    }

    private JsonObject findProduct(String productId) {
        for (Map.Entry<String, JsonElement> list : catalog.getAsJsonObject("products").entrySet()) {
            for (JsonElement product : list.getValue().getAsJsonArray()) {
                if (product.getAsJsonObject().get("product_id").getAsString().equals(productId)) {
                    return product.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private JsonObject order(JsonObject user, Map<String, String> params) {
        if (user == null) {
            return status(false);
        }
        JsonArray products = new JsonArray();
        int price = 0;
        int minutes = 0;
        int persons;
        int fare;
        String[] start;
        try {
            // BookActivity joins the product ids with ", "
            for (String productId : params.getOrDefault("products", "").split(",")) {
                JsonObject product = findProduct(productId.trim());
                if (product == null) {
                    return status(false);
                }
                products.add(product.deepCopy());
                price += product.get("product_price").getAsInt();
                minutes += product.get("product_time").getAsInt();
            }
            persons = Integer.parseInt(params.get("numberPers"));
            fare = Integer.parseInt(params.get("fare"));
            start = params.get("heure_debut").split(":");
            new SimpleDateFormat("yyyy-MM-dd", Locale.FRANCE).parse(params.get("jour"));
        } catch (RuntimeException | ParseException e) {
            return status(false);
        }
        int end = Integer.parseInt(start[0]) * 60 + Integer.parseInt(start[1]) + minutes * persons;
        int total = price * persons + fare;

        JsonObject demande = new JsonObject();
        demande.addProperty("demande_id", String.valueOf(nextId++));
        demande.addProperty("status", "1");
        // From the catalog's amount on, a request waits for its deposit
        demande.addProperty("valid", total >= catalog.get("deposit_from").getAsInt() ? "0" : "1");
        demande.addProperty("rate", "0");
        demande.addProperty("jour", params.get("jour"));
        demande.addProperty("heure_debut", params.get("heure_debut"));
        demande.addProperty("heure_fin", String.format(Locale.FRANCE, "%d:%02d", end / 60 % 24, end % 60));
        demande.addProperty("numberPers", String.valueOf(persons));
        demande.addProperty("adresse", params.get("adresse"));
        demande.addProperty("adress_lat", params.get("adress_lat"));
        demande.addProperty("adress_long", params.get("adress_long"));
        demande.addProperty("fare", String.valueOf(fare));
        demande.addProperty("ref_caution", params.get("ref_caution"));
        demande.add("products", products);
        demandes.put(demande.get("demande_id").getAsString(), demande);
        demandeOwners.put(demande.get("demande_id").getAsString(), user.get("user_id").getAsString());
        return withData("demande", demande.deepCopy());
    }

    private JsonObject ownDemande(JsonObject user, String demandeId) {
        boolean owned = user != null && demandeId != null
                && user.get("user_id").getAsString().equals(demandeOwners.get(demandeId));
        return owned ? demandes.get(demandeId) : null;
    }

    private static boolean isPast(JsonObject demande) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.FRANCE).format(new Date());
        return demande.get("jour").getAsString().compareTo(today) < 0;
    }

    /**
     * The user's requests: with a status, those to come that have it; else the past ones
     */
    private JsonObject demandes(JsonObject user, String status, boolean past) {
        if (user == null) {
            return status(false);
        }
        JsonArray list = new JsonArray();
        for (JsonObject demande : demandes.values()) {
            if (ownDemande(user, demande.get("demande_id").getAsString()) != null && isPast(demande) == past
                    && (past || demande.get("status").getAsString().equals(status))) {
                list.add(demande.deepCopy());
            }
        }
        return withData("demandes", list);
    }

    private JsonObject confirm(JsonObject user, Map<String, String> params) {
        JsonObject demande = ownDemande(user, params.get("demande_id"));
        boolean paid = false;
        for (JsonObject checkout : checkouts.values()) {
            paid |= checkout.get("paid").getAsBoolean() && checkout.get("ref").getAsString().equals(params.get("ref_bancaire"));
        }
        if (demande == null || !paid || params.get("valid") == null) {
            return status(false);
        }
        demande.addProperty("valid", params.get("valid"));
        demande.addProperty("prix_paye", params.get("prix_paye"));
        return withData("demande", demande.deepCopy());
    }

    private JsonObject hostedPayment(String reference, String amount) {
        JsonObject answer = new JsonObject();
        boolean valid = reference != null && amount != null && amount.matches("[1-9][0-9]*");
        answer.addProperty("success", valid ? "1" : "0");
        if (valid) {
            String id = UUID.randomUUID().toString();
            JsonObject checkout = new JsonObject();
            checkout.addProperty("ref", reference);
            checkout.addProperty("amount", Integer.parseInt(amount));
            checkout.addProperty("paid", false);
            checkouts.put(id, checkout);

            JsonObject response = new JsonObject();
            response.addProperty("partialRedirectUrl", "pay.example/checkout/" + id);
            response.addProperty("hostedCheckoutId", id);
            JsonObject data = new JsonObject();
            data.add("response", response);
            answer.add("data", data);
        }
        return answer;
    }

    private JsonObject checkPayment(String hostedCheckoutId) {
        JsonObject checkout = hostedCheckoutId == null ? null : checkouts.get(hostedCheckoutId);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", checkout == null ? "0" : "1");
        if (checkout != null) {
            JsonObject response = new JsonObject();
            if (checkout.get("paid").getAsBoolean()) {
                JsonObject output = new JsonObject();
                output.addProperty("paymentStatusCategory", "SUCCESSFUL");
                response.add("createdPaymentOutput", output);
            } else {
                response.add("createdPaymentOutput", JsonNull.INSTANCE);
            }
            JsonObject data = new JsonObject();
            data.add("response", response);
            answer.add("data", data);
        }
        return answer;
    }
}
