package com.garlalin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** An HTTP server on 127.0.0.1 for tests: serves what was put, logs each request with its Cookie header. */
public class TestServer {

    /**
     * Each entry is the request URI as the server sees it, path plus query, for example
     * /fns.vast/ad.xml?n=1&c=2&z=&ct=..., so prefix checks can match on a path.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Each entry is the first Cookie header of a request, or the text "null" when none was sent,
     * because String.valueOf turns a null reference into that word.
     */
    public final List<String> cookies = new CopyOnWriteArrayList<>();
    /**
     * Bodies are keyed by exact path without query, and putting a path again replaces its body.
     */
    private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    private final HttpServer server;

    public TestServer() throws IOException {
        // Port 0 lets the system pick a free port, and backlog 0 keeps the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // getPath drops the query, so /fns.vast/ad.xml?n=1 still finds the body put under
            // /fns.vast/ad.xml.
            String path = exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestURI().toString());
            cookies.add(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
            // Tracker pixels under /log/ succeed with an empty body even when nothing was put for
            // them.
            byte[] body = path.startsWith("/log/") ? new byte[0] : bodies.get(path);
            exchange.getResponseHeaders().add("Last-Modified", "Thu, 17 Dec 2026 00:00:00 GMT");
            // Every response sets uid=u1, which lets tests check that later requests send that
            // cookie back.
            exchange.getResponseHeaders().add("Set-Cookie", "uid=u1");
            // A length of -1 means no body, so a 404 or an empty /log/ answer sends none, while a
            // body such as "video" is sent with length 5.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        // The server starts inside the constructor, so url and put can be used as soon as the
        // object exists.
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public TestServer put(String path, String body) {
        // url("") gives the base address with no trailing slash, so the templates' paths begin
        // with "/", and the placeholder is filled here because the port is only known once the
        // server is bound.
        bodies.put(path, body.replace("{base}", url("")).getBytes(StandardCharsets.UTF_8));
        return this;
    }

    public boolean received(String pathPrefix) {
        // The prefix is tested against path plus query, so a prefix can include query text such as
        // ad=501;e=start.
        return requests.stream().anyMatch(r -> r.startsWith(pathPrefix));
    }

    public void stop() {
        // A delay of 0 stops the server without waiting for open exchanges, and later requests to
        // its URL fail to connect.
        server.stop(0);
    }

    /** A VAST wrapper whose VASTAdTagURI points at another VAST path of this server. */
    public static String wrapper(int adId, String innerPath) {
        // The impression and error trackers point under /log/ and carry the wrapper's own ad id,
        // with e=wrapper-error on the error URL.
        return "<VAST version=\"2.0\"><Ad id=\"" + adId + "\"><Wrapper><AdSystem>t</AdSystem>"
                + "<VASTAdTagURI><![CDATA[{base}" + innerPath + "]]></VASTAdTagURI>"
                + "<Impression id=\"IMP\"><![CDATA[{base}/log/i.gif?ad=" + adId + ";z=1]]></Impression>"
                + "<Error><![CDATA[{base}/log/p.gif?ad=" + adId + ";e=wrapper-error;z=1]]></Error>"
                + "</Wrapper></Ad></VAST>";
    }

    /** A VAST inline ad: impression, error, click, event and answer trackers under /log/, an mp4 media file, fcv, and the given CP_AD_META properties. */
    public static String vast(int adId, String fcv, String adProperties) {
        // Every tracker URL is this prefix plus an event name plus ";z=1".
        String track = "{base}/log/p.gif?ad=" + adId + ";e=";
        StringBuilder events = new StringBuilder();
        // One Tracking element is built for each of these nine event names.
        for (String e : new String[]{"start", "firstQuartile", "midpoint", "thirdQuartile", "complete", "close", "pause", "resume", "rewind"}) {
            events.append("<Tracking event=\"").append(e).append("\"><![CDATA[").append(track).append(e).append(";z=1]]></Tracking>");
        }
        // The progress tracker is keyed by an offset attribute rather than a name and reports
        // e=10s.
        events.append("<Tracking event=\"progress\" offset=\"00:00:10.000\"><![CDATA[").append(track).append("10s;z=1]]></Tracking>");
        // The media file points at /media/ad<adId>.mp4, so a test must put that path for the
        // download to succeed, and fcv and adProperties are inserted as given, without escaping.
        return "<VAST version=\"2.0\"><Ad id=\"" + adId + "\"><InLine><AdSystem>t</AdSystem>"
                + "<Impression id=\"IMP\"><![CDATA[{base}/log/i.gif?ad=" + adId + ";z=1]]></Impression>"
                + "<Error><![CDATA[" + track + "error;z=1]]></Error>"
                + "<Creatives><Creative><Linear><Duration>00:00:05</Duration><TrackingEvents>" + events + "</TrackingEvents>"
                + "<VideoClicks><ClickThrough><![CDATA[{base}/landing.html]]></ClickThrough>"
                + "<ClickTracking><![CDATA[{base}/log/c.gif?ad=" + adId + ";z=1]]></ClickTracking></VideoClicks>"
                + "<MediaFiles><MediaFile type=\"video/mp4\" bitrate=\"300\"><![CDATA[{base}/media/ad" + adId + ".mp4]]></MediaFile></MediaFiles>"
                + "</Linear></Creative></Creatives><Extensions><Extension><fcv>" + fcv + "</fcv>"
                + "<CP_AD_META><![CDATA[<AdProperties>" + adProperties + "</AdProperties>]]></CP_AD_META>"
                + "<ZCustomTrackingEvents><Tracking event=\"ANSATTEMPT\"><![CDATA[" + track + "ansattempt;z=1]]></Tracking>"
                + "<Tracking event=\"CORRANS\"><![CDATA[" + track + "corrans;z=1]]></Tracking></ZCustomTrackingEvents>"
                + "</Extension></Extensions></InLine></Ad></VAST>";
    }
}
