/*
 * Keeps promotions, ad clicks, each account's videos, blocked accounts and violations in memory
 * under this object's lock. The public add, block and setEnabled methods fill that state, and the
 * routes bound in register read it back. A promotion counts as completed for an account once that
 * account has clicked its adId. Its ad-set items are returned with a small MP4 stored through
 * putFile. Status reports only the first promotion added. Every route except status throws
 * IllegalArgumentException when account is missing.
 */
package com.brivilin.recorder.server;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app backend's promotion endpoints (PromotionService): the promotions on offer
 * (paged) and the items of each one's ad set with its product video (a small MP4 served at
 * files/), ad clicks and completed promotions per account, each account's promoted videos (add,
 * page, delete), its validity (blocked, broken-rule videos) and the promotion status (feature on,
 * the promotion handed out).
 */
public class PromotionApi implements StandInServer.Area {

    /** The items of every promotion's ad set, types 100 to 104 in this order. */
    private static final String[] AD_INFO_TITLES = {"Intro and outro", "Bottom banner", "Logo",
            "Video on video", "Live pause"};

    private final List<Map<String, Object>> promotions = new ArrayList<>();
    private final Map<String, Set<String>> clicks = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> videos = new HashMap<>();
    private final Set<String> blocked = new HashSet<>();
    /** Each account's videos found to break the promotion rules. */
    private final Map<String, List<Map<String, Object>>> violated = new HashMap<>();
    private boolean enabled = true;
    private long nextVideoId = 1;

    @Override
    public void register(StandInServer server) {
        server.route("GET", "promotion/promotions", r -> {
            account(r);
            synchronized (this) {
                return StandInServer.Reply.json(MoneyApi.page(promotions, r));
            }
        });
        server.route("POST", "promotion/click", r -> {
            synchronized (this) {
                clicks.computeIfAbsent(account(r), k -> new HashSet<>()).add(r.param("ad_id"));
            }
            return result(true);
        });
        server.route("GET", "promotion/completed", r -> {
            String account = account(r);
            synchronized (this) {
                for (Map<String, Object> p : promotions) {
                    if (String.valueOf(p.get("id")).equals(r.param("id"))) {
                        return result(clicks.getOrDefault(account, new HashSet<>()).contains(p.get("adId")));
                    }
                }
            }
            return result(false);
        });
        server.route("GET", "promotion/adinfos", r -> {
            account(r);
            List<Map<String, Object>> infos = new ArrayList<>();
            synchronized (this) {
                for (Map<String, Object> p : promotions) {
                    if (String.valueOf(p.get("id")).equals(r.param("ad_set_id"))) {
                        for (int i = 0; i < AD_INFO_TITLES.length; i++) {
                            Map<String, Object> info = new HashMap<>();
                            // For promotion 2 the items get ids 300 to 304 with types 100 to 104,
                            // and the product video below gets id 203 with type 3.
                            info.put("id", (Long) p.get("id") * 100 + 100 + i);
                            info.put("type", 100 + i);
                            info.put("adType", r.param("ad_set_type"));
                            info.put("title", AD_INFO_TITLES[i]);
                            info.put("subtitle", p.get("title"));
                            info.put("chargeType", "IMPRESSION");
                            info.put("benefit", p.get("bonus"));
                            info.put("logoName", p.get("title"));
                            info.put("promotionKey", p.get("adId") + "_" + (100 + i));
                            infos.add(info);
                        }
                        Map<String, Object> video = new HashMap<>();
                        video.put("id", (Long) p.get("id") * 100 + 3);
                        video.put("type", 3);
                        video.put("adType", r.param("ad_set_type"));
                        video.put("title", p.get("title"));
                        video.put("videoUrl", server.putFile(p.get("adId") + ".mp4", productVideo((String) p.get("title"))));
                        infos.add(video);
                    }
                }
            }
            return StandInServer.Reply.json(infos);
        });
        server.route("GET", "promotion/videos", r -> {
            Map<String, Object> page = new HashMap<>();
            synchronized (this) {
                List<Map<String, Object>> list = videos(account(r));
                page.put("total", list.size());
                page.put("videos", MoneyApi.page(list, r));
            }
            return StandInServer.Reply.json(page);
        });
        server.route("POST", "promotion/videos", r -> {
            String account = account(r);
            Map<?, ?> upload = r.json(Map.class);
            String path = String.valueOf(upload.get("path"));
            Map<String, Object> video = new HashMap<>();
            synchronized (this) {
                video.put("id", nextVideoId++);
                video.put("path", path);
                video.put("title", path.substring(path.lastIndexOf('/') + 1));
                videos(account).add(0, video);
            }
            return result(true);
        });
        server.route("DELETE", "promotion/videos/{id}", r -> {
            String account = account(r);
            synchronized (this) {
                return result(videos(account).removeIf(v -> String.valueOf(v.get("id")).equals(r.param("id"))));
            }
        });
        server.route("GET", "promotion/validity", r -> {
            Map<String, Object> validity = new HashMap<>();
            synchronized (this) {
                validity.put("valid", !blocked.contains(account(r)));
                validity.put("violatedVideos", violated.getOrDefault(account(r), new ArrayList<>()));
            }
            return StandInServer.Reply.json(validity);
        });
        server.route("GET", "promotion/status", r -> {
            Map<String, Object> status = new HashMap<>();
            synchronized (this) {
                status.put("enabled", enabled);
                if (!promotions.isEmpty()) {
                    Map<String, Object> first = promotions.get(0);
                    status.put("promotionId", first.get("id"));
                    status.put("adName", first.get("title"));
                    status.put("adSource", first.get("packageName"));
                    status.put("pauseImageUrl", first.get("imageUrl"));
                    status.put("promotionText", first.get("content"));
                }
            }
            return StandInServer.Reply.json(status);
        });
    }

    /** A tiny MP4: an ftyp box and a free box holding the product's name. */
    private static byte[] productVideo(String title) {
        byte[] name = title.getBytes(StandardCharsets.UTF_8);
        ByteBuffer buf = ByteBuffer.allocate(24 + 8 + name.length);
        buf.putInt(24).put("ftypisom".getBytes()).putInt(512).put("isommp41".getBytes());
        buf.putInt(8 + name.length).put("free".getBytes()).put(name);
        return buf.array();
    }

    /** Offers a download promotion (an app to install, with the bonus it pays as a bare amount: "0.11"). */
    public synchronized void addPromotion(String title, String packageName, String bonus) {
        Map<String, Object> p = new HashMap<>();
        long id = promotions.size() + 1;
        p.put("type", 4);
        p.put("id", id);
        p.put("mode", "IMPRESSION");
        p.put("title", title);
        p.put("packageName", packageName);
        p.put("bonus", bonus);
        p.put("adId", "ad" + id);
        p.put("content", title);
        p.put("isNew", true);
        promotions.add(p);
    }

    /** Turns the promotion feature on or off for everyone. */
    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized void block(String account) {
        blocked.add(account);
    }

    /** Finds one of the account's videos breaking the promotion rules. */
    public synchronized void addViolation(String account, String videoId, String title) {
        Map<String, Object> video = new HashMap<>();
        video.put("videoId", videoId);
        video.put("title", title);
        violated.computeIfAbsent(account, k -> new ArrayList<>()).add(video);
    }

    public synchronized int videoCount(String account) {
        return videos(account).size();
    }

    private List<Map<String, Object>> videos(String account) {
        return videos.computeIfAbsent(account, k -> new ArrayList<>());
    }

    private static StandInServer.Reply result(boolean success) {
        Map<String, Object> result = new HashMap<>();
        result.put("success", success);
        return StandInServer.Reply.json(result);
    }

    /** The account a request is for; a request without one is refused. */
    private static String account(StandInServer.Request r) {
        String account = r.param("account");
        if (account == null || account.isEmpty()) {
            throw new IllegalArgumentException("account is required");
        }
        return account;
    }
}
