/*
 * Stand-in for the campus server, for tests and local runs (the real back ends can't be had here).
 * One small HTTP server on 127.0.0.1 answers the calls the app makes: the S3 object with the
 * server configuration, the LMS web service, the web API on the same host, the GraphQL passport
 * endpoint, the media upload URL, Kaltura's API and CDN, the files-api and the placement lambdas.
 * Its state lives in memory, seeded from campus-data.json; every answer is computed from that
 * state and the request. It answers only what the app calls. The PubNub stand-in (PubNubServer)
 * runs beside it, on its own port, and carries the media upload's status messages.
 */
package campusserver;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * The server: binds 127.0.0.1:port, routes each request by its path and hands it to the part that
 * serves it. Tests use {@link #start(int, int)}, {@link #reset()}, {@link #edit} and {@link #stop()}.
 */
public final class CampusServer {

    public static final int DEFAULT_PORT = 18089;

    private static final String DATA_RESOURCE = "/campus-data.json";
    private static final String DATA_FILE = "stubs/server/campus-data.json";

    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private final PubNubServer mPubNub;
    private final CampusState mState;
    private final LmsService mLms;
    private final WebApi mWebApi;
    private final Backends mBackends;

    private CampusServer(int port, byte[] seed, PubNubServer pubNub) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String base = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
        mState = new CampusState(seed, base);
        mLms = new LmsService(mState);
        mWebApi = new WebApi(mState);
        mPubNub = pubNub;
        mExecutor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "campus-server");
            t.setDaemon(true);
            return t;
        });
        mBackends = new Backends(mState, pubNub, mExecutor);
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::handle);
    }

    /**
     * Starts a server on the given port (0 picks a free one), seeded from campus-data.json on the
     * class path, or from stubs/server/campus-data.json under the working directory, and the PubNub
     * stand-in on its own port.
     */
    public static CampusServer start(int port, int pubNubPort) throws IOException {
        return start(port, pubNubPort, null);
    }

    static CampusServer start(int port, int pubNubPort, Path dataFile) throws IOException {
        CampusServer server = new CampusServer(port, readSeed(dataFile), PubNubServer.start(pubNubPort));
        server.mServer.start();
        return server;
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
        mPubNub.stop();
    }

    /**
     * Puts the state back to the seed: drops every change, upload and session, and every PubNub
     * message and presence.
     */
    public void reset() {
        mState.reset();
        mPubNub.reset();
    }

    /**
     * Changes the state (the seed document's tree, times in epoch seconds) between requests, for a
     * test that needs data the seed lacks.
     */
    public void edit(Consumer<ObjectNode> change) {
        synchronized (mState) {
            change.accept(mState.root);
        }
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    private static byte[] readSeed(Path dataFile) throws IOException {
        if (dataFile != null) {
            return Files.readAllBytes(dataFile);
        }
        try (InputStream in = CampusServer.class.getResourceAsStream(DATA_RESOURCE)) {
            if (in != null) {
                return in.readAllBytes();
            }
        }
        return Files.readAllBytes(Paths.get(DATA_FILE));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Call call = new Call(exchange);
            synchronized (mState) {
                route(call);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Call.sendRaw(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"), null);
            } catch (IOException ignored) {
                // the answer is already under way
            }
        } finally {
            exchange.close();
        }
    }

    private void route(Call call) throws IOException {
        String p = call.path;
        if (p.equals(mState.lmsPath())) {
            mLms.handle(call);
        } else if (mBackends.isS3Object(p)) {
            mBackends.s3Object(call);
        } else if (p.startsWith("/lambda")) {
            mBackends.lambda(call);
        } else if (p.equals("/passport")) {
            mBackends.passport(call);
        } else if (p.equals("/upload")) {
            mBackends.mediaUpload(call);
        } else if (p.startsWith("/content/files-api/") || p.startsWith("/kaltura/")
                || p.startsWith("/files/") || p.startsWith("/acp") || p.equals("/login")
                || p.equals("/local/kalturav3/klibrary/action.php")) {
            mBackends.handle(call);
        } else {
            mWebApi.handle(call);
        }
    }

    /**
     * Runs the server until the process ends:
     * {@code java campusserver.CampusServer [port] [PubNub port] [data file]}.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        int pubNubPort = args.length > 1 ? Integer.parseInt(args[1]) : PubNubServer.DEFAULT_PORT;
        Path data = args.length > 2 ? Paths.get(args[2]) : null;
        CampusServer server = start(port, pubNubPort, data);
        System.out.println("Campus server stand-in on http://127.0.0.1:" + server.getPort() + "/, PubNub stand-in on 127.0.0.1:"
                + server.mPubNub.getPort());
    }
}
