// Stand-in for the club's server ("CMApi.svc" and its config XML), which can't be had here: a small
// HTTP server on 127.0.0.1 that answers the app's requests from the club's data in
// stubs/server/club.json, in the JSON shape the app parses ("Status", "Message", "data").
package clubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClubServer implements AutoCloseable {
    static final Path DIR = Paths.get("stubs", "server");

    private final ServerSocket socket;
    /** The club's data from club.json, which a test may change. */
    public final JSONObject club;
    /** What members posted, by the kind of record: "MemberContact", "FacilityReservation". */
    public final Map<String, JSONArray> stored = new ConcurrentHashMap<>();

    public ClubServer() throws IOException, JSONException {
        club = new JSONObject(new String(Files.readAllBytes(DIR.resolve("club.json")), StandardCharsets.UTF_8));
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::serve, "club-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public String base() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    /** The address of one of the config XMLs in club.json's "configs". */
    public String configUrl(String name) {
        return base() + "Apps/agc/" + name + ".xml";
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    private void serve() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                new Thread(() -> handle(client)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void handle(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            String[] request = readLine(in).split(" ");
            int length = 0;
            for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
                if (header.toLowerCase().startsWith("content-length:")) {
                    length = Integer.parseInt(header.substring(15).trim());
                }
            }
            byte[] body = new byte[length];
            for (int read = 0; read < length; ) {
                read += in.read(body, read, length - read);
            }
            Object answer = answer(request[0], request[1], new String(body, StandardCharsets.UTF_8));
            String type = answer instanceof JSONObject ? "application/json"
                    : answer instanceof String ? "text/xml" : "image/png";
            byte[] out = answer == null ? new byte[0] : answer instanceof byte[] ? (byte[]) answer
                    : answer.toString().getBytes(StandardCharsets.UTF_8);
            OutputStream os = c.getOutputStream();
            os.write(((answer == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK")
                    + "\r\nContent-Type: " + type + "\r\nContent-Length: " + out.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            os.write(out);
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') line.write(b);
        }
        return line.toString("US-ASCII");
    }

    /** A JSONObject, an XML String or image bytes; null for what the club doesn't have (404). */
    Object answer(String method, String path, String body) throws Exception {
        String[] parts = path.split("/");
        if (path.startsWith("/Apps/agc/") && path.endsWith(".xml")) {
            JSONObject config = club.getJSONObject("configs").optJSONObject(parts[3].replace(".xml", ""));
            return config == null ? null : "<?xml version=\"1.0\"?><Config><LiveUrl>"
                    + config.getString("LiveUrl").replace("{base}", base()) + "</LiveUrl><StageUrl>"
                    + config.getString("StageUrl").replace("{base}", base()) + "</StageUrl></Config>";
        }
        if (path.startsWith("/agcgolfclub/")) {
            Path image = DIR.resolve("images").resolve(parts[parts.length - 1]);
            return Files.exists(image) ? Files.readAllBytes(image) : null;
        }
        // /newagcdir/CMApi.svc/<session>/<Service>/<Operation>[/<args>...]
        if (!path.startsWith("/newagcdir/CMApi.svc/") || parts.length < 6) {
            return null;
        }
        String operation = parts[4] + "/" + parts[5];
        JSONObject posted = method.equals("POST") ? new JSONObject(body) : null;
        switch (operation) {
            case "ClubConfiguration/GetAdvertismentlimit":
                return reply(200, "OK", new JSONArray().put(club.getJSONObject("advertisment")));
            case "ClubNews/GetAllClubNews":
                return reply(200, "OK", club.getJSONArray("news"));
            case "ClubEvents/GetAllClubEvents":
                return reply(200, "OK", club.getJSONArray("events"));
            case "ClubFacility/GetAllClubFacility":
                return reply(200, "OK", club.getJSONArray("facilities"));
            case "MemberLogin/ValidateMember":
                JSONObject member = member("MemberCardNo", posted.optString("MembershipNo"));
                return member != null && member.getString("Password").equals(posted.optString("Password"))
                        ? reply(200, "OK", new JSONArray().put(member))
                        : reply(401, "Membership No. OR Password is Incorrect", new JSONArray());
            case "MemberMonthlyBilling/GetMemberFinalBilling":
                return bill(parts[6].replace("%20", " "), parts[7]);
            case "MemberContact/InsertMemberContact":
                return store("MemberContact", posted, "Phone", "Subject", "Remarks");
            case "FacilityReservation/InsertFacilityReservation":
                return store("FacilityReservation", posted, "Date", "NoOfMember");
            default:
                return null;
        }
    }

    private JSONObject member(String key, String value) throws JSONException {
        return find("members", key, value);
    }

    private JSONObject find(String list, String key, String value) throws JSONException {
        JSONArray items = club.getJSONArray(list);
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString(key).equals(value)) return items.getJSONObject(i);
        }
        return null;
    }

    /** The member card's bill for the month of the given year-month-day. */
    private JSONObject bill(String card, String date) throws JSONException {
        JSONObject member = member("MemberCardNo", card);
        String[] ymd = date.split("-");
        long monthsAgo = ChronoUnit.MONTHS.between(
                YearMonth.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1])), YearMonth.now());
        JSONArray bills = member == null ? new JSONArray() : member.getJSONArray("bills");
        for (int i = 0; i < bills.length(); i++) {
            JSONObject bill = bills.getJSONObject(i);
            if (bill.getLong("MonthsAgo") == monthsAgo) {
                return reply(200, "OK", new JSONArray().put(new JSONObject(bill.toString())
                        .put("MemberName", member.getString("MemberName"))
                        .put("MembershipNo", card)));
            }
        }
        return reply(404, "Record Not Found", new JSONArray());
    }

    /** Keeps a posted record of a known member whose required fields are filled in. */
    private synchronized JSONObject store(String kind, JSONObject posted, String... required) throws JSONException {
        boolean complete = member("MemberID", posted.optString("MemberID")) != null;
        for (String field : required) complete &= !posted.optString(field).isEmpty();
        JSONArray facilities = posted.optJSONArray("FacilityID");
        if (kind.equals("FacilityReservation")) {
            complete &= facilities != null && facilities.length() > 0;
            for (int i = 0; complete && i < facilities.length(); i++) {
                complete = find("facilities", "ID", facilities.getJSONObject(i).optString("FacilityID")) != null;
            }
        }
        if (!complete) {
            return reply(400, "Required fields are missing", new JSONArray());
        }
        JSONArray records = stored.computeIfAbsent(kind, k -> new JSONArray());
        records.put(posted.put("ID", String.valueOf(records.length() + 1)));
        return reply(200, kind + " saved", new JSONArray().put(posted));
    }

    private static JSONObject reply(int status, String message, JSONArray data) throws JSONException {
        return new JSONObject().put("Status", status).put("Message", message).put("data", data);
    }
}
