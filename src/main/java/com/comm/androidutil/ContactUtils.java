/*
 * Reads every phone entry from the device contacts provider and builds a list of contacts. Each
 * number has its spaces and hyphens removed and is cut to at most its last 11 characters. Each
 * contact also gets one uppercase index letter, or "#". The list is then sorted by that letter.
 * getAllContacts first checks whether the provider accepts a "phonebook_label" column and falls
 * back to the primary sort key if it does not. That column becomes both the third projected value
 * and the query's sort order.
 */
package com.comm.androidutil;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ContactUtils {
    public static class MyContacts {

        public String firstPy;
        public String name;
        public String note;
        public String phone;


    }

    /**
     * Compares only the first character of firstPy, which is never empty because every added entry
     * gets a letter or "#". Collections.sort is stable, so contacts with the same letter keep the
     * provider's order, and "#" (code 35) sorts before 'A' (code 65).
     */
    private static final Comparator<MyContacts> myCon = new Comparator<MyContacts>() {

        public int compare(MyContacts object1, MyContacts object2) {
            return object1.firstPy.charAt(0) - object2.firstPy.charAt(0);
        }
    };


    public static ArrayList<MyContacts> getAllContacts(Context mContext) {
        ArrayList<MyContacts> contacts = new ArrayList<>();

        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        ContentResolver cr = mContext.getContentResolver();

        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,};
        // Tries "phonebook_label" first; the probe query below puts SORT_KEY_PRIMARY back if
        // querying that column throws.
        projection[2] = "phonebook_label";
        try {
            // phonebook_label 不可用时退回 sort_key
            Cursor cur = cr.query(uri, new String[]{"phonebook_label"}, null, null, null);
            if (cur != null) {
                cur.close();
            }
        } catch (Exception e) {
            projection[2] = ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY;
        }

        // The third projected column also serves as the sort order, so rows arrive grouped by
        // label or sort key before the final sort.
        Cursor cursor = cr.query(uri, projection, null, null,
                projection[2]);
        // Returns null rather than an empty list when no cursor is obtained, so callers must check
        // for both.
        if (cursor == null) {
            // 获取通信录出错
            return null;
        }
        String name;
        String number;
        String sortKey;
        String firstPy;
        while (cursor.moveToNext()) {
            name = cursor.getString(0);
            //去掉空格和符号，只保留后11位
            number = cursor.getString(1);
            if (number == null) {
                continue;
            }
            number = number.replaceAll(" ", "").replaceAll("-", "");
            // Keeps the last 11 characters, e.g. "+1 555-010-1234" becomes "+15550101234" (12
            // chars) and then "15550101234".
            if (number.length() > 11) {
                number = number.substring(number.length() - 11);
            }
            if (name == null) {
                continue;
            }
            sortKey = cursor.getString(2);
            firstPy = null;
            if (name.length() > 0) {
                if (sortKey != null && sortKey.length() > 0) {
                    sortKey = sortKey.toUpperCase();
                    // A sort key that starts with something other than A–Z, such as a digit,
                    // leaves firstPy null, so the contact is filed under "#". The character parser
                    // is not consulted in this case.
                    if (sortKey.charAt(0) < 'A' || sortKey.charAt(0) > 'Z') {
                    } else {
                        firstPy = sortKey.substring(0, 1);
                    }
                } else {
                    // Only reached when the provider gave no sort key; converts just the first
                    // character of the name.
                    sortKey = CharacterParser.getInstance().convert(
                            name.substring(0, 1));

                    if (sortKey != null && sortKey.length() > 0) {
                        firstPy = sortKey.substring(0, 1).toUpperCase();
                        if (firstPy.charAt(0) < 'A' || firstPy.charAt(0) > 'Z') {
                            firstPy = null;
                        }
                    }
                }

            }
            if (firstPy == null) {
                firstPy = "#";
            }
            MyContacts list = new MyContacts();
            list.name = name;
            list.phone = number;
            list.firstPy = firstPy;
            // Both values are already known to be non-null here, because null names and numbers
            // were skipped above.
            if (list.name != null && list.phone != null) {

                contacts.add(list);
            }

        }
        cursor.close();


        Collections.sort(contacts, myCon);
        return contacts;
    }


}
