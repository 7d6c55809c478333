// The stub server: stands in for every outside server the app calls (the hosts in stubs/hosts). One HTTPS server on
// the loopback address of the hosts file the JVM uses answers them all from its own data (stubs/data, copied to target/stub-data) and files (stubs/files).
package stubserver;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * HTTPS on the hosts file's address (127.0.0.1 by hand), port from system property stub.port (default 443), key from the PKCS12 store named by
 * stub.keystore (default target/stub/keystore.p12, password stub.storepass, default "stubpass"). A request goes to
 * the routes whose host equals its Host header (port stripped) and whose path prefix starts its path, in the order
 * registerAll adds them; a handler that answers returns true. Else a file under stubs/files/HOST/PATH; else 404.
 */
public final class StubServer {
    private static final List<Object[]> ROUTES = new ArrayList<>();

    private StubServer() {}

    /** Every route, one line each. */
    static void registerAll() {
        route("www.vendor.example", "/", new VersionInfo());
        route("m.univ-prep.example", "/", new Login());
        route("m.univ-prep.example", "/", new QueryPage("c"));
        route("m.univ-prep.example", "/ajax/member/api.php/Posts", new FindAccount());
        route("m.vocaapp.example", "/ajax/member/api.php/Posts", new FindAccount());
        route("api.app-common.example", "/recommend/", new Recommend());
        route("api.app-common.example", "/push/", PushRegistry.regist());
        route("api.app-common.example", "/push/", PushRegistry.agree());
    }

    public static void route(String host, String pathPrefix, Handler h) {
        ROUTES.add(new Object[] {host, pathPrefix, h});
    }

    /** The address the app's hosts resolve to: the first non-localhost entry of -Djdk.net.hosts.file. */
    private static String address() throws java.io.IOException {
        String file = System.getProperty("jdk.net.hosts.file");
        if (file == null) return "127.0.0.1";
        for (String line : Files.readAllLines(Paths.get(file))) {
            String[] f = line.trim().split("\\s+");
            if (f.length > 1 && !f[0].startsWith("#") && !f[1].equals("localhost")) return f[0];
        }
        return "127.0.0.1";
    }

    /** Starts the server once per JVM (also across Robolectric sandboxes); later calls do nothing. */
    public static synchronized void start() throws Exception {
        DalvikName.retrofitAsOnDevice();
        if (System.getProperty("stub.started") != null) return;
        Data.init();
        registerAll();
        char[] pass = System.getProperty("stub.storepass", "stubpass").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("stub.keystore", "target/stub/keystore.p12")))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        // Under Robolectric, Conscrypt comes first among the JVM's security providers, and the JDK's TLS tables
        // (built once, at the first engine) fail with its EC parameters: build them with the JDK's providers alone.
        List<Provider> ahead = new ArrayList<>();
        for (Provider p : Security.getProviders()) {
            if (p.getName().equals("SUN")) break;
            ahead.add(p);
        }
        ahead.forEach(p -> Security.removeProvider(p.getName()));
        try {
            ssl.createSSLEngine();
        } finally {
            for (int i = 0; i < ahead.size(); i++) Security.insertProviderAt(ahead.get(i), i + 1);
        }
        int port = Integer.getInteger("stub.port", 443);
        String ip = address();
        HttpsServer server = HttpsServer.create(new InetSocketAddress(ip, port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", StubServer::dispatch);
        server.start();
        System.setProperty("stub.started", ip + ":" + port);
        System.out.println("[stub] listening on https://" + ip + ":" + port + ", data in " + Data.DIR.toAbsolutePath());
    }

    private static void dispatch(com.sun.net.httpserver.HttpExchange ex) {
        Request r = new Request(ex);
        try {
            boolean done = false;
            for (Object[] rt : ROUTES) {
                if (rt[0].equals(r.host) && r.path.startsWith((String) rt[1]) && ((Handler) rt[2]).handle(r)) {
                    done = true;
                    break;
                }
            }
            if (!done && !StaticFiles.serve(r)) r.text(404, "text/plain; charset=utf-8", "not found\n");
        } catch (Throwable t) {
            t.printStackTrace();
            try { if (r.status == 0) r.text(500, "text/plain; charset=utf-8", t + "\n"); } catch (Exception ignored) { }
        } finally {
            ex.close();
            System.out.println("[stub] " + r.method + " " + r.host + ex.getRequestURI() + " -> " + r.status);
        }
    }

    /** Starts the server and blocks: for runs by hand (java -cp ... stubserver.StubServer, -Dstub.port=8443). */
    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }
}
