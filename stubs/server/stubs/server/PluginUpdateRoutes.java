package stubs.server;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the cloud-game PaaS's plugin-update side: report collection (the report workers' posts,
 * the plugin install/update reports). Each posted report is kept with its path and headers.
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
    }
}
