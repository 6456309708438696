/*
 * Stand-in for the Baidu speech recognition SDK (com.baidu.speech), a device and cloud service that
 * is not served: written from the app's calls alone (manager/speech/BaiduSpeechRecognizer).
 */
package com.baidu.speech;

/**
 * Takes commands by name and reports events to its listeners.
 */
public interface EventManager {

    void registerListener(EventListener listener);

    /**
     * Sends a command, e.g. "asr.start" (with JSON parameters), "asr.stop" or "asr.cancel".
     *
     * @param name   command name
     * @param params the command's parameters as a JSON object text, or null
     * @param data   binary data for the command, or null
     * @param offset start of the command's bytes in data
     * @param length number of the command's bytes in data
     */
    void send(String name, String params, byte[] data, int offset, int length);
}
