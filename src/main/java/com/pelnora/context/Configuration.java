/*
 * Wraps two private SharedPreferences files in static getters and setters. The "user" file holds
 * the login number, the user id, per-id profile values and post flags. The "app" file holds the
 * token, the location, the chosen city, the first-install flag and draft or pending post ids.
 * Every setter writes synchronously with commit(), so a getter called next on the same thread sees
 * the new value. String getters return an empty string for an absent key, and boolean getters
 * default to false, except isFirstInstall, which defaults to true.
 */
package com.pelnora.context;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelnora.movement.data.Movement;
import com.pelnora.user.data.City;

public class Configuration {
	
	private static final String SHARE_FILE_NAME = "PelnoRa";
	// 保存用户信息
	private static final String SHARED_USER = "user";
	
	// 保存应用信息
	private static final String SHARED_APP = "app";
	
	private final static String KEY_LAST_LOGIN_USER = "login_user";

	/**
	 * Null or empty numbers are ignored, so the previously stored number stays in place.
	 */
	public static void setLastLoginTel(Context context, String tel) {
		if (!TextUtils.isEmpty(tel)) {

			SharedPreferences sp = context.getSharedPreferences(SHARED_USER, Context.MODE_PRIVATE);
			sp.edit().putString("loginTel", tel).commit();
		}
	}

	/**
	 * Returns an empty string until a login number has been saved.
	 */
	public static String getLastLogintel(Context context) {

		SharedPreferences sp = context.getSharedPreferences(SHARED_USER, Context.MODE_PRIVATE);
		String tel = sp.getString("loginTel", "");
		return tel;
	}

	public static void setTemporaryUserId(Context context, String tarid) {
		if (!TextUtils.isEmpty(tarid)) {

			SharedPreferences sp = context.getSharedPreferences(SHARED_USER, Context.MODE_PRIVATE);
			sp.edit().putString("temporaryUserId", tarid).commit();
		}
	}

	public static String getTemporaryUserId(Context context) {

		SharedPreferences sp = context.getSharedPreferences(SHARED_USER, Context.MODE_PRIVATE);
		String temporaryUserId = sp.getString("temporaryUserId", "");
		return temporaryUserId;
	}
	
	/**
	 * Only null is skipped, so an empty name does overwrite the stored one. The key is userid
	 * followed by "_userTrueName", giving each user their own entry; for example, userid "42"
	 * stores under "42_userTrueName".
	 */
	public static void setTrueName(Context context, String trueName,String userid) {
		if (trueName != null) {

			SharedPreferences sp = context.getSharedPreferences(SHARED_USER, Context.MODE_PRIVATE);
			sp.edit().putString(userid+"_userTrueName", trueName).commit();
		}
	}

	public static String getTrueName(Context context,String userid) {

		SharedPreferences sp = context.getSharedPreferences(SHARED_USER, Context.MODE_PRIVATE);
		String trueName = sp.getString(userid+"_userTrueName", "");
		return trueName;
	}
	
	/**
	 * Uses the same per-user key scheme as setTrueName, with the "_userIdCard" suffix. A null
	 * userid is concatenated as "null", so such values share the key "null_userIdCard".
	 */
	public static void setIdCard(Context context, String itcard,String userid) {
		if (itcard != null) {

			SharedPreferences sp = context.getSharedPreferences(SHARED_USER, Context.MODE_PRIVATE);
			sp.edit().putString(userid+"_userIdCard", itcard).commit();
		}
	}

	public static String getIdCard(Context context,String userid) {

		SharedPreferences sp = context.getSharedPreferences(SHARED_USER, Context.MODE_PRIVATE);
        String idCard = sp.getString(userid+"_userIdCard", "");
		return idCard;
	}

	/**
	 * The third argument forms the key and the second is the value. For example, setGroupName(ctx,
	 * "Family", "g7") stores "Family" under "g7_groupName", and getGroupName(ctx, "g7") reads it
	 * back.
	 */
	public static void setGroupName(Context context, String group,String groupName) {
		if (group != null) {

			SharedPreferences sp = context.getSharedPreferences(SHARED_USER, Context.MODE_PRIVATE);
			sp.edit().putString(groupName+"_groupName", group).commit();
		}
	}

	public static String getGroupName(Context context,String group) {

		SharedPreferences sp = context.getSharedPreferences(SHARED_USER, Context.MODE_PRIVATE);
		String groupName = sp.getString(group+"_groupName", "");
		return groupName;
	}


	/**
	 * The lowercase parameter is the stored value and the capitalised one is the key prefix, so
	 * swapping them stores the data under the wrong key.
	 */
	public static void setUrgentName(Context context, String urgentName,String UrgentName) {
		if (urgentName != null) {

			SharedPreferences sp = context.getSharedPreferences(SHARED_USER, Context.MODE_PRIVATE);
			sp.edit().putString(UrgentName+"_UrgentName", urgentName).commit();
		}
	}

	public static String getUrgentName(Context context,String UrgentName) {

		SharedPreferences sp = context.getSharedPreferences(SHARED_USER, Context.MODE_PRIVATE);
		String Name = sp.getString(UrgentName+"_UrgentName", "");
		return Name;
	}

	/**
	 * The key suffix here is lowercase "_urgentTel", while the name uses "_UrgentName". Preference
	 * keys are case-sensitive, so each value must be read through its matching getter.
	 */
	public static void setUrgentTel(Context context, String urgentTel,String UrgentTel) {
		if (urgentTel != null) {

			SharedPreferences sp = context.getSharedPreferences(SHARED_USER, Context.MODE_PRIVATE);
			sp.edit().putString(UrgentTel+"_urgentTel", urgentTel).commit();
		}
	}

	public static String getUrgentTel(Context context,String UrgentTel) {

		SharedPreferences sp = context.getSharedPreferences(SHARED_USER, Context.MODE_PRIVATE);
		String Tel = sp.getString(UrgentTel+"_urgentTel", "");
		return Tel;
	}

	/**
	 * Null and empty names are skipped, whereas setTrueName skips only null.
	 */
	public static void setTemporaryUserName(Context context,String tTemporaryUserName) {

		if (!TextUtils.isEmpty(tTemporaryUserName)) {

			SharedPreferences sp = context.getSharedPreferences(SHARED_USER, Context.MODE_PRIVATE);
			sp.edit().putString("temporaryUserName", tTemporaryUserName).commit();
		}
	}

	public static String getTemporaryUserName(Context context) {

		SharedPreferences sp = context.getSharedPreferences(SHARED_USER, Context.MODE_PRIVATE);
		String temporaryUserName = sp.getString("temporaryUserName", "");
		return temporaryUserName;
	}

	/**
	 * Empty ids are ignored, so passing "" here keeps the old id; clearLoginUserId is what blanks
	 * it.
	 */
	public static void setLoginUserId(Context context,String tid) {
		if (!TextUtils.isEmpty(tid)) {
			SharedPreferences sp = context.getSharedPreferences(SHARED_USER, Context.MODE_PRIVATE);
			sp.edit().putString("loginUserId", tid) .commit();
		}

	}
	public static String getLoginUserId(Context context) {

		SharedPreferences sp = context.getSharedPreferences(SHARED_USER, Context.MODE_PRIVATE);
		String tid = sp.getString("loginUserId", "");
		return tid;
	}
	/**
	 * Writes an empty string instead of removing the key; getLoginUserId returns it exactly as it
	 * would an absent key.
	 */
	public static void clearLoginUserId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SHARED_USER, Context.MODE_PRIVATE);
		sp.edit().putString("loginUserId","").commit();
	}


	/**
	 * Kept in the "app" file, so it survives clearLoginUserId, which only writes to the "user"
	 * file.
	 */
	public static void setToken(Context context, String token){
		SharedPreferences sp = context.getSharedPreferences(SHARED_APP, Context.MODE_PRIVATE);
		sp.edit().putString("app_token", token).commit();
	}

	public static String getToken(Context context){
		SharedPreferences sp = context.getSharedPreferences(SHARED_APP, Context.MODE_PRIVATE);
		String token = sp.getString("app_token", "");
		return token;
	}


	/**
	 * Index 0 is longitude and index 1 is latitude, matching the argument order of setLocation.
	 * Both are empty strings until a location is saved.
	 */
	public static String[] getLocation(Context context){
		String[] location = new String[2];
		SharedPreferences sp = context.getSharedPreferences(SHARED_APP, Context.MODE_PRIVATE);
		location[0] = sp.getString("lng", "");
		location[1] = sp.getString("lat", "");
		return location;
	}

	/**
	 * Both coordinates go through one editor and one commit, so the pair is saved together.
	 */
	public static void setLocation(Context context, String lng, String lat){
		SharedPreferences sp = context.getSharedPreferences(SHARED_APP, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("lng", lng);
		editor.putString("lat", lat);
		editor.commit();
	}

	public static void setLocationCity(Context context, String cityname){
		SharedPreferences sp = context.getSharedPreferences(SHARED_APP, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("location_cityname", cityname);
		editor.commit();
	}

	public static String getLocationCity(Context context){
		SharedPreferences sp = context.getSharedPreferences(SHARED_APP, Context.MODE_PRIVATE);
		String locationcityname = sp.getString("location_cityname", "");
		return locationcityname;
	}

	/**
	 * A null city is replaced by a fresh City, so both keys are still written with whatever that
	 * new object's getters return.
	 */
	public static void setSelectCity(Context context, City city){
		if(city == null){
			city = new City();
		}
		SharedPreferences sp = context.getSharedPreferences(SHARED_APP, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("cityName", city.getCityName());
		editor.putString("cityId", city.getId());
		editor.commit();
	}


	/**
	 * Always builds and returns a new City, never null. With nothing saved, both its id and its
	 * name are empty strings.
	 */
	public static City getSelectCity(Context context){
		SharedPreferences sp = context.getSharedPreferences(SHARED_APP, Context.MODE_PRIVATE);
		String cityName = sp.getString("cityName", "");
		String cityId = sp.getString("cityId", "");
		City city = new City();
		city.setId(cityId);
		city.setCityName(cityName);
		return city;
	}

	public static void setFirstInstall(Context context, boolean param){
		SharedPreferences sp = context.getSharedPreferences(SHARED_APP, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("firstInstall", param);
		editor.commit();
	}

	/**
	 * Defaults to true, so a fresh install reports true until setFirstInstall(false) runs, which
	 * FirstInstallPageActivity does on its first resume.
	 */
	public static boolean isFirstInstall(Context context){
		SharedPreferences sp = context.getSharedPreferences(SHARED_APP, Context.MODE_PRIVATE);
		boolean isFirstInstall = sp.getBoolean("firstInstall", true);
		return isFirstInstall;
	}
	
	/**
	 * The Movement is serialised to JSON by Gson and stored as one string, which getDraftMovement
	 * parses back.
	 */
	public static void setDraftMovement(Context context, Movement movement){
		Gson gson = new GsonBuilder().create();
		SharedPreferences sp = context.getSharedPreferences(SHARED_APP, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("draftMovement", gson.toJson(movement));
		editor.commit();
	}
	
	/**
	 * Overwrites the draft with an empty string rather than removing the key.
	 */
	public static void clearDraftMovement(Context context){
		SharedPreferences sp = context.getSharedPreferences(SHARED_APP, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("draftMovement", "");
		editor.commit();
	}
	
	/**
	 * Returns null when parsing throws. For an empty stored string, Gson's fromJson also returns
	 * null, so a cleared or never-saved draft gives null too.
	 */
	public static Movement getDraftMovement(Context context){
		SharedPreferences sp = context.getSharedPreferences(SHARED_APP, Context.MODE_PRIVATE);
		String tempMovement = sp.getString("draftMovement", "");
		Gson gson = new GsonBuilder().create();
		Movement movement = null;
		try {
			movement = gson.fromJson(tempMovement, Movement.class);
		} catch (Exception e) {
			e.printStackTrace();
		}  
		return movement;
	}
	
	/**
	 * Returns to an empty string only when a caller stores one; getPostingMovementId gives ""
	 * until a value is saved.
	 */
	public static void setPostingMovementId(Context context, String movementId){
		SharedPreferences sp = context.getSharedPreferences(SHARED_APP, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("postMovementId", movementId);
		editor.commit();
	}
	
	public static String getPostingMovementId(Context context){
		SharedPreferences sp = context.getSharedPreferences(SHARED_APP, Context.MODE_PRIVATE);
		return sp.getString("postMovementId", "");
	}
	
	/**
	 * The flag key is "newpost" plus param, so param "42" gives "newpost42". clearNewPost writes
	 * false to that same key rather than deleting it, and isNewPost reads false when the key is
	 * absent.
	 */
	public static void setNewPost(Context context, String param){
		SharedPreferences sp = context.getSharedPreferences(SHARED_USER, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("newpost" + param, true);
		editor.commit();
	}
	
	public static void clearNewPost(Context context, String param){
		SharedPreferences sp = context.getSharedPreferences(SHARED_USER, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("newpost" + param, false);
		editor.commit();
	}
	
	public static boolean isNewPost(Context context, String param){
		SharedPreferences sp = context.getSharedPreferences(SHARED_USER, Context.MODE_PRIVATE);
		return sp.getBoolean("newpost" + param, false);
	}
	
	/**
	 * Reads "post"+userId, which no setter in this class writes, so it returns false unless written
	 * elsewhere.
	 */
	public static boolean isPostEmpty(Context context, String userId){
		SharedPreferences sp = context.getSharedPreferences(SHARED_USER, Context.MODE_PRIVATE);
		return sp.getBoolean("post" + userId, false);
	}
	
	
	/**
	 * Works like setPostingMovementId but uses its own "postDynamicId" key, so a pending movement
	 * id and a pending dynamic id can be held at the same time.
	 */
	public static void setPostingDynamicId(Context context, String movementId){
		SharedPreferences sp = context.getSharedPreferences(SHARED_APP, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("postDynamicId", movementId);
		editor.commit();
	}
	
	public static String getPostingDynamicId(Context context){
		SharedPreferences sp = context.getSharedPreferences(SHARED_APP, Context.MODE_PRIVATE);
		return sp.getString("postDynamicId", "");
	}
	
	/**
	 * Same flag scheme as setNewPost, with the "newpost_Dynamic" prefix plus param;
	 * clearNewPostDynamic writes false to that key.
	 */
	public static void setNewPostDynamic(Context context, String param){
		SharedPreferences sp = context.getSharedPreferences(SHARED_USER, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("newpost_Dynamic" + param, true);
		editor.commit();
	}
	
	public static void clearNewPostDynamic(Context context, String param){
		SharedPreferences sp = context.getSharedPreferences(SHARED_USER, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("newpost_Dynamic" + param, false);
		editor.commit();
	}
	
	public static boolean isNewPostDynamic(Context context, String param){
		SharedPreferences sp = context.getSharedPreferences(SHARED_USER, Context.MODE_PRIVATE);
		return sp.getBoolean("newpost_Dynamic" + param, false);
	}
	
	/**
	 * Reads a "post_Dynamic" plus userId key that no setter in this class writes, so it returns
	 * false unless that key is written outside this class.
	 */
	public static boolean isPostDynamicEmpty(Context context, String userId){
		SharedPreferences sp = context.getSharedPreferences(SHARED_USER, Context.MODE_PRIVATE);
		return sp.getBoolean("post_Dynamic" + userId, false);
	}

}
