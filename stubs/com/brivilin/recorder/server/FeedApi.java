/*
 * Serves the feed routes from in-memory channels, videos, chats and comments, all guarded by this
 * object's lock. The public add methods seed channels and videos, and the handlers bound in
 * register page, count, subscribe and post against that state. A chat id is "chat-" plus a live
 * video's id, and chat messages and video comments take ids from one shared counter. An unknown
 * channel, video or chat, or a missing user_id, is thrown as IllegalArgumentException instead of
 * being returned as an error reply.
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
 * Stand-in for the live feed's server (FeedService): YouTube channels with their subscribers,
 * their live streams and videos, each live stream's chat and each video's comments, and the
 * channels' donate pages. Lists come a page at a time (page from 1); a user's subscription,
 * message or comment needs user_id, and a user cannot subscribe to their own channel.
 */
public class FeedApi implements StandInServer.Area {

    /** A channel: its subscribers are the users who subscribed on top of the starting count. */
    public static class Channel {
        public final String id;
        public final String name;
        public final long startingSubscribers;
        public final Set<String> subscribers = new HashSet<>();
        public String donateUrl;

        Channel(String id, String name, long startingSubscribers) {
            this.id = id;
            this.name = name;
            this.startingSubscribers = startingSubscribers;
        }
    }

    private static class Video {
        String videoId;
        String title;
        String channelId;
        boolean live;
        long viewers;
    }

    private final Map<String, Channel> channels = new LinkedHashMap<>();
    private final List<Video> videos = new ArrayList<>();
    private final Map<String, List<Map<String, Object>>> chats = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> comments = new HashMap<>();
    private int nextMessageId = 1;

    @Override
    public void register(StandInServer server) {
        server.route("GET", "feed/lives", r -> {
            List<Video> lives = new ArrayList<>();
            for (Video video : videos) {
                if (video.live) {
                    lives.add(video);
                }
            }
            return StandInServer.Reply.json(page(lives, r));
        });
        server.route("GET", "feed/channels/{channelId}/videos", r -> {
            Channel channel = channel(r);
            List<Video> list = new ArrayList<>();
            for (Video video : videos) {
                if (video.channelId.equals(channel.id)) {
                    list.add(video);
                }
            }
            return StandInServer.Reply.json(page(list, r));
        });
        server.route("GET", "feed/channels/{channelId}", r -> StandInServer.Reply.json(info(channel(r), r.param("user_id"))));
        server.route("POST", "feed/channels/{channelId}/subscription", r -> subscribe(r, true));
        server.route("DELETE", "feed/channels/{channelId}/subscription", r -> subscribe(r, false));
        server.route("GET", "feed/channels/{channelId}/donate", r -> {
            Channel channel = channel(r);
            Map<String, Object> donate = new HashMap<>();
            donate.put("enabled", channel.donateUrl != null);
            donate.put("donateUrl", channel.donateUrl);
            return StandInServer.Reply.json(donate);
        });
        server.route("GET", "feed/videos/{videoId}/viewers", r -> {
            Video video = video(r.param("videoId"));
            Map<String, Object> count = new HashMap<>();
            count.put("count", video.viewers);
            count.put("live", video.live);
            return StandInServer.Reply.json(count);
        });
        server.route("GET", "feed/chats/{chatId}/messages", r -> StandInServer.Reply.json(messages(chats, chat(r))));
        server.route("POST", "feed/chats/{chatId}/messages", r -> StandInServer.Reply.json(post(chats, chat(r), r)));
        server.route("DELETE", "feed/chats/{chatId}/messages/{messageId}", r -> {
            List<Map<String, Object>> chat = messages(chats, chat(r));
            synchronized (this) {
                for (Map<String, Object> message : chat) {
                    if (message.get("id").equals(r.param("messageId"))) {
                        if (!message.get("userId").equals(user(r))) {
                            return StandInServer.Reply.error(403, "not your message");
                        }
                        chat.remove(message);
                        return StandInServer.Reply.json(message);
                    }
                }
            }
            return StandInServer.Reply.error(404, "no message " + r.param("messageId"));
        });
        server.route("GET", "feed/videos/{videoId}/comments", r ->
                StandInServer.Reply.json(messages(comments, video(r.param("videoId")).videoId)));
        server.route("POST", "feed/videos/{videoId}/comments", r ->
                StandInServer.Reply.json(post(comments, video(r.param("videoId")).videoId, r)));
    }

    /** Adds a channel with a starting subscriber count. */
    public synchronized Channel addChannel(String id, String name, long subscribers) {
        Channel channel = new Channel(id, name, subscribers);
        channels.put(id, channel);
        return channel;
    }

    /** Adds a live stream (its chat id is "chat-" + videoId) or a video of a channel. */
    public synchronized void addVideo(String channelId, String videoId, String title, boolean live, long viewers) {
        Video video = new Video();
        video.channelId = channelId;
        video.videoId = videoId;
        video.title = title;
        video.live = live;
        video.viewers = viewers;
        videos.add(video);
    }

    public synchronized Channel channel(String id) {
        return channels.get(id);
    }

    /** The messages of a live stream's chat, oldest first. */
    public synchronized List<Map<String, Object>> chat(String videoId) {
        return new ArrayList<>(messages(chats, "chat-" + videoId));
    }

    private StandInServer.Reply subscribe(StandInServer.Request r, boolean subscribe) {
        Channel channel = channel(r);
        String user = user(r);
        if (user.equals(channel.id)) {
            return StandInServer.Reply.error(403, "cannot subscribe to your own channel");
        }
        synchronized (this) {
            if (subscribe) {
                channel.subscribers.add(user);
            } else {
                channel.subscribers.remove(user);
            }
        }
        return StandInServer.Reply.json(info(channel, user));
    }

    private synchronized Map<String, Object> info(Channel channel, String user) {
        Map<String, Object> info = new HashMap<>();
        info.put("subscriberCount", channel.startingSubscribers + channel.subscribers.size());
        info.put("subscriberCountHidden", false);
        info.put("subscribed", user != null && channel.subscribers.contains(user));
        return info;
    }

    private synchronized List<Map<String, Object>> page(List<Video> list, StandInServer.Request r) {
        int size = r.intParam("size", 10);
        // Pages start at 1: page 3 with size 10 starts at index 20, and a start past the end is
        // clamped to the list size, which gives an empty page.
        int from = Math.min(list.size(), (r.intParam("page", 1) - 1) * size);
        List<Map<String, Object>> page = new ArrayList<>();
        for (Video video : list.subList(from, Math.min(list.size(), from + size))) {
            Channel channel = channels.get(video.channelId);
            Map<String, Object> json = new HashMap<>();
            json.put("videoId", video.videoId);
            json.put("title", video.title);
            json.put("isLive", video.live);
            json.put("liveChatId", video.live ? "chat-" + video.videoId : null);
            Map<String, Object> channelJson = info(channel, r.param("user_id"));
            channelJson.put("channelId", channel.id);
            channelJson.put("name", channel.name);
            json.put("channel", channelJson);
            page.add(json);
        }
        return page;
    }

    private synchronized Map<String, Object> post(Map<String, List<Map<String, Object>>> map, String key,
            StandInServer.Request r) {
        String text = r.param("text");
        if (text == null || text.trim().isEmpty()) {
            throw new IllegalArgumentException("text is required");
        }
        Map<String, Object> message = new HashMap<>();
        message.put("id", String.valueOf(nextMessageId++));
        message.put("userId", user(r));
        message.put("userName", r.param("user_name"));
        message.put("message", text);
        messages(map, key).add(message);
        return message;
    }

    private synchronized List<Map<String, Object>> messages(Map<String, List<Map<String, Object>>> map, String key) {
        return map.computeIfAbsent(key, k -> new ArrayList<>());
    }

    private synchronized Channel channel(StandInServer.Request r) {
        Channel channel = channels.get(r.param("channelId"));
        if (channel == null) {
            throw new IllegalArgumentException("no channel " + r.param("channelId"));
        }
        return channel;
    }

    private synchronized Video video(String videoId) {
        for (Video video : videos) {
            if (video.videoId.equals(videoId)) {
                return video;
            }
        }
        throw new IllegalArgumentException("no video " + videoId);
    }

    /** A chat exists for each live stream. */
    private synchronized String chat(StandInServer.Request r) {
        String chatId = r.param("chatId");
        Video video = chatId.startsWith("chat-") ? video(chatId.substring(5)) : null;
        if (video == null || !video.live) {
            throw new IllegalArgumentException("no chat " + chatId);
        }
        return chatId;
    }

    private static String user(StandInServer.Request r) {
        String user = r.param("user_id");
        if (user == null || user.isEmpty()) {
            throw new IllegalArgumentException("user_id is required");
        }
        return user;
    }
}
