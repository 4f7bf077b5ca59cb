/*
 * Stand-in for the company's ERP server, which can't be had. Written from the app's calls alone
 * (network_utils/ApiInterface.kt, WsMethods.kt and the Gson models the replies map to); it is not the
 * real server. Data lives in memory, seeded from stubs/erp-server/erp-data.json (or the file named by the
 * system property erp.data). Every call is a form-urlencoded POST, routed on the last two path segments
 * (<controller>/<method>), so the app's fixed http://erp.example/demoerp/ reaches it through the JVM proxy
 * setting, and so does the api_path that domainchange hands out. Replies are HTTP 200 JSON, scalars as strings.
 * A GET of a field-visit attachment's image_url answers the stored file.
 */
package com.obnedor.erpserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ErpServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    interface Handler {
        JsonElement handle(Map<String, String> form);
    }

    /**
     * Per order type: the Recent Actions code and title, the label of its group in the notification list,
     * the fields shown in a Recent Actions row, and the detail keys that carry a stored field under another name.
     */
    private record Kind(String code, String title, String label, String party, String second, Map<String, String> aliases) {}

    private static final Map<String, Kind> KINDS = new LinkedHashMap<>();
    static {
        KINDS.put("po_approval", new Kind("PO", "Purchase Order", "Purchase Orders", "supplier_name", null,
                Map.of("po_amount", "amount")));
        KINDS.put("bpo_approval", new Kind("BPO", "Blanket Purchase Order", "Blanket Purchase Orders", "supplier_name", null,
                Map.of("po_amount", "amount")));
        KINDS.put("req_approval", new Kind("REQ", "Requisition", "Requisitions", "required_date", "department", Map.of()));
        KINDS.put("qtn_approval", new Kind("QTN", "Quotation", "Quotations", "customer_name", null,
                Map.of("qtn_ammount", "amount")));
        KINDS.put("so_approval", new Kind("SO", "Sales Order", "Sales Orders", "customer_name", null,
                Map.of("so_ammount", "amount")));
        KINDS.put("so_for_submit", new Kind("SO", "Sales Order", "Sales Orders For Submit", "customer_name", null,
                Map.of("so_ammount", "amount")));
        KINDS.put("bom_approval", new Kind("BOM", "Bill of Materials", "BOM Approvals", "created_by", "item_name", Map.of()));
        KINDS.put("poreceipt_approval", new Kind("POR", "PO Receipt", "PO Receipts", "supplier_name", "po_number",
                Map.of("receipt_number", "order_number", "receipt_date", "order_date")));
    }

    /** approveorder's status → the order's new status, and the word of the reply. "On hold " keeps the order pending. */
    private static final Map<String, String[]> ACTIONS = Map.of(
            "APPROVE", new String[] {"Approved", "approved"},
            "REJECT", new String[] {"Rejected", "rejected"},
            "HOLD", new String[] {"On hold ", "put on hold"},
            "SUBMIT", new String[] {"Submitted", "submitted"});
    private static final String PENDING = "Pending";

    private final HttpServer http;
    private final JsonObject data;
    private final Map<String, Handler> routes = new HashMap<>();
    private final SrmsApi srms;

    private ErpServer(HttpServer http, JsonObject data) {
        this.http = http;
        this.data = data;
        for (JsonElement o : data.getAsJsonArray("orders")) totals(o.getAsJsonObject());
        routes.put("domain_change/domainchange", this::domainChange);
        routes.put("login_api/login", this::login);
        routes.put("notification_api/notifycount", this::notifyCount);
        routes.put("notification_api/allnotification", this::allNotification);
        routes.put("notification_api/notifcation_data", this::notificationData);
        routes.put("orders_approval_api/approveorder", this::approveOrder);
        srms = new SrmsApi(this, data);
        srms.register(routes);
        http.createContext("/", this::serve);
    }

    /** Starts the stand-in on 127.0.0.1:port (0 = a free port) with a fresh copy of the seed data. */
    public static ErpServer start(int port) throws IOException {
        String file = System.getProperty("erp.data", "stubs/erp-server/erp-data.json");
        JsonObject data = JsonParser.parseString(Files.readString(Path.of(file))).getAsJsonObject();
        ErpServer server = new ErpServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), data);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The stored status of an order ("Pending", "Approved", "Rejected", "On hold ", "Submitted"), or null. */
    public synchronized String orderStatus(String orderId) {
        JsonObject order = find("orders", "order_id", orderId);
        return order == null ? null : str(order, "status");
    }

    /** The SRMS endpoints, for reading what was stored. */
    public SrmsApi srms() {
        return srms;
    }

    public static void main(String[] args) throws IOException {
        ErpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("ERP stand-in listening on " + server.port());
    }

    // ---- HTTP

    private void serve(HttpExchange ex) throws IOException {
        byte[] file;
        synchronized (this) {
            file = "GET".equals(ex.getRequestMethod()) ? srms.upload(ex.getRequestURI().getPath()) : null;
        }
        if (file != null) {
            send(ex, 200, "application/octet-stream", file);
            return;
        }
        int code = 200;
        JsonElement reply;
        String[] segments = ex.getRequestURI().getPath().split("/");
        String route = segments.length < 2 ? "" : segments[segments.length - 2] + "/" + segments[segments.length - 1];
        Handler handler = routes.get(route);
        if (handler == null || !"POST".equals(ex.getRequestMethod())) {
            code = 404;
            reply = failed("Unknown method " + route);
        } else {
            byte[] bytes = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> form = type != null && type.startsWith("multipart/form-data")
                    ? SrmsApi.multipart(bytes, type) : form(new String(bytes, StandardCharsets.UTF_8));
            try {
                synchronized (this) {
                    reply = handler.handle(form);
                }
            } catch (RuntimeException e) {
                code = 500;
                reply = failed(String.valueOf(e));
            }
        }
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    // ---- login and domain

    private JsonObject domainChange(Map<String, String> f) {
        JsonObject domain = find("domains", "domain_key", f.get("domain_key"));
        JsonObject reply = new JsonObject();
        if (domain == null) {
            reply.addProperty("status", "Failed");
            reply.addProperty("message", "Invalid domain key");
            return reply;
        }
        String base = "http://127.0.0.1:" + port() + "/demoerp/";
        reply.addProperty("status", "Success");
        reply.addProperty("name", str(domain, "name"));
        reply.addProperty("api_path", base);
        reply.addProperty("document_path", base + "uploads/");
        return reply;
    }

    private JsonObject login(Map<String, String> f) {
        JsonObject user = find("users", "user_name", f.get("user_name"));
        JsonObject reply = new JsonObject();
        JsonObject login = new JsonObject();
        JsonArray corporates = new JsonArray();
        reply.add("login", login);
        reply.add("corporate_arr", corporates);
        if (user == null || !str(user, "password").equals(f.get("Password"))) {
            login.addProperty("status", "failed");
            login.addProperty("message", "Invalid User Name or Password");
            return reply;
        }
        for (JsonElement id : user.getAsJsonArray("corporates")) {
            JsonObject corporate = find("corporates", "corporate_id", id.getAsString());
            JsonObject entry = new JsonObject();
            entry.addProperty("corporate_id", str(corporate, "corporate_id"));
            entry.addProperty("corporate_name", str(corporate, "corporate_name"));
            JsonArray companies = new JsonArray();
            for (JsonObject company : all("companies", "corporate_id", id.getAsString())) {
                JsonObject c = new JsonObject();
                c.addProperty("company_id", str(company, "company_id"));
                c.addProperty("company_name", str(company, "company_name"));
                companies.add(c);
            }
            entry.add("company_arr", companies);
            corporates.add(entry);
        }
        JsonObject first = corporates.get(0).getAsJsonObject();
        login.addProperty("status", "success");
        login.addProperty("apiKey", str(user, "api_key"));
        login.addProperty("userid", str(user, "userid"));
        login.addProperty("user_type", str(user, "user_type"));
        login.addProperty("user_name", str(user, "displayname"));
        login.addProperty("email_id", str(user, "email_id"));
        login.addProperty("date_format", str(user, "date_format"));
        login.addProperty("corporate_id", str(first, "corporate_id"));
        login.addProperty("company_id", str(first.getAsJsonArray("company_arr").get(0).getAsJsonObject(), "company_id"));
        login.addProperty("company_name", str(first, "corporate_name"));
        return reply;
    }

    /** The user whose issued key the request carries under keyField, or null. */
    JsonObject user(Map<String, String> f, String keyField) {
        JsonObject user = find("users", "userid", f.get("user_id"));
        return user != null && str(user, "api_key").equals(f.get(keyField)) ? user : null;
    }

    // ---- dashboard and approvals

    private JsonObject notifyCount(Map<String, String> f) {
        JsonObject user = user(f, "api_key");
        if (user == null) return failed("Invalid api key");
        String userId = str(user, "userid");
        List<String> moduleIds = strings(user.getAsJsonArray("modules"));
        JsonArray modules = new JsonArray();
        for (String id : moduleIds) modules.add(find("modules", "moduleid", id));
        JsonArray menus = new JsonArray();
        for (String id : strings(user.getAsJsonArray("menus"))) {
            JsonObject menu = find("menus", "menuid", id).deepCopy();
            if (!moduleIds.contains(str(menu, "moduleid"))) continue;
            menu.addProperty("moduletitle", str(find("modules", "moduleid", str(menu, "moduleid")), "moduletitle"));
            menus.add(menu);
        }
        JsonArray recent = new JsonArray();
        List<JsonObject> actions = all("order_actions", "userid", userId);
        for (int i = actions.size() - 1; i >= 0 && recent.size() < 10; i--) {
            JsonObject action = actions.get(i);
            JsonObject order = find("orders", "order_id", str(action, "order_id"));
            Kind kind = KINDS.get(str(order, "type"));
            JsonObject row = new JsonObject();
            row.addProperty("company_code", companyCode(order));
            row.addProperty("type", kind.code());
            row.addProperty("title", kind.title());
            row.addProperty("po_req_so_quote_number", number(order));
            row.addProperty("supp_cust_req_date_created_by", str(order, kind.party()));
            row.addProperty("recpt_item_dept_name", kind.second() == null ? null : str(order, kind.second()));
            row.addProperty("action_date", str(action, "action_date"));
            row.addProperty("amount", str(order, "amount"));
            row.addProperty("status", str(action, "status"));
            row.addProperty("order_id", str(order, "order_id"));
            row.addProperty("order_type", str(order, "type"));
            recent.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.add("modules", modules);
        reply.add("menus", menus);
        reply.add("recent_order", recent);
        return reply;
    }

    /** The orders pending with the user (the app asks for type NEW only), one group per type. */
    private JsonObject allNotification(Map<String, String> f) {
        JsonObject user = user(f, "api_key");
        if (user == null) return failed("Invalid api key");
        List<JsonObject> orders = pending(str(user, "userid"));
        JsonArray groups = new JsonArray();
        for (Map.Entry<String, Kind> kind : KINDS.entrySet()) {
            JsonArray children = new JsonArray();
            for (JsonObject order : orders) {
                if (!kind.getKey().equals(str(order, "type"))) continue;
                JsonObject child = new JsonObject();
                child.addProperty("id", str(order, "order_id"));
                child.addProperty("order_no", number(order));
                child.addProperty("order_amount", str(order, "amount"));
                child.addProperty("created_by", str(order, "created_by"));
                child.addProperty("customer", firstOf(order, "supplier_name", "customer_name", "department"));
                child.addProperty("type", kind.getKey());
                child.addProperty("company_code", companyCode(order));
                child.addProperty("item_name", str(order, "item_name"));
                children.add(child);
            }
            if (children.size() == 0) continue;
            JsonObject group = new JsonObject();
            group.addProperty("message", children.size() + " " + kind.getValue().label());
            group.add("data", children);
            groups.add(group);
        }
        JsonObject reply = new JsonObject();
        reply.add("notification", groups);
        return reply;
    }

    /** One order's header and lines, for an order of that type which is pending with, or was acted on by, the user. */
    private JsonObject notificationData(Map<String, String> f) {
        JsonObject user = user(f, "api_key");
        if (user == null) return failed("Invalid api key");
        String userId = str(user, "userid");
        JsonObject order = find("orders", "order_id", f.get("order_id"));
        JsonObject reply = new JsonObject();
        JsonArray lines = new JsonArray();
        reply.add("order_line", lines);
        if (order == null || !str(order, "type").equals(f.get("type"))
                || !(pending(userId).contains(order) || acted(userId).contains(order))) {
            return reply;
        }
        JsonObject details = new JsonObject();
        for (Map.Entry<String, JsonElement> e : order.entrySet()) {
            if (e.getValue().isJsonPrimitive() && !e.getKey().equals("pending_with")) details.add(e.getKey(), e.getValue());
        }
        KINDS.get(str(order, "type")).aliases().forEach((key, stored) -> details.addProperty(key, str(order, stored)));
        reply.add("order_details", details);
        for (JsonElement l : order.getAsJsonArray("lines")) {
            JsonObject line = l.getAsJsonObject().deepCopy();
            line.addProperty("header_id", str(order, "order_id"));
            line.addProperty("order_id", str(order, "order_id"));
            line.addProperty("type", str(order, "type"));
            lines.add(line);
        }
        return reply;
    }

    private JsonObject approveOrder(Map<String, String> f) {
        JsonObject user = user(f, "api_key");
        if (user == null) return failed("Invalid api key");
        String userId = str(user, "userid");
        JsonObject order = find("orders", "order_id", f.get("id"));
        String[] action = ACTIONS.get(f.get("status"));
        if (order == null || !str(order, "type").equals(f.get("type"))) return failed("Order not found");
        if (!pending(userId).contains(order)) return failed("This order is not pending with you");
        if (action == null) return failed("Unknown action " + f.get("status"));
        order.addProperty("status", action[0]);
        JsonObject record = new JsonObject();
        record.addProperty("order_id", str(order, "order_id"));
        record.addProperty("userid", userId);
        record.addProperty("action", f.get("status"));
        record.addProperty("status", action[0]);
        record.addProperty("action_date", LocalDate.now().toString());
        data.getAsJsonArray("order_actions").add(record);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        reply.addProperty("message", KINDS.get(str(order, "type")).title() + " " + number(order) + " " + action[1]);
        return reply;
    }

    private List<JsonObject> pending(String userId) {
        List<JsonObject> pending = new ArrayList<>();
        for (JsonObject order : all("orders", "pending_with", userId)) {
            String status = str(order, "status");
            if (PENDING.equals(status) || ACTIONS.get("HOLD")[0].equals(status)) pending.add(order);
        }
        return pending;
    }

    /** Orders the user has acted on, most recent action first, each once. */
    private List<JsonObject> acted(String userId) {
        List<JsonObject> acted = new ArrayList<>();
        List<JsonObject> actions = all("order_actions", "userid", userId);
        for (int i = actions.size() - 1; i >= 0; i--) {
            JsonObject order = find("orders", "order_id", str(actions.get(i), "order_id"));
            if (!acted.contains(order)) acted.add(order);
        }
        return acted;
    }

    /** Fills each priced line's total_ammount (quantity × unit price) and, when the seed gives none, the order's amount. */
    private static void totals(JsonObject order) {
        BigDecimal sum = null;
        for (JsonElement l : order.getAsJsonArray("lines")) {
            JsonObject line = l.getAsJsonObject();
            if (str(line, "unit_price") == null) continue;
            BigDecimal total = new BigDecimal(str(line, "order_qty")).multiply(new BigDecimal(str(line, "unit_price")));
            line.addProperty("total_ammount", money(total));
            sum = sum == null ? total : sum.add(total);
        }
        if (str(order, "amount") == null && sum != null) order.addProperty("amount", money(sum));
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private String companyCode(JsonObject order) {
        return str(find("companies", "company_id", str(order, "company_id")), "company_code");
    }

    private static String number(JsonObject order) {
        return firstOf(order, "order_number", "bom_key");
    }

    // ---- data helpers

    JsonObject find(String table, String key, String value) {
        List<JsonObject> rows = all(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    List<JsonObject> all(String table, String key, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : data.getAsJsonArray(table)) {
            if (value != null && value.equals(str(row.getAsJsonObject(), key))) rows.add(row.getAsJsonObject());
        }
        return rows;
    }

    static String str(JsonObject o, String key) {
        JsonElement value = o == null ? null : o.get(key);
        return value == null || !value.isJsonPrimitive() ? null : value.getAsString();
    }

    private static String firstOf(JsonObject o, String... keys) {
        for (String key : keys) {
            if (str(o, key) != null) return str(o, key);
        }
        return null;
    }

    private static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : array) list.add(e.getAsString());
        return list;
    }

    static JsonObject failed(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "failed");
        reply.addProperty("message", message);
        return reply;
    }
}
