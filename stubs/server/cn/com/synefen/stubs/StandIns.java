package cn.com.synefen.stubs;

/**
 * Starts every stand-in server on 127.0.0.1 and points the code's address settings (system properties) at them.
 * Called by the start runner and by tests that talk to a server.
 */
public final class StandIns {
    private StandIns() {
    }

    public static synchronized void startAll() throws Exception {
        // one line per stand-in server, e.g. ThemeServer.start();
        AdViewServer.start();
        WeatherServer.start();
        BehaviorServer.start();
        ListServer.start();
        com.dorvarex.escore.stub.EscoreServer.start();
    }
}
