/*
 * The stand-in server (for the IM SDK's server and the app's other servers): one HTTP server on
 * loopback whose parts are mounted at their paths, the IM relay at /im (see ImRelay), analytics at
 * /analytics and the portal at the root (PortalApi). Other parts are added in start() with mount().
 * Run: java stubs.server.StandInServer [port]
 */
package stubs.server;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class StandInServer {
    private final HttpServer server;
    private final ExecutorService executor;

    private StandInServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    /** Starts the server on the port (0: a free one) of the loopback address. */
    public static StandInServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            // long polls hold a thread each
            ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "stand-in-server");
                    thread.setDaemon(true);
                    return thread;
                }
            });
            http.setExecutor(executor);
            StandInServer server = new StandInServer(http, executor);
            server.mount("/im", new ImRelay());
            server.mount("/analytics", new AnalyticsApi());
            server.mount("/", new PortalApi());
            server.mount("/rce", new RceApi());
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Serves the paths under path with the handler. */
    public void mount(String path, HttpHandler handler) {
        server.createContext(path, handler);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server on http://127.0.0.1:" + server.port() + " (portal: /, RCE: /rce, IM relay: /im, analytics: /analytics)");
        Thread.currentThread().join();
    }
}
