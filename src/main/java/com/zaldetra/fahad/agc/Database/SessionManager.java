/*
 * Stores the logged-in user's profile, a keep-me-logged-in flag, a last-update timestamp, an ad
 * time and two URLs in one private SharedPreferences file, and reads them back. Each store method
 * puts values through the single editor made in the constructor and commits at once, so the writes
 * are synchronous. createLoginSession sets the login flag and the profile; isLoggedIn and
 * checkLogin read that flag to decide whether to start the Login activity. logoutUser removes the
 * flag and part of the profile before starting Login. getUserData returns the stored values as a
 * map keyed by the same constants.
 */
package com.zaldetra.fahad.agc.Database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import com.zaldetra.fahad.agc.Activities.Login;

import java.security.MessageDigest;
import java.util.HashMap;

/**
 * Instances share their data because each opens the same named preferences file; a value committed
 * through one is visible to all.
 */
public class SessionManager {
    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Sharedpref file name
    private static final String PREF_NAME = "MD data";

    // All Shared Preferences Keys
    public static final String IS_LOGIN   = "IsLoggedIn";

    /**
     * Holds the keep-me-logged-in choice, kept apart from IS_LOGIN; logoutUser removes both.
     */
    private static final String KEY_CHECKBOX = "checkbox";
    /**
     * Key of the last-update timestamp, stored as whatever string the caller passes.
     */
    private static final String KEY_HistoryOfUpdateDateTime = "historyOfUpdateDateTime";

    // Login Session Keys
    public static final String KEY_CREATEID  = "id";
    public static final String KEY_DESCRIPTION  = "description";
    public static final String KEY_DESIGNATION  = "designation";
    public static final String KEY_DESIGNATIONID  = "designationId";
    public static final String KEY_EMAIL  = "Email";
    public static final String KEY_EMPID  = "empId";
    public static final String KEY_EMPNAME  = "empName";
    public static final String KEY_ISACTIVE  = "isActive";
    public static final String KEY_MEMBERCARDNO  = "memberCard";
    public static final String KEY_MEMBERID  = "memberId";
    public static final String KEY_MEMBERNAME  = "memberName";
    /**
     * The value under this key is the Base64 SHA-256 digest written by createLoginSession, so
     * getUserData hands back that digest, not the typed password.
     */
    public static final String KEY_PASSWORD  = "password";
    public static final String KEY_PERMISSIONDATA  = "permission";
    public static final String KEY_ROLENAME  = "roleName";
    public static final String KEY_USERNAME  = "userName";

    /**
     * These three keys sit outside the login profile: logoutUser leaves them in place, and
     * getUserData always puts them in the map, with a null value when unset.
     */
    public static final String KEY_ADTIME  = "adtime";
    public static final String KEY_BASE_URL  = "base_url";
    public static final String KEY_XML_URL  = "xml_url";

    // Constructor
    @SuppressLint("CommitPrefEdits")
    public SessionManager(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // edit() is not committed here; every store method below reuses this one editor and calls
        // commit itself.
        editor = pref.edit();
    }

    /**
     * isCheckedBox reads this back and returns false when nothing has been saved.
     */
    public void createKeepMeLoginSession(Boolean keepMeLoginSession){
        // Storing keep-me-logged-in state in pref
        editor.putBoolean(KEY_CHECKBOX, keepMeLoginSession);
        // commit changes
        editor.commit();
    }

    /**
     * Returns null until storeHistoryOfUpdateDateTime has been called.
     */
    public String getHistoryOfUpdateDateTime(){
        String HistoryOfUpdateDateTime = pref.getString(KEY_HistoryOfUpdateDateTime, null);
        return HistoryOfUpdateDateTime;
    }

    public  void storeHistoryOfUpdateDateTime(String HistoryOfUpdateDateTimeSession){
        // Storing last update date and time in pref
        editor.putString(KEY_HistoryOfUpdateDateTime, HistoryOfUpdateDateTimeSession);
        // commit changes
        editor.commit();
    }

    /**
     * Create login session
     * */
    public void createLoginSession(String id, String description, String designation, String designationID,
                                   String email, String employeeID, String emplyeeName, String isActive,
                                   String memberCardNo, String memberID, String memberName, String password,
                                   String permissionData, String roleName, String userName)
    {
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);

        // Storing user details in pref
        editor.putString(KEY_CREATEID, id);
        // getUserData returns the profile only when all fifteen values are non-null, so every
        // argument must be non-null for the profile to be read back.
        editor.putString(KEY_DESCRIPTION,description);
        editor.putString(KEY_DESIGNATION, designation);
        editor.putString(KEY_DESIGNATIONID, designationID);
        editor.putString(KEY_EMAIL, email);
        editor.putString(KEY_EMPID, employeeID);
        editor.putString(KEY_EMPNAME, emplyeeName);
        editor.putString(KEY_ISACTIVE, isActive);
        editor.putString(KEY_MEMBERCARDNO, memberCardNo);
        editor.putString(KEY_MEMBERID, memberID);
        editor.putString(KEY_MEMBERNAME, memberName);
        // Only a SHA-256 digest of the password is kept, never the password itself
        editor.putString(KEY_PASSWORD, digest(password));
        editor.putString(KEY_PERMISSIONDATA, permissionData);
        editor.putString(KEY_ROLENAME, roleName);
        editor.putString(KEY_USERNAME, userName);

        // commit changes
        editor.commit();
    }

    public void createAdTimeSession(String adtime){

        editor.putString(KEY_ADTIME, adtime);

        // commit changes
        editor.commit();
    }

    /**
     * Overwrites any earlier URL; getUserData returns it whether or not a user is logged in.
     */
    public void storeBaseUrl(String base_url){

        editor.putString(KEY_BASE_URL, base_url);

        // commit changes
        editor.commit();
    }

    public void storeXMLUrl(String xml_url){

        editor.putString(KEY_XML_URL, xml_url);

        // commit changes
        editor.commit();
    }

    /**
     * Check login method wil check user login status
     * If false it will redirect user to login page
     * Else do anything
     * */
    public void checkLogin(){
        // Check login status
        if(!this.isLoggedIn()){
            // user is not logged in redirect him to Login Activity
            Intent i = new Intent(_context, Login.class);
            // Closing all the Activities
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Staring Login Activity
            _context.startActivity(i);
        }

    }

    /**
     * Clear session details
     * */
    public void logoutUser(){

        // A put and then a remove of the same key; after the commit, isCheckedBox returns false
        // either way.
        editor.putBoolean(KEY_CHECKBOX, false);
        editor.remove(KEY_CHECKBOX);
        // With IS_LOGIN gone, isLoggedIn falls back to its default of false, so a later checkLogin
        // starts Login.
        editor.remove(IS_LOGIN);

        // Only part of the profile is removed: the id, member id, member name and role name stay
        // stored.
        editor.remove(KEY_DESCRIPTION);
        editor.remove(KEY_DESIGNATION);
        editor.remove(KEY_DESIGNATIONID);
        editor.remove(KEY_EMAIL);
        editor.remove(KEY_EMPNAME);
        editor.remove(KEY_ISACTIVE);
        editor.remove(KEY_PASSWORD);
        editor.remove(KEY_USERNAME);

        editor.remove(KEY_EMPID);
        editor.remove(KEY_MEMBERCARDNO);
        editor.remove(KEY_PERMISSIONDATA);

        // commit changes
        editor.commit();

        // After logout redirect user to Login Activity
        Intent i = new Intent(_context, Login.class);
        // Marks this start with a loginclass extra of logoutuser, which the intent built in
        // checkLogin does not carry.
        i.putExtra("loginclass", "logoutuser");
        // Closing all the Activities
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Add new Flag to start new Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Staring Login Activity
        _context.startActivity(i);
    }

    /**
     * Quick check for login
     * **/
    // Get Login State
    public boolean isLoggedIn(){
        // Reads the flag set by createLoginSession; it is false when absent, including after
        // logoutUser.
        Boolean result = pref.getBoolean(IS_LOGIN, false);
        return result;
    }

    public boolean isCheckedBox(){
        // False when no choice was saved, and again after logoutUser removes it.
        Boolean reslt = pref.getBoolean(KEY_CHECKBOX, false);
        return reslt;
    }

    /**
     * Hashes the UTF-8 bytes with SHA-256 and Base64-encodes the 32-byte result without line
     * breaks, giving a 44-character string; equal inputs give equal strings. Any failure,
     * including a null input, is rethrown as IllegalStateException. createLoginSession then stops
     * before its commit, and its earlier puts stay pending in the shared editor until the next
     * commit.
     */
    private static String digest(String text) {
        try {
            return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Get stored session data
     * */
    public HashMap<String, String> getUserData(){
        // The ad time and URL entries go in first and unconditionally, so the map always holds
        // those three keys, possibly with null values.
        HashMap<String, String> paraMap = new HashMap<>();
        // user id
        String createid = pref.getString(KEY_CREATEID, null);
        String descrip = pref.getString(KEY_DESCRIPTION, null);
        String designation = pref.getString(KEY_DESIGNATION, null);
        String designId = pref.getString(KEY_DESIGNATIONID, null);
        String email = pref.getString(KEY_EMAIL, null);
        String empid = pref.getString(KEY_EMPID, null);
        String empname = pref.getString(KEY_EMPNAME, null);
        String isactive = pref.getString(KEY_ISACTIVE, null);
        String membcardno = pref.getString(KEY_MEMBERCARDNO, null);
        String membid = pref.getString(KEY_MEMBERID, null);
        String membname = pref.getString(KEY_MEMBERNAME, null);
        String password = pref.getString(KEY_PASSWORD, null);
        String permission = pref.getString(KEY_PERMISSIONDATA, null);
        String rolename = pref.getString(KEY_ROLENAME, null);
        String username = pref.getString(KEY_USERNAME, null);

        String adtiming = pref.getString(KEY_ADTIME, null);
        String baseurl = pref.getString(KEY_BASE_URL, null);
        String xmlurl = pref.getString(KEY_XML_URL, null);

        paraMap.put(KEY_ADTIME, adtiming);
        paraMap.put(KEY_BASE_URL,baseurl);
        paraMap.put(KEY_XML_URL,xmlurl);

        // All fifteen profile values must be present for any of them to be added. After logoutUser
        // removes email among others, this check fails and the map keeps only its three entries.
        if(createid!=null&&
                descrip!=null&&
                designation!=null&&
                designId!=null&&
                email!=null&&
                empid!=null&&
                empname!=null&&
                isactive!=null&&
                membcardno!=null&&
                membid!=null&&
                membname!=null&&
                password!=null&&
                permission!=null&&
                rolename!=null&&
                username!=null)
        {
            paraMap.put(KEY_CREATEID, createid);
            paraMap.put(KEY_DESCRIPTION, descrip);
            paraMap.put(KEY_DESIGNATION, designation);
            paraMap.put(KEY_DESIGNATIONID, designId);
            paraMap.put(KEY_EMAIL, email);
            paraMap.put(KEY_EMPID, empid);
            paraMap.put(KEY_EMPNAME, empname);
            paraMap.put(KEY_ISACTIVE, isactive);
            paraMap.put(KEY_MEMBERCARDNO, membcardno);
            paraMap.put(KEY_MEMBERID, membid);
            paraMap.put(KEY_MEMBERNAME, membname);
            paraMap.put(KEY_PASSWORD, password);
            paraMap.put(KEY_PERMISSIONDATA, permission);
            paraMap.put(KEY_ROLENAME, rolename);
            paraMap.put(KEY_USERNAME, username);

        }
        // return user
        return paraMap;
    }
}
