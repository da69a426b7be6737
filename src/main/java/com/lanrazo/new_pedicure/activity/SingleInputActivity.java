/*
 * Shows a one-field text editor whose title, hint, starting text, length cap, single-line mode and
 * number-only mode all come from intent extras set by one of the open overloads. A callback cannot
 * travel in an intent, so each open stores the InputListener in MemCacheUtil under a "listener_"
 * key built from the current time and passes only that key, which initView uses to fetch the
 * listener again. Tapping the right title button hands the EditText and the activity to that
 * listener; with no listener the screen just closes.
 */
package com.lanrazo.new_pedicure.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.help.TextWatcherHelp;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.comm.R;

/**
 * 输入单行的输入框
 */
public class SingleInputActivity extends ProjBaseActivity {
    HelpTitleView helpTitleView;
    EditText editText;
    TextView tvCount;

    @Override
    public int getContextViewLayoutId() {
        return R.layout.activity_input_sigle;
    }

    @Override
    public void initView() {
        super.initView();
        helpTitleView = new HelpTitleView(mActivity);
        editText = (EditText) findViewById(R.id.et_input);
        String titStr = getIntent().getStringExtra("title");
        String hint = getIntent().getStringExtra("hint");
        String etString = getIntent().getStringExtra("etString");
        String listenerKey = getIntent().getStringExtra("listener");
        // Only the three-argument open puts "phone", so for the other overloads this reads false
        // and the input type stays as the layout defines it.
        boolean isPhoneNumber = getIntent().getBooleanExtra("phone",false);

        //数量限制
        final int maxLen = getIntent().getIntExtra("maxInput", 20);
        // The filter caps typed and pasted text at maxLen; the default of 20 applies only when
        // "maxInput" is absent, and every open overload sets it.
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(maxLen);
        editText.setFilters(new InputFilter[]{lengthFilter});

        helpTitleView.textViewTitle.setText(titStr);
        helpTitleView.textViewRight.setText("完成");
        helpTitleView.textViewRight.setVisibility(View.VISIBLE);
        // Both title controls share one listener, which tells them apart by comparing the clicked
        // view's identity.
        helpTitleView.textViewRight.setOnClickListener(onClickListener);
        helpTitleView.imageViewTitleLeft.setOnClickListener(onClickListener);
        tvCount = (TextView) findViewById(R.id.et_input_count);
        boolean isSigLine = getIntent().getBooleanExtra("sigline", false);

        if (isSigLine){
            editText.setSingleLine();
        }

        // Registered before setText below, so the starting text also fires afterTextChanged and
        // the counter begins at its real length, e.g. "7/20".
        editText.addTextChangedListener(new TextWatcherHelp(){
            @Override
            public void afterTextChanged(Editable s) {
                tvCount.setText(s.length()+"/"+maxLen);
            }
        });

        editText.setHint(hint);
        editText.setText(etString);
        // Puts the cursor after the starting text, never past position maxLen.
        if (StringUtil.notNull(etString)){
            if (editText.getText().length() > maxLen){
                editText.setSelection(maxLen);
            } else {
                editText.setSelection(editText.getText().length());
            }
        }
        // When getData yields null, the done button falls back to just finishing the screen.
        inputListener = (InputListener) MemCacheUtil.getData(listenerKey);
        if (isPhoneNumber){
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // The counter shows only for caps above 13, so the phone overload's cap of 11 keeps it
        // hidden while a cap of 20 shows it.
        if (maxLen > 13){
            tvCount.setVisibility(View.VISIBLE);
        }
    }

    InputListener inputListener;

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The keyboard is hidden first, whichever button was tapped.
            mActivity.hideInput();
            if (v == helpTitleView.imageViewTitleLeft) {
                finish();
            } else if (v == helpTitleView.textViewRight) {
                // With a listener present the activity does not finish itself; the listener
                // receives the activity and decides when to close it.
                if (inputListener != null) {
                    inputListener.input(editText, mActivity);
                } else {
                    finish();
                }
            }
        }
    };


    /**
     * Callback for the done button, given the live EditText to read and the activity to close or
     * keep open.
     */
    public interface InputListener {
        void input(EditText editText, BaseAct activity);//点击完成按钮之后执行
    }

    /**
     *
     * @param etString 默认的内容
     * @param maxInput 最大输入值
     * @param singleLine  单行显示
     * @param inputListener 完成的回调函数
     */
    public static void open(Context context, String title,
                            String hint, String etString, int maxInput,boolean singleLine, InputListener inputListener) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("hint", hint);
        intent.putExtra("etString", etString);
        intent.putExtra("sigline",singleLine);
        intent.putExtra("maxInput", maxInput);

        String listenerKey = "listener_" + System.currentTimeMillis();
        MemCacheUtil.putData(listenerKey, inputListener);
        intent.putExtra("listener", listenerKey);
        BaseAct.open(context, SingleInputActivity.class, intent);
    }

    /**
     *
     * @param etString 默认的内容
     * @param maxInput 最大输入值
     * @param inputListener 完成的回调函数
     */
    public static void open(Context context, String title,
                            String hint, String etString, int maxInput, InputListener inputListener) {
       // Delegates with singleLine false, so the text may wrap onto several lines.
       open(context,title,hint,etString,maxInput,false,inputListener);
    }

    //只为输入手机号码而存在
    public static void open(Context context,String etString,final InputListener inputListener){
        // Fixes the title, hint, number-only input and an 11-character cap; "sigline" is not put,
        // so the field is not forced to a single line.
        Intent intent = new Intent();
        intent.putExtra("title","手机号");
        intent.putExtra("hint","请输入手机号");
        intent.putExtra("etString", etString);
        intent.putExtra("phone",true);
        intent.putExtra("maxInput",11);

        String listenerKey = "listener_" + System.currentTimeMillis();
        MemCacheUtil.putData(listenerKey, inputListener);
        intent.putExtra("listener", listenerKey);
        BaseAct.open(context,SingleInputActivity.class,intent);
    }
}
