package com.brivilin.screen.recorder.main.live.platforms.rtmp.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.content.SharedPreferences;

import com.brivilin.recorder.ServerConfig;
import com.brivilin.screen.recorder.RecorderRecorderApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved RTMP servers. The list is kept in preferences and shared by every screen, so a
 * server saved in the editor shows at once on the create and manager screens.
 */
public class ServerManagerViewModel extends ViewModel {

    private static Context loadedFor;
    private static MutableLiveData<List<ServerConfig>> servers;
    /** The list as last stored; the LiveData gets it a main-thread turn later. */
    private static List<ServerConfig> current;

    public LiveData<List<ServerConfig>> getServers() {
        Context app = RecorderRecorderApplication.getInstance();
        if (servers == null || loadedFor != app) {
            loadedFor = app;
            servers = new MutableLiveData<>();
            String json = prefs().getString("servers", null);
            List<ServerConfig> list = json == null ? new ArrayList<>()
                    : new Gson().fromJson(json, new TypeToken<List<ServerConfig>>() {}.getType());
            current = list;
            servers.setValue(list);
        }
        return servers;
    }

    private List<ServerConfig> stored() {
        getServers();
        return current;
    }

    /** The server a live goes to: the one marked as default, else the first one; null with no server. */
    public ServerConfig pickActive(List<ServerConfig> configs) {
        if (configs == null || configs.isEmpty()) {
            return null;
        }
        for (ServerConfig config : configs) {
            if (config.getSelected() == 1) {
                return config;
            }
        }
        return configs.get(0);
    }

    /** The smallest index from 1 that no server uses. */
    public int getNextConfigIndex(List<ServerConfig> configs) {
        int index = 1;
        while (indexOf(configs, index) >= 0) {
            index++;
        }
        return index;
    }

    /** Adds the server, or replaces the one with the same index; the list is stored at once. */
    public void saveServer(ServerConfig config) {
        List<ServerConfig> list = new ArrayList<>(stored());
        int position = indexOf(list, config.getConfigIndex());
        if (position >= 0) {
            list.set(position, config);
        } else {
            list.add(config);
        }
        store(list);
    }

    /** Removes the server; when it was the default, the first one left becomes the default. */
    public void deleteServer(ServerConfig config) {
        List<ServerConfig> list = new ArrayList<>(stored());
        int position = indexOf(list, config.getConfigIndex());
        if (position < 0) {
            return;
        }
        ServerConfig removed = list.remove(position);
        if (removed.getSelected() == 1 && !list.isEmpty()) {
            list.get(0).setSelected(1);
        }
        store(list);
    }

    public void setDefaultServer(ServerConfig config) {
        List<ServerConfig> list = new ArrayList<>(stored());
        for (ServerConfig item : list) {
            item.setSelected(item.getConfigIndex() == config.getConfigIndex() ? 1 : 0);
        }
        store(list);
    }

    private static int indexOf(List<ServerConfig> configs, int configIndex) {
        if (configs == null) {
            return -1;
        }
        for (int i = 0; i < configs.size(); i++) {
            if (configs.get(i).getConfigIndex() == configIndex) {
                return i;
            }
        }
        return -1;
    }

    private void store(List<ServerConfig> list) {
        prefs().edit().putString("servers", new Gson().toJson(list)).apply();
        // Like a database's observed query, the new list reaches observers in a later main-thread
        // turn, after the caller's own code has run.
        current = list;
        servers.postValue(list);
    }

    private static SharedPreferences prefs() {
        return RecorderRecorderApplication.getInstance().getSharedPreferences("rtmp_servers", Context.MODE_PRIVATE);
    }
}
