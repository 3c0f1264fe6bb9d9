package stubs.server;

import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGSignUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the cloud-game PaaS (the host of GameConfig's presets): the wait-in-line queue
 * (search_queue_info, cancel), the node list and node ping, and the device decode whitelist.
 * Queue requests carry {"auth": AES("token=..&channel=..&requestId=.."), "verify": md5(auth)};
 * a queued token moves up one seat per search and gets its sdkMsg (code 200) at seat 0.
 */
public final class PaasRoutes {

    /** Waiting tokens and their seat numbers (1 = next). */
    public static final Map<String, Integer> seats = new ConcurrentHashMap<>();
    /** The channel (tenant key) each token was last seen with. */
    public static final Map<String, String> channels = new ConcurrentHashMap<>();
    /** Nodes of the PaaS by id, with their names. */
    public static final Map<String, String> nodes = new LinkedHashMap<>();

    private PaasRoutes() {
    }

    /** The node each queued token asked for (by id). */
    public static final Map<String, String> chosenNodes = new ConcurrentHashMap<>();

    /** A player waits in line behind seatNo - 1 others (what the dispatcher hands out as "queuing"). */
    public static void enqueue(String token, int seatNo) {
        seats.put(token, seatNo);
    }

    /** As above, for the node the player chose (none known: the PaaS picks its first node). */
    public static void enqueue(String token, int seatNo, String nodeId) {
        if (nodeId != null && nodes.containsKey(nodeId)) {
            chosenNodes.put(token, nodeId);
        }
        enqueue(token, seatNo);
    }

    public static void install(StubServer server) {
        synchronized (nodes) {
            if (nodes.isEmpty()) {
                nodes.put("node-east-1", "East 1");
                nodes.put("node-south-1", "South 1");
            }
        }
        server.route("/sdk_api/queue/search_queue_info", PaasRoutes::search);
        server.route("/sdk_api/queue/cancel", PaasRoutes::cancel);
        server.route("/sdk_api/node/list", PaasRoutes::nodeList);
        server.route("/sdk_api/node/ping", request -> {
            boolean known;
            synchronized (nodes) {
                known = nodes.containsKey(request.param("nodeId"));
            }
            return known ? StubServer.Response.json("{\"code\":200}") : StubServer.Response.text(404, "no such node");
        });
        server.route("/sdk_api/config/decode_white_list", request -> StubServer.Response.json("{\"h264\":[]}"));
    }

    /** The auth's fields, or null when verify does not match or the auth cannot be read. */
    private static Map<String, String> readAuth(StubServer.Request request) {
        String auth = request.param("auth");
        String verify = request.param("verify");
        if (auth == null || !WLCGSignUtils.md5EncodeContent(auth).equals(verify)) {
            return null;
        }
        try {
            return WLCGCommonUtils.getDataToMap(WLCGSignUtils.decryptByAES(auth, null, 2, 10));
        } catch (Exception e) {
            return null;
        }
    }

    private static StubServer.Response search(StubServer.Request request) throws Exception {
        Map<String, String> auth = readAuth(request);
        if (auth == null) {
            return StubServer.Response.json("{\"code\":401,\"msg\":\"bad auth\"}");
        }
        String token = auth.get("token");
        Integer seat = seats.get(token);
        if (seat == null) {
            return StubServer.Response.json("{\"code\":4004,\"msg\":\"not in queue\"}");
        }
        channels.put(token, String.valueOf(auth.get("channel")));
        int next = seat - 1;
        if (next > 0) {
            seats.put(token, next);
            return StubServer.Response.json(new JSONObject().put("code", 4000)
                    .put("data", new JSONObject().put("seatNo", next).put("queuingSize", next + seatsBehind(next))).toString());
        }
        seats.remove(token);
        String node;
        synchronized (nodes) {
            node = chosenNodes.getOrDefault(token, nodes.keySet().iterator().next());
        }
        String gameAuth = WLCGSignUtils.encryptByAES("r=record-" + token + "&t=" + auth.get("channel")
                + "&n=" + node + "&schemeType=1", null, 2, 0);
        String sdkMsg = new JSONObject().put("auth", gameAuth).toString();
        return StubServer.Response.json(new JSONObject().put("code", 200)
                .put("data", new JSONObject().put("sdkMsg", sdkMsg)).toString());
    }

    private static int seatsBehind(int seat) {
        int behind = 0;
        for (int other : seats.values()) {
            if (other > seat) {
                behind++;
            }
        }
        return behind;
    }

    private static StubServer.Response cancel(StubServer.Request request) {
        Map<String, String> auth = readAuth(request);
        if (auth == null) {
            return StubServer.Response.json("{\"code\":401,\"msg\":\"bad auth\"}");
        }
        boolean removed = seats.remove(auth.get("token")) != null;
        return StubServer.Response.json(removed ? "{\"code\":200}" : "{\"code\":4004,\"msg\":\"not in queue\"}");
    }

    private static StubServer.Response nodeList(StubServer.Request request) throws Exception {
        if (request.param("channel") == null || request.param("channel").isEmpty()) {
            return StubServer.Response.json("{\"code\":400,\"msg\":\"channel missing\"}");
        }
        JSONArray list = new JSONArray();
        synchronized (nodes) {
            for (Map.Entry<String, String> node : nodes.entrySet()) {
                list.put(new JSONObject().put("nodeId", node.getKey()).put("nodeName", node.getValue()));
            }
        }
        return StubServer.Response.json(new JSONObject().put("code", 200)
                .put("data", new JSONObject().put("nodeResult", list)).toString());
    }
}
