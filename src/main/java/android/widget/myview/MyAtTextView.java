/*
 * A text view that shows an optional head, then one clickable "@name " per list entry, then the
 * content with those "@name" mentions removed. Tapping a mention passes its list entry to the
 * ClickSpanIml callback. LinkMovementMethod routes taps to the spans, and the transparent
 * highlight hides the tap highlight. The overridden setText clears dataList and the builder, so a
 * plain setText drops the list. initAtSpann saves the list around its own setText and restores it
 * afterwards.
 */
package android.widget.myview;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.lanrazo.new_pedicure.R;

import java.util.ArrayList;

public class MyAtTextView extends AppCompatTextView {
    public MyAtTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    public MyAtTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public MyAtTextView(Context context) {
        super(context);
        init(context,null);
    }
    int color;
    private void init(Context context, AttributeSet attrs) {
        color=context.getResources().getColor(R.color.colorAccent);
        spannableStringBuilder = new SpannableStringBuilder();
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }

    SpannableStringBuilder spannableStringBuilder;
    ArrayList<?> dataList;
    CharSequence charSequenceHead;
    public void setAtList(ArrayList<?> dataList,CharSequence content) {
        this.dataList = dataList;
        // The two-argument form clears any head left over from an earlier call.
        charSequenceHead =null;
        initAtSpann(content);
    }

    public void setAtList(CharSequence head,ArrayList<?> dataList,CharSequence content) {
        this.dataList = dataList;
            charSequenceHead =head;
        initAtSpann(content);
    }

    /**
     * Every setText clears dataList and the builder; initAtSpann restores the list afterwards.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        dataList=null;
        if(spannableStringBuilder!=null){
            spannableStringBuilder.clear();
        }
    }

    public ArrayList<?> getDataList(){
        return dataList;
    }
    private void initAtSpann(CharSequence content){
        spannableStringBuilder.clear();
        if(charSequenceHead !=null){
            spannableStringBuilder.append(charSequenceHead);
        }
        // content must be non-null, since its toString is read.
        String cons = content.toString();
        if(dataList!=null && dataList.size()>0){
            // start begins at 0, so the first entry's clickable span, and later the colour span,
            // also cover the head text.
            int start=0;
            for(Object data:dataList){
                spannableStringBuilder.append("@").append(data.toString()).append(" ");
                // replace removes every occurrence of "@name" from the content: "hi @Ann there"
                // with entry Ann becomes "hi  there".
                cons=cons.replace("@"+data.toString(),"");
                ClickableSpan click = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        if(clickSpanIml!=null){
                            // Each span captures its own loop variable, so a tap reports the entry
                            // that built that span.
                            clickSpanIml.click(data);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                };
                // The span runs from the previous end to the current end, covering exactly this
                // entry's "@name ". start then advances to the new end.
                spannableStringBuilder.setSpan(click, start, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start=spannableStringBuilder.length();
            }
            // The colour spans the head and all mentions; the content appended after it stays
            // uncoloured.
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            spannableStringBuilder.setSpan(span, 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        spannableStringBuilder.append(cons);
        // The overridden setText nulls dataList, so the list is kept here and put back after the
        // call.
        ArrayList<?> list = dataList;
        setText(spannableStringBuilder);
        dataList = list;
    }

    /**
     * Receives the dataList entry whose mention was tapped.
     */
    public interface ClickSpanIml{
        void click(Object data);
    }

    private ClickSpanIml clickSpanIml;
    public void setClickSpanIml(ClickSpanIml clickSpanIml) {
        this.clickSpanIml = clickSpanIml;
    }


}
