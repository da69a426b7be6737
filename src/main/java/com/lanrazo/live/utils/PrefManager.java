/*
 * Returns one private SharedPreferences file by fixed name, so all callers share stored values.
 */
package com.lanrazo.live.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("io.agora.openlive", Context.MODE_PRIVATE);
    }
}
