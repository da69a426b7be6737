/*
 * Focus listener that sets the same rounded frame background on a view when it gains focus and
 * when it loses focus, whether or not a TextView's text is empty.
 */
package com.lanrazo.new_pedicure.activity.login

import android.view.View
import android.widget.TextView

import com.lanrazo.new_pedicure.login.R

/**
 * Declared open so subclasses can override onFocusChange.
 */
open class RenzhengFocusChangeListener : View.OnFocusChangeListener{
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if(hasFocus){
            v.setBackgroundResource(R.drawable.shape_frame_round_while_sec_r8)

        }else{
            if(v is TextView){
                if(v.text.isNotEmpty()){
                    v.setBackgroundResource(R.drawable.shape_frame_round_while_sec_r8)
                }else{
                    v.setBackgroundResource(R.drawable.shape_frame_round_while_sec_r8)
                }
            }else{
                v.setBackgroundResource(R.drawable.shape_frame_round_while_sec_r8)
            }
        }
    }
}
