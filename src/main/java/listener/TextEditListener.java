package listener;

/**
 * Told when the user taps the focused text sticker to edit its text.
 */
public interface TextEditListener {

    /**
     * No arguments: the listener finds the focused sticker itself.
     */
    void onTextEdit();
}
