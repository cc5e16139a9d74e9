package com.renvanex.ymnsdk.feature;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The host's side of sendResult in the tests: keeps each result as "code message" and waits for one. */
public class HostResults {

    private final List<String> results = new CopyOnWriteArrayList<>();
    private final int tries;

    /** Listens for the plugins' results; await gives up after tries rounds of 100 ms. */
    public HostResults(int tries) {
        this.tries = tries;
        YmnPluginWrapper.setResultListener((p, code, message) -> results.add(code + " " + message));
    }

    /** Runs the main looper until a result with this code arrives, drops it and returns its message. */
    public String await(int code) throws InterruptedException {
        for (int i = 0; i < tries; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String result : results) {
                if (result.startsWith(code + " ")) {
                    results.remove(result);
                    return result.substring(result.indexOf(' ') + 1);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + code + " in " + results);
    }

    @Override
    public String toString() {
        return results.toString();
    }
}
