/*
 * Turns user mentions in an EditText into image spans. Each mention's text, made of the prefix,
 * the name and an end string, is drawn into a bitmap and wrapped in a MySpan that carries a caller
 * tag. A text watcher calls the InputListener when exactly the prefix string is typed; the caller
 * then picks a user and calls addSpan, which splices the span in at the cursor in place of the
 * typed prefix. With removeSpanStr the span covers one zero-width placeholder character that
 * getInputStr strips out; otherwise it covers the mention text itself. When canInputAtFirst is
 * false, a span watcher pushes the cursor past the leading mention. The EditText must already have
 * a layout when the constructor runs, because init reads getLayout().
 */
package com.lanrazo.new_pedicure.viewhelp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.DynamicLayout;
import android.text.Editable;
import android.text.Layout;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;

import com.comm.help.TextWatcherHelp;

public class EditTextAtHelp {
    public EditText editText;
    /**
     * Scratch layout used to render mention bitmaps; createDrawable rebuilds it whenever the
     * measured text width differs from its current width.
     */
    private DynamicLayout layout;
    private TextPaint textPaint;
    private int width = 0;
    private boolean canInputAtFirst = true;


    private String atStr="@";
    private String atEndStr=" ";

    /**
     * The highlight path and its transparent fill are passed to layout.draw, so the highlighted
     * area paints nothing visible.
     */
    private final Path highLight = new Path();
    private final Paint highLightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Shared colour style; getAtSpan wraps it with CharacterStyle.wrap on each use, because one
     * style object can be attached to only one region of a Spanned.
     */
    private final ForegroundColorSpan spanAtStr;

    private final boolean removeSpanStr;
    public final static String spanPlace = "\u200b";//此字符不会出现在软键盘中
    /**
     * Reused by addSpan and cleared at the start of each call.
     */
    private final SpannableStringBuilder spannableStringBuilder=new SpannableStringBuilder();
    /**
     * Length of the longest span text added so far. The span watcher searches only this far from
     * the start for a MySpan, and it resets to 0 when the text is emptied, but only when a clear
     * view was given.
     */
    private int maxSpansLen = 0;
    private InputListener inputListener;
    private TextWatcherHelp textWatcherHelp;
    private SpanWatcher spanWatcher;
    public EditTextAtHelp(EditText editText,final View vClear,int color,boolean removeSpanStr){
        this.editText=editText;
        this.removeSpanStr = removeSpanStr;
        this.spanAtStr = new ForegroundColorSpan(color);

        if(vClear!=null) {
            editText.addTextChangedListener(new TextWatcherHelp() {
                @Override
                public void afterTextChanged(Editable editable) {
                    if(editable.length()>0){
                        vClear.setVisibility(View.VISIBLE);
                    }else {
                        vClear.setVisibility(View.GONE);
                        maxSpansLen = 0;
                    }
                }
            });
            vClear.setOnClickListener(v -> {
                editText.setText("");
            });
        }

        if(editText==null){
            return;
        }

        init(editText);
        textWatcherHelp = new TextWatcherHelp() {
            @Override
            public void afterTextChanged(Editable editable) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires only when the inserted chunk is exactly atStr. With "@", typing one "@"
                // gives count 1 and fires; pasting "a@" gives count 2 and does not.
                if (inputListener != null &&
                        count == atStr.length() &&
                        s.subSequence(start, start + count).toString().equals(atStr)) {

                    inputListener.change(editText);
                }
            }
        };
        addTextChange();
       spanWatcher = new SpanWatcher() {
            @Override
            public void onSpanAdded(Spannable text, Object what, int start, int end) {

            }
            @Override
            public void onSpanChanged(Spannable spannable, Object what, int start, int end, int start1, int end1) {
                // end1 is the new end of the changed span, so this runs when some span, such as
                // the cursor, moves to position 0.
                if(end1==0){
                    // Clamped so the getSpans range never runs past the text.
                    if(maxSpansLen>spannable.length()){
                        maxSpansLen = spannable.length();
                    }
                    MySpan[] spans = spannable.getSpans(0, maxSpansLen, MySpan.class);
                    if (spans != null && spans.length>0 ) {
                        int currentPosition = editText.getSelectionEnd();
                        int pos4 = spannable.getSpanEnd(spans[0]);
                        // For example, a placeholder mention covers 0 to 1, and a tap at 0 moves
                        // the cursor to 1. The inequality check avoids setting the same selection
                        // again.
                        if(pos4>0 && pos4!=currentPosition) {
                            editText.setSelection(pos4);
                        }
                    }
                }
            }
            @Override
            public void onSpanRemoved(Spannable text, Object what, int start, int end) {
            }
        };
    }

    public void setCanInputAtFirst(boolean canInputAtFirst) {
        this.canInputAtFirst = canInputAtFirst;
    }
    private CharSequence getAtSpan(String userName){
        SpannableStringBuilder builder=new SpannableStringBuilder();
        builder.append(userName);
        builder.setSpan(CharacterStyle.wrap(spanAtStr), atStr.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return  builder;
    }
    private String getAtStr(String userName){
        return atStr+userName+atEndStr;
    }
    private void removeTextChange(){
        editText.removeTextChangedListener(textWatcherHelp);
    }
    private void addTextChange(){
        editText.addTextChangedListener(textWatcherHelp);
    }

    /**
     * addSpan passes the full mention string, prefix and end string included, as userName.
     */
    private CharSequence spannedText(Object tag,String userName,CharSequence atSpan){
        MySpan span=new MySpan(createDrawable(atSpan),tag);
        SpannableString spannableStr;
        if(removeSpanStr){
            spannableStr = new SpannableString(spanPlace);
        }else{
            spannableStr = new SpannableString(userName);
        }
        spannableStr.setSpan(span, 0, spannableStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStr;
    }


    /**
     * Clears the text, then copies paint, width, alignment and spacing from the EditText's current
     * layout into a fresh DynamicLayout. The default Editable factory makes setText produce a
     * plain Editable.
     */
    private void init(EditText editText){
        editText.setText(null);
        Layout dynamicLayout = editText.getLayout();
        highLightPaint.setColor(Color.TRANSPARENT);
        highLightPaint.setStyle(Paint.Style.FILL);
        textPaint = dynamicLayout.getPaint();
        width = dynamicLayout.getWidth();
        layout = new DynamicLayout(new SpannableStringBuilder(), dynamicLayout.getPaint(),
                dynamicLayout.getWidth(), dynamicLayout.getAlignment(),
                dynamicLayout.getSpacingMultiplier(), dynamicLayout.getSpacingAdd(), true);
        editText.setOnKeyListener(null);
        editText.setEditableFactory(Editable.Factory.getInstance());

    }
    /**
     * The layout width is the measured text width capped at the EditText's width, so a long
     * mention wraps and its bitmap grows taller rather than wider. The bitmap is ARGB_4444 and
     * sized to the layout, and the drawable's bounds match it.
     */
    private Drawable createDrawable(CharSequence current) {
        SpannableStringBuilder spanned = new SpannableStringBuilder(current);
        float textWidth = textPaint.measureText(spanned, 0, spanned.length());
        if (textWidth != layout.getWidth()) {
            layout = new DynamicLayout(spanned, layout.getPaint(), (int) Math.min(
                    textWidth, width), layout.getAlignment(), layout
                    .getSpacingMultiplier(), layout.getSpacingAdd(), true);
        }
        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(),
                layout.getHeight(), Bitmap.Config.ARGB_4444);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        highLight.reset();
        highLight.addRect(new RectF(rect), Path.Direction.CCW);
        Canvas canvas = new Canvas(bitmap);
        layout.draw(canvas, highLight, highLightPaint, 0);
        Drawable drawable = new BitmapDrawable(bitmap);
        drawable.setBounds(rect);
        return drawable;
    }

    /**
     * The input watcher is detached for the whole rewrite, so setText here never reaches the
     * InputListener.
     */
    public void addSpan(Object tag,String userName){
        removeTextChange();

        int currentPosition = editText.getSelectionEnd();
        // This local shadows the field and holds the full mention text, prefix plus name plus end
        // string.
        String atStr = getAtStr(userName);

        CharSequence span = spannedText(tag, atStr, getAtSpan(atStr));
        if(span.length()>maxSpansLen){
            maxSpansLen = span.length();
        }

        spannableStringBuilder.clear();
        CharSequence text = editText.getText();
        // With text "hi @" and the cursor at 4, the text ends with "@", so atLen is 1 and "hi "
        // plus the span is kept. When the prefix is absent, atLen is still 1, so the one character
        // before the cursor is replaced as well.
        int atLen = currentPosition>0 && text.subSequence(0,currentPosition).toString().endsWith(this.atStr) ? this.atStr.length() : 1;
        if(currentPosition>0){
            spannableStringBuilder.append(text.subSequence(0,currentPosition-atLen));
            spannableStringBuilder.append(span);
            spannableStringBuilder.append(text.subSequence(currentPosition,text.length()));
            editText.setText(spannableStringBuilder);
        }else{
            spannableStringBuilder.append(span).append(text);
        }

        editText.setText(spannableStringBuilder);
        if(currentPosition>0) {
            // With removeSpanStr the span length is 1, so the "hi @" example puts the cursor at 4
            // - 1 + 1 = 4.
            editText.setSelection(currentPosition-atLen+span.length());
        }else{
            editText.setSelection(span.length());
        }

        if(!canInputAtFirst) {
            // Removed before being set, so at most one instance is attached. It covers the whole
            // new text with priority.
            editText.getText().removeSpan(spanWatcher);
            editText.getText().setSpan(spanWatcher, 0, spannableStringBuilder.length(), Spanned.SPAN_PRIORITY | Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        addTextChange();
    }

    /**
     * Image span that carries an arbitrary caller tag; the one-argument constructor leaves tag
     * null.
     */
    public static class MySpan extends ImageSpan{

        public Object tag;

        public MySpan(Drawable d,Object tag) {
            super(d);
            this.tag = tag;
        }

        public MySpan(Drawable d) {
            super(d);
        }
    }

    public MySpan[] getAts(){
        Spannable spannable = editText.getText();
        return spannable.getSpans(0, editText.getText().length(), MySpan.class);
    }
    /**
     * When removeSpanStr is set, the result contains no mention text at all, so callers recover
     * mentions through getAts and their tags.
     */
    public String getInputStr(){
        String text = editText.getText().toString();
        if(removeSpanStr){
            text = text.replaceAll(spanPlace,"");
        }
        return text;
    }

    /**
     * Null or empty falls back to a single space. Spans already inserted keep the text they were
     * built with.
     */
    public void setAtEndStr(String atEndStr) {
        if (atEndStr != null && atEndStr.length() != 0) {
            this.atEndStr = atEndStr;
        } else {
            this.atEndStr = " ";
        }
    }

    /**
     * Null or empty falls back to "@". The watcher and addSpan read the field each time, so a
     * change applies to later input only.
     */
    public void setAtStr(String atStr) {
        if (atStr != null && atStr.length() != 0) {
            this.atStr = atStr;
        } else {
            this.atStr = "@";
        }
    }
    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    public interface InputListener {
        void change(EditText editText);
    }
}
