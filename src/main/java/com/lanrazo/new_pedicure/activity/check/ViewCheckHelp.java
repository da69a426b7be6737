/*
 * Chooses the main patient-lookup method from the logged-in account's `agency_authority` map, and
 * decides which other methods get a menu entry.
 */
package com.lanrazo.new_pedicure.activity.check;

import android.content.Context;

import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.mode.LoginMode;

import java.util.HashMap;

public class ViewCheckHelp {
	public final static int  type_scan = 0 ;

	public final static int  type_phone = 1;

	public final static int  type_number = 2;

	public final static int type_idcard = 3;

	public final static int type_name = 4;

	/**
	 * Maps the "index_checkway" value to a type constant. No login, no authority map, a missing
	 * value or an unrecognised value all give `type_scan`.
	 */
	public static int getMainType(Context mActivity ){
		LoginMode loginMode = LoginUserData.getLoggedInfo( mActivity );
		if( loginMode != null && loginMode.agency_authority != null ){
			Object tag = loginMode.agency_authority.get( "index_checkway" );
			if( tag != null ){
				if( tag.equals( "enabled_qrcodecheck" ) ){
					return type_scan;
				}else if( tag.equals( "enabled_phonecheck" ) ){
					return type_phone;
				}else if( tag.equals( "enabled_codecheck" ) ){
					return type_number;
				}else if( tag.equals( "enabled_idcardcheck" ) ){
					return type_idcard;
				}else if( tag.equals( "enabled_outcheck" ) ){
					return type_name;
				}
			}
		}
		return type_scan;
	}

	/**
	 * The main method never gets a menu entry. Any other type is shown only when its authority
	 * value reads as the string "1". For example, with phone as the main type,
	 * `showMenu(type_scan)` is true only if "enabled_qrcodecheck" is "1".
	 */
	public static boolean showMenu( Context mActivity , int type ){
		if( getMainType( mActivity ) == type ){
			return false;
		}
		// An unknown type keeps this default key and is checked against the code-check permission.
		String key = "enabled_codecheck";
		if( type == type_scan ){
			key = "enabled_qrcodecheck";
		}else if( type ==  type_phone ){
			key = "enabled_phonecheck";
		}else if( type == type_number ){
			key = "enabled_codecheck";
		}else if( type == type_idcard ){
			key = "enabled_idcardcheck";
		}else  if( type == type_name ){
			key = "enabled_outcheck";
		}
		LoginMode loginMode = LoginUserData.getLoggedInfo( mActivity );
		if( loginMode != null && loginMode.agency_authority != null ){
			Object o = loginMode.agency_authority.get( key );
			if( o != null && o.toString().equals( "1" )){
				return true;
			}
		}
		return false;
	}

}
