/*
 * Keeps each user's donation state in memory, keyed by the user_id parameter, and serves it as
 * JSON routes on the StandInServer; tests feed it through addDonation, addSubscriber and limit.
 * The ranking and the goal progress both read the same donation list, filtered by time.
 */
package com.brivilin.recorder.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Stand-in for the app backend's live donation endpoints (PaypalService): each user's PayPal
 * account and donation settings, the PayPal account check, the donation ranking, the new
 * subscribers and donations a live's goals count, and the message robot's custom replies.
 * Minimum donations are cents, donations dollars.
 */
public class DonationApi implements StandInServer.Area {

    /** The smallest and largest minimum donation users may set, in cents. */
    public static final long MIN_REWARD = 100;
    public static final long MAX_REWARD = 10000;

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final Map<String, Map<String, Object>> accounts = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> donations = new HashMap<>();
    private final Map<String, Map<Long, Map<String, Object>>> replies = new HashMap<>();
    /** When each of a user's new subscribers subscribed. */
    private final Map<String, List<Long>> subscribers = new HashMap<>();
    /** PayPal accounts that are limited (cannot receive payments). */
    private final List<String> limited = new ArrayList<>();
    private boolean available = true;

    @Override
    public void register(StandInServer server) {
        server.route("GET", "donation/available", r -> StandInServer.Reply.json(result("available", available)));
        server.route("GET", "donation/range", r -> {
            Map<String, Object> range = new HashMap<>();
            range.put("min", MIN_REWARD);
            range.put("max", MAX_REWARD);
            Map<String, Object> reply = new HashMap<>();
            reply.put("code", 0);
            reply.put("result", range);
            return StandInServer.Reply.json(reply);
        });
        server.route("GET", "paypal/check", r -> {
            String account = r.param("account");
            if (account == null || !EMAIL.matcher(account).matches()) {
                return StandInServer.Reply.error(400, "not an e-mail address");
            }
            Map<String, Object> reply = new HashMap<>();
            reply.put("data", result("available", !limited.contains(account)).get("result"));
            return StandInServer.Reply.json(reply);
        });
        server.route("POST", "donation/account", r -> {
            String account = r.param("account");
            if (account == null || !EMAIL.matcher(account).matches()) {
                return StandInServer.Reply.error(400, "not an e-mail address");
            }
            Map<String, Object> info = account(user(r));
            info.put("account", account);
            info.put("rewardUrl", "https://donate.example/" + user(r));
            info.put("donationId", user(r));
            return info(info);
        });
        server.route("POST", "donation/unbind", r -> {
            accounts.remove(user(r));
            return done();
        });
        server.route("POST", "donation/min_reward", r -> {
            long cents = Long.parseLong(r.param("min_reward"));
            if (cents < MIN_REWARD || cents > MAX_REWARD) {
                return StandInServer.Reply.error(400, "min_reward out of range");
            }
            Map<String, Object> info = account(user(r));
            info.put("minReward", cents);
            return info(info);
        });
        server.route("POST", "donation/enable", r -> {
            Map<String, Object> info = account(user(r));
            info.put("donationEnabled", Boolean.parseBoolean(r.param("enabled")));
            return info(info);
        });
        server.route("GET", "donation/ranking", r -> {
            // range is in days: 0 counts all donations, and range 7 keeps only those made in the
            // last 7 × 86400000 = 604800000 ms.
            long since = r.intParam("range", 0) == 0 ? 0
                    : System.currentTimeMillis() - r.intParam("range", 0) * 86400000L;
            Map<String, Float> totals = new HashMap<>();
            for (Map<String, Object> d : donations.getOrDefault(user(r), new ArrayList<>())) {
                if ((Long) d.get("time") >= since) {
                    // Donations under one name are summed, so gifts of 2.5 and 1.5 dollars rank as
                    // a single 4.0.
                    totals.merge((String) d.get("name"), (Float) d.get("amount"), Float::sum);
                }
            }
            List<Map<String, Object>> ranking = new ArrayList<>();
            totals.forEach((name, amount) -> {
                Map<String, Object> entry = new HashMap<>();
                entry.put("name", name);
                entry.put("amount", amount);
                entry.put("type", 0);
                ranking.add(entry);
            });
            // Highest total first; equal totals come in no set order, because the totals are read
            // from a HashMap.
            ranking.sort((a, b) -> Float.compare((Float) b.get("amount"), (Float) a.get("amount")));
            return StandInServer.Reply.json(ranking);
        });
        server.route("GET", "live/goal_progress", r -> {
            long since = Long.parseLong(r.param("since"));
            float dollars = 0;
            for (Map<String, Object> d : donations.getOrDefault(user(r), new ArrayList<>())) {
                if ((Long) d.get("time") >= since) {
                    dollars += (Float) d.get("amount");
                }
            }
            int count = 0;
            for (long time : subscribers.getOrDefault(user(r), new ArrayList<>())) {
                if (time >= since) {
                    count++;
                }
            }
            Map<String, Object> progress = new HashMap<>();
            progress.put("subscribers", count);
            progress.put("donations", dollars);
            return StandInServer.Reply.json(progress);
        });
        server.route("GET", "robot/replies", r -> StandInServer.Reply.json(
                new ArrayList<>(replies.getOrDefault(user(r), new HashMap<>()).values())));
        server.route("POST", "robot/reply", r -> {
            Map<String, Object> reply = new HashMap<>();
            reply.put("id", Long.parseLong(r.param("id")));
            reply.put("content", r.param("content"));
            reply.put("enabled", Boolean.parseBoolean(r.param("enabled")));
            reply.put("duration", Long.parseLong(r.param("duration")));
            replies.computeIfAbsent(user(r), k -> new HashMap<>()).put((Long) reply.get("id"), reply);
            return done();
        });
        server.route("POST", "robot/reply/delete", r -> {
            replies.getOrDefault(user(r), new HashMap<>()).remove(Long.parseLong(r.param("id")));
            return done();
        });
    }

    /** A viewer's donation to a user's lives (what a live's donate page takes). */
    public synchronized void addDonation(String userId, String name, float dollars) {
        Map<String, Object> donation = new HashMap<>();
        donation.put("name", name);
        donation.put("amount", dollars);
        donation.put("time", System.currentTimeMillis());
        donations.computeIfAbsent(userId, k -> new ArrayList<>()).add(donation);
    }

    /** A new subscriber of a user's channel (what a live's subscribe button does). */
    public synchronized void addSubscriber(String userId) {
        subscribers.computeIfAbsent(userId, k -> new ArrayList<>()).add(System.currentTimeMillis());
    }

    /** Marks a PayPal account as limited. */
    public synchronized void limit(String account) {
        limited.add(account);
    }

    /**
     * Creates the user's settings on first use with the smallest minimum and donations on, so
     * later routes that set the account or the minimum keep the earlier fields.
     */
    public synchronized Map<String, Object> account(String userId) {
        return accounts.computeIfAbsent(userId, k -> {
            Map<String, Object> info = new HashMap<>();
            info.put("minReward", MIN_REWARD);
            info.put("donationEnabled", true);
            return info;
        });
    }

    public synchronized Map<Long, Map<String, Object>> replies(String userId) {
        return replies.getOrDefault(userId, new HashMap<>());
    }

    private static StandInServer.Reply info(Map<String, Object> info) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("info", info);
        return StandInServer.Reply.json(reply);
    }

    private static StandInServer.Reply done() {
        Map<String, Object> reply = new HashMap<>();
        reply.put("code", 0);
        return StandInServer.Reply.json(reply);
    }

    private static Map<String, Object> result(String key, Object value) {
        Map<String, Object> inner = new HashMap<>();
        inner.put(key, value);
        Map<String, Object> reply = new HashMap<>();
        reply.put("result", inner);
        return reply;
    }

    /** The user a request is for; a request without one is refused. */
    private static String user(StandInServer.Request r) {
        String user = r.param("user_id");
        if (user == null || user.isEmpty()) {
            throw new IllegalArgumentException("user_id is required");
        }
        return user;
    }
}
