package com.welrovel.todolist.manager;

/**
 * The effect that marks a task or habit check done from a widget: the completion sound chosen in
 * the notice settings, as the app plays it when a task is checked.
 */
public class CompleteEffectManager {

    private static CompleteEffectManager instance;

    public static CompleteEffectManager getInstance() {
        // Created on first use without locking.
        if (instance == null) {
            instance = new CompleteEffectManager();
        }
        return instance;
    }

    public void play() {
        // Plays through SoundManager rather than the focus timer's SoundManager2.
        SoundManager.getInstance().playVoice();
    }
}
