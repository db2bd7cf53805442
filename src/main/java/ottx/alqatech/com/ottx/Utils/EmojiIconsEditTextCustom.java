/*
 * An emoji edit text that rewrites the editor info handed to the keyboard, so the Enter key
 * performs the Done action instead of inserting a newline.
 */
package ottx.alqatech.com.ottx.Utils;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

public class EmojiIconsEditTextCustom extends EmojiconEditText {

    public EmojiIconsEditTextCustom(Context context) {
        super(context);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The parent fills outAttrs first so the adjustments below apply on top of its settings.
        // The connection itself is returned unchanged.
        InputConnection inputConnection = super.onCreateInputConnection(outAttrs);

        int imeActions = outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION;
        if ((imeActions & EditorInfo.IME_ACTION_DONE) != 0) {
            // clear the existing action
            outAttrs.imeOptions ^= imeActions;
            // set the DONE action
            outAttrs.imeOptions |= EditorInfo.IME_ACTION_DONE;
        }
        if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            // With this flag cleared, the keyboard's Enter key triggers the action rather than a
            // plain newline.
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }
        return inputConnection;
    }
}
