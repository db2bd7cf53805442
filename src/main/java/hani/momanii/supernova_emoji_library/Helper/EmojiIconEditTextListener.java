/*
 * Declares one callback, onUpdate, which takes no arguments and returns nothing.
 */
package hani.momanii.supernova_emoji_library.Helper;

public interface EmojiIconEditTextListener {
    void onUpdate();
}
