/*
 * Holds one process-wide LiveStatus.State and passes each new state to every registered observer,
 * calling them one by one on the thread that calls setState.
 */
package com.brivilin.recorder;

import android.arch.lifecycle.Observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The live state of the app; an observer is told the current state when added. */
public class LiveStateRegistry {

    /**
     * Copy-on-write, so the loop in setState walks a snapshot and an observer may add or remove
     * observers while it is being told.
     */
    private static final List<Observer<LiveStatus.State>> observers = new CopyOnWriteArrayList<>();
    private static LiveStatus.State state = LiveStatus.State.STOPPED;

    public static void addObserver(Observer<LiveStatus.State> observer) {
        observers.add(observer);
        observer.onChanged(state);
    }

    public static void removeObserver(Observer<LiveStatus.State> observer) {
        observers.remove(observer);
    }

    static void setState(LiveStatus.State newState) {
        state = newState;
        for (Observer<LiveStatus.State> observer : observers) {
            observer.onChanged(newState);
        }
    }
}
