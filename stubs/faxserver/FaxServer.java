// Stands in for the fax service (a remote API, which can't be had here): a small
// HTTP server on the JDK's com.sun.net.httpserver, bound to 127.0.0.1 on a free port, keeping
// users, credits, jobs and their recipients, messages and promo codes in memory and answering in
// the service's envelope {"Success", "Errors": [{"Code", "Message"}], "Data"}. Tests and the start
// command start it and point the app's base URL setting at url(). pushMessage builds the FCM data
// message ("efax") the service would push.
package faxserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class FaxServer {
    /** Credits a new user gets for free, valid for FREE_DAYS. */
    static final BigDecimal FREE_CREDITS = new BigDecimal("5");
    static final int FREE_DAYS = 30;
    /** Gift credits for each side of a redeemed promo code. */
    static final BigDecimal PROMO_CREDITS = new BigDecimal("3");
    static final String PRICES_VERSION = "1";
    /** The price list's products: "credits_N" buys N paid credits. */
    static final int[] PRODUCT_CREDITS = {10, 50};
    static final String COVER_PAGES_VERSION = "1";
    static final String[] COVER_PAGES = {"standard", "urgent"};
    /** Destinations: prefix, country code, name, credits a page, trunk prefix, national digits. */
    static final Object[][] DESTINATIONS = {
            {"+1", "US", "United States", "1", "1", 10},
            {"+44", "GB", "United Kingdom", "2", "0", 10},
            {"+886", "TW", "Taiwan", "2", "0", 9},
    };

    final Gson gson = new Gson();
    final HttpServer server;
    final Map<String, User> users = new HashMap<>();
    final Map<String, Job> jobs = new HashMap<>();
    final Set<String> issuedJobUids = new HashSet<>();
    final Map<String, String> promoOwners = new HashMap<>();
    final Set<String> creditedOrders = new HashSet<>();
    long nextUsername = 10000001;
    long nextMessageId = 1;
    long nextRefNo = 1;

    /** The service/version answer; tests may change these. */
    public boolean available = true;
    public String availableMessage = "";
    public String minimumVersion = "1.0";
    public String minimumRecommendedVersion = "1.0";
    public String announcementVersion = "1";
    /** Fax numbers whose line never answers: their recipients end in Error, "No answer". */
    public final Set<String> unanswered = new HashSet<>();

    static class User {
        String uid, username, fullName = "", email = "", pageSize = "a4";
        BigDecimal free = FREE_CREDITS, paid = BigDecimal.ZERO, gift = BigDecimal.ZERO;
        long freeValidUntil;
        Map<String, Object> login;
        String promoCode;
        boolean redeemed;
        final List<Map<String, Object>> messages = new ArrayList<>();
    }

    static class Recipient {
        String faxNumber, status = "NEW", error = "";
        int version = 1;
        Map<String, Object> sentLog;
    }

    static class Job {
        String uid, refNo, owner;
        long eta, scheduleOn, cancelOn;
        int pages;
        final Map<String, Recipient> recipients = new LinkedHashMap<>();
        final List<byte[]> files = new ArrayList<>();
        Map<String, Object> info;
    }

    public FaxServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    public FaxServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL, without a trailing slash. */
    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /** The files an uploaded job holds, in the order they came. */
    public synchronized List<byte[]> files(String jobUid) {
        return jobs.get(jobUid).files;
    }

    /**
     * The data message the service pushes: "efax" = {"Type": type, "Data": data}, for the app's FCM
     * service class.
     */
    public Map<String, String> pushMessage(String type, JsonElement data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("Type", type);
        envelope.add("Data", data);
        return Collections.singletonMap("efax", envelope.toString());
    }

    /** A RECIPIENT_STATUS push with the job's statuses as /jobs/query gives them. */
    public synchronized Map<String, String> recipientStatusPush(String jobUid) {
        Map<String, Object> list = new LinkedHashMap<>();
        list.put(jobUid, jobState(jobs.get(jobUid)));
        return pushMessage("RECIPIENT_STATUS", gson.toJsonTree(Collections.singletonMap("Jobs", list)));
    }

    static class ApiError extends Exception {
        final String code;

        ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        try {
            if (path.startsWith("/files/")) {
                file(ex, path.substring("/files/".length()));
                return;
            }
            Object data;
            synchronized (this) {
                data = route(ex.getRequestMethod(), path, ex.getRequestHeaders().getFirst("Content-Type"), body);
            }
            Map<String, Object> envelope = new LinkedHashMap<>();
            envelope.put("Success", true);
            envelope.put("Errors", new ArrayList<>());
            envelope.put("Data", data);
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } catch (ApiError | RuntimeException e) {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("Code", e instanceof ApiError ? ((ApiError) e).code : "InvalidRequest");
            error.put("Message", e instanceof ApiError ? e.getMessage() : "The request is not valid: " + e);
            Map<String, Object> envelope = new LinkedHashMap<>();
            envelope.put("Success", false);
            envelope.put("Errors", Collections.singletonList(error));
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        }
    }

    Object route(String method, String path, String contentType, byte[] body) throws ApiError {
        Map<String, String> form = contentType != null && contentType.startsWith("multipart/")
                ? new HashMap<>() : parseForm(new String(body, StandardCharsets.UTF_8));
        Matcher userPath = Pattern.compile("/users/([^/]+)(/quota)?").matcher(path);
        if (method.equals("GET") && path.equals("/service")) return versionCheck();
        if (method.equals("POST") && path.equals("/users")) return createUser();
        if (method.equals("PUT") && path.equals("/users")) return updateUser(form);
        if (method.equals("POST") && path.equals("/users/login")) return login(form);
        if (method.equals("POST") && path.equals("/users/logout")) return logout(form);
        if (method.equals("POST") && path.equals("/users/DeleteAccount")) return deleteUser(form);
        if (method.equals("POST") && path.equals("/users/restore")) return restore(form);
        if (method.equals("POST") && path.equals("/users/transfer")) return transfer(form);
        if (method.equals("GET") && userPath.matches()) {
            User user = user(userPath.group(1));
            return userPath.group(2) == null ? userDetails(user) : quota(user);
        }
        if (method.equals("POST") && path.equals("/Prices/Query")) return prices(form);
        if (method.equals("POST") && path.equals("/CoverPages/Query")) return coverPages(form);
        if (method.equals("POST") && path.equals("/jobs/create_job_uid")) return createJobUid(form);
        if (method.equals("POST") && path.equals("/jobs")) return upload(contentType, body);
        if (method.equals("POST") && path.equals("/jobs/query")) return queryJobs(form);
        if (method.equals("POST") && path.equals("/jobs/cancel")) return cancel(form);
        if (method.equals("POST") && path.equals("/messages/query")) return messages(form);
        if (method.equals("POST") && path.equals("/announcement/Query")) return announcement(form);
        if (method.equals("POST") && path.equals("/PromoCode")) return promoCode(form);
        if (method.equals("POST") && path.equals("/PromoCode/Redeem")) return redeem(form);
        if (method.equals("POST") && path.equals("/WebPortal/LoginUrl")) return loginUrl(form);
        if (method.equals("POST") && path.equals("/AndroidReceipts")) return receipts(form);
        throw new ApiError("NotFound", "No such call: " + method + " " + path);
    }

    // ---- users and credits

    User user(String uid) throws ApiError {
        User user = uid == null ? null : users.get(uid);
        if (user == null) throw new ApiError("UserNotFound", "The user does not exist.");
        return user;
    }

    Object createUser() {
        User user = new User();
        user.uid = UUID.randomUUID().toString().toUpperCase();
        // an account id as the app checks it for transfers: a letter, eight word characters, three more
        long number = nextUsername++;
        user.username = String.format("F-%d-%03d", number, number % 997);
        user.freeValidUntil = now() + FREE_DAYS * 86400L;
        users.put(user.uid, user);
        addMessage(user, "Welcome", "Your account id is " + user.username + ". " + FREE_CREDITS + " free credits are yours.");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("Username", user.username);
        info.put("UserUID", user.uid);
        return info;
    }

    Object updateUser(Map<String, String> form) throws ApiError {
        User user = user(form.get("user_uid"));
        user.fullName = form.getOrDefault("full_name", user.fullName);
        user.email = form.getOrDefault("email", user.email);
        user.pageSize = form.getOrDefault("page_size", user.pageSize);
        return Collections.singletonMap("Username", user.username);
    }

    Object userDetails(User user) {
        Map<String, Object> settings = new LinkedHashMap<>();
        settings.put("FullName", user.fullName);
        settings.put("Email", user.email);
        settings.put("PageSize", user.pageSize);
        Map<String, Object> details = new LinkedHashMap<>();
        details.put("FirstPurchaseBonusRedeemed", false);
        details.put("UserSettings", settings);
        details.put("Username", user.username);
        details.put("PromptLoginToEarn", user.login == null);
        details.put("EnableSharePromoCode", true);
        details.put("EnableRedeemPromoCode", !user.redeemed);
        details.put("Login", user.login);
        details.put("ShowDeleteAccount", true);
        return details;
    }

    Map<String, Object> quota(User user) {
        if (user.freeValidUntil < now()) user.free = BigDecimal.ZERO;
        // no user here is on a monthly plan: the quota has no Subscription
        Map<String, Object> quota = new LinkedHashMap<>();
        quota.put("FreeCreditsAvailable", user.free);
        quota.put("FreeCreditsAvailableValidUntil", user.freeValidUntil);
        quota.put("NonExpiredCredits", user.paid.add(user.gift));
        quota.put("PaidCredits", user.paid);
        quota.put("GiftCredits", user.gift);
        quota.put("RenewPlanUrl", url() + "/portal");
        quota.put("ShowPortalLink", true);
        quota.put("FreeCreditsPeriod", FREE_DAYS + " days");
        return quota;
    }

    /** Spends free credits first, then gift, then paid ones. */
    void spend(User user, BigDecimal credits) throws ApiError {
        quota(user);
        if (user.free.add(user.gift).add(user.paid).compareTo(credits) < 0) {
            throw new ApiError("NotEnoughCredits", "Not enough credits: " + credits + " needed.");
        }
        BigDecimal rest = credits;
        BigDecimal part = rest.min(user.free);
        user.free = user.free.subtract(part);
        rest = rest.subtract(part);
        part = rest.min(user.gift);
        user.gift = user.gift.subtract(part);
        user.paid = user.paid.subtract(rest.subtract(part));
    }

    Object login(Map<String, String> form) throws ApiError {
        User user = user(form.get("user_uid"));
        Map<String, Object> login = new LinkedHashMap<>();
        login.put("AccountType", form.get("account_type"));
        login.put("LoginID", form.get("login_id"));
        login.put("Email", form.get("email"));
        login.put("DisplayName", form.get("display_name"));
        user.login = login;
        Map<String, Object> summary = new LinkedHashMap<>();
        summary.put("UserDetails", userDetails(user));
        summary.put("Quota", quota(user));
        summary.put("SignInOn", now());
        return summary;
    }

    Object logout(Map<String, String> form) throws ApiError {
        User user = user(form.get("user_uid"));
        if (user.login == null || !String.valueOf(user.login.get("LoginID")).equals(form.get("login_id"))) {
            throw new ApiError("NotSignedIn", "This login is not signed in.");
        }
        user.login = null;
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("LogoutDate", now());
        result.put("Quota", quota(user));
        result.put("UserDetails", userDetails(user));
        return result;
    }

    Object deleteUser(Map<String, String> form) throws ApiError {
        User user = user(form.get("user_uid"));
        // the answer is the emptied account, which the app stores in place of its own and goes on
        // with; its login stays for the sign-out the app makes next
        user.fullName = user.email = "";
        user.free = user.paid = user.gift = BigDecimal.ZERO;
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("Quota", quota(user));
        result.put("UserDetails", userDetails(user));
        return result;
    }

    /** Moves the credits of the backed-up user into this one. */
    Object restore(Map<String, String> form) throws ApiError {
        User user = user(form.get("user_uid"));
        String backupUid = form.get("backup_image_user_uid");
        if (backupUid != null && !backupUid.equals(user.uid)) {
            User backup = user(backupUid);
            user.paid = user.paid.add(backup.paid);
            user.gift = user.gift.add(backup.gift);
            backup.paid = BigDecimal.ZERO;
            backup.gift = BigDecimal.ZERO;
        }
        return quota(user);
    }

    /** Gives non-expiring credits (gift first, then paid) to another user's gift credits. */
    Object transfer(Map<String, String> form) throws ApiError {
        JsonObject data = JsonParser.parseString(form.get("data")).getAsJsonObject();
        User from = user(data.get("UserUID").getAsString());
        BigDecimal credits = data.get("Credits").getAsBigDecimal();
        User to = null;
        for (User u : users.values()) {
            if (u.username.equals(data.get("ToUsername").getAsString())) to = u;
        }
        if (to == null || to == from) throw new ApiError("InvalidUsername", "No other user has that account id.");
        if (credits.signum() <= 0 || credits.compareTo(from.paid.add(from.gift)) > 0) {
            throw new ApiError("TransferLimit", "At most " + from.paid.add(from.gift) + " credits can be transferred.");
        }
        BigDecimal part = credits.min(from.gift);
        from.gift = from.gift.subtract(part);
        from.paid = from.paid.subtract(credits.subtract(part));
        to.gift = to.gift.add(credits);
        addMessage(to, "Credits received", from.username + " gave you " + credits + " credits.");
        return Collections.singletonMap("Quota", quota(from));
    }

    Object promoCode(Map<String, String> form) throws ApiError {
        User user = user(form.get("user_uid"));
        if (user.promoCode == null) {
            user.promoCode = "P" + user.username;
            promoOwners.put(user.promoCode, user.uid);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("PromoCode", user.promoCode);
        info.put("Url", url() + "/promo/" + user.promoCode);
        info.put("Title", "Invite friends");
        info.put("Content", "You and each friend who redeems your code get " + PROMO_CREDITS + " credits.");
        info.put("PromoUI", promoUi(user));
        return info;
    }

    Map<String, Object> promoUi(User user) {
        Map<String, Object> share = new LinkedHashMap<>();
        share.put("Message", "Send faxes from your phone: redeem my code " + user.promoCode);
        share.put("Link", url() + "/promo/" + user.promoCode);
        Map<String, Object> redeem = new LinkedHashMap<>();
        redeem.put("EnableInput", !user.redeemed);
        redeem.put("Message", user.redeemed ? "You have redeemed a code." : "Enter a friend's code");
        Map<String, Object> ui = new LinkedHashMap<>();
        ui.put("Share", share);
        ui.put("Redeem", redeem);
        return ui;
    }

    Object redeem(Map<String, String> form) throws ApiError {
        User user = user(form.get("user_uid"));
        String ownerUid = promoOwners.get(form.get("promo_code"));
        if (ownerUid == null) throw new ApiError("InvalidPromoCode", "This code does not exist.");
        if (ownerUid.equals(user.uid)) throw new ApiError("OwnPromoCode", "Your own code cannot be redeemed.");
        if (user.redeemed) throw new ApiError("AlreadyRedeemed", "You have already redeemed a code.");
        user.redeemed = true;
        user.gift = user.gift.add(PROMO_CREDITS);
        User owner = users.get(ownerUid);
        owner.gift = owner.gift.add(PROMO_CREDITS);
        addMessage(owner, "Code redeemed", user.username + " redeemed your code: " + PROMO_CREDITS + " credits for you.");
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("PromoUI", promoUi(user));
        result.put("Quota", quota(user));
        return result;
    }

    /**
     * Credits each receipt's product (once per order) and tells the app to consume it; a receipt
     * whose PurchaseData is no purchase of a listed product grants nothing.
     */
    Object receipts(Map<String, String> form) throws ApiError {
        JsonObject data = JsonParser.parseString(form.get("data")).getAsJsonObject();
        User user = user(data.get("UserUID").getAsString());
        List<Object> transactions = new ArrayList<>();
        for (JsonElement receipt : data.getAsJsonArray("PurchaseReceipts")) {
            String orderId, productId;
            try {
                JsonObject purchase = JsonParser.parseString(receipt.getAsJsonObject().get("PurchaseData").getAsString()).getAsJsonObject();
                orderId = purchase.get("orderId").getAsString();
                productId = purchase.get("productId").getAsString();
            } catch (RuntimeException malformed) {
                continue;
            }
            BigDecimal credits = null;
            for (int c : PRODUCT_CREDITS) {
                if (productId.equals("credits_" + c)) credits = BigDecimal.valueOf(c);
            }
            if (credits == null || orderId.isEmpty()) continue;
            if (creditedOrders.add(orderId)) user.paid = user.paid.add(credits);
            Map<String, Object> transaction = new LinkedHashMap<>();
            transaction.put("ConsumePurchase", true);
            transaction.put("ProductID", productId);
            transaction.put("OrderID", orderId);
            transactions.add(transaction);
        }
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("Quota", quota(user));
        status.put("InAppTransactions", transactions);
        status.put("PromptMessage", transactions.isEmpty() ? "The purchase could not be verified." : "");
        return status;
    }

    Object loginUrl(Map<String, String> form) throws ApiError {
        User user = user(form.get("user_uid"));
        return Collections.singletonMap("LoginUrl", url() + "/portal?user=" + user.username + "&view=" + form.getOrDefault("view", ""));
    }

    // ---- service, prices, cover pages, messages, announcement

    Object versionCheck() {
        Map<String, Object> check = new LinkedHashMap<>();
        check.put("Available", available);
        check.put("AvailableMessage", availableMessage);
        check.put("MinimumVersion", minimumVersion);
        check.put("MinimumRecommendedVersion", minimumRecommendedVersion);
        check.put("Control", false);
        return check;
    }

    Object prices(Map<String, String> form) throws ApiError {
        user(form.get("user_uid"));
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("Version", PRICES_VERSION);
        list.put("NoChange", PRICES_VERSION.equals(form.get("current_version")));
        Map<String, Object> prices = new LinkedHashMap<>();
        Map<String, Object> rules = new LinkedHashMap<>();
        List<Object> countries = new ArrayList<>();
        for (Object[] d : DESTINATIONS) {
            Map<String, Object> price = new LinkedHashMap<>();
            price.put("Name", d[2]);
            price.put("Credits", new BigDecimal((String) d[3]));
            price.put("TName", d[2]);
            price.put("CountryCode", d[1]);
            price.put("Prefix", d[0]);
            prices.put((String) d[1], price);
            Map<String, Object> rule = new LinkedHashMap<>();
            rule.put("Regex", "^\\" + d[0] + "\\d{" + d[5] + "}$");
            rule.put("ExcludeRegex", "");
            rule.put("PriceCode", d[1]);
            rules.put((String) d[0], rule);
            Map<String, Object> country = new LinkedHashMap<>(price);
            country.remove("TName");
            country.put("Icon", 0);
            country.put("TrunkPrefix", d[4]);
            country.put("SampleInput", d[0] + "5550100" + "000".substring(0, (Integer) d[5] - 7));
            country.put("ExpectedInput", d[5] + " digits");
            countries.add(country);
        }
        List<Object> products = new ArrayList<>();
        for (int credits : PRODUCT_CREDITS) {
            Map<String, Object> product = new LinkedHashMap<>();
            product.put("ProductID", "credits_" + credits);
            product.put("ProductType", "inapp");
            product.put("Credits", credits);
            product.put("DisableForCurrency", new ArrayList<>());
            products.add(product);
        }
        list.put("Prices", prices);
        list.put("Rules", rules);
        list.put("Products", products);
        list.put("Countries", countries);
        return list;
    }

    /** The credits one page to that number costs, by the longest matching prefix. */
    BigDecimal rate(String faxNumber) throws ApiError {
        Object[] best = null;
        for (Object[] d : DESTINATIONS) {
            if (faxNumber.matches("^\\" + d[0] + "\\d{" + d[5] + "}$")
                    && (best == null || ((String) d[0]).length() > ((String) best[0]).length())) best = d;
        }
        if (best == null) throw new ApiError("InvalidFaxNumber", "Faxes to " + faxNumber + " can't be sent.");
        return new BigDecimal((String) best[3]);
    }

    Object coverPages(Map<String, String> form) throws ApiError {
        user(form.get("user_uid"));
        boolean noChange = COVER_PAGES_VERSION.equals(form.get("current_version"));
        List<Object> pages = new ArrayList<>();
        for (String id : noChange ? new String[0] : COVER_PAGES) {
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("CoverPageID", id);
            page.put("Locale", "en");
            page.put("PreviewUrl", url() + "/files/cover_pages/" + COVER_PAGES_VERSION + "/" + id + ".png");
            page.put("Version", COVER_PAGES_VERSION);
            page.put("HtmlUrl", url() + "/files/cover_pages/" + COVER_PAGES_VERSION + "/" + id + ".html");
            pages.add(page);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("Version", COVER_PAGES_VERSION);
        result.put("NoChange", noChange);
        result.put("CoverPages", pages);
        return result;
    }

    void addMessage(User user, String title, String text) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("ID", nextMessageId++);
        message.put("Title", title);
        message.put("Message", text);
        message.put("CreatedOn", now());
        user.messages.add(message);
    }

    /** The messages after last_id. */
    Object messages(Map<String, String> form) throws ApiError {
        User user = user(form.get("user_uid"));
        long lastId = Long.parseLong(form.getOrDefault("last_id", "0"));
        List<Object> newer = new ArrayList<>();
        long newest = lastId;
        for (Map<String, Object> message : user.messages) {
            long id = (Long) message.get("ID");
            if (id > lastId) {
                newer.add(message);
                newest = Math.max(newest, id);
            }
        }
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("PreviousID", lastId);
        list.put("LastID", newest);
        list.put("Messages", newer);
        return list;
    }

    Object announcement(Map<String, String> form) throws ApiError {
        user(form.get("user_uid"));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("Exist", announcementVersion != null);
        result.put("Version", announcementVersion == null ? "" : announcementVersion);
        result.put("Url", announcementVersion == null ? "" : url() + "/files/announcement/" + announcementVersion + ".html");
        return result;
    }

    // ---- jobs

    Object createJobUid(Map<String, String> form) throws ApiError {
        user(form.get("user_uid"));
        String uid = UUID.randomUUID().toString();
        issuedJobUids.add(uid);
        return Collections.singletonMap("JobUID", uid);
    }

    /** A job is charged at the price list's rate per page, the cover page counting as one. */
    Object upload(String contentType, byte[] body) throws ApiError {
        Map<String, byte[]> dataPart = new HashMap<>();
        List<byte[]> files = parseMultipart(contentType, body, dataPart);
        if (!dataPart.containsKey("data")) throw new ApiError("InvalidRequest", "The job data is missing.");
        JsonObject data = JsonParser.parseString(new String(dataPart.get("data"), StandardCharsets.UTF_8)).getAsJsonObject();
        User user = user(data.get("UserUID").getAsString());
        String jobUid = data.get("JobUID").getAsString();
        Job existing = jobs.get(jobUid);
        if (existing != null && existing.owner.equals(user.uid)) return existing.info;
        if (!issuedJobUids.contains(jobUid)) throw new ApiError("InvalidJobUID", "The job id was not issued.");
        if (files.isEmpty()) throw new ApiError("NoAttachments", "A fax needs at least one file.");
        Job job = new Job();
        job.uid = jobUid;
        job.owner = user.uid;
        job.files.addAll(files);
        String coverPageId = data.has("CoverPageID") ? data.get("CoverPageID").getAsString() : "";
        job.pages = data.get("AttachmentPages").getAsInt() + (coverPageId.isEmpty() ? 0 : 1);
        job.scheduleOn = data.has("ScheduleOn") ? data.get("ScheduleOn").getAsLong() : 0;
        BigDecimal cost = BigDecimal.ZERO;
        for (JsonElement r : data.getAsJsonArray("Recipients")) {
            Recipient recipient = new Recipient();
            recipient.faxNumber = r.getAsJsonObject().get("FaxNumber").getAsString();
            cost = cost.add(rate(recipient.faxNumber).multiply(BigDecimal.valueOf(job.pages)));
            job.recipients.put(r.getAsJsonObject().get("UID").getAsString().toLowerCase(), recipient);
        }
        if (job.recipients.isEmpty()) throw new ApiError("NoRecipients", "A fax needs at least one recipient.");
        spend(user, cost);
        issuedJobUids.remove(jobUid);
        job.refNo = String.format("F%06d", nextRefNo++);
        job.eta = Math.max(now(), job.scheduleOn) + 60L * job.recipients.size();
        jobs.put(jobUid, job);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("JobUID", job.uid);
        info.put("JobRefNo", job.refNo);
        info.put("EstimatedCompletionTime", job.eta);
        info.put("Quota", quota(user));
        job.info = info;
        return info;
    }

    /** Each query moves the job's open recipients one step on: NEW, PENDING_SEND, SENT. */
    Object queryJobs(Map<String, String> form) throws ApiError {
        User user = user(form.get("user_uid"));
        Map<String, Object> list = new LinkedHashMap<>();
        for (String jobUid : form.getOrDefault("job_uids", "").split(",")) {
            Job job = jobs.get(jobUid);
            if (job != null && job.owner.equals(user.uid)) {
                boolean wasOpen = !completed(job);
                if (job.scheduleOn <= now()) {
                    for (Recipient r : job.recipients.values()) advance(job, r);
                }
                if (wasOpen && completed(job)) addMessage(user, "Fax sent", "Fax " + job.refNo + " has been sent.");
            }
            list.put(jobUid, jobState(job != null && job.owner.equals(user.uid) ? job : null));
        }
        return Collections.singletonMap("Jobs", list);
    }

    void advance(Job job, Recipient r) {
        if (r.status.equals("NEW")) {
            r.status = "PENDING_SEND";
        } else if (r.status.equals("PENDING_SEND") && unanswered.contains(r.faxNumber)) {
            r.status = "Error";
            r.error = "No answer";
        } else if (r.status.equals("PENDING_SEND")) {
            r.status = "SENT";
            long end = now();
            r.sentLog = new LinkedHashMap<>();
            r.sentLog.put("DevicePort", "port-1");
            r.sentLog.put("StartOn", end - 30L * job.pages);
            r.sentLog.put("EndOn", end);
            r.sentLog.put("PagesSent", job.pages);
            r.sentLog.put("CSID", r.faxNumber);
            r.sentLog.put("TransTime", 30.0 * job.pages);
            r.sentLog.put("RetryCount", 0);
            r.sentLog.put("RetryDetails", "");
        } else {
            return;
        }
        r.version++;
    }

    static boolean completed(Job job) {
        for (Recipient r : job.recipients.values()) {
            if (r.status.equals("NEW") || r.status.equals("PENDING_SEND")) return false;
        }
        return true;
    }

    Map<String, Object> jobState(Job job) {
        Map<String, Object> state = new LinkedHashMap<>();
        Map<String, Object> recipients = new LinkedHashMap<>();
        if (job != null) {
            for (Map.Entry<String, Recipient> e : job.recipients.entrySet()) {
                Recipient r = e.getValue();
                Map<String, Object> status = new LinkedHashMap<>();
                status.put("Status", r.status);
                status.put("Error", r.error);
                status.put("Version", r.version);
                status.put("Completed", !r.status.equals("NEW") && !r.status.equals("PENDING_SEND"));
                status.put("SentLog", r.sentLog);
                recipients.put(e.getKey(), status);
            }
            state.put("JobUID", job.uid);
            state.put("JobRefNo", job.refNo);
            state.put("EstimatedCompletionTime", job.eta);
        }
        state.put("Recipients", recipients);
        state.put("NotExist", job == null);
        state.put("Completed", job == null || completed(job));
        return state;
    }

    Object cancel(Map<String, String> form) throws ApiError {
        User user = user(form.get("user_uid"));
        Job job = jobs.get(form.get("job_uid"));
        if (job == null || !job.owner.equals(user.uid)) throw new ApiError("JobNotFound", "The job does not exist.");
        if (completed(job)) throw new ApiError("JobCompleted", "The job has already been completed.");
        for (Recipient r : job.recipients.values()) {
            if (r.status.equals("NEW") || r.status.equals("PENDING_SEND")) {
                r.status = "CANCELLED";
                r.version++;
            }
        }
        job.cancelOn = now();
        return Collections.singletonMap("CancelOn", job.cancelOn);
    }

    // ---- files: cover pages (preview image and HTML template) and the announcement page

    void file(HttpExchange ex, String name) throws IOException {
        Matcher m = Pattern.compile("cover_pages/" + COVER_PAGES_VERSION + "/(\\w+)\\.(png|html)").matcher(name);
        if (m.matches() && java.util.Arrays.asList(COVER_PAGES).contains(m.group(1))) {
            if (m.group(2).equals("png")) {
                send(ex, 200, "image/png", preview(m.group(1)));
            } else {
                String html = "<html><body><h1>" + m.group(1).toUpperCase() + " FAX</h1><table>"
                        + "<tr><td>To</td><td>%SentTo% %FaxNumber%</td></tr><tr><td></td><td>%SentTo2% %FaxNumber2%</td></tr>"
                        + "<tr><td>From</td><td>%SentFrom%</td></tr><tr><td>Date</td><td>%SentDate%</td></tr>"
                        + "<tr><td>Pages</td><td>%FaxPages%</td></tr><tr><td>Subject</td><td>%Subject%</td></tr>"
                        + "</table><p>%Body%</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        } else if (announcementVersion != null && name.equals("announcement/" + announcementVersion + ".html")) {
            send(ex, 200, "text/html; charset=utf-8", "<html><body><p>Faxes to Taiwan now cost 2 credits a page.</p></body></html>".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    static byte[] preview(String id) throws IOException {
        BufferedImage image = new BufferedImage(85, 110, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 85, 110);
        g.setColor(id.equals("urgent") ? Color.RED : Color.DARK_GRAY);
        g.fillRect(8, 8, 69, 14);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- HTTP plumbing

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> parseForm(String body) {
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

    /** The file parts of a multipart/form-data body; named non-file parts go into fields. */
    static List<byte[]> parseMultipart(String contentType, byte[] body, Map<String, byte[]> fields) {
        List<byte[]> files = new ArrayList<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
        if (!b.find()) return files;
        byte[] delimiter = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] all = new byte[body.length + 2];
        all[0] = '\r';
        all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        int start = indexOf(all, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2;
            int next = indexOf(all, delimiter, partStart);
            if (next < 0) break;
            int headerEnd = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String headers = new String(all, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(all, headerEnd + 4, next);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (headers.contains("filename=")) {
                files.add(content);
            } else if (name.find()) {
                fields.put(name.group(1), content);
            }
            start = next;
        }
        return files;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
