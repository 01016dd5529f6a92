package com.brivilin.recorder.server;

import java.time.Instant;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app backend's revenue and withdrawal endpoints (MoneyService). Each user has
 * revenue records per kind (views, downloads, orders), a balance they add to, and a withdrawal
 * history; a withdrawal pays out the whole balance once it reaches the minimum, at most
 * WITHDRAW_LIMIT_TIMES times in a calendar month.
 */
public class MoneyApi implements StandInServer.Area {

    /** Smallest balance that may be withdrawn, in cents. */
    public static final long MIN_WITHDRAW = 1000;
    /** Promoted videos needed before a withdrawal. */
    public static final int MIN_WITHDRAW_COUNT = 1;
    /** Withdrawals allowed per month. */
    public static final int WITHDRAW_LIMIT_TIMES = 1;

    private final Map<String, Map<String, List<Map<String, Object>>>> records = new HashMap<>();
    private final Map<String, Long> balances = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> withdrawals = new HashMap<>();

    @Override
    public void register(StandInServer server) {
        server.route("GET", "revenue/summary", r -> {
            Map<String, Object> summary = new HashMap<>();
            long total = 0;
            for (List<Map<String, Object>> list : kinds(user(r)).values()) {
                for (Map<String, Object> record : list) {
                    total += (Long) record.get("amount");
                }
            }
            summary.put("totalIncome", total);
            return StandInServer.Reply.json(summary);
        });
        for (String kind : new String[]{"views", "downloads", "orders"}) {
            server.route("GET", "revenue/" + kind, r -> StandInServer.Reply.json(
                    page(list(kinds(user(r)), kind), r)));
        }
        server.route("GET", "withdrawal/balance", r -> {
            Map<String, Object> balance = new HashMap<>();
            balance.put("amount", balance(user(r)));
            balance.put("minWithdraw", MIN_WITHDRAW);
            balance.put("minWithdrawCount", MIN_WITHDRAW_COUNT);
            balance.put("unavailableAmount", 0L);
            balance.put("withdrawLimitTimes", WITHDRAW_LIMIT_TIMES);
            return StandInServer.Reply.json(balance);
        });
        server.route("GET", "withdrawal/history", r -> {
            Map<String, Object> history = new HashMap<>();
            history.put("items", page(list(withdrawals, user(r)), r));
            return StandInServer.Reply.json(history);
        });
        server.route("POST", "withdrawal/withdraw", r -> {
            String user = user(r);
            long amount = balance(user);
            Map<String, Object> result = new HashMap<>();
            if (amount < MIN_WITHDRAW) {
                result.put("code", 1);
                result.put("message", "The balance is below the minimum withdrawal");
                return StandInServer.Reply.json(result);
            }
            YearMonth month = YearMonth.now();
            if (list(withdrawals, user).stream().filter(w -> month.equals(YearMonth.from(Instant.ofEpochMilli(
                    (Long) w.get("time")).atZone(ZoneId.systemDefault())))).count() >= WITHDRAW_LIMIT_TIMES) {
                result.put("code", 2);
                result.put("message", "exceed withdraw time limit");
                return StandInServer.Reply.json(result);
            }
            withdraw(user, r.param("account"), amount, System.currentTimeMillis());
            result.put("code", 0);
            result.put("message", "");
            return StandInServer.Reply.json(result);
        });
    }

    /** Pays an amount of the balance out to a PayPal account at the given time, into the history. */
    public synchronized void withdraw(String userId, String account, long amount, long time) {
        Map<String, Object> item = new HashMap<>();
        item.put("id", (long) list(withdrawals, userId).size() + 1);
        item.put("account", account);
        item.put("amount", amount);
        item.put("time", time);
        item.put("status", "processing");
        list(withdrawals, userId).add(0, item);
        balances.put(userId, balance(userId) - amount);
    }

    /** Records revenue for a user (what a promoted video earns): it adds to the balance. */
    public synchronized void addRevenue(String userId, String kind, String title, long count, long amount) {
        Map<String, Object> record = new HashMap<>();
        record.put("title", title);
        record.put("count", count);
        record.put("amount", amount);
        record.put("time", System.currentTimeMillis());
        list(kinds(userId), kind).add(0, record);
        balances.put(userId, balance(userId) + amount);
    }

    public synchronized long balance(String userId) {
        Long balance = balances.get(userId);
        return balance == null ? 0 : balance;
    }

    /** The user a request is for; a request without one is refused. */
    private static String user(StandInServer.Request r) {
        String user = r.param("user_id");
        if (user == null || user.isEmpty()) {
            throw new IllegalArgumentException("user_id is required");
        }
        return user;
    }

    private Map<String, List<Map<String, Object>>> kinds(String userId) {
        return records.computeIfAbsent(String.valueOf(userId), k -> new HashMap<>());
    }

    private static List<Map<String, Object>> list(Map<String, List<Map<String, Object>>> map, String key) {
        return map.computeIfAbsent(String.valueOf(key), k -> new ArrayList<>());
    }

    /** The offset/limit page of a list. */
    static <T> List<T> page(List<T> list, StandInServer.Request r) {
        int offset = Math.min(r.intParam("offset", 0), list.size());
        int limit = r.intParam("limit", list.size());
        return new ArrayList<>(list.subList(offset, Math.min(list.size(), offset + limit)));
    }
}
