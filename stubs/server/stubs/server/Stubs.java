package stubs.server;

/** Starts the stand-in server with every part's routes (tests and the start command call it). */
public final class Stubs {
    private Stubs() {
    }

    public static synchronized StubServer startAll() {
        StubServer server = StubServer.start();
        PaasRoutes.install(server);
        AccountLoginRoutes.install(server);
        AccountPayRoutes.install(server);
        AppBackendRoutes.install(server);
        PluginUpdateRoutes.install(server);
        AccountCoreRoutes.install(server);
        return server;
    }
}
