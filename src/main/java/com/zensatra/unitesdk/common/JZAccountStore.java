/*
 * Keeps saved login accounts in SharedPreferences as one Java-serialized, Base64-encoded map from
 * login code to a map of token, expire_time, user_id, type and insert_time. Every public method
 * reads the whole map through getObject. Methods that change it write the whole map back through
 * setObject, so each call works on a freshly read copy. saveUser stamps insert_time in seconds and
 * drops the oldest account when 20 or more are stored. getAccountArray orders codes newest first,
 * and getLastLoginCode relies on that order.
 */
package com.zensatra.unitesdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.zensatra.unitesdk.utils.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class JZAccountStore {
	private static final String PREFS_NAME = "JZAccountStorage";
	private static final String ACCOUNT_KEY_NAME = "JZAccount";
	private static final String EXPIRE = "2592000";

	private Context context=null;

	public JZAccountStore(Context context) {
		this.context = context;
	}

	/**
	 * Saving a code that is already stored replaces its entry and refreshes its insert_time, so it
	 * becomes the most recent. A new code first goes through delWithRowsTwentyAndReturnMap, which
	 * reads the store again and may remove the oldest account.
	 */
	public void saveUser(String loginCode,String token,String user_id,String type,String expire_time) {
		String insertTime = String.valueOf(System.currentTimeMillis()/1000);
		Map<String,Map<String,String>> myMap = this.getObject();
		if( myMap!=null ) {
			if(myMap.containsKey(loginCode)) {
				myMap.remove(loginCode);
			}else {
				myMap = this.delWithRowsTwentyAndReturnMap();
			}
			
			Map<String, String> mp = new HashMap<String, String>();
			mp.put("token", token);
    		mp.put("expire_time", expire_time);
    		mp.put("user_id", user_id);
    		mp.put("type", type);
    		mp.put("insert_time", insertTime);
			myMap.put(loginCode, mp);
			this.setObject(myMap);
			
		}else {
			
			// Reached when nothing is stored yet or the stored data could not be read, so
			// unreadable data is overwritten by a map holding only this account.
			Map<String, Map<String, String>> map = new HashMap<String, Map<String, String>>();
    		Map<String, String> mp = new HashMap<String, String>();
    		mp.put("token", token);
    		mp.put("expire_time", expire_time);
    		mp.put("user_id", user_id);
    		mp.put("type", type);
    		mp.put("insert_time", insertTime);
            map.put(loginCode, mp);
            this.setObject(map);
		}        
	}
	
	/**
	 * Returns null, not an empty map, when nothing is saved or the saved data fails to
	 * deserialize.
	 */
	public Map<String,Map<String,String>> getStore() {
		Map<String,Map<String,String>> myMap = this.getObject();
		if( myMap!=null ) {
			return myMap;
		}else {
			return null;
		}        
	}
	
	public void delAccount(String loginCode) {
		Map<String,Map<String,String>> myMap = this.getObject();
		if( myMap!=null ) {
			if(myMap.containsKey(loginCode)) {
				myMap.remove(loginCode);
			}
			// The map is written back even when the code was absent, so the stored content stays
			// the same.
			this.setObject(myMap);
		}
	}
	
	public String getLastLoginCode() {
		Map<String,Map<String,String>> myMap = this.getObject();
		if(myMap != null && myMap.size()>0){
			// Index 0 of getAccountArray is the account with the newest insert_time.
			return this.getAccountArray().get(0);
		}
		
		// Returns an empty string, not null, when there are no accounts.
		return "";
	}
	
	public String getLoginType(String loginCode) {
		Map<String,Map<String,String>> myMap = this.getObject();
		if(myMap != null && myMap.containsKey(loginCode) ) {
			Map<String,String> mySubMap = myMap.get(loginCode);
			return mySubMap.get("type");
		}else {
			return null;
		}
	}
	
	
	/**
	 * Each TreeMap key is insert_time padded to ten digits followed by the code, so string order
	 * matches time order. For example, 1700000000 sorts before 1700000050, and reversing the list
	 * puts 1700000050 first. Two codes saved in the same second end up in descending code order.
	 */
	public ArrayList<String> getAccountArray() {
		Map<String,Map<String,String>> myMap = this.getObject();
		ArrayList<String> arr = new ArrayList<String>();
		Map<String,String> map = new TreeMap<String,String>();
		if(myMap !=null && myMap.size() >= 0){
			Set<String> t = myMap.keySet();
			for (Iterator<String> it = t.iterator(); it.hasNext();) {
				String lastCode = it.next();
				Map<String,String> myItem = myMap.get(lastCode);
				Util.logD("myMap-->"+myItem.toString());
				// insert_time must parse as an Integer or this throws NumberFormatException. The code
				// follows the zero-padded time, so accounts saved in the same second all stay.
				map.put(String.format("%010d", Integer.valueOf(myItem.get("insert_time"))) + lastCode, lastCode);
			}
			
		}
		Collection<String> pp = map.values();
		for (String lastCode : pp) {
			arr.add(lastCode);
		}
		Collections.reverse(arr);
		return arr;
	}
	
	/**
	 * Returns an inner map from a freshly deserialized copy, so changes made to it are not saved.
	 */
	public Map<String,String> getInfoForLoginCode(String loginCode) {
		Map<String,Map<String,String>> myMap = this.getObject();
		if(myMap != null && myMap.containsKey(loginCode)) {
			return myMap.get(loginCode);
		}else {
			return null;
		}
	}
	
	
	/**
	 * Removes every key in this preferences file, and does so only when the account key exists.
	 * commit writes synchronously.
	 */
	public void clearMap() {
		SharedPreferences sp = this.context.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
		if (sp.contains(ACCOUNT_KEY_NAME)) {
			SharedPreferences.Editor edit = sp.edit();
			edit.clear();
			edit.commit();
		}
	}
	
	/**
	 * An IOException is only printed and nothing is committed, so the previously stored content
	 * stays.
	 */
	private void setObject(Map<String, Map<String, String>> accountMap) {

		SharedPreferences sp = this.context.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
		ObjectOutputStream oos = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		try {
			oos = new ObjectOutputStream(baos);
			oos.writeObject(accountMap);
			String accountContent = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(ACCOUNT_KEY_NAME, accountContent);
			editor.commit();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				baos.close();
				if (oos != null) {
					oos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Any stream or class error is printed and yields null, which callers treat the same as an
	 * empty store.
	 */
	private Map<String, Map<String, String>> getObject() {
		SharedPreferences sp = this.context.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
		if (sp.contains(ACCOUNT_KEY_NAME)) {
			String accountContent = sp.getString(ACCOUNT_KEY_NAME, null);
			if (accountContent == null) {
				return null;
			}
			@SuppressWarnings("unchecked")
			Map<String, Map<String,String>> accountMap = null;
			byte[] accountBytes = Base64.decode(accountContent.getBytes(), Base64.DEFAULT);
			ByteArrayInputStream bais = new ByteArrayInputStream(accountBytes);
			ObjectInputStream ois = null;
			try {
				ois = new ObjectInputStream(bais);
				accountMap = (Map<String, Map<String,String>>) ois.readObject();
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					bais.close();
					if (ois != null) {
						ois.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return accountMap;

		}else {
			return null;
		}
		
	}
	
	//账号数达到20个时删除插入时间最早的一条
	public Map<String,Map<String,String>> delWithRowsTwentyAndReturnMap() {
		// Finds the smallest insert_time, then removes the first code whose stored text equals it.
		// For example, times 100, 50 and 50 give minTime 50, and only one of the two is removed.
		// With fewer than 20 accounts the map is returned unchanged, and a null map stays null.
		Map<String,Map<String,String>> myMap = this.getObject();
		if(myMap != null && myMap.size() >= 20 ) {
			Integer minTime = 0;
			Set<String> t = myMap.keySet();
			for (Iterator<String> it = t.iterator(); it.hasNext();) {
				Map<String,String> subMap = myMap.get(it.next());
				Integer insertTime = Integer.valueOf(subMap.get("insert_time"));
				// Zero marks minTime as unset until the first entry supplies a value.
				if( minTime==0) minTime = insertTime;
				if(minTime >= insertTime) minTime = insertTime;
			}
			String lastCode = null;
			for (Iterator<String> it = t.iterator(); it.hasNext();) {
				String code = it.next();
				Map<String,String> myItem = myMap.get(code);
				// The match is made on text, which works because insert_time is stored as plain
				// decimal digits.
				if(myItem.get("insert_time").equals(minTime.toString()) ) {
					lastCode = code;
					break;
				}
			}
			myMap.remove(lastCode);
			
		}else {
			return myMap;
		}
		return myMap;
	}

	
}
