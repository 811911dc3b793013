/*
 * Stand-in for the campus servers the app talks to (not the app's code), on one port of this
 * machine, by path prefix: the gateway under /api, the card API under /easytong-app/easytong_app,
 * the feedback API under /tcxt_web_app/ and the running-trace API under /app_running/api/. The app
 * is pointed at it by the system properties campus.gateway, campus.card, campus.feedback and
 * campus.running. Data is seeded from the JSON files beside this class (the folder is taken from
 * the system property campus.seed, by default stubs/standin/campus).
 */
package standin.campus;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CampusServer {
    private final HttpServer server;
    private final ExecutorService executor;
    private final Gateway gateway;

    private CampusServer(HttpServer server, ExecutorService executor, Gateway gateway) {
        this.server = server;
        this.executor = executor;
        this.gateway = gateway;
    }

    static JsonObject seed(String name) {
        Path dir = Paths.get(System.getProperty("campus.seed", "stubs/standin/campus"));
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("seed file " + dir.resolve(name), e);
        }
    }

    /** Starts the servers on the given port of 127.0.0.1 (0 = any free port). */
    public static CampusServer start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            Gateway gateway = new Gateway(seed("gateway.json"));
            server.createContext(Gateway.PREFIX, gateway);
            CardApi card = new CardApi(seed("card.json"));
            server.createContext(CardApi.CARD_PREFIX, card);
            server.createContext(CardApi.FEEDBACK_PREFIX, card);
            server.createContext(RunningApi.PREFIX, new RunningApi(seed("running.json")));
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "campus-standin");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(executor);
            server.start();
            return new CampusServer(server, executor, gateway);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Lets the gateway tokens handed out so far expire (the gateway then answers "10004"). */
    public void expireGatewayTokens() {
        gateway.expireGatewayTokens();
    }

    /** Publishes a newer version of the app (terminal 1) on the gateway. */
    public void publishVersion(String versionCode, String versionInfo, String isForce) {
        gateway.publishVersion(versionCode, versionInfo, isForce);
    }

    /** The verification code last sent to a phone number or mail address. */
    public String sentCode(String to) {
        return gateway.sentCode(to);
    }

    /** How many records the app has sent: "terminal", "service", "userInfo" or "signImage" (one per campus card). */
    public int count(String kind) {
        return gateway.count(kind);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        CampusServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8686);
        System.out.println(s.port());
    }
}
