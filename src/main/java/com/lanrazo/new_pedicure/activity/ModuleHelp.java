/*
 * Wires each module helper to its implementation by passing a new registration object to the
 * helper's static setter. ChatModuleHelp receives two objects, a ChatModuleReg and a RongHelpReg.
 * The nine other helpers receive one each, for eleven calls in all.
 */
package com.lanrazo.new_pedicure.activity;

import com.lanrazo.new_pedicure.ChatModuleReg;
import com.lanrazo.new_pedicure.CheckModuleReg;
import com.lanrazo.new_pedicure.CommModuleReg;
import com.lanrazo.new_pedicure.DongtaiModuleReg;
import com.lanrazo.new_pedicure.LiveModuleReg;
import com.lanrazo.new_pedicure.LoginModuleReg;
import com.lanrazo.new_pedicure.RongHelpReg;
import com.lanrazo.new_pedicure.TvhelpModuleReg;
import com.lanrazo.new_pedicure.WebModuleReg;
import com.lanrazo.new_pedicure.WodeModuleReg;
import com.lanrazo.new_pedicure.YishengModuleReg;
import com.lanrazo.new_pedicure.module.chatlib.ChatModuleHelp;
import com.lanrazo.new_pedicure.module.checklib.CheckModuleHelp;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.module.dongtailib.DongtaiModuleHelp;
import com.lanrazo.new_pedicure.module.livelib.LiveModuleHelp;
import com.lanrazo.new_pedicure.module.loginlib.LoginModuleHelp;
import com.lanrazo.new_pedicure.module.tvlib.TvModuleHelp;
import com.lanrazo.new_pedicure.module.weblib.WebModuleHelp;
import com.lanrazo.new_pedicure.module.wode.WodeModuleHelp;
import com.lanrazo.new_pedicure.module.yishenglib.YishengModuleHelp;

public class ModuleHelp {

    /**
     * Each call constructs a fresh instance, so calling regModule again hands every helper new
     * objects.
     */
    public static void regModule() {
        ChatModuleHelp.regChatModuleIml(new ChatModuleReg());
        ChatModuleHelp.regRongHelpIml(new RongHelpReg());
        CheckModuleHelp.setModuleIml(new CheckModuleReg());
        DongtaiModuleHelp.setModuleIml(new DongtaiModuleReg());
        LiveModuleHelp.setModuleIml(new LiveModuleReg());
        LoginModuleHelp.setModuleIml(new LoginModuleReg());
        TvModuleHelp.setModuleIml(new TvhelpModuleReg());
        WebModuleHelp.setModuleIml(new WebModuleReg());
        YishengModuleHelp.setModuleIml(new YishengModuleReg());
        WodeModuleHelp.setModuleIml(new WodeModuleReg());
        CommModuleHelp.setModuleIml(new CommModuleReg());
    }

}
