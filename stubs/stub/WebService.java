// A stand-in for the app's web service, which can't be had here: the calls of
// ../shared/web-service.md, answered from the seed in stubs/seed.json and from what the app posts,
// kept in memory while it runs. Start it on its own with: mvn -q test-compile exec:java
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebService {
    /** One photo as UploadPhoto received it. */
    public static class Photo {
        public final String uid, shg, date;
        public final byte[] image;

        Photo(String uid, String shg, String date, byte[] image) {
            this.uid = uid;
            this.shg = shg;
            this.date = date;
            this.image = image;
        }
    }

    final JSONObject seed;
    public final List<JSONObject> answers = new ArrayList<>();
    public final List<JSONObject> taRecords = new ArrayList<>();
    public final List<JSONObject> recoveries = new ArrayList<>();
    public final List<Photo> photos = new ArrayList<>();
    final HttpServer server;

    /** Seeds from stubs/seed.json and listens on 127.0.0.1 at port (0: any free port). */
    public WebService(int port) throws IOException, JSONException {
        seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "seed.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        WebService ws = new WebService(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Web service stand-in on http://127.0.0.1:" + ws.getPort() + "/");
    }

    synchronized void handle(HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getPath().substring(1).split("/");
        String arg = path.length > 1 ? path[1] : "";
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        String reply;
        try {
            reply = answer(path[0], arg, q, body);
        } catch (JSONException e) {
            reply = "false";
        }
        if (reply == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The reply to one call, or null for a call the service doesn't have. */
    String answer(String call, String arg, Map<String, String> q, byte[] body) throws JSONException {
        String text = new String(body, StandardCharsets.UTF_8);
        switch (call) {
            case "Login":
                for (JSONObject u : list(seed.getJSONArray("users"))) {
                    if (u.getString("UserName").equals(q.get("userName")) && u.getString("Password").equals(q.get("Password"))) {
                        return pick(u, "UserId", "PersonName", "UserTypeId").toString();
                    }
                }
                return "null";
            case "UserAssignedVillage":
                return assigned(arg, "villages", "VillageId", "VillageName").toString();
            case "UserAssignedSGH":
                return assigned(arg, "groups", "BachatGatId", "BachatGatName").toString();
            case "GetUnderUserList": {
                JSONArray out = new JSONArray();
                for (JSONObject u : list(seed.getJSONArray("users"))) {
                    if (u.getString("ReportsTo").equals(arg)) {
                        out.put(pick(u, "UserId", "UserName", "UserTypeId"));
                    }
                }
                return out.toString();
            }
            case "InsertAnswer":
                answers.addAll(list(new JSONArray(text)));
                return "true";
            case "InsertTA":
                taRecords.add(new JSONObject(text));
                return "true";
            case "RecoveryInsert":
                recoveries.add(new JSONObject(text));
                return "true";
            case "GetRecovery": {
                JSONArray out = new JSONArray();
                for (JSONObject r : recoveries) {
                    if (r.getString("UserId").equals(arg)) {
                        out.put(r);
                    }
                }
                return out.toString();
            }
            case "UploadPhoto":
                photos.add(new Photo(q.get("uid"), q.get("shg"), q.get("date"), body));
                return "true";
            case "GetAnswers": {
                JSONArray out = new JSONArray();
                for (JSONObject a : selected(q)) {
                    JSONObject row = pick(a, "YesNo", "Amount", "Answer", "BachatGatId");
                    row.put("Question", seed.getJSONObject("questions").getString(a.getString("QuestionId")));
                    row.put("BachatGatName", find("groups", "BachatGatId", a.getString("BachatGatId")).getString("BachatGatName"));
                    row.put("VillageName", find("villages", "VillageId", a.getString("VillageId")).getString("VillageName"));
                    String[] mdy = a.getString("CreatedDate").split("-");
                    row.put("CreatedDate", mdy[2] + "-" + mdy[0] + "-" + mdy[1] + "T00:00:00");
                    out.put(row);
                }
                return out.toString();
            }
            case "DeleteAnswers": {
                List<JSONObject> gone = selected(q);
                answers.removeAll(gone);
                return gone.isEmpty() ? "false" : "true";
            }
            default:
                return null;
        }
    }

    /** The stored answers of the date q names whose UserId or FXId is its id, of its group unless that is 0. */
    List<JSONObject> selected(Map<String, String> q) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        String id = q.get("id"), shg = q.get("BachatGatId");
        for (JSONObject a : answers) {
            if (a.getString("CreatedDate").equals(q.get("date"))
                    && (a.getString("UserId").equals(id) || a.getString("FXId").equals(id))
                    && ("0".equals(shg) || a.getString("BachatGatId").equals(shg))) {
                out.add(a);
            }
        }
        return out;
    }

    /** The seed's villages or groups assigned to user uid, with the two named fields. */
    JSONArray assigned(String uid, String kind, String idKey, String nameKey) throws JSONException {
        JSONArray out = new JSONArray();
        JSONObject user = seed.getJSONObject("assigned").optJSONObject(uid);
        JSONArray ids = user == null ? new JSONArray() : user.getJSONArray(kind);
        for (int i = 0; i < ids.length(); i++) {
            out.put(pick(find(kind, idKey, ids.getString(i)), idKey, nameKey));
        }
        return out;
    }

    JSONObject find(String kind, String idKey, String id) throws JSONException {
        for (JSONObject o : list(seed.getJSONArray(kind))) {
            if (o.getString(idKey).equals(id)) {
                return o;
            }
        }
        throw new JSONException("No " + kind + " " + id);
    }

    static JSONObject pick(JSONObject from, String... keys) throws JSONException {
        JSONObject out = new JSONObject();
        for (String k : keys) {
            out.put(k, from.get(k));
        }
        return out;
    }

    static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            out.add(a.getJSONObject(i));
        }
        return out;
    }
}
