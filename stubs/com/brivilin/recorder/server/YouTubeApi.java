/*
 * Keeps each bearer-token channel's broadcasts, plus one stream map shared by all channels, in
 * memory, and each call edits those maps in place.
 */
package com.brivilin.recorder.server;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the YouTube Data API's live endpoints (liveBroadcasts insert/bind/transition/
 * delete, liveStreams insert, liveChat moderators insert, videoCategories list) and the app
 * backend's anchor status.
 * A channel is the bearer token of the request; each channel keeps
 * its broadcasts and streams. A channel whose live streaming is off is refused with the error
 * YouTube gives (403 liveStreamingNotEnabled), a channel over its daily live limit with
 * 403 quotaExceeded; titles are checked as YouTube checks them (1..100 characters).
 */
public class YouTubeApi implements StandInServer.Area {

    /** Broadcasts a channel may create per day. */
    private int dailyLimit = 10;

    private final Map<String, List<Map<String, Object>>> broadcasts = new HashMap<>();
    private final Map<String, Map<String, Object>> streams = new HashMap<>();
    private final Set<String> liveDisabled = new HashSet<>();
    /** When each channel created its broadcasts, for the daily limit. */
    private final Map<String, List<Long>> created = new HashMap<>();
    private final Map<String, Integer> anchorStatus = new HashMap<>();
    /** The video categories a live can be filed under: id -> title. */
    private final Map<String, String> categories = new LinkedHashMap<>();
    private int nextId = 1;
    private StandInServer server;

    /** A route of a signed-in channel. */
    private interface ChannelRoute {
        StandInServer.Reply handle(String channel, StandInServer.Request request) throws Exception;
    }

    private static StandInServer.Route signedIn(ChannelRoute route) {
        return r -> {
            String auth = r.headers.get("authorization");
            if (auth == null || !auth.startsWith("Bearer ") || auth.equals("Bearer null")) {
                return error(401, "authError", "Invalid Credentials");
            }
            return route.handle(auth.substring("Bearer ".length()), r);
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void register(StandInServer server) {
        this.server = server;
        // Ignores the part parameter that YouTube's liveBroadcasts and liveStreams insert calls
        // require, and always replies with the whole resource.
        server.route("POST", "youtube/v3/liveBroadcasts", signedIn(this::insertBroadcast));
        server.route("POST", "youtube/v3/liveStreams", signedIn(this::insertStream));
        server.route("POST", "youtube/v3/liveBroadcasts/bind", signedIn((channel, r) -> {
            Map<String, Object> broadcast = broadcast(channel, r.param("id"));
            // With no streamId this replies 404, whereas YouTube's bind with streamId omitted
            // removes the existing binding; a stream of any channel is accepted here.
            if (broadcast == null || !streams.containsKey(r.param("streamId"))) {
                return error(404, "liveBroadcastNotFound", "Broadcast or stream not found");
            }
            content(broadcast).put("boundStreamId", r.param("streamId"));
            return StandInServer.Reply.json(broadcast);
        }));
        server.route("POST", "youtube/v3/liveBroadcasts/transition", signedIn((channel, r) -> {
            Map<String, Object> broadcast = broadcast(channel, r.param("id"));
            if (broadcast == null) {
                return error(404, "liveBroadcastNotFound", "Broadcast not found");
            }
            if (content(broadcast).get("boundStreamId") == null) {
                return error(403, "invalidTransition", "The broadcast has no stream");
            }
            // Sets lifeCycleStatus straight to the requested value with no order check, where
            // YouTube passes through testStarting or liveStarting and refuses a transition from
            // the wrong state.
            status(broadcast).put("lifeCycleStatus", r.param("broadcastStatus"));
            return StandInServer.Reply.json(broadcast);
        }));
        server.route("POST", "youtube/v3/liveChat/moderators", signedIn((channel, r) -> {
            Map<String, Object> snippet = (Map<String, Object>) r.json(Map.class).get("snippet");
            // Finds the chat by broadcast id, while YouTube's liveChatId is a separate id read
            // from the broadcast snippet; the reply here is the request snippet, not a
            // liveChatModerator resource.
            Map<String, Object> broadcast = broadcast(channel, (String) snippet.get("liveChatId"));
            if (broadcast == null) {
                return error(404, "liveChatNotFound", "Live chat not found");
            }
            ((List<Object>) content(broadcast).computeIfAbsent("moderators", k -> new ArrayList<>()))
                    .add(((Map<String, Object>) snippet.get("moderatorDetails")).get("channelId"));
            return StandInServer.Reply.json(snippet);
        }));
        // Ignores regionCode and id, one of which YouTube's videoCategories list requires.
        server.route("GET", "youtube/v3/videoCategories", signedIn((channel, r) -> listCategories()));
        // The app backend's anchor (VIP) program: an account's application status, 1 = not applied.
        server.route("GET", "vip/status", r -> {
            Map<String, Object> result = new HashMap<>();
            result.put("status", anchorStatus.getOrDefault(r.param("account"), 1));
            return StandInServer.Reply.json(Collections.singletonMap("result", result));
        });
        server.route("DELETE", "youtube/v3/liveBroadcasts", signedIn((channel, r) -> {
            Map<String, Object> broadcast = broadcast(channel, r.param("id"));
            if (broadcast == null) {
                return error(404, "liveBroadcastNotFound", "Broadcast not found");
            }
            list(channel).remove(broadcast);
            // Replies 200 with an empty JSON object, where YouTube's delete replies 204 with no
            // body.
            return StandInServer.Reply.json(new HashMap<>());
        }));
    }

    @SuppressWarnings("unchecked")
    private synchronized StandInServer.Reply insertBroadcast(String channel, StandInServer.Request r) {
        if (liveDisabled.contains(channel)) {
            return error(403, "liveStreamingNotEnabled", "The user is not enabled for live streaming.");
        }
        long dayAgo = System.currentTimeMillis() - 24 * 3600 * 1000L;
        List<Long> times = created.computeIfAbsent(channel, k -> new ArrayList<>());
        times.removeIf(t -> t < dayAgo);
        if (times.size() >= dailyLimit) {
            return error(403, "quotaExceeded", "The request cannot be completed because you have exceeded your quota.");
        }
        Map<String, Object> body = r.json(Map.class);
        Map<?, ?> snippet = (Map<?, ?>) body.get("snippet");
        Object title = snippet == null ? null : snippet.get("title");
        if (!(title instanceof String) || ((String) title).isEmpty() || ((String) title).length() > 100) {
            return error(400, "invalidTitle", "The broadcast title is empty or too long.");
        }
        Map<String, Object> broadcast = new LinkedHashMap<>();
        broadcast.put("id", "b" + nextId++);
        broadcast.put("snippet", snippet);
        Map<String, Object> status = new HashMap<>((Map<String, Object>) body.get("status"));
        status.put("lifeCycleStatus", "created");
        broadcast.put("status", status);
        broadcast.put("contentDetails", new HashMap<>((Map<String, Object>) body.get("contentDetails")));
        list(channel).add(broadcast);
        times.add(System.currentTimeMillis());
        return StandInServer.Reply.json(broadcast);
    }

    @SuppressWarnings("unchecked")
    private synchronized StandInServer.Reply insertStream(String channel, StandInServer.Request r) {
        Map<String, Object> body = r.json(Map.class);
        String id = "s" + nextId++;
        Map<String, Object> ingestion = new HashMap<>();
        // The push goes to this server's own port, as it would to YouTube's ingestion server.
        ingestion.put("ingestionAddress", server.baseUrl().replace("http://", "rtmp://") + "live2");
        ingestion.put("streamName", channel.hashCode() + "-" + id);
        Map<String, Object> cdn = new HashMap<>((Map<String, Object>) body.get("cdn"));
        cdn.put("ingestionInfo", ingestion);
        Map<String, Object> stream = new LinkedHashMap<>();
        stream.put("id", id);
        stream.put("snippet", body.get("snippet"));
        stream.put("cdn", cdn);
        streams.put(id, stream);
        return StandInServer.Reply.json(stream);
    }

    private synchronized StandInServer.Reply listCategories() {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map.Entry<String, String> category : categories.entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("kind", "youtube#videoCategory");
            item.put("id", category.getKey());
            item.put("snippet", Collections.singletonMap("title", category.getValue()));
            items.add(item);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("kind", "youtube#videoCategoryListResponse");
        body.put("items", items);
        return StandInServer.Reply.json(body);
    }

    /** Adds a video category the category list offers. */
    public synchronized void addCategory(String id, String title) {
        categories.put(id, title);
    }

    /** Sets an account's anchor application status (the backend's review of it). */
    public synchronized void setAnchorStatus(String account, int status) {
        anchorStatus.put(account, status);
    }

    /** The channel's broadcasts, oldest first. */
    public synchronized List<Map<String, Object>> broadcasts(String channel) {
        return new ArrayList<>(list(channel));
    }

    /** Sets how many broadcasts a channel may create per day (YouTube's quota). */
    public synchronized void setDailyLimit(int limit) {
        dailyLimit = limit;
    }

    /** Turns a channel's live streaming on or off (a YouTube channel setting). */
    public synchronized void setLiveEnabled(String channel, boolean enabled) {
        if (enabled) {
            liveDisabled.remove(channel);
        } else {
            liveDisabled.add(channel);
        }
    }

    private List<Map<String, Object>> list(String channel) {
        return broadcasts.computeIfAbsent(channel, k -> new ArrayList<>());
    }

    private Map<String, Object> broadcast(String channel, String id) {
        for (Map<String, Object> broadcast : list(channel)) {
            if (broadcast.get("id").equals(id)) {
                return broadcast;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> status(Map<String, Object> broadcast) {
        return (Map<String, Object>) broadcast.get("status");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> content(Map<String, Object> broadcast) {
        return (Map<String, Object>) broadcast.get("contentDetails");
    }

    /** A YouTube error body: {"error": {code, message, errors: [{reason, message}]}}. */
    private static StandInServer.Reply error(int code, String reason, String message) {
        Map<String, Object> item = new HashMap<>();
        item.put("reason", reason);
        item.put("message", message);
        Map<String, Object> error = new HashMap<>();
        error.put("code", code);
        error.put("message", message);
        error.put("errors", Collections.singletonList(item));
        Map<String, Object> body = new HashMap<>();
        body.put("error", error);
        return new StandInServer.Reply(code, new Gson().toJson(body), "application/json");
    }
}
