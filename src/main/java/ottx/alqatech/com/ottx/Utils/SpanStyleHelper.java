/*
 * Applies bold, italic and underline formatting to the selected range of an EmojiconEditText by
 * editing StyleSpan and UnderlineSpan objects directly on the editor's text. The constructor reads
 * the editor's text as a Spannable and the selection bounds once, and every method works on that
 * snapshot and returns that same text object. The toggle methods look at the spans overlapping the
 * selection and pass control to the matching apply or remove method. The apply methods split each
 * overlapping span at the selection edges, keep the outside pieces in their old style, restyle the
 * inside part and fill stretches no span covered.
 */
package ottx.alqatech.com.ottx.Utils;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

public class SpanStyleHelper
{
    protected  EmojiconEditText mEditText;
    protected  Spannable mSpannable;
    /**
     * Selection bounds captured once; TextView reports -1 for both when the editor has no
     * selection, a case the apply methods check before their tail step.
     */
    protected  int mSelectedTextStart;
    protected  int mSelectedTextEnd;

    /**
     * The indices are never refreshed, so a new helper is needed after the selection changes.
     */
    public SpanStyleHelper(EmojiconEditText mEditText)
    {
        this.mEditText = mEditText;
        mSpannable = mEditText.getText();
        mSelectedTextStart = this.mEditText.getSelectionStart();
        mSelectedTextEnd = this.mEditText.getSelectionEnd();
        Log.d("toggleItalic"," SpanStyleHelper mSelectedTextStart = "+mSelectedTextStart+" == mSelectedTextEnd = "+mSelectedTextEnd);

    }

    /**
     * Makes the selection bold while keeping other styles. Example: selection [2,10] with one
     * ITALIC span [0,5] yields ITALIC [0,2] and BOLD_ITALIC [2,5] from the loop, then BOLD [5,10]
     * from the tail step.
     */
    public Spannable boldSelectedText()
    {
        Log.d("SpanEditor","Try to bold selectecd text..");
        StyleSpan[] styleSpans = mEditText.getText().getSpans(mSelectedTextStart,mSelectedTextEnd,StyleSpan.class);
        Log.d("toggleItalic"," boldSelectedText mSelectedTextStart = "+mSelectedTextStart+" == mSelectedTextEnd = "+mSelectedTextEnd);
        if(styleSpans.length > 0)
        {
            // Gaps are measured from the previous span's end, starting at the selection start for
            // the first span found.
            int lastSpanEndIndex = Math.max(mSelectedTextStart, 0);

            for(StyleSpan span : styleSpans)
            {
                int spanStyle = span.getStyle();
                int spanStartIndex = mSpannable.getSpanStart(span);
                int spanEndIndex = mSpannable.getSpanEnd(span);

                // A stretch between the previous span's end and this span's start carries no
                // style, so it is bolded first; with selection [0,10] and an ITALIC span [4,6],
                // [0,4] becomes BOLD here.
                if(spanStartIndex > lastSpanEndIndex)
                    mSpannable.setSpan(new StyleSpan(Typeface.BOLD),lastSpanEndIndex,spanStartIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The old span is removed before the pieces are re-added, so the part inside the
                // selection is not styled twice.
                mSpannable.removeSpan(span);

                // The part before the selection keeps its old style; the test reads the editor's
                // current selection start, while the piece ends at the captured start.
                if(spanStartIndex < mEditText.getSelectionStart())
                    mSpannable.setSpan(new StyleSpan(spanStyle),spanStartIndex,mSelectedTextStart,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Likewise the part after the selection keeps its old style, from the captured end
                // to the span's end.
                if(spanEndIndex > mEditText.getSelectionEnd())
                    mSpannable.setSpan(new StyleSpan(spanStyle),mSelectedTextEnd,spanEndIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // ITALIC and BOLD_ITALIC become BOLD_ITALIC; any other style becomes BOLD over the
                // part of the old span inside the selection.
                if(spanStyle == Typeface.ITALIC || spanStyle == Typeface.BOLD_ITALIC)
                    mSpannable.setSpan(new StyleSpan(Typeface.BOLD_ITALIC),Math.max(spanStartIndex, mSelectedTextStart),Math.min(spanEndIndex, mSelectedTextEnd),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                else
                    mSpannable.setSpan(new StyleSpan(Typeface.BOLD),Math.max(spanStartIndex, mSelectedTextStart),Math.min(spanEndIndex, mSelectedTextEnd),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The next gap starts here, so gaps come out right only when the spans arrive in
                // text order.
                lastSpanEndIndex = spanEndIndex;
            }

            // When the last span ended short of the selection end, the stretch up to the selection
            // end still has no bold.
            if(mSelectedTextEnd != lastSpanEndIndex)
            {

                Log.d("mSelectedTextEnd"," = Bold = "+mSelectedTextEnd);
                Log.d("mSelectedTextEnd"," = Bold Last Span= "+lastSpanEndIndex);
                // With both captured bounds valid, the tail runs to the selection end; otherwise
                // it runs to the end of the text.
                if (mSelectedTextStart >= 0 && mSelectedTextEnd >=0) {
                    // If the last span ended past the selection, this range runs backwards and
                    // setSpan throws; the catch logs it and the tail stays as it is. Example: span
                    // [0,12] with selection [2,10] gives start 12 and end 10.
                    try {
                        mSpannable.setSpan(new StyleSpan(Typeface.BOLD), lastSpanEndIndex, mSelectedTextEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }catch (Exception e)
                    {
                        Log.d("akjsdfkljalsd", " == "+e);
                    }
                } else
                {
                    mSpannable.setSpan(new StyleSpan(Typeface.BOLD), lastSpanEndIndex, mSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

        }
        else
        {
            // No StyleSpan overlaps, so a single BOLD span covers exactly the captured selection.
            mSpannable.setSpan(new StyleSpan(Typeface.BOLD),mSelectedTextStart,mSelectedTextEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return mSpannable;
    }

    /**
     * Removes every UnderlineSpan touching the selection over its whole range. The pieces outside
     * the selection are re-added as UnderlineSpans.
     */
    public Spannable removeUnderLine()
    {
        Log.d("SpanEditor","Try to unbold selected text..");

        UnderlineSpan[] underlineSpans = (UnderlineSpan[]) mEditText.getText().getSpans(mSelectedTextStart,mSelectedTextEnd, UnderlineSpan.class);
        Log.d("toggleItalic"," removeUnderLine mSelectedTextStart = "+mSelectedTextStart+" == mSelectedTextEnd = "+mSelectedTextEnd);
        for(UnderlineSpan span : underlineSpans)
        {
            int spanStyle = span.getSpanTypeId();
            int spanStartIndex = mSpannable.getSpanStart(span);
            int spanEndIndex = mSpannable.getSpanEnd(span);

            mSpannable.removeSpan(span);

            // For an underline [0,8] with selection [3,6], this keeps [0,3] and the next step
            // keeps [6,8], so only [3,6] loses its underline.
            if(spanStartIndex < mEditText.getSelectionStart())
                mSpannable.setSpan(new UnderlineSpan(),spanStartIndex,mSelectedTextStart,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if(spanEndIndex > mEditText.getSelectionEnd())
                mSpannable.setSpan(new UnderlineSpan(),mSelectedTextEnd,spanEndIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if(spanStyle == Typeface.BOLD_ITALIC)
                mSpannable.setSpan(new StyleSpan(Typeface.ITALIC),spanStartIndex,spanEndIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            else if(spanStyle == Typeface.BOLD)
                mSpannable.setSpan(new StyleSpan(Typeface.BOLD),spanStartIndex,spanEndIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            else if(spanStyle == Typeface.ITALIC)
                mSpannable.setSpan(new StyleSpan(Typeface.ITALIC),spanStartIndex,spanEndIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return mSpannable;
}
    /**
     * Strips bold from the selection: each overlapping StyleSpan is removed and its outside pieces
     * come back in their own style. A BOLD_ITALIC span is replaced by ITALIC. A plain ITALIC
     * inside the selection would be dropped, but toggleBoldSelectedText calls this only when every
     * overlapping span is BOLD or BOLD_ITALIC.
     */
    public Spannable unBoldSelectedText()
    {
        Log.d("SpanEditor","Try to unbold selected text..");
        StyleSpan[] styleSpans = mEditText.getText().getSpans(mSelectedTextStart,mSelectedTextEnd,StyleSpan.class);
        Log.d("toggleItalic"," unBoldSelectedText mSelectedTextStart = "+mSelectedTextStart+" == mSelectedTextEnd = "+mSelectedTextEnd);
        for(StyleSpan span : styleSpans)
        {
            int spanStyle = span.getStyle();
            int spanStartIndex = mSpannable.getSpanStart(span);
            int spanEndIndex = mSpannable.getSpanEnd(span);

            mSpannable.removeSpan(span);

            if(spanStartIndex < mEditText.getSelectionStart())
                mSpannable.setSpan(new StyleSpan(spanStyle),spanStartIndex,mSelectedTextStart,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if(spanEndIndex > mEditText.getSelectionEnd())
                mSpannable.setSpan(new StyleSpan(spanStyle),mSelectedTextEnd,spanEndIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The ITALIC covers the span's whole original range, so the outside pieces re-added
            // above also carry it; BOLD_ITALIC [0,8] with selection [3,6] ends as BOLD_ITALIC
            // [0,3] and [6,8] plus ITALIC [0,8].
            if(spanStyle == Typeface.BOLD_ITALIC)
                mSpannable.setSpan(new StyleSpan(Typeface.ITALIC),spanStartIndex,spanEndIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return mSpannable;
    }

    /**
     * Chooses between bolding and unbolding. No StyleSpan, or any span that is neither BOLD nor
     * BOLD_ITALIC, leads to boldSelectedText; only when every overlapping span is bold does it
     * unbold. Coverage is not checked: selection [0,10] with only BOLD [0,3] unbolds, leaving
     * [3,10] plain.
     */
    public Spannable toggleBoldSelectedText()
    {
        Log.d("SpanEditor","Try to toggle bold selected text..");
        StyleSpan[] styleSpans = mEditText.getText().getSpans(mSelectedTextStart,mSelectedTextEnd,StyleSpan.class);
        Log.d("toggleItalic"," toggleBoldSelectedText mSelectedTextStart = "+mSelectedTextStart+" == mSelectedTextEnd = "+mSelectedTextEnd);
        if(styleSpans.length == 0 )
        {
            return boldSelectedText();
        }
        boolean isAllSpansBold = true;
        for(StyleSpan styleSpan : styleSpans)
        {
            Log.d("SpanEditor","styleSpan.getStyle() = "+styleSpan.getStyle());
            if(styleSpan.getStyle() != Typeface.BOLD && styleSpan.getStyle() != Typeface.BOLD_ITALIC)
            {
                isAllSpansBold = false;
                break;
            }
        }
        Log.d("SpanEditor","isAllSpansBold = "+isAllSpansBold);
        if(isAllSpansBold)
            return unBoldSelectedText();
        else
            return boldSelectedText();
    }
    /**
     * Underlines when no UnderlineSpan overlaps the selection; otherwise the check below decides
     * between removing and adding underline.
     */
    public Spannable toggleUnderLine()
    {
        Log.d("SpanEditor","Try to toggle bold selected text..");
        UnderlineSpan[] underLinedpans = (UnderlineSpan[]) mEditText.getText().getSpans(mSelectedTextStart,mSelectedTextEnd,UnderlineSpan.class);
        Log.d("toggleItalic"," toggleUnderLine mSelectedTextStart = "+mSelectedTextStart+" == mSelectedTextEnd = "+mSelectedTextEnd);
        if(underLinedpans.length == 0 )
        {
            return underLineSelectedText();
        }
        boolean isAllSpansNormal = true;
        for(UnderlineSpan styleSpan : underLinedpans)
        {
            Log.d("SpanEditor","styleSpan.getStyle() = "+styleSpan.getSpanTypeId());
            // Each element is an UnderlineSpan, so the last test fails for every one and the flag
            // stays true; any underline in the selection therefore leads to removeUnderLine.
            if(styleSpan.getSpanTypeId() != Typeface.BOLD && styleSpan.getSpanTypeId() != Typeface.BOLD_ITALIC && !(styleSpan instanceof UnderlineSpan) )
            {
                isAllSpansNormal = false;
                break;
            }
        }
        Log.d("SpanEditor","isAllSpansBold = "+isAllSpansNormal);
        if(isAllSpansNormal)
            return removeUnderLine();
        else
            return underLineSelectedText();
    }

    /**
     * Underlines the selection: stretches before, between and after the overlapping UnderlineSpans
     * get new UnderlineSpans, and each existing span is removed and rebuilt. Unlike
     * boldSelectedText, the rebuilt underline spans the old span's whole original range, not just
     * the part inside the selection.
     */
    public Spannable underLineSelectedText()
    {
        Log.d("SpanEditor","Try to bold selected text..");
        UnderlineSpan[]  _underlineSpans = (UnderlineSpan[]) mEditText.getText().getSpans(mSelectedTextStart,mSelectedTextEnd, UnderlineSpan.class);
        Log.d("toggleItalic"," underLineSelectedText mSelectedTextStart = "+mSelectedTextStart+" == mSelectedTextEnd = "+mSelectedTextEnd);
        if(_underlineSpans.length > 0)
        {
            // A captured start of -1 (no selection) is clamped to 0 so the first gap begins at a
            // valid index.
            int lastSpanEndIndex = Math.max(mSelectedTextStart, 0);

            for(UnderlineSpan span : _underlineSpans)
            {
                int spanStyle = span.getSpanTypeId();
                int spanStartIndex = mSpannable.getSpanStart(span);
                int spanEndIndex = mSpannable.getSpanEnd(span);

                // Fills the unstyled stretch before this span; selection [0,10] with an underline
                // [4,6] gives a new underline [0,4] here.
                if(spanStartIndex > lastSpanEndIndex)
                    mSpannable.setSpan(new UnderlineSpan(),lastSpanEndIndex,spanStartIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                mSpannable.removeSpan(span);

                // The outside pieces are re-added as UnderlineSpans.
                if(spanStartIndex < mEditText.getSelectionStart())
                    mSpannable.setSpan(new UnderlineSpan(),spanStartIndex,mSelectedTextStart,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                if(spanEndIndex > mEditText.getSelectionEnd())
                    mSpannable.setSpan(new UnderlineSpan(),mSelectedTextEnd,spanEndIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Whichever branch runs, an UnderlineSpan goes back over [spanStartIndex,
                // spanEndIndex], so it overlaps the outside pieces added above.
                if(spanStyle == Typeface.BOLD_ITALIC) {
                    mSpannable.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), spanStartIndex, spanEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mSpannable.setSpan(new UnderlineSpan(), spanStartIndex, spanEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                else if(spanStyle == Typeface.BOLD) {
                    mSpannable.setSpan(new StyleSpan(Typeface.BOLD), spanStartIndex, spanEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mSpannable.setSpan(new UnderlineSpan(), spanStartIndex, spanEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                else if(spanStyle == Typeface.ITALIC) {
                    mSpannable.setSpan(new StyleSpan(Typeface.ITALIC), spanStartIndex, spanEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mSpannable.setSpan(new UnderlineSpan(), spanStartIndex, spanEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                else
                    mSpannable.setSpan(new UnderlineSpan(),spanStartIndex,spanEndIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                lastSpanEndIndex = spanEndIndex;
            }

            // Underlines the stretch from the last span's end to the selection end when one is
            // left.
            if(mSelectedTextEnd != lastSpanEndIndex)
            {

                Log.d("mSelectedTextEnd"," = Underline = "+mSelectedTextEnd);
                Log.d("mSelectedTextEnd"," = Underline Last Span= "+lastSpanEndIndex);
                if (mSelectedTextStart >= 0 && mSelectedTextEnd >=0) {
                    // A span ending past the selection makes this range run backwards; setSpan
                    // throws and the catch only logs it.
                    try {
                        mSpannable.setSpan(new UnderlineSpan(), lastSpanEndIndex, mSelectedTextEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }catch (Exception e)
                    {
                        Log.d("akjsdfkljalsd", " == "+e);
                    }
                } else
                {
                    mSpannable.setSpan(new UnderlineSpan(), lastSpanEndIndex, mSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

        }
        else
        {
            // No underline overlaps, so a single UnderlineSpan covers exactly the captured
            // selection.
            mSpannable.setSpan(new UnderlineSpan(),mSelectedTextStart,mSelectedTextEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return mSpannable;
    }

    /**
     * Makes the selection italic while keeping other styles, in the same steps as
     * boldSelectedText. Example: selection [0,10] with BOLD [4,12] gives ITALIC [0,4], BOLD
     * [10,12] and BOLD_ITALIC [4,10]; the last end 12 differs from 10, so the tail call
     * setSpan(12,10) throws and is logged.
     */
    public Spannable italicSelectedText()
    {
        Log.d("SpanEditor","Try to italic selected text..");
        StyleSpan[] styleSpans = mEditText.getText().getSpans(mSelectedTextStart,mSelectedTextEnd,StyleSpan.class);
        Log.d("toggleItalic"," italicSelectedText mSelectedTextStart = "+mSelectedTextStart+" == mSelectedTextEnd = "+mSelectedTextEnd);
        if(styleSpans.length > 0)
        {
            int lastSpanEndIndex = Math.max(mSelectedTextStart, 0);

            for(StyleSpan span : styleSpans)
            {
                int spanStyle = span.getStyle();
                int spanStartIndex = mSpannable.getSpanStart(span);
                int spanEndIndex = mSpannable.getSpanEnd(span);

                // The stretch between the previous span's end and this span's start has no style,
                // so it gets ITALIC first.
                if(spanStartIndex > lastSpanEndIndex)
                    mSpannable.setSpan(new StyleSpan(Typeface.ITALIC),lastSpanEndIndex,spanStartIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                mSpannable.removeSpan(span);

                // The parts outside the selection are re-added in the old span's own style,
                // bounded by the captured selection indices.
                if(spanStartIndex < mEditText.getSelectionStart())
                    mSpannable.setSpan(new StyleSpan(spanStyle),spanStartIndex,mSelectedTextStart,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                if(spanEndIndex > mEditText.getSelectionEnd())
                    mSpannable.setSpan(new StyleSpan(spanStyle),mSelectedTextEnd,spanEndIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // BOLD and BOLD_ITALIC become BOLD_ITALIC; any other style becomes ITALIC over the
                // part of the old span inside the selection.
                if(spanStyle == Typeface.BOLD || spanStyle == Typeface.BOLD_ITALIC)
                    mSpannable.setSpan(new StyleSpan(Typeface.BOLD_ITALIC),Math.max(spanStartIndex, mSelectedTextStart),Math.min(spanEndIndex, mSelectedTextEnd),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                else
                    mSpannable.setSpan(new StyleSpan(Typeface.ITALIC),Math.max(spanStartIndex, mSelectedTextStart),Math.min(spanEndIndex, mSelectedTextEnd),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                lastSpanEndIndex = spanEndIndex;
            }

            // When the last span ended short of the selection end, the rest of the selection still
            // needs ITALIC.
            if(mSelectedTextEnd != lastSpanEndIndex)
            {

                // With both captured bounds valid, the tail ends at the selection end; otherwise
                // it runs to the end of the text.
                if (mSelectedTextStart >= 0 && mSelectedTextEnd >=0) {
                    try {
                        mSpannable.setSpan(new StyleSpan(Typeface.ITALIC), lastSpanEndIndex, mSelectedTextEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }catch (Exception e)
                    {
                        Log.d("akjsdfkljalsd", " == "+e);
                    }
                } else
                {
                    Log.d("mSelectedTextEnd"," = Italic  = "+mSelectedTextEnd);
                    Log.d("mSelectedTextEnd"," = Italic Last Span= "+lastSpanEndIndex);
                    mSpannable.setSpan(new StyleSpan(Typeface.ITALIC), lastSpanEndIndex, mSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

        }
        else
        {
            // No StyleSpan overlaps, so a single ITALIC span covers exactly the captured
            // selection.
            mSpannable.setSpan(new StyleSpan(Typeface.ITALIC),mSelectedTextStart,mSelectedTextEnd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return mSpannable;
    }

    /**
     * Strips italic from the selection: overlapping StyleSpans are removed and their outside
     * pieces re-added in their own style. A BOLD_ITALIC span is replaced by BOLD. A plain BOLD
     * inside the selection would be dropped, but toggleItalicSelectedText calls this only when
     * every overlapping span is ITALIC or BOLD_ITALIC.
     */
    public Spannable unItalicSelectedText()
    {
        Log.d("SpanEditor","Try to un-italic selected text..");
        StyleSpan[] styleSpans = mEditText.getText().getSpans(mSelectedTextStart,mSelectedTextEnd,StyleSpan.class);
        Log.d("toggleItalic"," unItalicSelectedText mSelectedTextStart = "+mSelectedTextStart+" == mSelectedTextEnd = "+mSelectedTextEnd);
        for(StyleSpan span : styleSpans)
        {
            int spanStyle = span.getStyle();
            int spanStartIndex = mSpannable.getSpanStart(span);
            int spanEndIndex = mSpannable.getSpanEnd(span);

            mSpannable.removeSpan(span);

            if(spanStartIndex < mEditText.getSelectionStart())
                mSpannable.setSpan(new StyleSpan(spanStyle),spanStartIndex,mSelectedTextStart,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if(spanEndIndex > mEditText.getSelectionEnd())
                mSpannable.setSpan(new StyleSpan(spanStyle),mSelectedTextEnd,spanEndIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // BOLD covers the span's full original range, so outside pieces that stay BOLD_ITALIC
            // overlap it; BOLD_ITALIC [0,8] with selection [3,6] ends as BOLD_ITALIC [0,3] and
            // [6,8] plus BOLD [0,8].
            if(spanStyle == Typeface.BOLD_ITALIC)
                mSpannable.setSpan(new StyleSpan(Typeface.BOLD),spanStartIndex,spanEndIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return mSpannable;
    }

    /**
     * Chooses between italicizing and removing italic. A selection with no StyleSpan, or with any
     * span that is neither ITALIC nor BOLD_ITALIC, is italicized. A lone BOLD span takes that path
     * and becomes BOLD_ITALIC inside the selection.
     */
    public Spannable toggleItalicSelectedText()
    {
        Log.d("SpanEditor","Try to toggle italic selected text..");
        StyleSpan[] styleSpans = mEditText.getText().getSpans(mSelectedTextStart,mSelectedTextEnd,StyleSpan.class);
        Log.d("toggleItalic"," toggleItalicSelectedText mSelectedTextStart = "+mSelectedTextStart+" == mSelectedTextEnd = "+mSelectedTextEnd);
        if(styleSpans.length == 0 )
        {
            return italicSelectedText();
        }
        boolean isAllSpansItalic = true;
        for(StyleSpan styleSpan : styleSpans)
        {
            Log.d("SpanEditor","styleSpan.getStyle() = "+styleSpan.getStyle());
            // One non-italic span is enough to decide for italicSelectedText, so the loop stops at
            // the first.
            if(styleSpan.getStyle() != Typeface.ITALIC && styleSpan.getStyle() != Typeface.BOLD_ITALIC)
            {
                isAllSpansItalic = false;
                break;
            }
        }
        Log.d("SpanEditor","isAllSpansItalic = "+isAllSpansItalic);
        if(isAllSpansItalic)
            return unItalicSelectedText();
        else
            return italicSelectedText();
    }
}
