/*
 * Stand-in for the PubNub network, for tests and local runs (PubNub's servers can't be had here).
 * One small HTTPS server on 127.0.0.1, with the self-signed certificate for 127.0.0.1 kept in
 * stubs/server/pubnub-stand-in.p12 (the test JVM trusts it: surefire's argLine in pom.xml), answers
 * what the app's PubNub client (pubnub-gson 4.21.0) calls for subscribe().withPresence() and
 * unsubscribeAll(): the subscribe long poll and the presence heartbeat and leave. Messages come in
 * through publish() (the campus stand-in's media service publishes its upload statuses there).
 * Its state, the messages of each channel and the clients present on it, lives in memory.
 */
package campusserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static campusserver.CampusState.F;

/**
 * The network: channels under a subscribe key, the messages published to them (each with its
 * timetoken, in 100 ns since the epoch) and the clients present on them. A subscribe poll answers
 * the messages of its channels newer than its timetoken, in the envelope the SDK reads:
 * {"t": {"t", "r"}, "m": [{"a", "f", "i", "p": {"t", "r"}, "k", "c", "d", "b"}]}. A channel's
 * "-pnpres" channel carries its join, leave and timeout events.
 */
public final class PubNubServer {

    public static final int DEFAULT_PORT = 18090;

    private static final String KEY_STORE_RESOURCE = "/pubnub-stand-in.p12";
    private static final String KEY_STORE_FILE = "stubs/server/pubnub-stand-in.p12";
    private static final char[] KEY_STORE_PASSWORD = "campus-stand-in".toCharArray();
    private static final String PRESENCE = "-pnpres";
    private static final int REGION = 1;
    /** How long a poll waits for a message before it answers none (PubNub's is under 5 minutes). */
    private static final long POLL_MILLIS = 280000L;

    private final HttpsServer mServer;
    private final ExecutorService mExecutor;
    /** Published messages, oldest first, as the envelope carries them. */
    private final List<ObjectNode> mMessages = new ArrayList<>();
    /** "{subKey}/{channel}" to the uuids present on it and when each one's presence times out. */
    private final Map<String, Map<String, Long>> mPresent = new HashMap<>();
    /** A subscribed client's uuid to the "{subKey}/{channel}"s of its last poll, until it leaves. */
    private final Map<String, List<String>> mSubscribed = new HashMap<>();
    private long mTimetoken;
    private int mResets;

    private PubNubServer(int port) throws IOException {
        mServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        mExecutor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "pubnub-server");
            t.setDaemon(true);
            return t;
        });
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::handle);
    }

    /** Starts a server on the given port (0 picks a free one). */
    public static PubNubServer start(int port) throws IOException {
        PubNubServer server = new PubNubServer(port);
        server.mServer.start();
        return server;
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** Drops every message and presence; the polls waiting then answer none. */
    public synchronized void reset() {
        mMessages.clear();
        mPresent.clear();
        mSubscribed.clear();
        mResets++;
        notifyAll();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /**
     * Publishes a message to a channel, as the publisher's publish call does, and wakes the polls
     * waiting for one.
     */
    public synchronized void publish(String subKey, String channel, JsonNode message, String publisher) {
        ObjectNode m = F.objectNode();
        m.put("a", "1");
        m.put("f", 0);
        m.put("i", publisher);
        m.putObject("p").put("t", String.valueOf(nextTimetoken())).put("r", REGION);
        m.put("k", subKey);
        m.put("c", channel);
        m.set("d", message);
        m.put("b", channel);
        mMessages.add(m);
        notifyAll();
    }

    /**
     * Waits until a client present on the channel is subscribed to it, so that a message published
     * from then on reaches it; false when none came in time.
     */
    public synchronized boolean awaitSubscriber(String subKey, String channel, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!subscribed(subKey, channel)) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            wait(left);
        }
        return true;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            route(new Call(exchange));
        } catch (IOException e) {
            // the client went away (it cancels its poll when it subscribes anew or leaves)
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

    /**
     * v2/subscribe/{subKey}/{channels}/0 and v2/presence/sub-key/{subKey}/channel/{channels}/
     * heartbeat or leave; channels are comma separated.
     */
    private void route(Call c) throws IOException, InterruptedException {
        String[] seg = c.path.split("/");
        if (seg.length == 6 && seg[1].equals("v2") && seg[2].equals("subscribe") && seg[5].equals("0")) {
            subscribe(c, seg[3], Arrays.asList(seg[4].split(",")));
        } else if (seg.length == 8 && seg[1].equals("v2") && seg[2].equals("presence") && seg[3].equals("sub-key")
                && seg[5].equals("channel") && (seg[7].equals("heartbeat") || seg[7].equals("leave"))) {
            List<String> channels = Arrays.asList(seg[6].split(","));
            ObjectNode answer = F.objectNode().put("status", 200).put("message", "OK").put("service", "Presence");
            synchronized (this) {
                if (seg[7].equals("heartbeat")) {
                    join(seg[4], channels, c.param("uuid"), c.intParam("heartbeat", 300));
                } else {
                    leave(seg[4], channels, c.param("uuid"));
                    answer.put("action", "leave");
                }
            }
            c.json(answer);
        } else {
            c.json(404, F.objectNode().put("status", 404).put("error", true).put("message", "Not Found"));
        }
    }

    /**
     * The long poll. The handshake (tt=0) answers the current timetoken at once; a later poll
     * answers the messages of its channels newer than its tt, waiting until one is published or the
     * poll times out. Either way the client is present on the channels for "heartbeat" seconds.
     */
    private void subscribe(Call c, String subKey, List<String> channels) throws IOException, InterruptedException {
        long since = c.param("tt") == null ? 0L : Long.parseLong(c.param("tt"));
        ArrayNode found = F.arrayNode();
        long timetoken;
        synchronized (this) {
            if (c.param("uuid") != null) {
                List<String> keys = new ArrayList<>();
                for (String channel : channels) {
                    keys.add(subKey + "/" + channel);
                }
                mSubscribed.put(c.param("uuid"), keys);
            }
            join(subKey, channels, c.param("uuid"), c.intParam("heartbeat", 300));
            long end = System.currentTimeMillis() + POLL_MILLIS;
            int resets = mResets;
            while (since != 0L) {
                for (ObjectNode m : mMessages) {
                    if (m.path("p").path("t").asLong() > since && m.path("k").asText().equals(subKey)
                            && channels.contains(m.path("c").asText())) {
                        found.add(m);
                    }
                }
                long left = end - System.currentTimeMillis();
                if (found.size() > 0 || left <= 0 || resets != mResets) {
                    break;
                }
                wait(left);
            }
            timetoken = nextTimetoken();
        }
        ObjectNode answer = F.objectNode();
        answer.putObject("t").put("t", String.valueOf(timetoken)).put("r", REGION);
        answer.set("m", found);
        c.json(answer);
    }

    /** Marks the client present on the channels for the given seconds; a new one joins. */
    private void join(String subKey, List<String> channels, String uuid, int seconds) {
        for (String channel : channels) {
            if (uuid == null || channel.isEmpty() || channel.endsWith(PRESENCE)) {
                continue;
            }
            Map<String, Long> present = present(subKey, channel);
            if (present.put(uuid, System.currentTimeMillis() + seconds * 1000L) == null) {
                event(subKey, channel, "join", uuid, present.size());
            }
        }
        notifyAll();
    }

    private void leave(String subKey, List<String> channels, String uuid) {
        for (String channel : channels) {
            if (mSubscribed.containsKey(uuid)) {
                mSubscribed.get(uuid).remove(subKey + "/" + channel);
            }
            Map<String, Long> present = present(subKey, channel);
            if (present.remove(uuid) != null) {
                event(subKey, channel, "leave", uuid, present.size());
            }
        }
    }

    private boolean subscribed(String subKey, String channel) {
        for (String uuid : present(subKey, channel).keySet()) {
            if (mSubscribed.containsKey(uuid) && mSubscribed.get(uuid).contains(subKey + "/" + channel)) {
                return true;
            }
        }
        return false;
    }

    /** The clients present on the channel, after those whose presence ran out time out. */
    private Map<String, Long> present(String subKey, String channel) {
        Map<String, Long> present = mPresent.computeIfAbsent(subKey + "/" + channel, k -> new HashMap<>());
        for (Iterator<Map.Entry<String, Long>> i = present.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry<String, Long> client = i.next();
            if (client.getValue() < System.currentTimeMillis()) {
                i.remove();
                event(subKey, channel, "timeout", client.getKey(), present.size());
            }
        }
        return present;
    }

    private void event(String subKey, String channel, String action, String uuid, int occupancy) {
        publish(subKey, channel + PRESENCE, F.objectNode().put("action", action).put("uuid", uuid)
                .put("occupancy", occupancy).put("timestamp", CampusState.now()), uuid);
    }

    /** The next timetoken: now, in 100 ns since the epoch, and always above the one before. */
    private long nextTimetoken() {
        mTimetoken = Math.max(mTimetoken + 1, System.currentTimeMillis() * 10000L);
        return mTimetoken;
    }

    private static SSLContext sslContext() throws IOException {
        InputStream resource = PubNubServer.class.getResourceAsStream(KEY_STORE_RESOURCE);
        try (InputStream in = resource != null ? resource : Files.newInputStream(Paths.get(KEY_STORE_FILE))) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, KEY_STORE_PASSWORD);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, KEY_STORE_PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
