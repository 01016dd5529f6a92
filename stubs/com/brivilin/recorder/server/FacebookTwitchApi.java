package com.brivilin.recorder.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Facebook Graph live-video and Twitch stream endpoints a multicast start
 * creates its lives on, and for the app backend's multicast relay that feeds them. The account is
 * the bearer token of the request; each keeps the lives it created. Ingest and relay addresses
 * point at this server's own loopback port, so a push to them connects.
 */
public class FacebookTwitchApi implements StandInServer.Area {

    private final Map<String, List<Map<String, Object>>> facebookLives = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> twitchStreams = new HashMap<>();
    private final List<Map<String, Object>> relays = new ArrayList<>();
    /** The pages and groups each Facebook account may go live to: id to name. */
    private final Map<String, Map<String, String>> pages = new HashMap<>();
    private final Map<String, Map<String, String>> groups = new HashMap<>();
    private StandInServer server;
    private int nextId = 1;

    private interface AccountRoute {
        StandInServer.Reply handle(String account, StandInServer.Request request) throws Exception;
    }

    private static StandInServer.Route signedIn(AccountRoute route) {
        return r -> {
            String auth = r.headers.get("authorization");
            if (auth == null || !auth.startsWith("Bearer ") || auth.equals("Bearer null")) {
                return StandInServer.Reply.error(401, "Invalid OAuth access token");
            }
            return route.handle(auth.substring("Bearer ".length()), r);
        };
    }

    @Override
    public void register(StandInServer server) {
        this.server = server;
        server.route("POST", "facebook/{target}/live_videos", signedIn((account, r) -> {
            Map<?, ?> body = r.json(Map.class);
            String target = r.param("target");
            if (!"me".equals(target) && !targets(pages, account).containsKey(target) && !targets(groups, account).containsKey(target)) {
                return StandInServer.Reply.error(403, "No permission to publish to " + target);
            }
            return StandInServer.Reply.json(add(facebookLives, account, body.get("title"), "target", target));
        }));
        server.route("POST", "twitch/streams", signedIn((account, r) -> {
            Map<?, ?> body = r.json(Map.class);
            Map<String, Object> stream = add(twitchStreams, account, body.get("title"), "game_id", body.get("game_id"));
            stream.put("channel_id", "channel-" + account);
            return StandInServer.Reply.json(stream);
        }));
        server.route("POST", "multicast/relays", r -> {
            Map<?, ?> body = r.json(Map.class);
            Object targets = body == null ? null : body.get("targets");
            if (!(targets instanceof List) || ((List<?>) targets).isEmpty()) {
                return StandInServer.Reply.error(400, "no targets to relay to");
            }
            synchronized (this) {
                Map<String, Object> relay = new LinkedHashMap<>();
                relay.put("url", ingestBase() + "relay/r" + nextId++);
                relay.put("targets", targets);
                relays.add(relay);
                return StandInServer.Reply.json(relay);
            }
        });
    }

    private synchronized Map<String, Object> add(Map<String, List<Map<String, Object>>> lives, String account,
                                                 Object title, String key, Object value) {
        String id = "v" + nextId++;
        Map<String, Object> live = new LinkedHashMap<>();
        live.put("id", id);
        live.put("title", title);
        live.put(key, value);
        live.put("stream_url", ingestBase() + "live/" + id);
        live.put("ingest_url", ingestBase() + "live/" + id);
        lives.computeIfAbsent(account, k -> new ArrayList<>()).add(live);
        return live;
    }

    private String ingestBase() {
        return server.baseUrl().replace("http://", "rtmp://");
    }

    private synchronized Map<String, String> targets(Map<String, Map<String, String>> all, String account) {
        return all.computeIfAbsent(account, k -> new LinkedHashMap<>());
    }

    /** Gives a Facebook account a page it manages. */
    public void addPage(String account, String id, String name) {
        targets(pages, account).put(id, name);
    }

    /** Gives a Facebook account a group it manages. */
    public void addGroup(String account, String id, String name) {
        targets(groups, account).put(id, name);
    }

    /** The Facebook live videos an account created, oldest first. */
    public synchronized List<Map<String, Object>> facebookLives(String account) {
        return new ArrayList<>(facebookLives.getOrDefault(account, new ArrayList<>()));
    }

    /** The Twitch streams an account created, oldest first. */
    public synchronized List<Map<String, Object>> twitchStreams(String account) {
        return new ArrayList<>(twitchStreams.getOrDefault(account, new ArrayList<>()));
    }

    /** The relays the app asked for, oldest first. */
    public synchronized List<Map<String, Object>> relays() {
        return new ArrayList<>(relays);
    }
}
