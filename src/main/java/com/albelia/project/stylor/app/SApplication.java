/*
 * Keeps the reminder list as one JSON string in private SharedPreferences and reads or edits it by
 * parsing that string on every call. On first start onCreate stores six default entries, and after
 * that it initialises MDBHelper. Each query or update reads KEY_NOTIFY_JSON, falls back to the
 * same default text if it is missing, and walks the "value" array. The update methods change one
 * element and write the whole document back. onCreate must run before any other method, since it
 * is what assigns mLocalData.
 */
package com.albelia.project.stylor.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;

import com.albelia.project.stylor.stroge.Alerm;
import com.albelia.project.stylor.stroge.MDBHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SApplication extends Application {
	
	private SharedPreferences mLocalData;

	/**
	 * Six default entries with _id 1 to 6, each with daysofweek 0 and enabled 1. The numbers are
	 * stored as quoted strings, and optInt turns them into ints, so '08' reads as 8.
	 */
	public static final String json = "{'value':[{'_id':'1','hour':'08','minutes':'00','daysofweek':'0','enabled':'1'},{'_id':'2','hour':'10','minutes':'30','daysofweek':'0','enabled':'1'},{'_id':'3','hour':'12','minutes':'30','daysofweek':'0','enabled':'1'},{'_id':'4','hour':'15','minutes':'00','daysofweek':'0','enabled':'1'},{'_id':'5','hour':'17','minutes':'30','daysofweek':'0','enabled':'1'},{'_id':'6','hour':'22','minutes':'00','daysofweek':'0','enabled':'1'}]}";
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		mLocalData = getSharedPreferences(SConfig.F_LOCAL_STORE, Context.MODE_PRIVATE);
		String database = mLocalData.getString(SConfig.KEY_NOTIFY_JSON, null);
		// Only a missing key is seeded; an existing value is kept as it is, even if it is empty or
		// malformed.
		if(database == null){
			Editor e = mLocalData.edit();
			e.putString(SConfig.KEY_NOTIFY_JSON, json);
			// commit writes to disk synchronously, unlike the apply calls used by the update
			// methods.
			e.commit();
		}
		MDBHelper.init(getBaseContext());
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Returns the shared preferences instance; it is null until onCreate has run.
	 */
	public SharedPreferences getLocal(){
		return mLocalData;
	}
	
	/**
	 * Builds one Alerm per array element, in stored order, and gives fields missing from an
	 * element the value 0. If parsing fails at the top level it returns null. If an element fails
	 * partway, the exception is caught and the list built so far is returned.
	 */
	public ArrayList<Alerm> queryAllAlerm(){

		String json = mLocalData.getString(SConfig.KEY_NOTIFY_JSON, null);
		if(json == null)
			json = "{'value':[{'_id':'1','hour':'08','minutes':'00','daysofweek':'0','enabled':'1'},{'_id':'2','hour':'10','minutes':'30','daysofweek':'0','enabled':'1'},{'_id':'3','hour':'12','minutes':'30','daysofweek':'0','enabled':'1'},{'_id':'4','hour':'15','minutes':'00','daysofweek':'0','enabled':'1'},{'_id':'5','hour':'17','minutes':'30','daysofweek':'0','enabled':'1'},{'_id':'6','hour':'22','minutes':'00','daysofweek':'0','enabled':'1'}]}";
		
		ArrayList<Alerm> resultInfo = null;
		try {
			JSONArray jsArry = new JSONObject(json).getJSONArray("value");
			if(jsArry != null){
				int len = jsArry.length();
				
				resultInfo = new ArrayList<Alerm>(len);
				for(int i = 0; i < len; i++){
					JSONObject one = jsArry.optJSONObject(i);
					Alerm info = new Alerm();
					info._id    	  = one.optInt("_id");
					info.hour     	  = one.optInt("hour");
					info.minutes 	  = one.optInt("minutes");
					info.daysofweek = one.optInt("daysofweek");
					info.enabled  	  = one.optInt("enabled");
					resultInfo.add(info);
				}
				
				return resultInfo;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return resultInfo;
	}
	
	/**
	 * Scans the array in order and returns the first entry whose _id equals rowId; rowId is a
	 * long, so the int id is widened before comparing. Returns null if no entry matches or parsing
	 * fails.
	 */
	public Alerm queryAlermByID(long rowId){
		
		String json = mLocalData.getString(SConfig.KEY_NOTIFY_JSON, null);
		if(json == null)
			json = "{'value':[{'_id':'1','hour':'08','minutes':'00','daysofweek':'0','enabled':'1'},{'_id':'2','hour':'10','minutes':'30','daysofweek':'0','enabled':'1'},{'_id':'3','hour':'12','minutes':'30','daysofweek':'0','enabled':'1'},{'_id':'4','hour':'15','minutes':'00','daysofweek':'0','enabled':'1'},{'_id':'5','hour':'17','minutes':'30','daysofweek':'0','enabled':'1'},{'_id':'6','hour':'22','minutes':'00','daysofweek':'0','enabled':'1'}]}";
		
		Alerm info = null;
		try {
			JSONArray jsArry = new JSONObject(json).getJSONArray("value");
			if(jsArry != null){
				int len = jsArry.length();
				
				for(int i = 0; i < len; i++){
					JSONObject one = jsArry.optJSONObject(i);
					int id 		    = one.optInt("_id");
					if(rowId == id){
						info = new Alerm();
						info._id       = id;
						info.hour     	  = one.optInt("hour");
						info.minutes 	  = one.optInt("minutes");
						info.daysofweek = one.optInt("daysofweek");
						info.enabled  	  = one.optInt("enabled");
						
						return info;
					}
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return info;
	}
	
	/**
	 * Changes only the "enabled" field of the first entry with a matching _id and rewrites the
	 * whole document. If nothing matches, nothing is written. When the key was absent, the default
	 * list is the one that gets saved.
	 */
	public void updateAlerm(int rowId, int enabled){
		String json = mLocalData.getString(SConfig.KEY_NOTIFY_JSON, null);
		try {
			if(json == null)
				json = "{'value':[{'_id':'1','hour':'08','minutes':'00','daysofweek':'0','enabled':'1'},{'_id':'2','hour':'10','minutes':'30','daysofweek':'0','enabled':'1'},{'_id':'3','hour':'12','minutes':'30','daysofweek':'0','enabled':'1'},{'_id':'4','hour':'15','minutes':'00','daysofweek':'0','enabled':'1'},{'_id':'5','hour':'17','minutes':'30','daysofweek':'0','enabled':'1'},{'_id':'6','hour':'22','minutes':'00','daysofweek':'0','enabled':'1'}]}";
			
			JSONObject json_body = new JSONObject(json);
			JSONArray jsArry = json_body.getJSONArray("value");
			if(jsArry != null){
				int len = jsArry.length();
				
				for(int i = 0; i < len; i++){
					JSONObject one = jsArry.optJSONObject(i);
					int id 		    = one.optInt("_id");
					if(rowId == id){
						// The value is stored as a number, replacing the quoted string; optInt
						// reads either form.
						one.put("enabled", enabled);
						Editor e = mLocalData.edit();
						e.putString(SConfig.KEY_NOTIFY_JSON, json_body.toString());
						e.apply();
						break;
					}
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies only hour and minutes from the given Alerm; its daysofweek and enabled are ignored.
	 * For example, an Alerm with _id 3, hour 13 and minutes 0 changes entry 3 from 12:30 to 13:00.
	 */
	public void updateAlerm(Alerm alerm){
		String json = mLocalData.getString(SConfig.KEY_NOTIFY_JSON, null);
		
		try {
			if(json == null)
				json = "{'value':[{'_id':'1','hour':'08','minutes':'00','daysofweek':'0','enabled':'1'},{'_id':'2','hour':'10','minutes':'30','daysofweek':'0','enabled':'1'},{'_id':'3','hour':'12','minutes':'30','daysofweek':'0','enabled':'1'},{'_id':'4','hour':'15','minutes':'00','daysofweek':'0','enabled':'1'},{'_id':'5','hour':'17','minutes':'30','daysofweek':'0','enabled':'1'},{'_id':'6','hour':'22','minutes':'00','daysofweek':'0','enabled':'1'}]}";
		
			JSONObject json_body = new JSONObject(json);
			JSONArray jsArry = json_body.getJSONArray("value");
			if(jsArry != null){
				int len = jsArry.length();
				
				for(int i = 0; i < len; i++){
					JSONObject one = jsArry.optJSONObject(i);
					int id 		    = one.optInt("_id");
					if(alerm._id == id){
						one.put("hour", alerm.hour);
						one.put("minutes", alerm.minutes);
						Editor e = mLocalData.edit();
						e.putString(SConfig.KEY_NOTIFY_JSON, json_body.toString());
						e.apply();
						break;
					}
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
