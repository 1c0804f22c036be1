/*
 * Stand-in for the app's backend (api/, Api/, Welcome/) and its SMS gateway (/sms/get/), which
 * can't be had. It serves on 127.0.0.1 with the JDK's HTTP server, keeps its state in memory and
 * starts from seed.json beside this class. Replies are what the app's api/ classes read: the
 * wrapper {"success","message","data"}, bare arrays for Welcome/getZone and Welcome/getLocality,
 * and a bare ProjectDetailDTO for Api/building_detail. No account is on a paid plan, and an upgrade is
 * only recorded, never granted.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class Backend {

    /** Page size of the property and project searches (pageNo counts from 0; no pageNo = all). */
    public static final int PAGE_SIZE = 10;
    static final long DAY = 24L * 60 * 60 * 1000;
    static final Set<String> HIDDEN = new HashSet<String>(Arrays.asList("ownerEmail", "localityId", "zoneId",
            "useId", "useIds", "interiorId", "buildingId", "depositLong", "updatedMs", "publishedMs", "latitude",
            "longitude", "plans", "password", "userType", "requestedPlanId", "expiryDate", "autoActivate"));

    // ---- State, public so that a test can read what the server holds and what it was asked to do.
    /** Lookups from seed.json: plans, cities, zones, localities, types, interiors, listedSince, buildings ... */
    public final JsonObject data;
    public final List<JsonObject> users = new CopyOnWriteArrayList<JsonObject>();
    public final List<JsonObject> properties = new CopyOnWriteArrayList<JsonObject>();
    public final List<JsonObject> projects = new CopyOnWriteArrayList<JsonObject>();
    /** Session token → userId. */
    public final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    /** Uploaded images by file name (served under /images/). */
    public final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();
    /** Messages handed to the SMS gateway: userid, accountid, to, senderid, hashkey, msg. */
    public final List<JsonObject> sentSms = new CopyOnWriteArrayList<JsonObject>();
    /** E-mails the server would send: kind, to[], subject, body and, for exports, the rows it would attach and the request it came from. */
    public final List<JsonObject> mails = new CopyOnWriteArrayList<JsonObject>();
    public final List<JsonObject> feedback = new CopyOnWriteArrayList<JsonObject>();
    /** Reports of properties (isProject false) and projects (isProject true). */
    public final List<JsonObject> reports = new CopyOnWriteArrayList<JsonObject>();
    public final List<JsonObject> deviceTokens = new CopyOnWriteArrayList<JsonObject>();
    public final List<JsonObject> readNotifications = new CopyOnWriteArrayList<JsonObject>();
    public final List<JsonObject> upgradeRequests = new CopyOnWriteArrayList<JsonObject>();
    public final List<JsonObject> projectRegistrations = new CopyOnWriteArrayList<JsonObject>();
    public final List<JsonObject> websiteShares = new CopyOnWriteArrayList<JsonObject>();
    /** Guest listings (api/guestProperty) and free-text listings (api/listProperty). */
    public final List<JsonObject> listingRequests = new CopyOnWriteArrayList<JsonObject>();
    /** Project renewals and edit requests (api/renewProject, api/editProject). */
    public final List<JsonObject> projectRequests = new CopyOnWriteArrayList<JsonObject>();
    public final List<JsonObject> disclaimerAgreements = new CopyOnWriteArrayList<JsonObject>();

    private HttpServer server;
    private String base;
    private int imageCounter;

    private Backend() {
        InputStream in = Backend.class.getResourceAsStream("seed.json");
        if (in == null) throw new IllegalStateException("backend/seed.json is not on the class path");
        data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Starts the stand-in on 127.0.0.1:port (0 = a free port). */
    public static Backend start(int port) {
        try {
            final Backend b = new Backend();
            b.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            b.base = "http://127.0.0.1:" + b.getPort() + "/";
            b.load();
            b.server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    b.serve(ex);
                }
            });
            b.server.start();
            return b;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:port/ (the gateway is under sms/). */
    public String getBaseUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Backend stand-in: " + b.getBaseUrl() + "  (SMS gateway: " + b.getBaseUrl() + "sms/)");
    }

    /** The user with this e-mail / userId, or null. */
    public JsonObject user(String email) {
        for (JsonObject u : users) if (has(email) && (s(u, "email").equalsIgnoreCase(email.trim()) || s(u, "userId").equalsIgnoreCase(email.trim()))) return u;
        return null;
    }

    public JsonObject property(String id) {
        for (JsonObject p : properties) if (s(p, "id").equals(unquote(id))) return p;
        return null;
    }

    public JsonObject project(String id) {
        for (JsonObject p : projects) if (s(p, "id").equals(unquote(id))) return p;
        return null;
    }

    // ---- Loading the seed

    private void load() {
        long now = System.currentTimeMillis();
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            long created = now - u.remove("createdDaysAgo").getAsLong() * DAY;
            u.addProperty("createDate", created);
            u.addProperty("expiryDate", fmt(created + 365 * DAY, "yyyy-MM-dd HH:mm:ss"));
            u.addProperty("isDemo", false);
            users.add(u);
        }
        for (JsonElement e : data.getAsJsonArray("properties")) {
            JsonObject p = e.getAsJsonObject();
            long created = now - p.remove("daysAgo").getAsLong() * DAY;
            p.addProperty("createDate", created);
            p.addProperty("posted", fmt(created, "dd MMM yyyy"));
            p.addProperty("lastUpdated", fmt(created, "yyyy-MM-dd HH:mm:ss"));
            p.addProperty("delete_status", 1);
            p.add("images", urls(p.getAsJsonArray("images")));
            refreshProperty(p);
            properties.add(p);
        }
        for (JsonElement e : data.getAsJsonArray("projects")) {
            JsonObject p = e.getAsJsonObject();
            p.addProperty("updatedMs", now - p.remove("updatedDaysAgo").getAsLong() * DAY);
            p.addProperty("publishedMs", now - p.remove("publishedDaysAgo").getAsLong() * DAY);
            p.add("images", urls(p.getAsJsonArray("images")));
            refreshProject(p);
            projects.add(p);
        }
        data.remove("users");
        data.remove("properties");
        data.remove("projects");
    }

    private JsonArray urls(JsonArray names) {
        JsonArray out = new JsonArray();
        if (names != null) for (JsonElement n : names) out.add(new JsonPrimitive(n.getAsString().startsWith("http") ? n.getAsString() : base + "images/" + n.getAsString()));
        return out;
    }

    /** Derives a property's display fields from its data. */
    private void refreshProperty(JsonObject p) {
        JsonObject loc = byId("localities", s(p, "localityId"));
        JsonObject zone = loc == null ? null : byId("zones", s(loc, "zoneId"));
        p.addProperty("zoneId", zone == null ? "" : s(zone, "id"));
        if (!has(s(p, "address"))) p.addProperty("address", join(", ", loc == null ? "" : s(loc, "title"), zone == null ? "" : s(zone, "title")));
        JsonObject type = byId("types", s(p, "useId"));
        JsonObject interior = byId("interiors", s(p, "interiorId"));
        String deal = s(p, "dealType");
        p.addProperty("price", priceText(l(p, "priceLong")));
        p.addProperty("depositPrice", priceText(l(p, "depositLong")));
        p.addProperty("furnishing", interior == null ? "" : s(interior, "title"));
        p.addProperty("propertyTypeText", (p.get("propertyType").getAsInt() == 1 ? "Residential" : "Commercial") + (type == null ? "" : " " + s(type, "name")));
        p.addProperty("propertyName", type == null ? "" : s(type, "name"));
        p.addProperty("Title", join(" in ", type == null ? "" : s(type, "name"), s(p, "buildingName")));
        p.addProperty("wantToText", deal);
        String by = s(p, "posted_by");
        p.addProperty("sourceName", by.equals("owner") ? "direct" : by.equals("developer") ? "builder" : "Agent");
        p.addProperty("refNumber", "SR" + s(p, "id"));
    }

    /** Derives a project's list fields from its data. */
    private void refreshProject(JsonObject p) {
        JsonObject loc = byId("localities", s(p, "localityId"));
        JsonObject zone = loc == null ? null : byId("zones", s(loc, "zoneId"));
        p.addProperty("zoneId", zone == null ? "" : s(zone, "id"));
        p.addProperty("locality", loc == null ? "" : s(loc, "title"));
        p.addProperty("zone", zone == null ? "" : s(zone, "title"));
        p.addProperty("title", s(p, "projectName"));
        p.addProperty("price", priceText(l(p, "priceLong")));
        p.addProperty("propertyTypeText", p.get("propertyType").getAsInt() == 1 ? "Residential" : "Commercial");
        p.addProperty("propertyStatus", s(p, "building_status"));
        p.addProperty("customerName", s(p, "salesRep"));
        p.addProperty("customerMobile", s(p, "sales_rep_mobile"));
        p.addProperty("customerEmail", s(p, "sales_rep_email"));
        p.addProperty("lastUpdated", fmt(l(p, "updatedMs"), "yyyy-MM-dd HH:mm:ss"));
        p.addProperty("updatedOn", l(p, "updatedMs"));
        p.addProperty("createDate", l(p, "publishedMs"));
        String last = "";
        for (JsonElement r : p.getAsJsonArray("rera_numbers")) {
            String d = s(r.getAsJsonObject(), "possession_date");
            if (!d.startsWith("0000") && d.compareTo(last) > 0) last = d;
        }
        p.addProperty("possession", last.isEmpty() ? "" : fmt(parse(last, "yyyy-MM-dd"), "MMM yyyy"));
    }

    // ---- HTTP plumbing

    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static class Part {
        String name, filename, type;
        byte[] bytes;
    }

    static class Req {
        String path, auth;
        final Map<String, String> p = new LinkedHashMap<String, String>();
        final List<Part> files = new ArrayList<Part>();

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            Req r = read(ex);
            Object out;
            synchronized (this) {
                out = route(r);
            }
            if (out instanceof byte[]) {
                body = (byte[]) out;
                type = r.path.endsWith(".png") ? "image/png" : "image/jpeg";
            } else {
                body = new Gson().toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            status = f.status;
            body = new Gson().toJson(wrap(false, f.getMessage(), null)).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            body = new Gson().toJson(wrap(false, "Server error: " + e, null)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8").replaceFirst("^/+", "");
        r.auth = ex.getRequestHeaders().getFirst("Authorization");
        parseForm(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct == null || body.length == 0) return r;
        if (ct.toLowerCase(Locale.US).startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.p);
        } else if (ct.toLowerCase(Locale.US).startsWith("multipart/")) {
            for (Part part : multipart(body, boundary(ct))) {
                if (part.type != null && part.type.toLowerCase(Locale.US).startsWith("multipart/")) {
                    // property_files: a nested multipart/mixed body holding the files.
                    for (Part sub : multipart(part.bytes, boundary(part.type))) {
                        sub.name = part.name;
                        r.files.add(sub);
                    }
                } else if (part.filename != null) {
                    r.files.add(part);
                } else {
                    String v = new String(part.bytes, StandardCharsets.UTF_8);
                    // Retrofit 2.0.0-beta2 sends @Part String values through Gson: "John" arrives quoted.
                    if (part.type != null && part.type.contains("json") && v.trim().startsWith("\"")) v = new JsonParser().parse(v).getAsString();
                    r.p.put(part.name, v);
                }
            }
        }
        return r;
    }

    static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static String boundary(String contentType) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        return m.find() ? m.group(1) : "";
    }

    /** Splits a multipart body (RFC 2046) into its parts. */
    static List<Part> multipart(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<Part>();
        if (boundary.isEmpty()) return parts;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            if (startsWith(body, start, "\r\n")) start += 2;
            int end = indexOf(body, next, start);
            if (end < 0) break;
            int headEnd = startsWith(body, start, "\r\n") ? start : indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > end) headEnd = start;
            Part part = new Part();
            for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase(Locale.US);
                if (lower.startsWith("content-disposition:")) {
                    part.name = attr(line, "name");
                    part.filename = attr(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.type = line.substring(13).trim();
                }
            }
            int dataStart = headEnd == start ? start + 2 : headEnd + 4;
            part.bytes = Arrays.copyOfRange(body, Math.min(dataStart, end), end);
            parts.add(part);
            pos = end + 2;
        }
        return parts;
    }

    private static String attr(String header, String key) {
        Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(header);
        return m.find() ? m.group(1) : null;
    }

    private static boolean startsWith(byte[] a, int at, String s) {
        if (at < 0 || at + s.length() > a.length) return false;
        for (int i = 0; i < s.length(); i++) if (a[at + i] != s.charAt(i)) return false;
        return true;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---- Routes

    private Object route(Req r) {
        String path = r.path;
        if (path.startsWith("images/")) return image(path.substring(7));
        if (path.equals("sms/get") || path.equals("sms/get/")) return sms(r);
        if (path.startsWith("Welcome/getZone/")) return zones(path.substring(16));
        if (path.startsWith("Welcome/getLocality/")) return localities(path.substring(20));
        if (path.startsWith("Welcome/getBuildlingPlans/")) return buildingPlans(path.substring(26));
        switch (path) {
            case "api/login": return login(r);
            case "api/register": return register(r);
            case "api/forgotPassword": return forgotPassword(r);
            case "api/changePassword": return changePassword(r);
            case "api/updateProfile": return updateProfile(r);
            case "api/userProfile": return userProfile(r);
            case "api/get_user": return validUser(r);
            case "api/checkAppVersionAndroid": return ok("Latest version", data.get("appVersion"));
            case "api/plans": return ok("Plans", plans(null));
            case "api/getRealtorsPlan": return realtorsPlan(r);
            case "api/upgradeRealtorsPlan": return upgradePlan(r);
            case "api/city": return ok("Cities", zones(null));
            case "api/location": return ok("Localities", localities(r.get("cityId")));
            case "api/getAllLocation": return ok("Localities", localities(null));
            case "api/propertyUse": case "api/property_use": return ok("Property uses", propertyUses(r));
            case "Welcome/getResidentialTypes": return ok("Residential types", defaultPlans(1));
            case "Welcome/getCommercialTypes": return ok("Commercial types", defaultPlans(2));
            case "api/propertyInterior": return ok("Interiors", data.get("interiors"));
            case "api/listedSince": return ok("Listed since", data.get("listedSince"));
            case "api/possessionDate": return ok("Possession years", possessionYears(r));
            case "api/popularKeywords": return ok("Popular keywords", data.get("popularKeywords"));
            case "Welcome/getBuildings": case "api/getBuildings": return ok("Buildings", buildings(r));
            case "Welcome/advancedSearch": case "api/getProperties": case "api/quickSearch": return propertySearch(r, "");
            case "api/similar_prop_by_ignoring_cArea": return propertySearch(r, "area");
            case "api/similar_prop_by_ignoring_price": return propertySearch(r, "price");
            case "api/similar_prop_by_ignoring_zoneLocalities": return propertySearch(r, "zone");
            case "api/myProperties": r.p.put("isMyProperties", "1"); r.p.put("user_id", s(needUser(r), "email")); return propertySearch(r, "");
            case "api/getProperty": case "Welcome/apiPropEdit": return ok("Property", view(found(property(first(r.get("propertyId"), r.get("prop_id"))), "Property")));
            case "api/reportProperty": return report(r, bool(r.get("isProject")), r.get("propertyId"), r.get("comments"));
            case "Api/flag_property": return report(r, true, r.get("building_id"), r.get("comment"));
            case "api/renewProperty": return changeListings(r, "renew");
            case "api/delistProperty": return changeListings(r, "delist");
            case "api/deleteProperty": return changeListings(r, "delete");
            case "Welcome/apiPropEntry": return propEntry(r);
            case "Welcome/apiPropUpdate": return propUpdate(r);
            case "Welcome/apiImageDelete": return imageDelete(r);
            case "api/guestProperty": case "api/listProperty": return listingRequest(r, path.equals("api/guestProperty"));
            case "api/properties_excel_export": case "api/quickExportAllCustomer": case "api/exportProperty": case "api/exportPropertyKeyword": return exportProperties(r);
            case "api/export_to_excel": return exportProjects(r);
            case "api/readNotification": return readNotification(r);
            case "api/setDeviceToken": return deviceToken(r);
            case "api/feedback": return feedback(r, true);
            case "api/demoUserFeedback": return feedback(r, false);
            case "Api/search": return projectSearch(r);
            case "Api/building_detail": return projectDetail(r);
            case "Api/register_for_project": return registerForProject(r);
            case "Api/share_on_website": return shareOnWebsite(r);
            case "api/agreeProjectDisclaimer": return agreeDisclaimer(r);
            case "api/renewProject": case "api/editProject": return projectRequest(r, path.equals("api/renewProject"));
            case "api/send_email_notification": return emailToAdmin(r);
            default: throw new Fail(404, "Unknown endpoint " + path);
        }
    }

    // ---- Account

    private JsonObject login(Req r) {
        String name = r.get("userName"), password = r.p.get("userPassword");
        if (!has(name) || !has(password)) throw fail("Please enter your e-mail and password");
        JsonObject u = user(name);
        if (u == null || !s(u, "password").equals(password)) throw fail("Incorrect email or password");
        String token = UUID.randomUUID().toString();
        sessions.put(token, s(u, "userId"));
        return ok("Login successful", userView(u, token));
    }

    private JsonObject register(Req r) {
        String email = r.get("userId");
        if (!has(email) || !email.contains("@")) throw fail("Please enter a valid e-mail address");
        if (!has(r.p.get("password"))) throw fail("Please choose a password");
        if (user(email) != null) throw fail("An account with " + email + " already exists");
        JsonObject plan = plan(first(r.get("plan"), "1"));
        if (plan == null) throw fail("Unknown plan " + r.get("plan"));
        long now = System.currentTimeMillis();
        JsonObject u = new JsonObject();
        u.addProperty("userId", email);
        u.addProperty("email", email);
        u.addProperty("password", r.p.get("password"));
        u.addProperty("userType", "realtor");
        u.addProperty("name", r.get("name"));
        u.addProperty("gender", r.get("gender"));
        u.addProperty("mobileNo", r.get("mobile"));
        u.addProperty("reraId", r.get("reraNo"));
        u.addProperty("planId", "1");
        u.addProperty("requestedPlanId", s(plan, "planId"));
        u.addProperty("subscribeToNewsLetterAndEvents", bool(r.get("ckbNewsLetter")));
        u.addProperty("autoActivate", r.get("autoActivate"));
        u.addProperty("createDate", now);
        u.addProperty("expiryDate", fmt(now + 365 * DAY, "yyyy-MM-dd HH:mm:ss"));
        u.addProperty("isSubRealtor", false);
        u.addProperty("isDemo", false);
        users.add(u);
        if (s(plan, "planId").equals("1")) return ok("Registration successful. You can sign in with " + email + ".", null);
        upgradeRequests.add(record("userId", email, "currentPlanId", "1", "requestedPlanId", s(plan, "planId"), "planName", s(plan, "planName"), "status", "awaiting payment"));
        return ok("Registration successful. Your account is on the Free plan until payment for the " + s(plan, "planName") + " plan is received.", null);
    }

    private JsonObject forgotPassword(Req r) {
        JsonObject u = user(r.get("email"));
        if (u == null) throw fail("No account found for " + r.get("email"));
        JsonObject mail = record("kind", "password_reset", "subject", "Reset your password",
                "body", "Use this code to reset your password: " + UUID.randomUUID().toString().substring(0, 8));
        mail.add("to", strings(s(u, "email")));
        mails.add(mail);
        return ok("Password reset instructions have been sent to " + s(u, "email"), null);
    }

    private JsonObject changePassword(Req r) {
        JsonObject u = needUser(r);
        if (!s(u, "password").equals(r.p.get("oldPassword"))) throw fail("Your current password is incorrect");
        if (!has(r.p.get("newPassword"))) throw fail("Please enter a new password");
        u.addProperty("password", r.p.get("newPassword"));
        return ok("Your password has been changed", null);
    }

    private JsonObject updateProfile(Req r) {
        JsonObject u = needUser(r);
        for (String k : new String[]{"name", "address", "companyName", "companyLocation", "mobileNo", "website"}) {
            if (r.p.containsKey(k)) u.addProperty(k, r.get(k));
        }
        for (Part f : r.files) if ("profilePic".equals(f.name)) u.addProperty("profilePic", saveImage("u" + s(u, "userId").hashCode(), f));
        return ok("Your profile has been updated", userView(u, token(r)));
    }

    private JsonObject userProfile(Req r) {
        JsonObject u = found(user(first(r.get("userName"), s(sessionUser(r), "email"))), "User");
        JsonObject me = sessionUser(r);
        return ok("Profile", userView(u, me == u ? token(r) : null));
    }

    private JsonObject validUser(Req r) {
        JsonObject u = user(r.get("email"));
        if (u == null) throw fail("Unknown user");
        for (JsonObject p : projects) if (s(p, "ownerEmail").equalsIgnoreCase(s(u, "email"))) return ok("Valid user", null);
        throw fail("No projects are listed for this account");
    }

    private JsonArray plans(JsonObject u) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("plans")) {
            JsonObject p = copy(e.getAsJsonObject());
            p.addProperty("isActivated", u != null && s(p, "planId").equals(s(u, "planId")));
            out.add(p);
        }
        return out;
    }

    private JsonObject plan(String id) {
        for (JsonElement e : data.getAsJsonArray("plans")) if (s(e.getAsJsonObject(), "planId").equals(id)) return e.getAsJsonObject();
        return null;
    }

    private JsonObject realtorsPlan(Req r) {
        JsonObject u = needUser(r);
        JsonObject d = new JsonObject();
        d.add("plans", plans(u));
        d.addProperty("expiryDate", s(u, "expiryDate"));
        return ok("Your plan", d);
    }

    private JsonObject upgradePlan(Req r) {
        JsonObject u = needUser(r);
        JsonObject plan = plan(r.get("planId"));
        if (plan == null) throw fail("Please choose a plan");
        upgradeRequests.add(record("userId", s(u, "userId"), "currentPlanId", s(u, "planId"), "requestedPlanId", s(plan, "planId"),
                "planName", s(plan, "planName"), "status", "awaiting payment"));
        if (s(plan, "planId").equals(s(u, "planId"))) return ok("Your request has been recorded. You are already on the " + s(plan, "planName") + " plan.", null);
        return ok("Your request for the " + s(plan, "planName") + " plan has been recorded. Your plan changes once the payment is received.", null);
    }

    private JsonObject feedback(Req r, boolean signedIn) {
        JsonObject f;
        if (signedIn) {
            JsonObject u = needUser(r);
            f = record("userId", s(u, "userId"), "name", s(u, "name"), "email", s(u, "email"), "contactNumber", s(u, "mobileNo"), "message", r.get("message"));
        } else {
            if (!has(r.p.get("name")) || !has(r.p.get("email"))) throw fail("Please enter your name and e-mail");
            f = record("userId", null, "name", r.get("name"), "email", r.get("email"), "contactNumber", r.get("contactNumber"), "message", r.get("message"));
        }
        if (!has(s(f, "message"))) throw fail("Please write your feedback");
        feedback.add(f);
        return ok("Thank you for your feedback", null);
    }

    private JsonObject deviceToken(Req r) {
        if (!has(r.p.get("deviceToken"))) throw fail("Device token missing");
        JsonObject u = sessionUser(r);
        for (JsonObject t : deviceTokens) if (s(t, "deviceToken").equals(r.get("deviceToken"))) deviceTokens.remove(t);
        deviceTokens.add(record("userId", u == null ? null : s(u, "userId"), "deviceToken", r.get("deviceToken"), "deviceType", r.get("deviceType")));
        return ok("Device registered", null);
    }

    private JsonObject readNotification(Req r) {
        JsonObject u = needUser(r);
        if (!has(r.p.get("id"))) throw fail("Notification id missing");
        readNotifications.add(record("userId", s(u, "userId"), "id", unquote(r.get("id")), "type", r.get("type")));
        return ok("Notification marked as read", null);
    }

    private JsonObject agreeDisclaimer(Req r) {
        JsonObject u = sessionUser(r);
        disclaimerAgreements.add(record("userId", u == null ? null : s(u, "userId")));
        return ok("Thank you for accepting the disclaimer", null);
    }

    // ---- Lookups

    private JsonArray zones(String cityId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("zones")) {
            if (!has(cityId) || s(e.getAsJsonObject(), "cityId").equals(cityId.trim())) out.add(pick(e.getAsJsonObject(), "id", "title"));
        }
        return out;
    }

    private JsonArray localities(String zoneId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("localities")) {
            if (!has(zoneId) || s(e.getAsJsonObject(), "zoneId").equals(zoneId.trim())) out.add(pick(e.getAsJsonObject(), "id", "title"));
        }
        return out;
    }

    private JsonArray defaultPlans(int type) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("types")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("propertyType").getAsInt() == type) out.add(record("planID", s(t, "id"), "planName", s(t, "name")));
        }
        return out;
    }

    private JsonArray propertyUses(Req r) {
        int type = typeCode(r.get("propertyType"));
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("types")) {
            JsonObject t = e.getAsJsonObject();
            if (type == 0 || t.get("propertyType").getAsInt() == type) out.add(record("typeId", s(t, "id"), "propertyType", s(t, "name")));
        }
        return out;
    }

    private JsonArray possessionYears(Req r) {
        int type = typeCode(r.get("propertyType"));
        Set<String> years = new TreeSet<String>();
        for (JsonObject p : projects) {
            if (type != 0 && p.get("propertyType").getAsInt() != type) continue;
            for (JsonElement e : p.getAsJsonArray("rera_numbers")) {
                String d = s(e.getAsJsonObject(), "possession_date");
                if (!year(d).isEmpty()) years.add(year(d));
            }
        }
        JsonArray out = new JsonArray();
        for (String y : years) out.add(record("possessionYear", y));
        return out;
    }

    private JsonArray buildings(Req r) {
        Map<String, String> q = new LinkedHashMap<String, String>(r.p);
        q.put("propertyType", first(r.get("prop_type"), r.get("propertyType")));
        q.put("zoneId", first(r.get("zone_id"), r.get("cityId")));
        q.put("localityId", first(r.get("locality_id"), r.get("localityId")));
        q.remove("buildingName");
        boolean byListings = false;
        for (String k : new String[]{"expectedPriceFrom", "expectedPriceTo", "builtAreaFrom", "builtAreaTo", "posted_by", "postedBy", "propertyUse", "dealType"}) byListings |= r.p.containsKey(k);
        int type = typeCode(q.get("propertyType"));
        String term = r.get("term").toLowerCase(Locale.US);
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("buildings")) {
            JsonObject b = e.getAsJsonObject();
            JsonObject loc = byId("localities", s(b, "localityId"));
            JsonObject zone = byId("zones", s(loc, "zoneId"));
            JsonObject city = byId("cities", s(zone, "cityId"));
            if (type != 0 && b.get("propertyType").getAsInt() != type) continue;
            if (has(q.get("zoneId")) && !s(zone, "id").equals(q.get("zoneId"))) continue;
            if (has(q.get("localityId")) && !list(q.get("localityId")).contains(s(loc, "id"))) continue;
            if (!term.isEmpty() && !(s(b, "building_name") + " " + s(b, "complex_name")).toLowerCase(Locale.US).contains(term)) continue;
            if (byListings) {
                boolean any = false;
                for (JsonObject p : properties) {
                    any |= p.get("delete_status").getAsInt() != 0 && s(p, "buildingName").equalsIgnoreCase(s(b, "building_name")) && matches(p, q, "");
                }
                if (!any) continue;
            }
            out.add(record("building_id", s(b, "building_id"), "building_name", s(b, "building_name"), "complex_name", s(b, "complex_name"),
                    "city_id", s(city, "id"), "city_name", s(city, "title"), "locality_id", s(loc, "id"), "locality_name", s(loc, "title"),
                    "zone_id", s(zone, "id"), "zone_name", s(zone, "title")));
        }
        return out;
    }

    private JsonObject buildingPlans(String buildingId) {
        JsonObject b = found(byKey("buildings", "building_id", buildingId), "Building");
        return ok("Building plans", b.get("plans"));
    }

    // ---- Properties

    private JsonObject propertySearch(Req r, String ignore) {
        boolean mine = "1".equals(r.get("isMyProperties"));
        if (mine && !has(r.p.get("user_id"))) throw fail("Please sign in to see your properties");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject p : properties) {
            if (mine ? !s(p, "ownerEmail").equalsIgnoreCase(r.get("user_id")) : p.get("delete_status").getAsInt() == 0) continue;
            if (matches(p, r.p, ignore)) found.add(p);
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(l(b, "createDate"), l(a, "createDate"));
            }
        });
        JsonObject d = new JsonObject();
        JsonArray page = new JsonArray();
        // The app's property lists load no further pages, so page 0 holds every match.
        for (JsonObject p : number(first(r.p.get("pageNo"), "0")) > 0 ? new ArrayList<JsonObject>() : found) page.add(view(p));
        d.add("properties", page);
        d.addProperty("totalPropertiesFound", found.size());
        return ok(found.isEmpty() ? "No properties found" : found.size() + (found.size() == 1 ? " property found" : " properties found"), d);
    }

    /** Whether property p passes the search q; ignore = "" | "area" | "price" | "zone" drops that filter. */
    private boolean matches(JsonObject p, Map<String, String> q, String ignore) {
        String v = get(q, "propertyType");
        if (typeCode(v) != 0 && typeCode(v) != p.get("propertyType").getAsInt()) return false;
        v = get(q, "dealType");
        if (has(v) && !norm(v).equals(norm(s(p, "dealType")))) return false;
        v = first(get(q, "posted_by"), get(q, "postedBy"));
        if (has(v)) {
            Set<String> by = new HashSet<String>();
            for (String x : list(v)) by.add(poster(x));
            if (!by.contains(s(p, "posted_by"))) return false;
        }
        if (!ignore.equals("price") && !inRange(l(p, "priceLong"), get(q, "expectedPriceFrom"), get(q, "expectedPriceTo"), 1)) return false;
        if (!ignore.equals("area") && !inRange(number(first(s(p, "carpetArea"), s(p, "builtArea"))), get(q, "builtAreaFrom"), get(q, "builtAreaTo"), 1)) return false;
        v = get(q, "propertyInterior");
        if (has(v) && !list(v).contains(s(p, "interiorId"))) return false;
        if (!ignore.equals("zone")) {
            v = first(get(q, "zoneId"), get(q, "cityId"));
            if (has(v) && !v.equals(s(p, "zoneId"))) return false;
            v = get(q, "localityId");
            if (has(v) && !list(v).contains(s(p, "localityId"))) return false;
        }
        v = get(q, "buildingName");
        if (has(v)) {
            boolean any = false;
            for (String name : list(v)) any |= name.equalsIgnoreCase(s(p, "buildingName"));
            if (!any) return false;
        }
        v = get(q, "listedSince");
        if (has(v) && !Double.isNaN(number(v)) && l(p, "createDate") < System.currentTimeMillis() - (long) number(v) * DAY) return false;
        v = get(q, "propertyUse");
        if (has(v) && !list(v).contains(s(p, "useId"))) return false;
        v = get(q, "keyword");
        if (has(v)) {
            JsonObject loc = byId("localities", s(p, "localityId"));
            String text = join(" ", s(p, "id"), s(p, "buildingName"), s(p, "address"), s(loc, "title"), s(p, "propertyTypeText"), s(p, "description"));
            if (!text.toLowerCase(Locale.US).contains(v.toLowerCase(Locale.US))) return false;
        }
        return true;
    }

    private JsonObject report(Req r, boolean isProject, String id, String comments) {
        JsonObject target = isProject ? project(id) : property(id);
        if (target == null) throw fail((isProject ? "Project " : "Property ") + id + " not found");
        JsonObject u = sessionUser(r);
        reports.add(record("isProject", isProject, "id", unquote(id), "noLongerAvailable", bool(r.get("noLongerAvailable")),
                "inCorrectDetails", bool(r.get("inCorrectDetails")), "comments", comments, "userId", u == null ? null : s(u, "userId")));
        return ok("Thank you. The " + (isProject ? "project" : "listing") + " has been reported and will be reviewed.", null);
    }

    /** renew / delist / delete the listed ids ('a','b' or "a" or a) of the signed-in user or of user_id. */
    private JsonObject changeListings(Req r, String action) {
        JsonObject u = has(r.p.get("user_id")) ? user(r.get("user_id")) : needUser(r);
        if (u == null) throw fail("Unknown user");
        List<String> ids = list(r.get("propertyId"));
        if (ids.isEmpty()) throw fail("Please choose a property");
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (String id : ids) {
            JsonObject p = property(id);
            if (p == null || !s(p, "ownerEmail").equalsIgnoreCase(s(u, "email"))) throw fail("Property " + id + " is not one of your listings");
            mine.add(p);
        }
        long now = System.currentTimeMillis();
        for (JsonObject p : mine) {
            if (action.equals("delete")) {
                properties.remove(p);
            } else if (action.equals("delist")) {
                p.addProperty("delete_status", 0);
                p.addProperty("lastUpdated", fmt(now, "yyyy-MM-dd HH:mm:ss"));
            } else {
                p.addProperty("delete_status", 1);
                p.addProperty("createDate", now);
                p.addProperty("posted", fmt(now, "dd MMM yyyy"));
                p.addProperty("lastUpdated", fmt(now, "yyyy-MM-dd HH:mm:ss"));
            }
        }
        String what = mine.size() == 1 ? "Property " + s(mine.get(0), "id") + " has been " : mine.size() + " properties have been ";
        return ok(what + (action.equals("renew") ? "renewed" : action.equals("delist") ? "delisted" : "deleted"), null);
    }

    private JsonObject propEntry(Req r) {
        JsonObject u = found(user(r.get("user_id")), "User");
        int max = 100;
        for (JsonObject p : properties) max = Math.max(max, (int) number(s(p, "id")));
        JsonObject p = new JsonObject();
        p.addProperty("id", String.valueOf(max + 1));
        p.addProperty("ownerEmail", s(u, "email"));
        p.addProperty("delete_status", 1);
        p.add("images", new JsonArray());
        applyListing(p, r, true);
        if (!has(s(p, "CustomerName"))) {
            p.addProperty("CustomerName", s(u, "name"));
            p.addProperty("customerMobile", s(u, "mobileNo"));
            p.addProperty("customerEmail", s(u, "email"));
        }
        long now = System.currentTimeMillis();
        p.addProperty("createDate", now);
        p.addProperty("posted", fmt(now, "dd MMM yyyy"));
        p.addProperty("lastUpdated", fmt(now, "yyyy-MM-dd HH:mm:ss"));
        refreshProperty(p);
        properties.add(p);
        return ok("Your property has been listed", record("prop_id", s(p, "id")));
    }

    private JsonObject propUpdate(Req r) {
        JsonObject p = found(property(r.get("prop_id")), "Property");
        if (has(r.p.get("user_id")) && !s(p, "ownerEmail").equalsIgnoreCase(r.get("user_id"))) throw fail("You can only edit your own listings");
        applyListing(p, r, false);
        for (Part f : r.files) p.getAsJsonArray("images").add(new JsonPrimitive(saveImage("p" + s(p, "id"), f)));
        p.addProperty("lastUpdated", fmt(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        refreshProperty(p);
        return ok("Your property has been updated", record("prop_id", s(p, "id")));
    }

    /** Copies the propEntry / propUpdate fields into p; a new listing needs type, deal and price. */
    private void applyListing(JsonObject p, Req r, boolean isNew) {
        int type = typeCode(r.get("prop_type"));
        String deal = r.get("want_to").toLowerCase(Locale.US);
        deal = deal.startsWith("s") || deal.startsWith("b") ? "Sale" : deal.startsWith("r") ? "Rent" : deal.startsWith("p") ? "Preleased" : "";
        double price = number(r.get("total_price"));
        if (isNew && (type == 0 || deal.isEmpty())) throw fail("Please choose the property type and whether it is for sale, rent or pre-leased");
        if (isNew && !(price > 0)) throw fail("Please enter the price");
        if (type != 0) p.addProperty("propertyType", type);
        if (!deal.isEmpty()) p.addProperty("dealType", deal);
        if (price > 0) p.addProperty("priceLong", (long) price);
        if (number(r.get("deposit")) > 0) p.addProperty("depositLong", (long) number(r.get("deposit")));
        JsonObject b = byKey("buildings", "building_id", r.get("building_id_no"));
        set(p, "buildingId", r.get("building_id_no"));
        // A picked building is named as the building list names it (the app sends "building, complex").
        set(p, "buildingName", b != null ? s(b, "building_name") : r.get("building_name"));
        JsonObject loc = byId("localities", r.get("locality_1_1"));
        if (loc == null) loc = byKey("localities", "title", r.get("locality_1_1"));
        if (loc == null && b != null) loc = byId("localities", s(b, "localityId"));
        if (loc != null) set(p, "localityId", s(loc, "id"));
        set(p, "carpetArea", r.get("carpet_area"));
        set(p, "description", r.get("description"));
        if (has(r.get("landmark"))) p.addProperty("address", join(", ", r.get("landmark"), s(byId("localities", s(p, "localityId")), "title")));
        set(p, "posted_by", has(r.get("posted_by")) ? poster(r.get("posted_by")) : isNew ? "realtor" : "");
        boolean owner = s(p, "posted_by").equals("owner");
        set(p, "CustomerName", owner ? r.get("owner_name") : r.get("realtor_name"));
        set(p, "customerMobile", owner ? r.get("owner_mobile_no") : r.get("mobile_no1"));
        set(p, "customerEmail", owner ? r.get("owner_email_adrress") : r.get("email_adrress1"));
        List<String> uses = list(p.has("propertyType") && p.get("propertyType").getAsInt() == 2 ? r.get("commercialTypes") : r.get("residentialTypes"));
        if (!uses.isEmpty()) {
            // A plan of the picked building stands for the use that its label starts; any other id is a type.
            JsonObject plan = null, use = null;
            if (b != null) for (JsonElement e : b.getAsJsonArray("plans")) if (s(e.getAsJsonObject(), "id").equals(uses.get(0))) plan = e.getAsJsonObject();
            String label = plan == null ? "" : s(plan, "bhk_type") + (s(plan, "building_type").equals("Residential") ? " BHK" : "");
            for (JsonElement e : data.getAsJsonArray("types")) {
                JsonObject t = e.getAsJsonObject();
                if (plan == null ? s(t, "id").equals(uses.get(0)) : s(t, "name").startsWith(label)) use = t;
            }
            set(p, "useId", use != null ? s(use, "id") : uses.get(0));
            String name = s(use, "name");
            if (p.get("propertyType").getAsInt() == 1 && has(name) && Character.isDigit(name.charAt(0))) p.addProperty("totalRoom", name.substring(0, 1));
        }
    }

    private JsonObject imageDelete(Req r) {
        JsonObject p = found(property(r.get("prop_id")), "Property");
        String img = r.get("img_id");
        String name = img.substring(img.lastIndexOf('/') + 1);
        JsonArray list = p.getAsJsonArray("images");
        for (int i = 0; i < list.size(); i++) {
            String url = list.get(i).getAsString();
            if (has(name) && url.substring(url.lastIndexOf('/') + 1).equals(name)) {
                list.remove(i);
                images.remove(name);
                return ok("The image has been deleted", null);
            }
        }
        throw fail("Image " + img + " not found");
    }

    private JsonObject listingRequest(Req r, boolean guest) {
        JsonObject u = guest ? null : needUser(r);
        JsonObject l = guest ? record("kind", "guest", "userName", r.get("userName"), "email", r.get("email"), "contactNo", r.get("contactNo"), "userType", r.get("userType"))
                : record("kind", "listProperty", "userId", s(u, "userId"), "sendMail", bool(r.get("sendMail")));
        if (guest && (!has(r.p.get("userName")) || !has(r.p.get("email")) || !has(r.p.get("contactNo")))) throw fail("Please enter your name, e-mail and contact number");
        if (!has(r.p.get("description"))) throw fail("Please describe the property");
        l.addProperty("description", r.get("description"));
        JsonArray urls = new JsonArray();
        for (Part f : r.files) urls.add(new JsonPrimitive(saveImage(guest ? "g" : "l", f)));
        l.add("images", urls);
        listingRequests.add(l);
        if (!guest && bool(r.get("sendMail"))) {
            JsonObject mail = record("kind", "listing_copy", "subject", "Your property listing request", "body", r.get("description"));
            mail.add("to", strings(s(u, "email")));
            mails.add(mail);
        }
        return ok("Thank you! Our team will contact you shortly to list your property.", null);
    }

    private JsonObject exportProperties(Req r) {
        JsonObject u = firstNonNull(user(r.get("user_id")), sessionUser(r));
        JsonArray to = recipients(r, u);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        List<String> ids = list(r.get("propertyId"));
        if (!ids.isEmpty()) {
            for (String id : ids) if (property(id) != null) rows.add(property(id));
        } else {
            Map<String, String> q = new LinkedHashMap<String, String>(r.p);
            q.put("propertyUse", r.get("com_res_type"));
            for (JsonObject p : properties) if (p.get("delete_status").getAsInt() != 0 && matches(p, q, "")) rows.add(p);
        }
        if (rows.isEmpty()) throw fail("There are no properties to export");
        JsonArray sheet = new JsonArray();
        for (JsonObject p : rows) sheet.add(pick(p, "id", "buildingName", "address", "propertyTypeText", "dealType", "price", "depositPrice", "carpetArea", "CustomerName", "customerMobile"));
        mails.add(exportMail("properties_excel", r, u, to, sheet));
        return ok("The Excel sheet with " + rows.size() + " properties has been e-mailed to " + joinArray(to), null);
    }

    private JsonObject exportProjects(Req r) {
        JsonObject u = sessionUser(r);
        JsonArray to = recipients(r, u);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        List<String> ids = list(r.get("project_ids"));
        if (!ids.isEmpty()) {
            for (String id : ids) if (project(id) != null) rows.add(project(id));
        } else {
            for (JsonObject p : projects) if (projectMatches(p, r.p)) rows.add(p);
        }
        if (rows.isEmpty()) throw fail("There are no projects to export");
        JsonArray sheet = new JsonArray();
        for (JsonObject p : rows) sheet.add(pick(p, "id", "projectName", "developer", "locality", "zone", "totalRoom", "price", "superArea", "possession", "salesRep", "sales_rep_mobile"));
        mails.add(exportMail("projects_excel", r, u, to, sheet));
        return ok("The Excel sheet with " + rows.size() + " projects has been e-mailed to " + joinArray(to), null);
    }

    /** clientEmailId and memberEmailId (comma lists) plus the sender when sendCopyToMe is true or an address. */
    private JsonArray recipients(Req r, JsonObject u) {
        Set<String> to = new LinkedHashSet<String>();
        to.addAll(list(r.get("clientEmailId")));
        to.addAll(list(r.get("memberEmailId")));
        String copy = r.get("sendCopyToMe");
        if (copy.contains("@")) to.add(copy);
        else if (bool(copy)) to.add(first(r.get("emailId"), u == null ? "" : s(u, "email")));
        to.remove("");
        if (to.isEmpty()) throw fail("Please enter at least one e-mail address");
        JsonArray out = new JsonArray();
        for (String t : to) out.add(new JsonPrimitive(t));
        return out;
    }

    private JsonObject exportMail(String kind, Req r, JsonObject u, JsonArray to, JsonArray rows) {
        JsonObject m = record("kind", kind, "subject", (kind.startsWith("projects") ? "Projects" : "Properties") + " shared by " + first(r.get("userName"), s(u, "name")),
                "companyName", r.get("companyName"), "userName", r.get("userName"), "mobileNo", r.get("mobileNo"), "emailId", first(r.get("emailId"), s(u, "email")),
                "website", r.get("website"), "reraId", r.get("reraId"), "userId", u == null ? null : s(u, "userId"));
        m.add("to", to);
        m.add("rows", rows);
        m.add("request", new Gson().toJsonTree(r.p));
        return m;
    }

    // ---- Projects

    private JsonObject projectSearch(Req r) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject p : projects) {
            if (has(r.p.get("email")) ? s(p, "ownerEmail").equalsIgnoreCase(r.get("email")) : projectMatches(p, r.p)) found.add(p);
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(l(b, "updatedMs"), l(a, "updatedMs"));
            }
        });
        JsonObject d = new JsonObject();
        JsonArray page = new JsonArray();
        for (JsonObject p : page(found, r.p.get("pageNo"))) page.add(view(p));
        d.add("projects", page);
        d.addProperty("totalProjectsFound", found.size());
        return ok(found.isEmpty() ? "No projects found" : found.size() + (found.size() == 1 ? " project found" : " projects found"), d);
    }

    private boolean projectMatches(JsonObject p, Map<String, String> q) {
        String v = get(q, "keyword");
        if (has(v)) {
            String text = join(" ", s(p, "projectName"), s(p, "developer"), s(p, "locality"), s(p, "zone"), s(p, "address"), s(p, "description"));
            if (!text.toLowerCase(Locale.US).contains(v.toLowerCase(Locale.US))) return false;
        }
        v = get(q, "propertyType");
        if (typeCode(v) != 0 && typeCode(v) != p.get("propertyType").getAsInt()) return false;
        v = get(q, "propertyUse");
        if (has(v) && Collections.disjoint(list(v), strings(p.getAsJsonArray("useIds")))) return false;
        v = get(q, "cityId");
        if (has(v) && !v.equals(s(p, "zoneId"))) return false;
        v = get(q, "localityId");
        if (has(v) && !list(v).contains(s(p, "localityId"))) return false;
        if (!inRange(l(p, "priceLong"), get(q, "expectedPriceFrom"), get(q, "expectedPriceTo"), 1)) return false;
        // areaType is the area unit (R.array.ds_area_word): 1 = sq. ft., 2 = sq. m.; areas are held in sq. ft.
        if (!inRange(number(s(p, "superArea")), get(q, "builtAreaFrom"), get(q, "builtAreaTo"), "2".equals(get(q, "areaType")) ? 10.7639 : 1)) return false;
        v = get(q, "possession");
        if (has(v)) {
            boolean any = false;
            for (JsonElement e : p.getAsJsonArray("rera_numbers")) any |= list(v).contains(year(s(e.getAsJsonObject(), "possession_date")));
            if (!any) return false;
        }
        return true;
    }

    /** Api/building_detail: the bare ProjectDetailDTO. */
    private JsonObject projectDetail(Req r) {
        JsonObject p = project(r.get("building_id"));
        if (p == null) throw new Fail(404, "Project " + r.get("building_id") + " not found");
        JsonObject d = new JsonObject();
        d.add("images", p.get("images"));
        JsonObject rera = new JsonObject();
        rera.add("content", p.get("rera_numbers"));
        d.add("rera_numbers", rera);
        JsonArray general = new JsonArray();
        general.add(detail("General-1", "", textRows("Developer", s(p, "developer"), "Configuration", has(s(p, "totalRoom")) ? s(p, "totalRoom") + " BHK" : "",
                "Starting price", s(p, "price"), "Carpet area", sqft(s(p, "carpetArea")), "Super area", sqft(s(p, "superArea")), "Possession", s(p, "possession"),
                "Status", s(p, "building_status"))));
        general.add(detail("Amenities", "", textRows("Amenities", s(p, "amenities"), "Parking", s(p, "parking"))));
        general.add(detail("Project Location", s(p, "address"), textRows("Address", s(p, "address"), "Locality", s(p, "locality"), "Zone", s(p, "zone"))));
        JsonArray updates = new JsonArray();
        for (JsonElement img : p.getAsJsonArray("images")) {
            updates.add(record("type", "image", "title", s(p, "projectName"), "content", "", "url", img.getAsString(), "updated_at", s(p, "lastUpdated")));
        }
        general.add(detail("Construction Updates", "", updates));
        d.add("general_details", general);
        JsonArray plans = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("plans")) {
            JsonObject pl = e.getAsJsonObject();
            JsonObject row = detail(s(pl, "title"), sqft(s(pl, "carpet")), textRows("Carpet area", sqft(s(pl, "carpet")), "Price", priceText(l(pl, "priceLong"))));
            row.addProperty("type", "server");
            plans.add(row);
        }
        d.add("building_plans", plans);
        d.addProperty("building_published", fmt(l(p, "publishedMs"), "yyyy-MM-dd HH:mm:ss"));
        d.addProperty("last_updated", s(p, "lastUpdated"));
        d.addProperty("sales_rep_name", s(p, "salesRep"));
        d.addProperty("sales_rep_mobile", s(p, "sales_rep_mobile"));
        d.addProperty("building_status", s(p, "building_status"));
        d.add("building_agents", p.get("building_agents"));
        d.addProperty("total_availability", s(p, "total_availability"));
        d.add("latitude", p.get("latitude"));
        d.add("longitude", p.get("longitude"));
        return d;
    }

    private static JsonObject detail(String title, String subTitle, JsonArray content) {
        JsonObject d = record("title", title, "sub_title", subTitle);
        d.add("content", content);
        return d;
    }

    private static JsonArray textRows(String... titleAndContent) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < titleAndContent.length; i += 2) out.add(record("type", "text", "title", titleAndContent[i], "content", titleAndContent[i + 1]));
        return out;
    }

    private JsonObject registerForProject(Req r) {
        JsonObject p = found(project(r.get("building_id")), "Project");
        if (!has(r.p.get("reraId"))) throw fail("Your RERA number is needed to register for a project");
        JsonArray agents = p.getAsJsonArray("building_agents");
        for (JsonElement a : agents) {
            if (s(a.getAsJsonObject(), "reraNo").equalsIgnoreCase(r.get("reraId"))) return ok("You have already asked to market " + s(p, "projectName"), null);
        }
        agents.add(record("reraNo", r.get("reraId"), "status", "request_sent"));
        projectRegistrations.add(record("building_id", s(p, "id"), "name", r.get("name"), "reraId", r.get("reraId"), "company_name", r.get("company_name"),
                "mobile", r.get("mobile"), "email", r.get("email"), "status", first(r.get("status"), "request_sent")));
        return ok("Your request to market " + s(p, "projectName") + " has been sent to the developer", null);
    }

    private JsonObject shareOnWebsite(Req r) {
        List<String> ids = list(r.get("building_id"));
        if (ids.isEmpty()) throw fail("Please choose a project");
        for (String id : ids) found(project(id), "Project " + id);
        JsonObject share = record("user_name", r.get("user_name"), "user_email", r.get("user_email"), "user_contact_no", r.get("user_contact_no"), "reraId", r.get("reraId"));
        share.add("building_ids", strings(ids.toArray(new String[0])));
        websiteShares.add(share);
        return ok(ids.size() + (ids.size() == 1 ? " project" : " projects") + " will be shown on your website", null);
    }

    private JsonObject projectRequest(Req r, boolean renew) {
        JsonObject u = needUser(r);
        JsonObject p = project(r.get("projectId"));
        if (p == null || !s(p, "ownerEmail").equalsIgnoreCase(s(u, "email"))) throw fail("Project " + unquote(r.get("projectId")) + " is not one of your projects");
        projectRequests.add(record("kind", renew ? "renew" : "edit", "projectId", s(p, "id"), "userId", s(u, "userId")));
        if (!renew) return ok("Your edit request for " + s(p, "projectName") + " has been sent. Our team will get in touch.", null);
        p.addProperty("updatedMs", System.currentTimeMillis());
        refreshProject(p);
        return ok(s(p, "projectName") + " has been renewed", null);
    }

    private JsonObject emailToAdmin(Req r) {
        JsonObject p = found(project(r.get("building_id")), "Project");
        JsonObject mail = record("kind", "project_enquiry", "subject", "Enquiry for " + s(p, "projectName"), "building_id", s(p, "id"),
                "user_email", r.get("user_email"), "user_message", r.get("user_message"), "developer_message", r.get("developer_message"));
        mail.add("to", strings(s(data, "adminEmail")));
        mails.add(mail);
        return ok("The enquiry has been sent", null);
    }

    // ---- SMS gateway and images

    private JsonObject sms(Req r) {
        String to = r.get("to");
        if (!to.matches("\\+?[0-9]{10,15}")) throw fail("Invalid mobile number: " + to);
        if (!has(r.p.get("msg"))) throw fail("Empty message");
        // The stub's gateway only records the request in sentSms and answers success. A real SMS
        // gateway passes the text on for delivery to the number; here nothing leaves this process.
        sentSms.add(record("userid", r.get("userid"), "accountid", r.get("accountid"), "to", to, "senderid", r.get("senderid"), "hashkey", r.get("hashkey"), "msg", r.p.get("msg")));
        return ok("Message sent to " + to, null);
    }

    private byte[] image(String name) {
        byte[] b = images.get(name);
        if (b != null) return b;
        if (!name.endsWith(".png")) throw new Fail(404, "No image " + name);
        BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x406080 + (name.hashCode() & 0x3f3f3f);
        for (int y = 0; y < 80; y++) for (int x = 0; x < 120; x++) img.setRGB(x, y, y > 55 ? rgb & 0x7f7f7f : rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private String saveImage(String prefix, Part f) {
        String ext = f.filename != null && f.filename.toLowerCase(Locale.US).endsWith(".png") ? ".png" : ".jpg";
        String name = prefix + "_" + (++imageCounter) + ext;
        images.put(name, f.bytes);
        return base + "images/" + name;
    }

    // ---- Sessions and replies

    private String token(Req r) {
        return r.auth == null ? null : r.auth.replaceFirst("^(?i)bearer\\s+", "").trim();
    }

    private JsonObject sessionUser(Req r) {
        String t = token(r);
        return t == null ? null : user(sessions.get(t));
    }

    private JsonObject needUser(Req r) {
        JsonObject u = sessionUser(r);
        if (u == null) throw new Fail(401, "Please sign in again");
        return u;
    }

    private JsonObject userView(JsonObject u, String token) {
        JsonObject v = view(u);
        if (token != null) v.addProperty("token", token);
        return v;
    }

    static JsonObject ok(String message, JsonElement data) {
        return wrap(true, message, data);
    }

    static JsonObject wrap(boolean success, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("message", message);
        if (data != null) o.add("data", data);
        return o;
    }

    static Fail fail(String message) {
        return new Fail(200, message);
    }

    static <T> T found(T o, String what) {
        if (o == null) throw fail(what + " not found");
        return o;
    }

    /** A copy of o without the server-side keys. */
    static JsonObject view(JsonObject o) {
        JsonObject v = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) if (!HIDDEN.contains(e.getKey())) v.add(e.getKey(), e.getValue());
        return v;
    }

    static JsonObject copy(JsonObject o) {
        JsonObject v = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) v.add(e.getKey(), e.getValue());
        return v;
    }

    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject v = new JsonObject();
        for (String k : keys) if (o.has(k)) v.add(k, o.get(k));
        return v;
    }

    /** A JSON object from key/value pairs (String, Number, Boolean or null values). */
    static JsonObject record(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else o.addProperty((String) kv[i], (String) v);
        }
        return o;
    }

    static JsonArray strings(String... values) {
        JsonArray a = new JsonArray();
        for (String v : values) a.add(new JsonPrimitive(v));
        return a;
    }

    static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<String>();
        if (a != null) for (JsonElement e : a) out.add(e.getAsString());
        return out;
    }

    private JsonObject byId(String table, String id) {
        return byKey(table, "id", id);
    }

    private JsonObject byKey(String table, String key, String value) {
        if (!has(value)) return null;
        for (JsonElement e : data.getAsJsonArray(table)) if (s(e.getAsJsonObject(), key).equalsIgnoreCase(value.trim())) return e.getAsJsonObject();
        return null;
    }

    // ---- Small helpers

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    static long l(JsonObject o, String k) {
        return (long) number(s(o, k));
    }

    static String get(Map<String, String> q, String k) {
        String v = q.get(k);
        return v == null ? "" : v.trim();
    }

    static boolean has(String v) {
        return v != null && !v.trim().isEmpty();
    }

    static String first(String a, String b) {
        return has(a) ? a : b;
    }

    static <T> T firstNonNull(T a, T b) {
        return a != null ? a : b;
    }

    static boolean bool(String v) {
        return v != null && (v.trim().equalsIgnoreCase("true") || v.trim().equals("1"));
    }

    /** Strips the quotes the app wraps ids in: "42" or '42'. */
    static String unquote(String v) {
        return v == null ? "" : v.trim().replaceAll("^[\"']+|[\"']+$", "");
    }

    /** A comma list as the app sends it ("3, 7", 'a','b', "42"), trimmed and unquoted. */
    static List<String> list(String v) {
        List<String> out = new ArrayList<String>();
        if (v != null) for (String x : v.split(",")) if (has(unquote(x))) out.add(unquote(x));
        return out;
    }

    /** The leading number of a text such as "1150" or "1,150 sq.ft", or NaN. */
    static double number(String v) {
        Matcher m = Pattern.compile("\\d+(\\.\\d+)?").matcher(v == null ? "" : v.replace(",", ""));
        return m.find() ? Double.parseDouble(m.group()) : Double.NaN;
    }

    /** from/to bounds in the request's unit (unit = size of one unit in the stored unit); empty or 0 = open. */
    static boolean inRange(double value, String from, String to, double unit) {
        double f = number(from), t = number(to);
        if (!Double.isNaN(f) && f > 0 && !(value >= f * unit)) return false;
        return Double.isNaN(t) || t <= 0 || value <= t * unit;
    }

    static int typeCode(String v) {
        String t = v == null ? "" : v.trim().toLowerCase(Locale.US);
        return t.startsWith("res") || t.equals("1") ? 1 : t.startsWith("com") || t.equals("2") ? 2 : 0;
    }

    static String norm(String v) {
        return v.toLowerCase(Locale.US).replaceAll("[^a-z]", "");
    }

    /** owner | realtor | developer, from the names and codes the app uses. */
    static String poster(String v) {
        if (v.trim().equals("1") || v.trim().equals("3")) return v.trim().equals("1") ? "owner" : "developer"; // AdvanceSearchFlow1 codes
        String t = norm(v);
        if (t.startsWith("own") || t.equals("direct")) return "owner";
        if (t.startsWith("dev") || t.startsWith("build")) return "developer";
        return "realtor";
    }

    static <T> List<T> page(List<T> all, String pageNo) {
        if (!has(pageNo)) return all;
        int from = (int) number(pageNo) * PAGE_SIZE;
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    static String join(String sep, String... parts) {
        StringBuilder b = new StringBuilder();
        for (String p : parts) if (has(p)) b.append(b.length() > 0 ? sep : "").append(p);
        return b.toString();
    }

    static String joinArray(JsonArray a) {
        return join(", ", strings(a).toArray(new String[0]));
    }

    /** The year of a "yyyy-MM-dd" possession date; "" when unset ("0000-00-00"). */
    static String year(String date) {
        return date.length() >= 4 && !date.startsWith("0000") ? date.substring(0, 4) : "";
    }

    static String sqft(String v) {
        return has(v) ? v + " sq. ft." : "";
    }

    /** Indian style: 4.25 Cr, 68 L, 85,000. */
    static String priceText(long v) {
        if (v <= 0) return "";
        if (v >= 10000000) return "\u20B9 " + new DecimalFormat("0.##").format(v / 1e7) + " Cr";
        if (v >= 100000) return "\u20B9 " + new DecimalFormat("0.##").format(v / 1e5) + " L";
        return "\u20B9 " + new DecimalFormat("#,##0").format(v);
    }

    static String fmt(long ms, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(ms));
    }

    static long parse(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(date).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    static void set(JsonObject o, String k, String v) {
        if (has(v)) o.addProperty(k, v.trim());
    }
}
