/*
 * The service-request (SRMS) part of the ERP stand-in (see ErpServer); not the real server. Written from the app's
 * calls alone (network_utils/ApiInterface.kt and the srms models). Its data are the srms_* arrays of the seed file,
 * in memory: every SRMS call checks the apikey issued to user_id and that corporate_id is one of the user's
 * corporates, and sees that corporate's records only. A seed string "today", "today-20" or "today+3 10:30:00" is a
 * day counted from the day the server starts; "month+N" is the same day kept inside the current month, so the
 * calendar and the upcoming visits are never empty. Uploaded attachment files are kept in memory.
 */
package com.obnedor.erpserver;

import static com.obnedor.erpserver.ErpServer.failed;
import static com.obnedor.erpserver.ErpServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SrmsApi {
    /** The form keys under which multipart() hands on an uploaded file: its bytes (one ISO-8859-1 char a byte) and name. */
    static final String UPLOAD = "upload", UPLOAD_NAME = "upload_name";
    private static final Pattern DAY = Pattern.compile("(today|month)([+-]\\d+)?( \\d\\d:\\d\\d:\\d\\d)?");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** The fields of a field visit's master (models/field_visit/Master.kt). */
    private static final String[] VISIT_MASTER = {"fvisit_id", "service_requestid", "visit_date", "visit_time",
            "work_startdate", "work_starttime", "work_enddate", "work_endtime", "work_brief", "observation", "visit_status",
            "visited_userid", "cust_comments", "knowlegebase", "company_id", "sr_person_name", "sr_status", "sr_date",
            "contact_person", "service_type", "warranty_type", "sr_status_name", "customer_service_id", "icnr_num",
            "start_date", "complete_date", "mfg_date", "commissioning_date", "warranty", "warranty_start_date",
            "warranty_expire_date", "service_charge", "sc_payment_clear", "sc_paid", "grand_total", "payment_mode",
            "discount_type", "discount", "amt_after_discount", "balance"};
    /** A field visit's lists and each row's own id. */
    private static final String[][] VISIT_LISTS = {{"spare_part", "sparesid"}, {"service_charge_details", "id"},
            {"srms_specifications", "field_speci_id"}, {"service_feedback", null}};
    /** saveschlDetails key → stored schedule visit field. */
    private static final String[][] SCHEDULE_KEYS = {{"contact_person", "contact_person"}, {"contact_phone", "contact_phone"},
            {"visit_type", "visit_type"}, {"schedule_date", "scheduledate"}, {"schedule_time", "scheduletime"},
            {"addressline1", "addressline_one"}, {"addressline2", "addressline_two"}, {"schlcity", "city"},
            {"schl_country", "country_id"}, {"schl_state", "state_id"}, {"schl_pin", "pin"}, {"schl_fax", "fax"},
            {"schl_dissc_summary", "schl_dissc_summary"}, {"schl_srdetails", "schl_srdetails"}};
    /** savefollowup key → stored follow-up field. */
    private static final String[][] FOLLOWUP_KEYS = {{"contact_person", "contact_person"}, {"followupdate", "followup_date"},
            {"follouptime", "followup_time"}, {"nxtfollowupdate", "nxt_folloup_date"}, {"nxtfollowuptime", "nxt_folloup_time"},
            {"visit_type", "visit_type"}, {"followup_type", "followup_type"}, {"discussion_summary", "discussion_summary"},
            {"followup_action", "followup_action"}};

    private final ErpServer server;
    private final JsonObject data;
    private final Map<String, byte[]> files = new HashMap<>();
    private int rowSeq = 1000;

    SrmsApi(ErpServer server, JsonObject data) {
        this.server = server;
        this.data = data;
        LocalDate today = LocalDate.now();
        for (String table : new ArrayList<>(data.keySet())) {
            if (table.startsWith("srms_")) data.add(table, days(data.get(table), today));
        }
        for (JsonObject visit : objects(data.getAsJsonArray("srms_field_visits"))) {
            for (JsonObject file : objects(list(visit, "attachment"))) {
                byte[] bytes = str(file, "content").getBytes(StandardCharsets.UTF_8);
                files.put(str(file, "attach_id"), bytes);
                file.remove("content");
                file.addProperty("file_size", String.valueOf(bytes.length));
            }
        }
    }

    void register(Map<String, ErpServer.Handler> routes) {
        routes.put("srms_dashboard_api/scheduleCounts", this::scheduleCounts);
        routes.put("srms_dashboard_api/getnotification", this::notifications);
        routes.put("srms_knowledge_base_api/knowlegebaselisting", this::knowledgeBase);
        String sr = "srms_service_request_api/";
        routes.put(sr + "sr_listing", this::listing);
        routes.put(sr + "searchparameter", this::searchParameters);
        routes.put(sr + "getSrDetailsOnly", this::details);
        routes.put(sr + "getitemservice", this::items);
        routes.put(sr + "saveupdateSR", this::saveRequest);
        routes.put(sr + "getfollowUp", this::followUpLookups);
        routes.put(sr + "savefollowup", this::saveFollowUp);
        routes.put(sr + "getschedulevist", this::scheduleVisit);
        routes.put(sr + "saveschlDetails", this::saveScheduleVisit);
        routes.put(sr + "getstate", this::states);
        routes.put(sr + "getfieldvist", this::fieldVisit);
        routes.put(sr + "saveFieldDetails", this::saveFieldVisit);
        routes.put(sr + "sveupdateattachment", this::attachment);
    }

    /** A copy of the stored service request: its fields as saved, "assigned" (user ids) and "history"; or null. */
    public JsonObject serviceRequest(String id) {
        synchronized (server) {
            JsonObject sr = server.find("srms_requests", "service_requestid", id);
            return sr == null ? null : sr.deepCopy();
        }
    }

    /** A copy of the stored field visit: every key the app sent, its lists and "attachment" rows (with file_size); or null. */
    public JsonObject fieldVisit(String id) {
        synchronized (server) {
            JsonObject visit = server.find("srms_field_visits", "fvisit_id", id);
            return visit == null ? null : visit.deepCopy();
        }
    }

    // ---- dashboard and calendar

    /** The month's (filter_date yyyy-MM, or any prefix of a date) schedule visits of the corporate, by date and time. */
    private JsonElement scheduleCounts(Map<String, String> f) {
        if (caller(f) == null) return failed("Invalid api key");
        String month = f.getOrDefault("filter_date", "");
        JsonArray rows = new JsonArray();
        for (JsonObject visit : schedules(f.get("corporate_id"))) {
            if (!str(visit, "scheduledate").startsWith(month)) continue;
            JsonObject sr = server.find("srms_requests", "service_requestid", str(visit, "service_requestid"));
            JsonObject row = new JsonObject();
            put(row, "title", meaning("schedule_visit_type", str(visit, "visit_type")));
            put(row, "schedule_date", str(visit, "scheduledate"));
            put(row, "schedule_time", str(visit, "scheduletime"));
            put(row, "customer_name", str(customer(sr), "customer_name"));
            put(row, "service_request_no", str(sr, "service_request_no"));
            put(row, "contact_no", str(visit, "contact_phone"));
            put(row, "contact_name", str(visit, "contact_person"));
            put(row, "installation_addr", address(visit));
            rows.add(row);
        }
        return rows;
    }

    /** The open SRs assigned to the user, and the schedule visits from today on of the SRs assigned to the user. */
    private JsonElement notifications(Map<String, String> f) {
        JsonObject user = caller(f);
        if (user == null) return failed("Invalid api key");
        String userId = str(user, "userid");
        String corporate = f.get("corporate_id");
        JsonArray assigned = new JsonArray();
        for (JsonObject sr : requests(corporate)) {
            String status = String.valueOf(meaning("sr_status", str(sr, "sr_status")));
            if (!assignees(sr).contains(userId) || status.equals("Close") || status.equals("Rejected")) continue;
            JsonObject row = pick(sr, "service_request_no", "service_requestid", "sr_date", "sr_summary");
            put(row, "customer_name", str(customer(sr), "customer_name"));
            put(row, "engrs", engineerNames(sr));
            assigned.add(row);
        }
        JsonArray scheduled = new JsonArray();
        String today = LocalDate.now().toString();
        for (JsonObject visit : schedules(corporate)) {
            JsonObject sr = server.find("srms_requests", "service_requestid", str(visit, "service_requestid"));
            if (!assignees(sr).contains(userId) || str(visit, "scheduledate").compareTo(today) < 0) continue;
            JsonObject row = pick(sr, "service_request_no", "service_requestid", "sr_date", "sr_summary");
            copy(row, visit, "schl_visitid", "contact_person", "schl_srdetails");
            put(row, "schedule_date", str(visit, "scheduledate"));
            put(row, "schedule_time", str(visit, "scheduletime"));
            put(row, "customer_name", str(customer(sr), "customer_name"));
            put(row, "engrs", engineerNames(sr));
            scheduled.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.add("assign_notification", assigned);
        reply.add("scheduled_notification", scheduled);
        return reply;
    }

    // ---- SR list, search and knowledge base

    /** The corporate's SRs, newest first, narrowed by each filter that is sent non-blank. */
    private JsonElement listing(Map<String, String> f) {
        JsonObject user = caller(f);
        if (user == null) return failed("Invalid api key");
        LocalDate from = date(f.get("srdateFrom"), user), to = date(f.get("srdateTo"), user);
        List<String> engineers = given(f.get("engineers")) ? List.of(f.get("engineers").trim().split("\\s*,\\s*")) : List.of();
        String number = given(f.get("service_requestno")) ? f.get("service_requestno").trim().toLowerCase() : "";
        JsonArray rows = new JsonArray();
        for (JsonObject sr : requests(f.get("corporate_id"))) {
            LocalDate day = date(str(sr, "sr_date"), null);
            if (given(f.get("customer_id")) && !f.get("customer_id").equals(str(sr, "customer_id"))
                    || given(f.get("part_id")) && !f.get("part_id").equals(str(sr, "part_id"))
                    || given(f.get("srseverity")) && !f.get("srseverity").equalsIgnoreCase(str(sr, "severity"))
                    || given(f.get("srstatus")) && !f.get("srstatus").equals(str(sr, "sr_status"))
                    || from != null && (day == null || day.isBefore(from))
                    || to != null && (day == null || day.isAfter(to))
                    || !engineers.isEmpty() && Collections.disjoint(engineers, assignees(sr))
                    || !str(sr, "service_request_no").toLowerCase().contains(number)) continue;
            JsonObject row = pick(sr, "service_requestid", "service_request_no", "customer_service_id", "customer_id",
                    "part_id", "sr_date", "contact_person", "contact_phone", "contact_email", "sr_summary", "sr_details",
                    "severity", "service_type", "ascellate", "company_id", "added_by", "added_date", "update_by",
                    "updated_date", "is_deleted");
            put(row, "sr_status", meaning("sr_status", str(sr, "sr_status")));
            copy(row, part(sr), "part_name", "part_desc");
            put(row, "customer_name", str(customer(sr), "customer_name"));
            put(row, "engrs", engineerNames(sr));
            rows.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.add("service_assigned", rows);
        return reply;
    }

    private JsonElement searchParameters(Map<String, String> f) {
        if (caller(f) == null) return failed("Invalid api key");
        String corporate = f.get("corporate_id");
        JsonObject reply = new JsonObject();
        reply.add("itemlist", itemList(corporate, "0"));
        reply.add("customer", customers(corporate));
        reply.add("sr_status", lookup("sr_status"));
        JsonArray engineers = new JsonArray();
        for (JsonObject engineer : engineers(corporate)) engineers.add(pick(engineer, "userid", "displayname"));
        reply.add("engrlist", engineers);
        return reply;
    }

    /** The corporate's articles, newest first, whose SR number, summary and description hold what is typed (any case). */
    private JsonElement knowledgeBase(Map<String, String> f) {
        if (caller(f) == null) return failed("Invalid api key");
        JsonArray rows = new JsonArray();
        List<JsonObject> articles = server.all("srms_kb", "corporate_id", f.get("corporate_id"));
        for (int i = articles.size() - 1; i >= 0; i--) {
            JsonObject article = articles.get(i);
            if (!holds(article, "sr_no", f.get("sr_no")) || !holds(article, "problem_summary", f.get("problem_summary"))
                    || !holds(article, "problem_description", f.get("problem_description"))) continue;
            rows.add(pick(article, "id", "sr_no", "customer_name", "part_name", "problem_summary", "problem_description",
                    "steps_performed", "editable"));
        }
        JsonObject reply = new JsonObject();
        reply.add("listing_data", rows);
        return reply;
    }

    // ---- one SR

    /**
     * service_id "0": the lookups for a new SR; else the SR with its sections, every assignable engineer and the
     * installed item's spares whose warranty has not expired.
     */
    private JsonElement details(Map<String, String> f) {
        JsonObject user = caller(f);
        if (user == null) return failed("Invalid api key");
        String corporate = f.get("corporate_id");
        JsonObject sr = "0".equals(f.get("service_id")) ? null : request(f, "service_id");
        if (sr == null && !"0".equals(f.get("service_id"))) return failed("Service request not found");
        JsonObject lookup = new JsonObject();
        lookup.add("customer", customers(corporate));
        lookup.add("itemlist", itemList(corporate, "0"));
        lookup.add("warranty_type", lookup("warranty_type"));
        lookup.add("sr_status", lookup("sr_status"));
        JsonArray history = new JsonArray(), assigned = new JsonArray(), followUps = new JsonArray(),
                schedules = new JsonArray(), visits = new JsonArray(), spares = new JsonArray();
        JsonObject reply = new JsonObject();
        if (sr != null) {
            reply.add("master", master(sr));
            List<JsonObject> rows = objects(list(sr, "history"));
            for (int i = rows.size() - 1; i >= 0; i--) {
                JsonObject row = pick(rows.get(i), "action_time", "actions", "sr_action");
                put(row, "SR_status", meaning("sr_status", str(rows.get(i), "sr_status")));
                put(row, "displayname", displayName(str(rows.get(i), "userid")));
                history.add(row);
            }
            for (JsonObject engineer : engineers(corporate)) {
                JsonObject row = pick(engineer, "userid", "displayname");
                put(row, "checked", assignees(sr).contains(str(engineer, "userid")) ? "1" : "0");
                assigned.add(row);
            }
            String id = str(sr, "service_requestid");
            for (JsonObject followUp : server.all("srms_followups", "service_requestid", id)) {
                JsonObject row = pick(followUp, "service_requestid", "folloupid", "followup_date", "followup_time",
                        "contact_person", "nxt_folloup_date", "nxt_folloup_time", "discussion_summary", "followup_action");
                put(row, "visittype", meaning("followup_visit_type", str(followUp, "visit_type")));
                put(row, "followup_type", meaning("followup_type", str(followUp, "followup_type")));
                followUps.add(row);
            }
            for (JsonObject visit : server.all("srms_schedules", "service_requestid", id)) {
                JsonObject row = pick(visit, "schl_visitid", "contact_person", "scheduledate", "contact_phone",
                        "schl_dissc_summary", "schl_srdetails");
                put(row, "visittype", meaning("schedule_visit_type", str(visit, "visit_type")));
                put(row, "schedule_time", str(visit, "scheduletime"));
                schedules.add(row);
            }
            for (JsonObject visit : server.all("srms_field_visits", "service_requestid", id)) {
                JsonObject row = pick(visit, "service_requestid", "visit_date", "work_brief", "visit_status",
                        "observation", "cust_comments");
                put(row, "id", str(visit, "fvisit_id"));
                put(row, "status", str(visit, "visit_status"));
                put(row, "workstartdate", str(visit, "work_startdate"));
                put(row, "workstart", str(visit, "work_starttime"));
                put(row, "workenddate", str(visit, "work_enddate"));
                put(row, "workend", str(visit, "work_endtime"));
                put(row, "visit_times", str(visit, "visit_time"));
                put(row, "visitorname", displayName(str(visit, "visited_userid")));
                put(row, "chargableprice", chargeable(visit));
                visits.add(row);
            }
            for (JsonObject spare : objects(list(installed(sr), "spares"))) {
                if (String.valueOf(str(spare, "warranty_expire_date")).compareTo(LocalDate.now().toString()) < 0) continue;
                JsonObject row = pick(spare, "service_accessory_id", "quantity", "warranty_start_date",
                        "warranty_expire_date", "warranty_comments", "warranty_reason");
                JsonObject part = server.find("srms_parts", "part_id", str(spare, "part_id"));
                copy(row, part, "part_name", "part_desc");
                put(row, "category_name", str(part, "categoryname"));
                put(row, "subcategory_name", str(part, "subcategoryname"));
                put(row, "part_uom", str(part, "partuom"));
                spares.add(row);
            }
        }
        reply.add("lookup", lookup);
        reply.add("history", history);
        reply.add("service_assigned", assigned);
        reply.add("follow_up", followUps);
        reply.add("schedule_visit_list", schedules);
        reply.add("field_visit_list", visits);
        reply.add("under_warranty_spares", spares);
        return reply;
    }

    private JsonObject master(JsonObject sr) {
        JsonObject m = pick(sr, "service_requestid", "sr_status", "sr_date", "severity", "service_type", "contact_person",
                "contact_phone", "contact_email", "sr_summary", "sr_details", "ascellate", "company_id", "added_by",
                "added_date", "update_by", "updated_date", "is_deleted", "customer_id", "customer_service_id", "part_id");
        put(m, "srstatus", meaning("sr_status", str(sr, "sr_status")));
        put(m, "customer_name", str(customer(sr), "customer_name"));
        JsonObject part = part(sr);
        copy(m, part, "part_name", "part_desc", "categoryname", "subcategoryname", "partuom");
        put(m, "uom", str(part, "partuom"));
        JsonObject item = installed(sr);
        copy(m, item, "lot_serrial_number", "warranty", "warranty_type", "warranty_start_date", "warranty_expire_date",
                "under_amc", "amc_name", "amc_startdate", "amc_expdate", "addressline_one", "addressline_two", "city",
                "state_id", "country_id", "pin", "fax");
        put(m, "warranty_type_name", meaning("warranty_type", str(item, "warranty_type")));
        boolean covered = "1".equals(str(item, "warranty"))
                && LocalDate.now().toString().compareTo(String.valueOf(str(item, "warranty_expire_date"))) <= 0;
        put(m, "warrantystatus", covered ? "Under Warranty" : "Out of Warranty");
        put(m, "sr_person_name", displayName(str(sr, "added_by")));
        put(m, "person_name", str(item, "contact_name"));
        return m;
    }

    /** The installed items of a customer of the corporate. */
    private JsonElement items(Map<String, String> f) {
        if (caller(f) == null) return failed("Invalid api key");
        JsonObject customer = server.find("srms_customers", "customer_id", f.get("customer_id"));
        JsonArray rows = new JsonArray();
        if (customer != null && str(customer, "corporate_id").equals(f.get("corporate_id"))) {
            for (JsonObject item : server.all("srms_installed", "customer_id", f.get("customer_id"))) {
                JsonObject row = pick(item, "customer_service_id", "part_id", "lot_serrial_number", "warranty_start_date",
                        "warranty_expire_date", "warranty", "warranty_type", "primary_cust_contact", "under_amc",
                        "contact_phone", "contact_email", "contact_name", "fax", "addressline_one", "addressline_two",
                        "city", "pin", "amc_expdate", "amc_name", "amc_startdate");
                copy(row, server.find("srms_parts", "part_id", str(item, "part_id")), "part_name", "part_desc",
                        "categoryname", "subcategoryname", "partuom");
                put(row, "StateName", str(server.find("srms_states", "StateID", str(item, "state_id")), "StateName"));
                put(row, "Country", str(server.find("srms_countries", "CountryID", str(item, "country_id")), "Country"));
                rows.add(row);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("item_list", rows);
        return reply;
    }

    /**
     * servicereq_id "0" creates an SR (New, or Assigned when assignto names engineers) with the next SR number; any
     * other id updates that SR with the fields sent. Assignments are replaced by assignto; each save adds history.
     */
    private JsonElement saveRequest(Map<String, String> f) {
        JsonObject user = caller(f);
        if (user == null) return failed("Invalid api key");
        String userId = str(user, "userid");
        String corporate = f.get("corporate_id");
        for (String key : new String[] {"severity", "service_type"}) {
            if (given(f.get(key)) && code(key, f.get(key)) == null) return failed("Unknown " + key + " " + f.get(key));
        }
        boolean create = !given(f.get("servicereq_id")) || "0".equals(f.get("servicereq_id"));
        JsonObject sr;
        if (create) {
            JsonObject customer = server.find("srms_customers", "customer_id", f.get("customerid"));
            if (customer == null || !corporate.equals(str(customer, "corporate_id"))) return failed("Choose a customer");
            JsonObject item = server.find("srms_installed", "customer_service_id", f.get("customer_service_id"));
            if (item != null && !str(item, "customer_id").equals(str(customer, "customer_id"))) {
                return failed("The item is not the customer's");
            }
            String partId = given(f.get("part_id")) ? f.get("part_id") : str(item, "part_id");
            if (partId == null) return failed("Choose an item");
            String id = nextId("srms_requests", "service_requestid");
            sr = new JsonObject();
            sr.addProperty("service_requestid", id);
            sr.addProperty("service_request_no", String.format("SR-%04d", Integer.parseInt(id)));
            sr.addProperty("corporate_id", corporate);
            sr.addProperty("company_id", str(server.find("companies", "corporate_id", corporate), "company_id"));
            sr.addProperty("customer_id", f.get("customerid"));
            sr.addProperty("customer_service_id", f.getOrDefault("customer_service_id", ""));
            sr.addProperty("part_id", partId);
            sr.addProperty("sr_status", code("sr_status", "New"));
            sr.addProperty("sr_date", LocalDate.now().toString());
            sr.addProperty("ascellate", "0");
            sr.addProperty("added_by", userId);
            sr.addProperty("added_date", now());
            sr.addProperty("update_by", "");
            sr.addProperty("updated_date", "");
            sr.addProperty("is_deleted", "0");
            sr.add("assigned", new JsonArray());
            sr.add("history", new JsonArray());
            data.getAsJsonArray("srms_requests").add(sr);
            history(sr, userId, "Created", "create");
        } else {
            sr = request(f, "servicereq_id");
            if (sr == null) return failed("Service request not found");
            if (given(f.get("customerid"))) sr.addProperty("customer_id", f.get("customerid"));
            if (given(f.get("customer_service_id"))) sr.addProperty("customer_service_id", f.get("customer_service_id"));
            sr.addProperty("update_by", userId);
            sr.addProperty("updated_date", now());
            history(sr, userId, "Updated", "update");
        }
        for (String key : new String[] {"contact_person", "contact_phone", "contact_email", "sr_summary", "sr_details",
                "severity", "service_type"}) {
            if (f.containsKey(key)) sr.addProperty(key, f.get(key));
        }
        if (given(f.get("sr_date")) && !"null".equals(f.get("sr_date"))) sr.addProperty("sr_date", f.get("sr_date"));
        if (given(f.get("ascellate")) && !f.get("ascellate").equals(str(sr, "ascellate"))) {
            sr.addProperty("ascellate", f.get("ascellate"));
            if ("1".equals(f.get("ascellate"))) history(sr, userId, "Escalated", "escalate");
        }
        if (f.containsKey("assignto")) {
            JsonArray ids = new JsonArray();
            List<JsonObject> chosenIds = objects(list(JsonParser.parseString(f.get("assignto")).getAsJsonObject(), "assignto"));
            for (JsonObject engineer : engineers(corporate)) {
                for (JsonObject chosen : chosenIds) {
                    if (str(engineer, "userid").equals(str(chosen, "id")) && !ids.contains(engineer.get("userid"))) {
                        ids.add(str(engineer, "userid"));
                    }
                }
            }
            if (!ids.equals(list(sr, "assigned"))) {
                sr.add("assigned", ids);
                if (ids.size() > 0 && "New".equals(meaning("sr_status", str(sr, "sr_status")))) {
                    sr.addProperty("sr_status", code("sr_status", "Assigned"));
                }
                history(sr, userId, ids.size() > 0 ? "Assigned to " + engineerNames(sr) : "Unassigned", "assign");
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        return reply;
    }

    // ---- follow-ups

    private JsonElement followUpLookups(Map<String, String> f) {
        if (caller(f) == null) return failed("Invalid api key");
        JsonObject lookup = new JsonObject();
        lookup.add("visit_type", lookup("followup_visit_type"));
        lookup.add("follow_up_type", lookup("followup_type"));
        JsonObject reply = new JsonObject();
        reply.add("lookup", lookup);
        return reply;
    }

    /** Adds a follow-up to SR servicereq_id, dates and times as sent, the two types as codes. */
    private JsonElement saveFollowUp(Map<String, String> f) {
        JsonObject user = caller(f);
        if (user == null) return failed("Invalid api key");
        JsonObject sr = request(f, "servicereq_id");
        if (sr == null) return failed("Service request not found");
        JsonObject followUp = new JsonObject();
        followUp.addProperty("folloupid", nextId("srms_followups", "folloupid"));
        followUp.addProperty("service_requestid", str(sr, "service_requestid"));
        for (String[] key : FOLLOWUP_KEYS) put(followUp, key[1], f.get(key[0]));
        followUp.addProperty("added_by", str(user, "userid"));
        data.getAsJsonArray("srms_followups").add(followUp);
        history(sr, str(user, "userid"), "Follow-up added", "followup");
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        reply.addProperty("followup_id", str(followUp, "folloupid"));
        return reply;
    }

    // ---- schedule visits

    /** A stored schedule visit of the SR, or for schlvisitid "0" a form filled from the SR and its installed item. */
    private JsonElement scheduleVisit(Map<String, String> f) {
        if (caller(f) == null) return failed("Invalid api key");
        JsonObject sr = request(f, "servicereq_id");
        if (sr == null) return failed("Service request not found");
        JsonObject visit;
        if (!given(f.get("schlvisitid")) || "0".equals(f.get("schlvisitid"))) {
            visit = pick(installed(sr), "addressline_one", "addressline_two", "city", "country_id", "state_id", "pin", "fax");
            copy(visit, sr, "contact_person", "contact_phone");
            put(visit, "schl_dissc_summary", str(sr, "sr_summary"));
            put(visit, "schl_srdetails", str(sr, "sr_details"));
        } else {
            visit = server.find("srms_schedules", "schl_visitid", f.get("schlvisitid"));
            if (visit == null || !str(visit, "service_requestid").equals(str(sr, "service_requestid"))) {
                return failed("Schedule visit not found");
            }
        }
        JsonObject master = pick(visit, "addressline_one", "addressline_two", "city", "country_id", "state_id", "pin", "fax",
                "scheduledate", "scheduletime", "contact_phone", "visit_type");
        put(master, "person_name", str(visit, "contact_person"));
        put(master, "sr_summary", str(visit, "schl_dissc_summary"));
        put(master, "sr_details", str(visit, "schl_srdetails"));
        JsonArray countries = new JsonArray();
        for (JsonElement country : data.getAsJsonArray("srms_countries")) countries.add(country.deepCopy());
        JsonObject reply = new JsonObject();
        reply.add("master", master);
        reply.add("country_master", countries);
        reply.add("state_master", states(str(visit, "country_id")));
        reply.add("visittypes", lookup("schedule_visit_type"));
        return reply;
    }

    /** schl_visitid "0" (or empty) adds a schedule visit to SR service_requestid, else updates that visit. */
    private JsonElement saveScheduleVisit(Map<String, String> f) {
        JsonObject user = caller(f);
        if (user == null) return failed("Invalid api key");
        JsonObject sr = request(f, "service_requestid");
        if (sr == null) return failed("Service request not found");
        boolean create = !given(f.get("schl_visitid")) || "0".equals(f.get("schl_visitid"));
        JsonObject visit = create ? new JsonObject() : server.find("srms_schedules", "schl_visitid", f.get("schl_visitid"));
        if (visit == null || !create && !str(visit, "service_requestid").equals(str(sr, "service_requestid"))) {
            return failed("Schedule visit not found");
        }
        if (create) {
            visit.addProperty("schl_visitid", nextId("srms_schedules", "schl_visitid"));
            visit.addProperty("service_requestid", str(sr, "service_requestid"));
            visit.addProperty("added_by", str(user, "userid"));
            data.getAsJsonArray("srms_schedules").add(visit);
        }
        for (String[] key : SCHEDULE_KEYS) {
            if (create || f.containsKey(key[0])) put(visit, key[1], f.get(key[0]));
        }
        history(sr, str(user, "userid"), create ? "Visit scheduled" : "Schedule visit updated", "schedule");
        JsonObject master = new JsonObject();
        master.addProperty("status", "success");
        master.addProperty("master_schl_id", str(visit, "schl_visitid"));
        JsonObject reply = new JsonObject();
        reply.add("master", master);
        return reply;
    }

    /** The states of CountryID (no key: the app sends none). */
    private JsonElement states(Map<String, String> f) {
        JsonObject reply = new JsonObject();
        reply.add("state_master", states(f.get("CountryID")));
        return reply;
    }

    // ---- field visits

    /** A stored field visit of the SR with its lists, or for fvisitid "0" a blank one; both with the lookups. */
    private JsonElement fieldVisit(Map<String, String> f) {
        if (caller(f) == null) return failed("Invalid api key");
        JsonObject sr = request(f, "servicereq_id");
        if (sr == null) return failed("Service request not found");
        JsonObject visit = null;
        if (given(f.get("fvisitid")) && !"0".equals(f.get("fvisitid"))) {
            visit = server.find("srms_field_visits", "fvisit_id", f.get("fvisitid"));
            if (visit == null || !str(visit, "service_requestid").equals(str(sr, "service_requestid"))) {
                return failed("Field visit not found");
            }
        }
        String visitId = visit == null ? "0" : str(visit, "fvisit_id");
        JsonObject item = installed(sr);
        JsonObject master = pick(sr, "service_requestid", "company_id", "sr_status", "sr_date", "contact_person", "service_type");
        put(master, "sr_person_name", displayName(str(sr, "added_by")));
        copy(master, item, "customer_service_id", "icnr_num", "mfg_date", "commissioning_date", "warranty", "warranty_type",
                "warranty_start_date", "warranty_expire_date");
        for (String key : VISIT_MASTER) {
            if (visit != null && str(visit, key) != null) master.addProperty(key, str(visit, key));
            else if (!master.has(key)) put(master, key, "");
        }
        put(master, "fvisit_id", visitId);
        put(master, "sr_status_name", meaning("sr_status", str(master, "sr_status")));

        JsonArray spares = new JsonArray(), charges = new JsonArray(), specs = new JsonArray(), feedback = new JsonArray(),
                attachments = new JsonArray(), spareList = new JsonArray(), udf = new JsonArray();
        for (JsonObject spare : objects(list(visit, "spare_part"))) {
            JsonObject row = pick(spare, "sparesid", "part_id", "quantity", "price", "chargable", "total", "part_name");
            JsonObject part = server.find("srms_parts", "part_id", str(spare, "part_id"));
            if (part != null) put(row, "part_name", str(part, "part_name"));
            spares.add(row);
        }
        for (JsonObject charge : objects(list(visit, "service_charge_details"))) {
            JsonObject row = pick(charge, "id", "services", "charges");
            put(row, "service_requestid", str(sr, "service_requestid"));
            put(row, "fv_id", visitId);
            charges.add(row);
        }
        for (JsonElement e : data.getAsJsonArray("srms_specs")) {
            JsonObject row = pick(e.getAsJsonObject(), "specifi_id", "specification");
            put(row, "fieldvisit_id", visitId);
            put(row, "field_speci_id", "");
            put(row, "comments", "");
            // A spec the app sent with a state (in_active "0" on, "1" off) is recorded for the visit.
            for (JsonObject saved : objects(list(visit, "srms_specifications"))) {
                if (str(row, "specifi_id").equals(str(saved, "specifi_id")) && str(saved, "in_active") != null) {
                    copy(row, saved, "field_speci_id", "in_active", "comments");
                }
            }
            specs.add(row);
        }
        for (JsonElement e : data.getAsJsonArray("srms_feedback_questions")) {
            JsonObject row = pick(e.getAsJsonObject(), "feedback_id", "evaluation");
            put(row, "remark", "");
            put(row, "rating", "");
            for (JsonObject saved : objects(list(visit, "service_feedback"))) {
                if (str(row, "feedback_id").equals(str(saved, "feedback_id"))) copy(row, saved, "remark", "rating");
            }
            feedback.add(row);
        }
        for (JsonObject file : objects(list(visit, "attachment"))) {
            JsonObject row = pick(file, "fieldvisit_id", "attach_id", "attachment_desc");
            put(row, "image_url", imageUrl(file));
            attachments.add(row);
        }
        for (JsonObject part : server.all("srms_parts", "corporate_id", str(sr, "corporate_id"))) {
            if ("1".equals(str(part, "is_spare"))) spareList.add(pick(part, "part_id", "part_name"));
        }
        for (JsonObject field : objects(list(item, "udf"))) udf.add(pick(field, "label", "value"));
        JsonObject reply = new JsonObject();
        reply.add("master", master);
        reply.add("spare_part", spares);
        reply.add("sparelist", spareList);
        reply.add("service_charge_details", charges);
        reply.add("srms_specifications", specs);
        reply.add("warrantytype", lookup("warranty_type"));
        reply.add("attachment", attachments);
        reply.add("payment_mode", lookup("payment_mode"));
        reply.add("service_feedback", feedback);
        reply.add("udfdata", udf);
        return reply;
    }

    /**
     * Creates (fvisit_id missing, "" or "0") or updates a field visit. Every key sent is stored; a list of
     * VISIT_LISTS, sent as a JSON array, replaces the stored one. knowlegebase "1" files the visit in the knowledge base.
     */
    private JsonElement saveFieldVisit(Map<String, String> f) {
        JsonObject user = caller(f);
        if (user == null) return failed("Invalid api key");
        String userId = str(user, "userid");
        Map<String, String> form = new HashMap<>(f);
        form.remove("apikey");
        boolean create = !given(form.get("fvisit_id")) || "0".equals(form.get("fvisit_id"));
        JsonObject visit = create ? null : server.find("srms_field_visits", "fvisit_id", form.get("fvisit_id"));
        if (!create && visit == null) return failed("Field visit not found");
        if (!given(form.get("service_requestid")) && visit != null) form.put("service_requestid", str(visit, "service_requestid"));
        JsonObject sr = request(Map.of("corporate_id", f.get("corporate_id"), "id", form.getOrDefault("service_requestid", "")), "id");
        if (sr == null || visit != null && !str(visit, "service_requestid").equals(str(sr, "service_requestid"))) {
            return failed("Service request not found");
        }
        if (create) {
            visit = new JsonObject();
            form.put("fvisit_id", nextId("srms_field_visits", "fvisit_id"));
            if (!given(form.get("visited_userid"))) form.put("visited_userid", userId);
            visit.add("attachment", new JsonArray());
            data.getAsJsonArray("srms_field_visits").add(visit);
        }
        for (Map.Entry<String, String> field : form.entrySet()) {
            String[] kind = null;
            for (String[] list : VISIT_LISTS) {
                if (list[0].equals(field.getKey())) kind = list;
            }
            if (kind == null) {
                visit.addProperty(field.getKey(), field.getValue());
                continue;
            }
            JsonArray rows = JsonParser.parseString(field.getValue()).getAsJsonArray();
            for (JsonObject row : objects(rows)) {
                if (kind[1] != null && (!given(str(row, kind[1])) || "0".equals(str(row, kind[1])))) {
                    row.addProperty(kind[1], String.valueOf(++rowSeq));
                }
            }
            visit.add(kind[0], rows);
        }
        for (String[] kind : VISIT_LISTS) {
            if (!visit.has(kind[0])) visit.add(kind[0], new JsonArray());
        }
        history(sr, userId, create ? "Field visit added" : "Field visit updated", "fieldvisit");
        if ("1".equals(str(visit, "knowlegebase"))) file(sr, visit);
        JsonObject master = new JsonObject();
        master.addProperty("status", "success");
        master.addProperty("master_field_id", str(visit, "fvisit_id"));
        JsonObject reply = new JsonObject();
        reply.add("master", master);
        return reply;
    }

    /** Writes (or rewrites) the knowledge-base article of a field visit from its SR and the work done. */
    private void file(JsonObject sr, JsonObject visit) {
        JsonObject article = server.find("srms_kb", "fvisit_id", str(visit, "fvisit_id"));
        if (article == null) {
            article = new JsonObject();
            article.addProperty("id", nextId("srms_kb", "id"));
            article.addProperty("fvisit_id", str(visit, "fvisit_id"));
            article.addProperty("editable", "1");
            data.getAsJsonArray("srms_kb").add(article);
        }
        copy(article, sr, "corporate_id");
        put(article, "sr_no", str(sr, "service_request_no"));
        put(article, "customer_name", str(customer(sr), "customer_name"));
        put(article, "part_name", str(part(sr), "part_name"));
        put(article, "problem_summary", str(sr, "sr_summary"));
        put(article, "problem_description", str(sr, "sr_details"));
        String steps = str(visit, "work_brief");
        if (given(str(visit, "observation"))) steps = (given(steps) ? steps + ". " : "") + str(visit, "observation");
        put(article, "steps_performed", steps);
    }

    /**
     * action Add (multipart) stores the uploaded file on field visit fieldvisit_id; Delete removes attachment attach_id
     * and its file; any other action renames attach_id's description.
     */
    private JsonElement attachment(Map<String, String> f) {
        if (caller(f) == null) return failed("Invalid api key");
        JsonObject visit = server.find("srms_field_visits", "fvisit_id", f.get("fieldvisit_id"));
        JsonObject sr = visit == null ? null
                : request(Map.of("corporate_id", f.get("corporate_id"), "id", str(visit, "service_requestid")), "id");
        if (sr == null) return failed("Field visit not found");
        JsonArray rows = list(visit, "attachment");
        JsonObject reply = new JsonObject();
        if ("Add".equalsIgnoreCase(f.get("action"))) {
            if (f.get(UPLOAD) == null) return failed("No file sent");
            byte[] bytes = f.get(UPLOAD).getBytes(StandardCharsets.ISO_8859_1);
            JsonObject row = new JsonObject();
            row.addProperty("attach_id", String.valueOf(++rowSeq));
            row.addProperty("fieldvisit_id", str(visit, "fvisit_id"));
            row.addProperty("file_name", given(f.get("file")) ? f.get("file") : f.get(UPLOAD_NAME));
            put(row, "attachment_desc", f.get("attachment_desc"));
            put(row, "updated_by", f.get("updated_by"));
            row.addProperty("created", now());
            row.addProperty("file_size", String.valueOf(bytes.length));
            files.put(str(row, "attach_id"), bytes);
            rows.add(row);
            reply.addProperty("attach_id", str(row, "attach_id"));
            reply.addProperty("image_url", imageUrl(row));
        } else {
            JsonObject row = null;
            for (JsonObject file : objects(rows)) {
                if (str(file, "attach_id").equals(f.get("attach_id"))) row = file;
            }
            if (row == null) return failed("Attachment not found");
            if ("Delete".equalsIgnoreCase(f.get("action"))) {
                rows.remove(row);
                files.remove(str(row, "attach_id"));
            } else {
                put(row, "attachment_desc", f.get("attachment_desc"));
            }
        }
        reply.addProperty("status", "success");
        return reply;
    }

    /** The stored bytes of the attachment whose image_url has this path, or null. */
    byte[] upload(String path) {
        Matcher m = Pattern.compile(".*/uploads/fieldvisit/[^/]+/(\\d+)-[^/]*").matcher(path);
        return m.matches() ? files.get(m.group(1)) : null;
    }

    private String imageUrl(JsonObject file) {
        return "http://127.0.0.1:" + server.port() + "/demoerp/uploads/fieldvisit/" + str(file, "fieldvisit_id") + "/"
                + str(file, "attach_id") + "-" + str(file, "file_name");
    }

    /** A multipart/form-data body as a form: text parts by name, the part with a filename under UPLOAD and UPLOAD_NAME. */
    static Map<String, String> multipart(byte[] body, String contentType) {
        Map<String, String> form = new HashMap<>();
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0 || !part.endsWith("\r\n")) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4, part.length() - 2);
            Matcher name = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            if (file.find()) {
                form.put(UPLOAD_NAME, file.group(1));
                form.put(UPLOAD, content);
            } else {
                form.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    // ---- data helpers

    /** The user whose issued apikey the call carries, when corporate_id is one of the user's corporates; else null. */
    private JsonObject caller(Map<String, String> f) {
        JsonObject user = server.user(f, "apikey");
        String corporate = f.get("corporate_id");
        return user != null && corporate != null && user.getAsJsonArray("corporates").contains(new JsonPrimitive(corporate))
                ? user : null;
    }

    /** The SR whose id the form holds under key, when it is the form's corporate's and not deleted; else null. */
    private JsonObject request(Map<String, String> f, String key) {
        JsonObject sr = server.find("srms_requests", "service_requestid", f.get(key));
        return sr != null && str(sr, "corporate_id").equals(f.get("corporate_id")) && !"1".equals(str(sr, "is_deleted")) ? sr : null;
    }

    /** The corporate's SRs, newest (sr_date, then id) first. */
    private List<JsonObject> requests(String corporate) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject sr : server.all("srms_requests", "corporate_id", corporate)) {
            if (!"1".equals(str(sr, "is_deleted"))) rows.add(sr);
        }
        rows.sort(Comparator.comparing((JsonObject sr) -> String.valueOf(str(sr, "sr_date")))
                .thenComparingInt(sr -> Integer.parseInt(str(sr, "service_requestid"))).reversed());
        return rows;
    }

    /** The schedule visits of the corporate's SRs, by date and time. */
    private List<JsonObject> schedules(String corporate) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject sr : requests(corporate)) rows.addAll(server.all("srms_schedules", "service_requestid", str(sr, "service_requestid")));
        rows.sort(Comparator.comparing((JsonObject v) -> str(v, "scheduledate") + " " + str(v, "scheduletime")));
        return rows;
    }

    private List<JsonObject> engineers(String corporate) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("srms_engineers")) {
            if (e.getAsJsonObject().getAsJsonArray("corporates").contains(new JsonPrimitive(corporate))) rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    private List<String> assignees(JsonObject sr) {
        List<String> ids = new ArrayList<>();
        for (JsonElement id : list(sr, "assigned")) ids.add(id.getAsString());
        return ids;
    }

    private String engineerNames(JsonObject sr) {
        List<String> names = new ArrayList<>();
        for (String id : assignees(sr)) names.add(displayName(id));
        return String.join(", ", names);
    }

    private String displayName(String userId) {
        JsonObject person = server.find("srms_engineers", "userid", userId);
        return str(person != null ? person : server.find("users", "userid", userId), "displayname");
    }

    private JsonObject customer(JsonObject sr) {
        return server.find("srms_customers", "customer_id", str(sr, "customer_id"));
    }

    private JsonObject installed(JsonObject sr) {
        return server.find("srms_installed", "customer_service_id", str(sr, "customer_service_id"));
    }

    private JsonObject part(JsonObject sr) {
        String id = str(sr, "part_id");
        return server.find("srms_parts", "part_id", given(id) ? id : str(installed(sr), "part_id"));
    }

    private JsonArray customers(String corporate) {
        JsonArray rows = new JsonArray();
        for (JsonObject customer : server.all("srms_customers", "corporate_id", corporate)) {
            rows.add(pick(customer, "customer_id", "customer_name"));
        }
        return rows;
    }

    /** The corporate's parts, spares ("1") or products ("0"). */
    private JsonArray itemList(String corporate, String spare) {
        JsonArray rows = new JsonArray();
        for (JsonObject part : server.all("srms_parts", "corporate_id", corporate)) {
            if (spare.equals(str(part, "is_spare"))) rows.add(pick(part, "part_id", "part_name"));
        }
        return rows;
    }

    private JsonArray states(String countryId) {
        JsonArray rows = new JsonArray();
        for (JsonObject state : server.all("srms_states", "CountryID", countryId)) rows.add(pick(state, "StateID", "StateName"));
        return rows;
    }

    private JsonArray lookup(String type) {
        JsonArray rows = new JsonArray();
        for (JsonObject row : server.all("srms_lookups", "type", type)) rows.add(pick(row, "Code_Id", "Meaning"));
        return rows;
    }

    private String meaning(String type, String code) {
        for (JsonObject row : server.all("srms_lookups", "type", type)) {
            if (str(row, "Code_Id").equals(code)) return str(row, "Meaning");
        }
        return null;
    }

    private String code(String type, String meaning) {
        for (JsonObject row : server.all("srms_lookups", "type", type)) {
            if (str(row, "Meaning").equalsIgnoreCase(meaning)) return str(row, "Code_Id");
        }
        return null;
    }

    private void history(JsonObject sr, String userId, String actions, String action) {
        JsonObject row = new JsonObject();
        row.addProperty("sr_status", str(sr, "sr_status"));
        row.addProperty("action_time", now());
        row.addProperty("userid", userId);
        row.addProperty("actions", actions);
        row.addProperty("sr_action", action);
        list(sr, "history").add(row);
    }

    /** The schedule visit's address: lines, city, state and country names and pin, joined with ", ". */
    private String address(JsonObject visit) {
        List<String> parts = new ArrayList<>();
        for (String value : new String[] {str(visit, "addressline_one"), str(visit, "addressline_two"), str(visit, "city"),
                str(server.find("srms_states", "StateID", str(visit, "state_id")), "StateName"),
                str(server.find("srms_countries", "CountryID", str(visit, "country_id")), "Country"), str(visit, "pin")}) {
            if (given(value)) parts.add(value);
        }
        return String.join(", ", parts);
    }

    /** The sum of quantity × price over the visit's chargeable spare parts. */
    private static String chargeable(JsonObject visit) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject spare : objects(list(visit, "spare_part"))) {
            if ("1".equals(str(spare, "chargable"))) sum = sum.add(number(str(spare, "quantity")).multiply(number(str(spare, "price"))));
        }
        return sum.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static BigDecimal number(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (RuntimeException notANumber) {
            return BigDecimal.ZERO;
        }
    }

    /** A date typed in the user's date_format (dd-mm-yyyy means dd-MM-yyyy), or yyyy-MM-dd; null when blank or neither. */
    private static LocalDate date(String text, JsonObject user) {
        if (!given(text)) return null;
        List<String> patterns = new ArrayList<>();
        if (given(str(user, "date_format"))) patterns.add(str(user, "date_format").replace("mm", "MM"));
        patterns.add("yyyy-MM-dd");
        for (String pattern : patterns) {
            try {
                return LocalDate.parse(text.trim(), DateTimeFormatter.ofPattern(pattern));
            } catch (DateTimeParseException | IllegalArgumentException e) {
                // try the next pattern
            }
        }
        return null;
    }

    private String nextId(String table, String key) {
        int max = 0;
        for (JsonElement row : data.getAsJsonArray(table)) max = Math.max(max, Integer.parseInt(str(row.getAsJsonObject(), key)));
        return String.valueOf(max + 1);
    }

    /** Seed strings "today±N" and "month±N" (with an optional " HH:mm:ss") as dates counted from today. */
    private static JsonElement days(JsonElement e, LocalDate today) {
        if (e.isJsonArray()) {
            JsonArray array = e.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) array.set(i, days(array.get(i), today));
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String key : new ArrayList<>(o.keySet())) o.add(key, days(o.get(key), today));
        } else if (e.isJsonPrimitive()) {
            Matcher m = DAY.matcher(e.getAsString());
            if (!m.matches()) return e;
            LocalDate day = today.plusDays(m.group(2) == null ? 0 : Integer.parseInt(m.group(2)));
            if (m.group(1).equals("month") && day.getMonth() != today.getMonth()) {
                day = day.isAfter(today) ? today.withDayOfMonth(today.lengthOfMonth()) : today.withDayOfMonth(1);
            }
            return new JsonPrimitive(day + (m.group(3) == null ? "" : m.group(3)));
        }
        return e;
    }

    private static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    private static boolean given(String value) {
        return value != null && !value.isBlank();
    }

    private static boolean holds(JsonObject row, String key, String typed) {
        return !given(typed) || String.valueOf(str(row, key)).toLowerCase().contains(typed.trim().toLowerCase());
    }

    /** The array under key (added when missing), or an empty one for a null object. */
    private static JsonArray list(JsonObject o, String key) {
        if (o == null) return new JsonArray();
        if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : array) {
            if (e.isJsonObject()) rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        return copy(new JsonObject(), from, keys);
    }

    /** Copies each key's string value (or "" when absent) from one object to another. */
    private static JsonObject copy(JsonObject to, JsonObject from, String... keys) {
        for (String key : keys) put(to, key, str(from, key));
        return to;
    }

    private static void put(JsonObject o, String key, String value) {
        o.addProperty(key, value == null ? "" : value);
    }
}
