/*
 * Keeps a coloured prefix at the start of an editable text. setHeadText builds a spannable of head
 * plus body and puts the caret at the end. A TextWatcher rebuilds the text whenever an edit breaks
 * the prefix, and onSelectionChanged pushes the caret past it. The restoring flag tells the
 * watcher to ignore the change that setHeadText itself causes. TextChange receives only the body's
 * length, both from setHeadText and from ordinary edits.
 */
package com.my.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Edit text that starts with a fixed head (e.g. "症状描述: " or "@name "), shown in the head colour
 * and kept when the user deletes; getTextString() is what was typed after the head.
 */
public class HeadEditText extends AppCompatEditText {
    public interface TextChange {
        void change(Integer length);
    }

    private CharSequence head = "";
    private int headColor = 0xFF999999;
    private TextChange textChange;
    /**
     * True only while setHeadText is inside setText, so the watcher does not react to its own
     * rebuild.
     */
    private boolean restoring;

    public HeadEditText(Context context) {
        this(context, null);
    }

    public HeadEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (restoring) {
                    return;
                }
                if (head.length() > 0 && !s.toString().startsWith(head.toString())) {
                    // The head was edited: put it back in front of what is left of the input.
                    String rest = s.toString();
                    // Counts how many leading characters still match the head, so only the damaged
                    // part of the prefix is dropped: with head "@name " and the space deleted,
                    // "@namehello" gives keep 5 and the rebuilt text "@name hello".
                    int keep = 0;
                    while (keep < rest.length() && keep < head.length() && rest.charAt(keep) == head.charAt(keep)) {
                        keep++;
                    }
                    setHeadText(head, rest.substring(keep), headColor);
                    // Returning here avoids a second callback, since setHeadText has already
                    // reported the length.
                    return;
                }
                if (textChange != null) {
                    textChange.change(getTextString().length());
                }
            }
        });
    }

    public void setHeadText(CharSequence head, String text) {
        setHeadText(head, text, headColor);
    }

    public void setHeadText(CharSequence head, String text, int headColor) {
        this.head = head == null ? "" : head;
        this.headColor = headColor;
        SpannableStringBuilder builder = new SpannableStringBuilder(this.head);
        builder.setSpan(new ForegroundColorSpan(headColor), 0, this.head.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(text == null ? "" : text);
        // setText runs the watcher while it is still inside the call; the flag makes the watcher
        // skip, and clearing it afterwards lets user edits be checked again.
        restoring = true;
        setText(builder);
        restoring = false;
        setSelection(length());
        if (textChange != null) {
            textChange.change(getTextString().length());
        }
    }

    public boolean haveHead() {
        return head.length() > 0;
    }

    /** The text after the head. */
    public CharSequence getTextString() {
        Editable text = getText();
        if (text == null) {
            return "";
        }
        // A text shorter than the head yields an empty body instead of an out-of-range
        // subSequence.
        return text.length() >= head.length() ? text.subSequence(head.length(), text.length()) : "";
    }

    public void clear() {
        setHeadText(head, "");
    }

    public void setTextChange(TextChange textChange) {
        this.textChange = textChange;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // The caret never goes into the head.
        if (head != null && selStart < head.length() && length() >= head.length()) {
            // With a head 6 long, a tap at index 2 becomes selection 6..6. The re-entrant call
            // then starts at 6 and does not loop. The length check keeps the index inside the
            // text.
            setSelection(head.length(), Math.max(selEnd, head.length()));
        }
    }
}
