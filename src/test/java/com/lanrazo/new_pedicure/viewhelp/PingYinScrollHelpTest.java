package com.lanrazo.new_pedicure.viewhelp;

import static org.junit.Assert.assertEquals;

import com.lanrazo.new_pedicure.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;

/** The pinyin index of a list: entries under their initials, those with none under '#' at the end. */
@RunWith(AppRunner.class)
public class PingYinScrollHelpTest {

    @Test
    public void manyNamesWithoutALetterInitialGoUnderTheHashInTheirOrder() {
        ArrayList<String> names = new ArrayList<>();
        ArrayList<Object> phones = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            if (i % 3 == 0) {
                names.add((char) ('A' + i * 7 % 26) + "name" + i);
            } else {
                String phone = String.valueOf(13900000000L + i); // a friend still called by their phone
                names.add(phone);
                phones.add(phone);
            }
        }
        PingYinScrollHelp<String> help = new PingYinScrollHelp<>(name -> name);
        help.setPyList(names);
        ArrayList<Object> list = help.getDataList();
        int hash = help.getPyIndex("#");
        assertEquals("#", ((PyAdapter.PyMode) list.get(hash)).name);
        assertEquals(phones, list.subList(hash + 1, list.size()));
    }
}
