// Stand-in for the app's servers, which can't be had here: the state they keep (users, clients,
// invoices, sent messages, app settings, tokens, and the GST registry with each taxpayer's return
// filings), seeded from the data file (system property stub.data, default stubs/server/data.json),
// and the answer to each route, computed from that state in the shapes the app parses.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter PERIOD = DateTimeFormatter.ofPattern("MMyyyy");

    private static String newUserCredit;
    private static List<Map<String, String>> users;
    private static List<Map<String, String>> clients;
    private static JsonArray settings;
    private static JsonArray moreApps;
    private static JsonObject taxpayers;
    private static int nextUid;
    private static final Map<String, String> wclicks = new HashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, List<Map<String, String>>> invoices = new HashMap<>();
    private static final Map<String, List<String>> messages = new HashMap<>();

    private Store() {
    }

    static synchronized void reset() {
        JsonObject d;
        try {
            d = JsonParser.parseString(Files.readString(Paths.get(System.getProperty("stub.data", "stubs/server/data.json"))))
                    .getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        java.lang.reflect.Type rows = new TypeToken<List<Map<String, String>>>() { }.getType();
        newUserCredit = d.get("newUserCredit").getAsString();
        users = GSON.fromJson(d.get("users"), rows);
        clients = GSON.fromJson(d.get("clients"), rows);
        settings = d.getAsJsonArray("settings");
        moreApps = d.getAsJsonArray("moreApps");
        taxpayers = d.getAsJsonObject("taxpayers");
        nextUid = 1;
        for (Map<String, String> c : clients) {
            nextUid = Math.max(nextUid, Integer.parseInt(c.get("uid")) + 1);
        }
        wclicks.clear();
        tokens.clear();
        invoices.clear();
        messages.clear();
    }

    /** The reply body for a request to path with the given (decoded) params, or null for an unknown path. */
    static synchronized String handle(String path, Map<String, String> p) {
        Map<String, String> user = find(users, "id", p.get("id"));
        switch (path) {
            case "/user/login.php":
                for (Map<String, String> u : users) {
                    if (u.get("username").equals(p.get("username")) && u.get("password").equals(p.get("password"))) {
                        return status(Collections.singletonList(u));
                    }
                }
                return status("error");
            case "/user/registration.php":
                if (blank(p.get("username")) || blank(p.get("password")) || blank(p.get("email"))) {
                    return status("error");
                }
                int id = 1;
                for (Map<String, String> u : users) {
                    if (u.get("username").equalsIgnoreCase(p.get("username"))) {
                        return status("error");
                    }
                    id = Math.max(id, Integer.parseInt(u.get("id")) + 1);
                }
                Map<String, String> u = new LinkedHashMap<>();
                u.put("id", String.valueOf(id));
                for (String k : new String[]{"username", "password", "email"}) {
                    u.put(k, p.get(k));
                }
                u.put("total_credit", newUserCredit);
                for (String k : new String[]{"firmname", "address", "gst", "pan"}) {
                    u.put(k, "");
                }
                users.add(u);
                return status(Collections.singletonList(u));
            case "/user/updateuserdata.php":
                if (user == null) {
                    return status("error");
                }
                for (String k : new String[]{"firmname", "address", "gst", "pan", "email"}) {
                    if (p.containsKey(k)) {
                        user.put(k, p.get(k));
                    }
                }
                return status(Collections.singletonList(user));
            case "/user/updateuserpassword.php":
                if (user == null) {
                    return "User not found.";
                } else if (!user.get("password").equals(p.get("oldpassword"))) {
                    return "Old password is incorrect.";
                } else if (blank(p.get("newpassword"))) {
                    return "New password is empty.";
                }
                user.put("password", p.get("newpassword"));
                return "Password Update successfully.";
            case "/user/updata.php":
                if (user == null) {
                    return "{\"status\":\"\",\"wclick\":\"\"}";
                }
                int credit = number(user.get("total_credit"));
                int amount = number(p.get("amount"));
                credit = "true".equalsIgnoreCase(p.get("isforsub")) ? Math.max(0, credit - amount) : credit + amount;
                user.put("total_credit", String.valueOf(credit));
                if (p.containsKey("wclick")) {
                    wclicks.put(user.get("id"), p.get("wclick"));
                }
                Map<String, String> r = new LinkedHashMap<>();
                r.put("status", user.get("total_credit"));
                r.put("wclick", wclicks.getOrDefault(user.get("id"), "0"));
                return GSON.toJson(r);
            case "/sms/sendmsg.php":
                List<String> numbers = new ArrayList<>();
                for (String n : p.getOrDefault("msisdn", "").split(",")) {
                    if (!n.trim().isEmpty()) {
                        numbers.add(n.trim());
                    }
                }
                if (numbers.isEmpty() || blank(p.get("message"))) {
                    return "{\"status\":\"error\",\"totalnumbers_sbmited\":0}";
                }
                for (String n : numbers) {
                    messages.computeIfAbsent(n, k -> new ArrayList<>()).add(p.get("message"));
                }
                return "{\"status\":\"success\",\"totalnumbers_sbmited\":" + numbers.size() + "}";
            case "/client/getclient.php":
                List<Map<String, String>> mine = new ArrayList<>();
                for (Map<String, String> c : clients) {
                    if (c.get("id").equals(p.get("id"))) {
                        mine.add(c);
                    }
                }
                return mine.isEmpty() ? status("No Data Found") : status(mine);
            case "/client/addclient.php":
                if (blank(p.get("gst_num")) || blank(p.get("id"))) {
                    return status("error");
                }
                for (Map<String, String> c : clients) {
                    if (c.get("id").equals(p.get("id")) && c.get("gst_num").equalsIgnoreCase(p.get("gst_num"))) {
                        return status("Client already exists");
                    }
                }
                Map<String, String> c = new LinkedHashMap<>();
                c.put("uid", String.valueOf(nextUid++));
                c.put("id", p.get("id"));
                for (String k : new String[]{"gst_num", "phone", "name", "tax_type"}) {
                    c.put(k, p.getOrDefault(k, ""));
                }
                c.put("Client_Type", p.getOrDefault("client_type", ""));
                for (String k : new String[]{"Lprd", "Ltype", "Ldate", "Rprd", "Rtype", "Rdate"}) {
                    c.put("Return_" + k, "");
                }
                clients.add(c);
                return status("Insert Successful");
            case "/client/updateclient.php":
                Map<String, String> edit = find(clients, "uid", p.get("id"));
                if (edit == null) {
                    return "Client not found.";
                }
                for (String k : new String[]{"gst_num", "phone", "name", "tax_type"}) {
                    if (p.containsKey(k)) {
                        edit.put(k, p.get(k));
                    }
                }
                if (p.containsKey("client_type")) {
                    edit.put("Client_Type", p.get("client_type"));
                }
                return "Client Updated Successfully";
            case "/client/updatebgclient.php":
                boolean found = false;
                for (Map<String, String> bg : clients) {
                    if (bg.get("id").equals(p.get("uid")) && bg.get("gst_num").equalsIgnoreCase(p.get("gst_num"))) {
                        found = true;
                        for (String k : new String[]{"Lprd", "Ldate", "Rprd", "Rtype", "Rdate"}) {
                            bg.put("Return_" + k, p.getOrDefault("Return_" + k, ""));
                        }
                        bg.put("Return_Ltype", p.getOrDefault("Retern_Ltype", ""));
                    }
                }
                return status(found ? "success" : "error");
            case "/client/deleteclient.php":
                return status(clients.remove(find(clients, "uid", p.get("id"))) ? "Delete Successful" : "error");
            case "/inv/addinv.php":
                if (blank(p.get("id")) || blank(p.get("invoiceno")) || blank(p.get("bytes"))) {
                    return status("error");
                }
                List<Map<String, String>> list = invoices.computeIfAbsent(p.get("id"), k -> new ArrayList<>());
                list.remove(find(list, "invoicepath", p.get("invoicepath")));
                Map<String, String> inv = new LinkedHashMap<>();
                for (String k : new String[]{"invoiceno", "invoicepath", "bytes"}) {
                    inv.put(k, p.getOrDefault(k, ""));
                }
                list.add(inv);
                return status("Insert Successful");
            case "/inv/getinv.php":
                List<Map<String, String>> held = invoices.get(p.get("id"));
                return held == null || held.isEmpty() ? status("error") : status(held);
            case "/app/readmore.php":
                return status(moreApps);
            case "/res/read_app_data.php":
            case "/app_res/read_app_data.php":
                return blank(p.get("app_id")) ? status("error") : status(settings);
            case "/app_res/Autoken.php":
                if (blank(p.get("apikey")) || blank(p.get("uuid"))) {
                    return status("error");
                }
                tokens.put(p.get("uuid"), p.get("apikey"));
                return status("success");
            case "/gst/taxpayer.php":
                return taxpayer(p.getOrDefault("gstin", "").trim().toUpperCase());
            case "/gst/returns.php":
                return returns(p.getOrDefault("gstin", "").trim().toUpperCase());
            default:
                return null;
        }
    }

    /** Registration details; status_code counts the months back from last month with no GSTR3B filed. */
    private static String taxpayer(String gstin) {
        JsonElement t = taxpayers.get(gstin);
        if (t == null) {
            return "{\"status_code\":\"0\"}";
        }
        JsonObject out = t.getAsJsonObject().deepCopy();
        Set<String> filed = new HashSet<>();
        for (JsonElement f : out.remove("filings").getAsJsonArray()) {
            if ("GSTR3B".equals(f.getAsJsonObject().get("rtntype").getAsString())) {
                filed.add(f.getAsJsonObject().get("ret_prd").getAsString());
            }
        }
        YearMonth from = YearMonth.from(LocalDate.parse(out.get("registrationDate").getAsString().substring(0, 10)));
        int months = 0;
        for (YearMonth m = YearMonth.now().minusMonths(1); !m.isBefore(from) && !filed.contains(m.format(PERIOD));
                m = m.minusMonths(1)) {
            months++;
        }
        // two digits, so "00" (up to date) is not the "0" the app reads as an unknown GSTIN
        out.addProperty("status_code", String.format("%02d", months));
        return out.toString();
    }

    /** The taxpayer's return filings, newest period first; status_code 1 when known, 0 when not. */
    private static String returns(String gstin) {
        JsonElement t = taxpayers.get(gstin);
        List<JsonElement> filings = new ArrayList<>();
        if (t != null) {
            t.getAsJsonObject().getAsJsonArray("filings").forEach(filings::add);
        }
        filings.sort((x, y) -> {
            String a = x.getAsJsonObject().get("ret_prd").getAsString();
            String b = y.getAsJsonObject().get("ret_prd").getAsString();
            return (b.substring(2) + b.substring(0, 2)).compareTo(a.substring(2) + a.substring(0, 2));
        });
        JsonObject out = new JsonObject();
        out.addProperty("status_code", t == null ? 0 : 1);
        out.addProperty("fetchTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss")));
        JsonObject data = new JsonObject();
        JsonArray list = new JsonArray();
        filings.forEach(list::add);
        data.add("EFiledlist", list);
        out.add("data", data);
        return out.toString();
    }

    private static Map<String, String> find(List<Map<String, String>> rows, String key, String value) {
        for (Map<String, String> row : rows) {
            if (row.get(key) != null && row.get(key).equals(value)) {
                return row;
            }
        }
        return null;
    }

    private static String status(Object value) {
        return "{\"status\":" + GSON.toJson(value) + "}";
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
