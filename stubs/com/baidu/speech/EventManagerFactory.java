/*
 * Stand-in for the Baidu speech recognition SDK (com.baidu.speech), a device and cloud service that
 * is not served: written from the app's calls alone (manager/speech/BaiduSpeechRecognizer). It
 * recognises nothing: every "asr.start" is answered with "asr.begin", then "asr.finish" carrying
 * an error and no result, then "asr.exit".
 */
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Makes event managers.
 */
public final class EventManagerFactory {

    private EventManagerFactory() {
    }

    /**
     * Makes an event manager for a service, e.g. "asr" for speech recognition.
     */
    public static EventManager create(Context context, String service) {
        // Context and service are ignored here; the Baidu SDK makes a manager for the named
        // service.
        return new NoSpeechEventManager();
    }

    /**
     * Hears no speech: each "asr.start" is answered on the main thread with "asr.begin", then
     * "asr.finish" with error 1 and no result, then "asr.exit". Other commands have nothing to
     * stop and are ignored.
     */
    private static final class NoSpeechEventManager implements EventManager {

        private static final String NO_SPEECH =
                "{\"error\":1,\"desc\":\"No speech heard: speech recognition is not available\"}";

        private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void registerListener(EventListener listener) {
            listeners.add(listener);
        }

        @Override
        public void send(String name, String params, byte[] data, int offset, int length) {
            if ("asr.start".equals(name)) {
                mainHandler.post(() -> {
                    report("asr.begin", "{}");
                    report("asr.finish", NO_SPEECH);
                    report("asr.exit", "{}");
                });
            }
        }

        private void report(String name, String params) {
            for (EventListener listener : listeners) {
                listener.onEvent(name, params, null, 0, 0);
            }
        }
    }
}
