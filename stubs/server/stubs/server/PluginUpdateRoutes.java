package stubs.server;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the cloud-game PaaS's plugin-update side: the plugin files a test publishes (GET
 * /plugins/<name>), the version list of the update tasks a test adds (GET /sdk-update-task/<tenant>/<key>.html,
 * AES-encrypted with the tenant key as the SDK expects), and report collection (the report workers' posts,
 * the plugin install/update reports), each kept with its path and headers.
 */
public final class PluginUpdateRoutes {
    /** One report as it arrived. */
    public static final class Report {
        public final String path;
        public final String body;
        public final java.util.Map<String, String> headers;

        Report(StubServer.Request request) {
            this.path = request.path;
            this.body = request.bodyText();
            this.headers = request.headers;
        }
    }

    public static final List<Report> reports = new CopyOnWriteArrayList<>();
    /** Published plugin files by path below the host, e.g. "plugins/wl_game_200.apk". */
    public static final java.util.Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();
    /** Update tasks (PluginUpdateBean JSON objects) by tenant key. */
    public static final java.util.Map<String, List<String>> tasks = new java.util.concurrent.ConcurrentHashMap<>();

    private PluginUpdateRoutes() {
    }

    public static void install(StubServer server) {
        server.route("/report/*", request -> {
            if (!"POST".equals(request.method) || request.body.length == 0) {
                return StubServer.Response.text(400, "POST a report body");
            }
            reports.add(new Report(request));
            return StubServer.Response.json("{\"code\":0}");
        });
        server.route("/plugins/*", request -> {
            byte[] file = files.get(request.path.substring(1));
            return file == null ? StubServer.Response.text(404, "no such plugin file")
                    : new StubServer.Response(200, "application/vnd.android.package-archive", file);
        });
        server.route("/sdk-update-task/*", request -> {
            String[] parts = request.path.split("/");
            if (parts.length < 4) {
                return StubServer.Response.text(404, "no tenant");
            }
            String tenant = parts[2];
            List<String> list = tasks.get(tenant);
            if (list == null) {
                return StubServer.Response.text(404, "no update task");
            }
            String body = com.obrevo.utils.WLCGSignUtils.encryptByAES("[" + String.join(",", list) + "]", tenant, 8, 0);
            return StubServer.Response.text(200, body);
        });
    }
}
