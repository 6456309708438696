/*
 * Stand-in for the Baidu speech recognition SDK (com.baidu.speech), a device and cloud service that
 * is not served: written from the app's calls alone (manager/speech/BaiduSpeechRecognizer).
 */
package com.baidu.speech;

/**
 * Hears the events of an EventManager.
 */
public interface EventListener {

    /**
     * @param name   event name, e.g. "asr.begin", "asr.partial", "asr.finish", "asr.exit"
     * @param params the event's parameters as a JSON object text
     * @param data   binary data of the event, or null
     * @param offset start of the event's bytes in data
     * @param length number of the event's bytes in data
     */
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
