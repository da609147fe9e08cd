package accounting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the shop's accounting server, which is not available here. It answers the delivery
 * app's form posts at /accounting_apps_services/orbit/delivery_app_orbit/NAME.php from the seed
 * data in seed.json beside it, and keeps what the app uploads in memory. Invoices in the seed give
 * their date as days before the day the server starts.
 *
 * Run: java -cp GSON_JAR:stubs stubs/accounting/AccountingServer.java PORT
 */
public class AccountingServer {
    public static final String PREFIX = "/accounting_apps_services/orbit/delivery_app_orbit/";

    private final HttpServer server;
    public JsonObject data;
    public JsonArray payments, gps, salesReturns;

    public AccountingServer(int port) throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Puts the seed data back and forgets every upload.
     */
    public synchronized void reset() {
        data = new JsonParser().parse(new InputStreamReader(
                AccountingServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        payments = new JsonArray();
        gps = new JsonArray();
        salesReturns = new JsonArray();
        LocalDate today = LocalDate.now();
        for (JsonElement e : data.getAsJsonArray("invoices")) {
            JsonObject inv = e.getAsJsonObject();
            inv.addProperty("del_date", today.minusDays(inv.get("daysAgo").getAsInt()) + " " + inv.get("time").getAsString());
            double total = 0;
            int siNo = 1;
            for (JsonElement l : inv.getAsJsonArray("lines")) {
                JsonObject line = l.getAsJsonObject();
                double amount = line.get("Qty").getAsDouble() * line.get("Rate").getAsDouble();
                double tax = amount * product(line.get("ItemC").getAsString()).get("tax").getAsDouble() / 100;
                line.addProperty("BillNo", inv.get("BillNo").getAsString());
                line.addProperty("SiNo", String.valueOf(siNo++));
                line.addProperty("Total", money(amount));
                line.addProperty("TaxA", money(tax));
                line.addProperty("NetV", money(amount + tax));
                line.addProperty("local_app_user_entry_id", inv.get("local_app_user_entry_id").getAsString());
                total += amount + tax;
            }
            inv.addProperty("TAmt", money(total));
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String rootPath() {
        return "http://127.0.0.1:" + port() + "/accounting_apps_services/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        AccountingServer s = new AccountingServer(Integer.parseInt(args[0]));
        System.out.println("Accounting server stand-in at " + s.rootPath());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JsonElement answer = null;
        if (path.startsWith(PREFIX) && path.endsWith(".php")) {
            answer = answer(path.substring(PREFIX.length(), path.length() - 4), form);
        }
        byte[] body = (answer == null ? "Not found" : answer.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JsonElement answer(String page, Map<String, String> form) {
        switch (page) {
            case "user_login":
                for (JsonElement e : data.getAsJsonArray("users")) {
                    JsonObject u = e.getAsJsonObject();
                    if (u.get("username").getAsString().equals(form.get("username"))
                            && u.get("password").getAsString().equals(form.get("password"))) {
                        JsonObject ok = success();
                        ok.add("username", u.get("username"));
                        ok.add("godown", u.get("godown"));
                        return ok;
                    }
                }
                return failure("Invalid username or password");
            case "manage_employee":
                if (!"listEmployee".equals(form.get("methodType"))) {
                    return failure("Unknown method");
                }
                JsonArray employees = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("employees")) {
                    JsonObject row = new JsonObject();
                    row.add("Typ", e);
                    employees.add(row);
                }
                return list("response", employees, "No Employees Found!");
            case "get_party":
                return list("products", data.getAsJsonArray("parties"), "No Party Found!");
            case "get_products":
                return list("products", data.getAsJsonArray("products"), "No Products Found!");
            case "get_invoice_list_pending":
                return invoiceList(form);
            case "get_pending_sales_selected_info":
                for (JsonElement e : data.getAsJsonArray("invoices")) {
                    if (e.getAsJsonObject().get("BillNo").getAsString().equals(form.get("invNo"))) {
                        return list("response", e.getAsJsonObject().getAsJsonArray("lines"), "No Items Found!");
                    }
                }
                return failure("No Items Found!");
            case "get_reports":
                return report(form);
            case "save_delivered_data":
                return saveDeliveries(new JsonParser().parse(form.get("deliveredJSON")).getAsJsonArray());
            case "save_payment":
                return store(payments, form.get("usersJSON"));
            case "save_gps_data":
                return store(gps, form.get("usersJSON"));
            case "save_return_invoice":
                return saveReturns(form);
            default:
                return null;
        }
    }

    private JsonElement invoiceList(Map<String, String> form) {
        String method = form.get("methodType");
        JsonArray rows = new JsonArray();
        for (JsonObject inv : invoicesOf(form.get("employeeInfo"))) {
            boolean pending = !inv.has("delivered_date");
            boolean inRange = inRange(inv.get("del_date").getAsString(), form);
            if ("listAllSales".equals(method) || ("listPendingSales".equals(method) && pending)
                    || ("listSalesDatewise".equals(method) && pending && inRange)) {
                rows.add(listRow(inv));
            }
        }
        return list("response", rows, "No Sales Found!");
    }

    private JsonElement report(Map<String, String> form) {
        JsonArray rows = new JsonArray();
        if ("deliveredReport".equals(form.get("methodType"))) {
            for (JsonObject inv : invoicesOf(form.get("employeeInfo"))) {
                if (inv.has("delivered_date") && inRange(inv.get("delivered_date").getAsString(), form)) {
                    rows.add(listRow(inv));
                }
            }
        } else if ("productReport".equals(form.get("methodType"))) {
            Map<String, JsonObject> byItem = new LinkedHashMap<>();
            for (JsonObject inv : invoicesOf(form.get("employeeInfo"))) {
                if (!inRange(inv.get("del_date").getAsString(), form)) {
                    continue;
                }
                for (JsonElement l : inv.getAsJsonArray("lines")) {
                    JsonObject line = l.getAsJsonObject();
                    JsonObject sum = byItem.get(line.get("ItemC").getAsString());
                    if (sum == null) {
                        sum = line.deepCopy();
                        sum.addProperty("BillNo", "");
                        sum.addProperty("SiNo", String.valueOf(byItem.size() + 1));
                        sum.addProperty("local_app_user_entry_id", "");
                        byItem.put(line.get("ItemC").getAsString(), sum);
                    } else {
                        for (String key : new String[]{"Qty", "Total", "TaxA", "NetV"}) {
                            double value = sum.get(key).getAsDouble() + line.get(key).getAsDouble();
                            sum.addProperty(key, key.equals("Qty") ? String.valueOf((long) value) : money(value));
                        }
                    }
                }
            }
            for (JsonObject sum : byItem.values()) {
                rows.add(sum);
            }
        } else {
            return failure("Unknown method");
        }
        return list("response", rows, "No Report Found!");
    }

    private JsonArray saveDeliveries(JsonArray delivered) {
        JsonArray answer = new JsonArray();
        for (JsonElement e : delivered) {
            JsonObject row = e.getAsJsonObject();
            String billNo = row.get("BillNo").getAsString();
            String status = "not found";
            for (JsonElement i : data.getAsJsonArray("invoices")) {
                JsonObject inv = i.getAsJsonObject();
                if (inv.get("BillNo").getAsString().equals(billNo)) {
                    inv.add("delivered_date", row.get("delivered_date"));
                    inv.add("delivered_user", row.get("delivered_user"));
                    inv.add("imageData", row.get("imageData"));
                    status = "uploaded";
                }
            }
            answer.add(status(billNo, status));
        }
        return answer;
    }

    private JsonArray store(JsonArray into, String json) {
        JsonArray answer = new JsonArray();
        for (JsonElement e : new JsonParser().parse(json).getAsJsonArray()) {
            into.add(e);
            answer.add(status(e.getAsJsonObject().get("id").getAsString(), "uploaded"));
        }
        return answer;
    }

    private JsonArray saveReturns(Map<String, String> form) {
        Map<String, JsonObject> byEntry = new LinkedHashMap<>();
        for (JsonElement e : new JsonParser().parse(form.get("salesReturnBillItems")).getAsJsonArray()) {
            String entry = e.getAsJsonObject().get("local_app_user_entry_id").getAsString();
            JsonObject sr = byEntry.computeIfAbsent(entry, k -> new JsonObject());
            if (!sr.has("items")) {
                sr.add("items", new JsonArray());
            }
            sr.getAsJsonArray("items").add(e);
        }
        String masters = form.getOrDefault("salesBillSrMasterDetails", "");
        if (!masters.isEmpty()) {
            for (JsonElement e : new JsonParser().parse(masters).getAsJsonArray()) {
                JsonObject sr = byEntry.get(e.getAsJsonObject().get("local_app_user_entry_id").getAsString());
                if (sr != null) {
                    sr.add("master", e);
                }
            }
        }
        JsonArray answer = new JsonArray();
        for (Map.Entry<String, JsonObject> entry : byEntry.entrySet()) {
            String retNo = String.valueOf(salesReturns.size() + 1);
            entry.getValue().addProperty("RetNo", retNo);
            salesReturns.add(entry.getValue());
            JsonObject status = status(entry.getKey(), "uploaded");
            status.addProperty("bill_no", retNo);
            answer.add(status);
        }
        return answer;
    }

    private JsonObject product(String itemCode) {
        for (JsonElement e : data.getAsJsonArray("products")) {
            if (e.getAsJsonObject().get("itemcode").getAsString().equals(itemCode)) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("No product " + itemCode);
    }

    private Iterable<JsonObject> invoicesOf(String employeeInfo) {
        Set<String> names = new HashSet<>();
        for (JsonElement e : new JsonParser().parse(employeeInfo == null ? "[]" : employeeInfo).getAsJsonArray()) {
            names.add(e.getAsJsonObject().get("employeeName").getAsString());
        }
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("invoices")) {
            if (names.contains(e.getAsJsonObject().get("Lorry").getAsString())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static boolean inRange(String date, Map<String, String> form) {
        return date.compareTo(form.getOrDefault("fromDate", "")) >= 0 && date.compareTo(form.getOrDefault("toDate", "")) <= 0;
    }

    private static JsonObject listRow(JsonObject inv) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"BillNo", "BillPartyName", "TAmt", "del_date", "local_app_user_entry_id", "latitude", "longitude", "Ph", "Lorry"}) {
            row.add(key, inv.get(key));
        }
        return row;
    }

    private static JsonObject list(String key, JsonArray rows, String emptyMessage) {
        if (rows.size() == 0) {
            return failure(emptyMessage);
        }
        JsonObject ok = success();
        ok.add(key, rows);
        return ok;
    }

    private static JsonObject success() {
        JsonObject o = new JsonObject();
        o.addProperty("success", 1);
        return o;
    }

    private static JsonObject failure(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", 0);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject status(String id, String status) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("status", status);
        return o;
    }

    private static String money(double value) {
        return String.format(java.util.Locale.ROOT, "%.2f", value);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
