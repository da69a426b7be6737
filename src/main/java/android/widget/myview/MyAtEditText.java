/*
 * An edit field that keeps a coloured "@name " prefix, built from the list given to setAtList, in
 * front of the user's own text. spannableStringBuilder holds the current prefix, and initAtSpann
 * rebuilds it: it strips the old prefix from the editable, regenerates the prefix from dataList
 * and inserts it back at the front. A TextWatcher treats any deletion that starts inside the
 * prefix as removing the last list entry and triggers a rebuild. onSelectionChanged keeps the
 * cursor after the prefix. enableChange is false during the rebuild's own setText, so the watcher
 * ignores that change.
 */
package android.widget.myview;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.lanrazo.new_pedicure.R;

import java.util.ArrayList;

public class MyAtEditText extends AppCompatEditText {
    public MyAtEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    public MyAtEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public MyAtEditText(Context context) {
        super(context);
        init(context,null);
    }
    int color;
    private void init(Context context, AttributeSet attrs) {
        color=context.getResources().getColor(R.color.colorAccent);
        spannableStringBuilder = new SpannableStringBuilder();
        addTextChangedListener(new TextWatcher() {
            // isDel is set in beforeTextChanged and read in afterTextChanged of the same edit.
            boolean isDel=false;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(enableChange){
                    isDel=false;
                    // An edit that inserts nothing (after == 0) and starts before the end of the
                    // prefix counts as a deletion. delCount keeps only the removed characters that
                    // fall inside the prefix: with a 5-character prefix, deleting 3 characters
                    // from index 3 gives min(3, 2) = 2.
                    if(after==0 && start<spannableStringBuilder.length()){//删除
                        isDel=true;
                        delCount=Math.min(count, spannableStringBuilder.length()-start);
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(enableChange){
                    // Whichever part of the prefix was hit, only the last entry is removed.
                    // dataList is the caller's own list reference, so the caller's list shrinks
                    // too.
                    if(isDel && dataList!=null && dataList.size()>0){
                        dataList.remove(dataList.size()-1);
                        initAtSpann(true);
                    }
                }
            }
        });
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // keep the cursor out of the @ prefix
        if (spannableStringBuilder!=null
                && spannableStringBuilder.length()>0
                && selStart<spannableStringBuilder.length()) {
            // A selection start inside the prefix is moved to the prefix end, clamped to the text
            // length. A range that reaches past the prefix is kept from that point; otherwise the
            // selection collapses to a cursor.
            int insertPos= Math.min(spannableStringBuilder.length(), getEditableText().length());
            if(selEnd>=spannableStringBuilder.length()){
                setSelection(insertPos,selEnd);
            }else{
                setSelection(insertPos);
            }
        }
    }


    SpannableStringBuilder spannableStringBuilder;
    ArrayList<?> dataList;
    /**
     * Rebuilds with delete == false, so the whole old prefix is stripped before the new one is
     * added.
     */
    public void setAtList(ArrayList<?> dataList) {
        this.dataList = dataList;
        initAtSpann(false);
    }
    public ArrayList<?> getDataList(){
        return dataList;
    }
    ForegroundColorSpan span;
    boolean enableChange=true;
    int delCount=0;
    private void initAtSpann(boolean delete){
        enableChange=false;
        SpannableStringBuilder newSpannableStringBuilder=new SpannableStringBuilder();
        newSpannableStringBuilder.append(getEditableText());
        // Drops the spans copied from the editable, so the old colour span cannot spread onto the
        // user's text.
        newSpannableStringBuilder.clearSpans();
        if(spannableStringBuilder.length()>0){
            // After a deletion, the editable has already lost delCount prefix characters. For
            // example, with prefix "@Ann @Bo " (9 characters), one backspace at index 8 leaves
            // "@Ann @Bo" in front; prefixLen = 8 strips it, and the shortened list then yields
            // "@Ann ".
            int prefixLen=spannableStringBuilder.length()-(delete?delCount:0);
            if(newSpannableStringBuilder.length()>prefixLen){
                newSpannableStringBuilder.delete(0,prefixLen);
            }else{
                newSpannableStringBuilder.clear();
            }
        }
        spannableStringBuilder.clear();
        if(dataList!=null && dataList.size()>0){
            for(Object data:dataList){
                spannableStringBuilder.append("@").append(data.toString()).append(" ");
            }
            // EXCLUSIVE_EXCLUSIVE keeps the colour from growing over characters typed right after
            // the prefix.
            span = new ForegroundColorSpan(color);
            spannableStringBuilder.setSpan(span, 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            newSpannableStringBuilder.insert(0,spannableStringBuilder);
        }
        setText(newSpannableStringBuilder);
        enableChange=true;
        // After a deletion the cursor goes to the prefix end; after setAtList it goes to the end
        // of all text.
        if(delete){
            setSelection(spannableStringBuilder.length());
        }else{
            setSelection(getEditableText().length());
        }
    }

    /**
     * Relies on the prefix still occupying the first spannableStringBuilder.length() characters.
     */
    public CharSequence getInputNoAt(){
        return getText().subSequence(spannableStringBuilder.length(),getText().length());
    }

    /**
     * Empties the prefix and the text but leaves dataList as it was.
     */
    public void clear(){
        spannableStringBuilder.clear();
        setText("");
    }
}
