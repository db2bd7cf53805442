package ottx.alqatech.com.ottx.Utils;

import android.text.TextUtils;
import android.widget.EditText;

import java.util.ArrayList;

public class Selection {
    int start;
    int end;

    /**
     * Arguments may come in either order; afterwards start is never greater than end.
     */
    public Selection(int start, int end) {
        this.start = start;
        this.end = end;

        // Detect backward selection
        if (start > end) {
            this.end = start;
            this.start = end;
        }
    }

    public Selection(EditText editText) {
        this(editText.getSelectionStart(), editText.getSelectionEnd());
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public boolean isEmpty() {
        return start == end;
    }

    public void apply(EditText editor) {
        editor.setSelection(start, end);
    }

    // Return a new modified selection extended to full lines
    public Selection extendToFullLine(CharSequence text) {
        // Start moves back to just after the previous newline. End moves forward until it sits on
        // a newline or reaches the end of the text.
        int start = this.start;
        while (start > 0 && text.charAt(start - 1) != '\n') {
            start--;
        }
        int end = this.end;
        while (end < text.length() && text.charAt(end) != '\n') {
            end++;
        }

        return new Selection(start, end);
    }

    // Build list of lines selection encompassed by this selection
    public ArrayList<Selection> buildSelectionsForLines(CharSequence text) {
        // Each entry stops before its newline. The part after the last newline is always added, so
        // the list is never empty. "ab\ncd" selected 0 to 5 gives 0-2 and 3-5.
        ArrayList<Selection> result = new ArrayList<>();

        int index = this.start;
        int lineEnd;
        while ((lineEnd = TextUtils.indexOf(text, '\n', index, this.end)) > -1) {
            result.add(new Selection(index, lineEnd));
            index = lineEnd + 1;
        }
        result.add(new Selection(index, this.end));

        return result;
    }
}
