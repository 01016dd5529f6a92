package com.brivilin.recorder.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the live message server (MessageClient's socket): clients join a room, and a
 * joined client's message is kept in the room with its sequence number and the sender, then
 * answered as the room received it.
 */
public class MessageApi implements StandInServer.Area {

    private static class Room {
        final Set<String> clients = new HashSet<>();
        final List<Map<String, Object>> messages = new ArrayList<>();
    }

    private final Map<String, Room> rooms = new HashMap<>();
    private int nextClient = 1;

    @Override
    public void register(StandInServer s) {
        s.route("POST", "message/rooms/{room}/clients", r -> {
            synchronized (this) {
                String client = "c" + nextClient++;
                room(r.param("room")).clients.add(client);
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("clientId", client);
                reply.put("room", r.param("room"));
                return StandInServer.Reply.json(reply);
            }
        });
        s.route("DELETE", "message/rooms/{room}/clients/{client}", r -> {
            synchronized (this) {
                if (!room(r.param("room")).clients.remove(r.param("client"))) {
                    return StandInServer.Reply.error(404, "not in the room");
                }
                return StandInServer.Reply.json(new HashMap<>());
            }
        });
        s.route("POST", "message/rooms/{room}/messages", r -> {
            synchronized (this) {
                Room room = room(r.param("room"));
                if (!room.clients.contains(r.param("client"))) {
                    return StandInServer.Reply.error(403, "join the room first");
                }
                @SuppressWarnings("unchecked")
                Map<String, Object> message = new LinkedHashMap<>(r.json(Map.class));
                message.put("seq", room.messages.size() + 1);
                message.put("from", r.param("client"));
                room.messages.add(message);
                return StandInServer.Reply.json(message);
            }
        });
    }

    /** The messages the room received, in order (for tests). */
    public synchronized List<Map<String, Object>> messages(String room) {
        return new ArrayList<>(room(room).messages);
    }

    /** How many clients are in the room (for tests). */
    public synchronized int clientCount(String room) {
        return room(room).clients.size();
    }

    private Room room(String name) {
        return rooms.computeIfAbsent(name, k -> new Room());
    }
}
