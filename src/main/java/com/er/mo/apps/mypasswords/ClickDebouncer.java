/*
 * Reports whether a click repeats the previous click's id within 500 ms on the elapsed-realtime
 * clock, which ignores wall-clock changes.
 */
package com.er.mo.apps.mypasswords;

import android.os.SystemClock;

class ClickDebouncer {

    private static final long DELAY_MILLIS = 500;

    private int lastId = -1;
    private long lastTime = 0;

    synchronized boolean isRepeatedClick(int id) {
        long currentTime = SystemClock.elapsedRealtime();
        // Every call records its id and time, even a repeated one. Taps 300 ms apart keep
        // reporting repeats, because each tap is compared only with the one before it.
        boolean repeated = (lastId == id) && (currentTime - lastTime < DELAY_MILLIS);
        lastId = id;
        lastTime = currentTime;
        return repeated;
    }
}
