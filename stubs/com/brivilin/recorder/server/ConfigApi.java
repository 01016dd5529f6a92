package com.brivilin.recorder.server;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the backend's remote config: numbered entries of JSON text. PUT config/{id} sets
 * an entry (the console the config is edited in), GET config/{id} reads it.
 */
public class ConfigApi implements StandInServer.Area {
    private final Map<String, String> entries = new HashMap<>();

    @Override
    public void register(StandInServer server) {
        server.route("GET", "config/{id}", r -> entries.containsKey(r.param("id"))
                ? new StandInServer.Reply(200, entries.get(r.param("id")), "application/json")
                : StandInServer.Reply.error(404, "no config " + r.param("id")));
        server.route("PUT", "config/{id}", r -> {
            entries.put(r.param("id"), r.body);
            return new StandInServer.Reply(200, r.body, "application/json");
        });
    }
}
