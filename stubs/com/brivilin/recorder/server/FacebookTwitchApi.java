/*
 * Keeps in memory, per bearer token, the Facebook lives and Twitch streams that token created and
 * the pages and groups it may publish to, plus the relays the app requests. Signed-in routes pass
 * through signedIn, and test helpers add games, pages, groups and revoked tokens.
 */
package com.brivilin.recorder.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
    /** Tokens the platform no longer accepts (the user withdrew the app's access). */
    private final Set<String> revoked = new HashSet<>();
    /** The Twitch games streams can be filed under: id to name. */
    private final Map<String, String> games = new LinkedHashMap<>();
    /** The pages and groups each Facebook account may go live to: id to name. */
    private final Map<String, Map<String, String>> pages = new HashMap<>();
    private final Map<String, Map<String, String>> groups = new HashMap<>();
    private StandInServer server;
    private int nextId = 1;

    private interface AccountRoute {
        StandInServer.Reply handle(String account, StandInServer.Request request) throws Exception;
    }

    private StandInServer.Route signedIn(AccountRoute route) {
        return r -> {
            String auth = r.headers.get("authorization");
            // A missing or non-Bearer header, the literal "Bearer null" and a revoked token all
            // get 401; otherwise the text after "Bearer " is the account.
            if (auth == null || !auth.startsWith("Bearer ") || auth.equals("Bearer null") || isRevoked(auth.substring(7))) {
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
            // "me" always passes; any other target must be a page or group added for this same
            // token, else 403.
            if (!"me".equals(target) && !targets(pages, account).containsKey(target) && !targets(groups, account).containsKey(target)) {
                return StandInServer.Reply.error(403, "No permission to publish to " + target);
            }
            return StandInServer.Reply.json(add(facebookLives, account, body.get("title"), "target", target));
        }));
        server.route("GET", "facebook/me/accounts", signedIn((account, r) -> nodes(targets(pages, account))));
        server.route("GET", "facebook/me/groups", signedIn((account, r) -> nodes(targets(groups, account))));
        // Not signed in: finds the live by its stream_url across the Facebook lives of every
        // account.
        server.route("GET", "facebook/live_videos/share", r -> {
            Map<String, Object> live = findLive(r.param("stream_url"));
            if (live == null) {
                return StandInServer.Reply.error(404, "no live video streams to " + r.param("stream_url"));
            }
            Map<String, Object> share = new HashMap<>();
            share.put("url", "https://facebook.example/live/" + live.get("id"));
            return StandInServer.Reply.json(share);
        });
        server.route("GET", "facebook/live_videos/{id}", signedIn((account, r) -> {
            for (Map<String, Object> live : facebookLives(account)) {
                if (live.get("id").equals(r.param("id"))) {
                    return StandInServer.Reply.json(live);
                }
            }
            return StandInServer.Reply.error(404, "no live video " + r.param("id"));
        }));
        server.route("GET", "facebook/{id}", signedIn((account, r) -> {
            String id = r.param("id");
            String name = targets(pages, account).containsKey(id) ? targets(pages, account).get(id) : targets(groups, account).get(id);
            if (name == null) {
                return StandInServer.Reply.error(404, "no page or group " + id);
            }
            return StandInServer.Reply.json(node(id, name));
        }));
        server.route("GET", "twitch/games", signedIn((account, r) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (this) {
                for (Map.Entry<String, String> game : games.entrySet()) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("id", game.getKey());
                    item.put("name", game.getValue());
                    list.add(item);
                }
            }
            return StandInServer.Reply.json(list);
        }));
        server.route("GET", "twitch/channels", signedIn((account, r) -> {
            Map<String, Object> channel = new HashMap<>();
            channel.put("channel_id", "channel-" + account);
            return StandInServer.Reply.json(channel);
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
        // One counter serves lives and relays, so a Facebook live, a Twitch stream and then a
        // relay get the ids v1 and v2 and the relay path r3.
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

    /**
     * Looking up an account creates its empty map, so an unknown token lists no pages or groups
     * rather than failing.
     */
    private synchronized Map<String, String> targets(Map<String, Map<String, String>> all, String account) {
        return all.computeIfAbsent(account, k -> new LinkedHashMap<>());
    }

    private StandInServer.Reply nodes(Map<String, String> targets) {
        List<Map<String, Object>> data = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<String, String> target : targets.entrySet()) {
                data.add(node(target.getKey(), target.getValue()));
            }
        }
        Map<String, Object> body = new HashMap<>();
        body.put("data", data);
        return StandInServer.Reply.json(body);
    }

    private Map<String, Object> node(String id, String name) {
        Map<String, Object> node = new LinkedHashMap<>();
        node.put("id", id);
        node.put("name", name);
        node.put("picture", server.baseUrl() + "files/" + id + ".png");
        return node;
    }

    private synchronized Map<String, Object> findLive(String streamUrl) {
        for (List<Map<String, Object>> lives : facebookLives.values()) {
            for (Map<String, Object> live : lives) {
                if (live.get("stream_url").equals(streamUrl)) {
                    return live;
                }
            }
        }
        return null;
    }

    private synchronized boolean isRevoked(String token) {
        return revoked.contains(token);
    }

    /** The platform stops accepting the token. */
    public synchronized void revoke(String token) {
        revoked.add(token);
    }

    /** Adds a Twitch game. */
    public synchronized void addGame(String id, String name) {
        games.put(id, name);
    }

    /** Gives a Facebook account a page it manages. */
    public synchronized void addPage(String account, String id, String name) {
        targets(pages, account).put(id, name);
    }

    /** Gives a Facebook account a group it manages. */
    public synchronized void addGroup(String account, String id, String name) {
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
