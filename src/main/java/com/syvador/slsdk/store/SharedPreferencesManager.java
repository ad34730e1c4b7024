/*
 * Keeps the SDK's local login records in SharedPreferences, all read and written through the
 * activity held in SdkInfo.mActivity. Saved accounts are held in the static historyUsers list,
 * which getInstance fills from storage on its first call. Every add or delete edits that list and
 * then rewrites the whole JSON array. Separate preference files hold the last login date per user,
 * the saved child-account auto-login data and the registered-username list, each stored as one
 * JSON string under a key equal to its file name. The child-login flag and child-account count
 * live only in static fields and are never persisted.
 */
package com.syvador.slsdk.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.syvador.slsdk.entity.HistoryUser;
import com.syvador.slsdk.entity.SdkInfo;
import com.syvador.slsdk.model.UserInfo;
import com.syvador.slsdk.utils.MGLog;
import com.syvador.slsdk.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton wrapper whose instance methods forward to static helpers; calling through getInstance
 * guarantees that historyUsers is loaded before it is used.
 */
public class SharedPreferencesManager {
    /**
     * Instance flags with no logic in this class; UIManager reads isReal to gate payment and
     * isBindPhone to decide whether to prompt for phone binding.
     */
    public boolean isReal = false;
    public boolean isBindPhone = false;

    /**
     * In-memory copy of the saved accounts in save order; it stays null until loadAllUserInfo
     * runs.
     */
    private static List<HistoryUser> historyUsers;
    private static final String UserList = "UserList";

    // 是否自动登录
    private static final String childData = "childData";
    private static boolean isChildLogin;
    // 小号数量
    private static int childAccountCount;

    // 检测是否当天第一次登录
    private static final String isFirstLogin = "isFirstLogin";

    // 用户注册列表
    private static final String USER_REG_INFO = "userRegInfo";

    /**
     * Created lazily and never reset, so the history list is loaded from storage once here and
     * again only when getAllUserInfo is called.
     */
    private static SharedPreferencesManager instance;

    public static SharedPreferencesManager getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesManager();
            loadAllUserInfo();
        }
        return instance;
    }

    //  保存账号和密码
    private static void addAccountInfo(String user, String pass) {
        if (user.isEmpty()) {
            consoleLog("用户名不能为空");
            return;
        }

        // Removes every existing entry with this name before appending, so a re-saved account
        // moves to the end, e.g. [a, b] plus a gives [b, a].
        for (Iterator<HistoryUser> it = historyUsers.iterator(); it.hasNext();) {
            HistoryUser savedUser = it.next();
            if (user.equals(savedUser.getUserName())) {
                it.remove();
            }
        }

        HistoryUser historyUser = new HistoryUser();
        historyUser.setUserName(user);
        historyUser.setPassword(pass);
        historyUsers.add(historyUser);

        // Persists the entire list, not just the new entry.
        savedData();
    }

    // 删除用户
    private static void deleteUserInfo(String user) {
        if (user.isEmpty()) {
            consoleLog("请输入删除的账号");
            return;
        }

        for (Iterator<HistoryUser> it = historyUsers.iterator(); it.hasNext();) {
            HistoryUser savedUser = it.next();
            if (user.equals(savedUser.getUserName())) {
                it.remove();
            }
        }

        // Deleting a name that is not saved still rewrites the unchanged list.
        savedData();
    }

    // 拉去所有的数据
    private static List<HistoryUser> loadAllUserInfo() {
        // Replaces the list object on every call, so a List obtained earlier from getAllUserInfo
        // no longer reflects later saves.
        historyUsers = new ArrayList<>();
        SharedPreferences pref = getCommonContext().getSharedPreferences(UserList, Context.MODE_PRIVATE);
        // Defaults to an empty array, so a first run yields an empty list rather than an error.
        String info = pref.getString(UserList, "[]");

        try {
            JSONArray userArray = new JSONArray(info);
            int size = userArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject jObj = (JSONObject) userArray.get(i);
                HistoryUser historyUser = new HistoryUser();
                historyUser.setUserName(jObj.optString("userName"));
                historyUser.setPassword(jObj.optString("passWord"));
                historyUsers.add(historyUser);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MGLog.i("拉取所有的数据信息："+historyUsers.size());
        return historyUsers;
    }

    /**
     * Rebuilds the whole JSON array from historyUsers, using the same userName and passWord keys
     * that loadAllUserInfo reads back.
     */
    private static void savedData() {
        JSONArray jsonArray = new JSONArray();
        int size = historyUsers.size();
        for (int i = 0; i < size; ++i) {
            JSONObject jo = new JSONObject();

            try {
                jo.put("userName", historyUsers.get(i).getUserName());
                jo.put("passWord", historyUsers.get(i).getPassword());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsonArray.put(jo);
        }

        SharedPreferences pref = getCommonContext().getSharedPreferences(UserList, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(UserList, jsonArray.toString());
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read straight after this call sees the new value.
        editor.apply();
    }

    private static Context getCommonContext() {
        // Every storage call depends on SdkInfo.mActivity having been set first.
        return SdkInfo.mActivity;
    }

    private static void consoleLog(String msg) {
        // Posts the log call to the main thread, so the message appears after the current
        // main-thread task ends.
        new Handler(Looper.getMainLooper()).post(() -> {
            MGLog.d("保存用户信息类打印："+msg);
        });
    }

    /**
     * 判断是否当天首次登录
     */

    public static Boolean noFirstLogin() {
        // Returns true when this user has already logged in today, and false on the first call of
        // the day, which also records today's date for the user so that a second call the same day
        // returns true.
        String username = UserInfo.getInstance().getUsername();
        Boolean firstFlag = false;
        SharedPreferences pref = getCommonContext().getSharedPreferences(isFirstLogin, Context.MODE_PRIVATE);
        String storeInfo = pref.getString(isFirstLogin, "");
        MGLog.i("检查当天是否第一次登录 --"+storeInfo);
        try {
            JSONObject jsonObject = new JSONObject(storeInfo);
            // An absent user yields an empty string from optString, which TimeUtil.isToday is
            // given the same way as a stale date.
            if (!TimeUtil.isToday(jsonObject.optString(username))){
                MGLog.i("当天是第一次登录");
                jsonObject.put(username, TimeUtil.nowYYDDMM());
                firstFlag = false;
            } else {
                firstFlag = true;
            }
            // 因为是每天第一次登录检测 所以同步一下
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(isFirstLogin,jsonObject.toString());
            editor.apply();
        } catch (JSONException e) {
            MGLog.i("isFirstLogin 封装JSON对象失败.");
            // Reached when the stored string is not a JSON object, including the empty default on
            // first use; the new object replaces the stored one and keeps only this user, and the
            // method returns false.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(username, TimeUtil.nowYYDDMM());
                SharedPreferences.Editor editor = pref.edit();
                editor.putString(isFirstLogin,jsonObject.toString());
                editor.apply();
            } catch (JSONException ex) {
                firstFlag = true;
                MGLog.i("存第一次登录标志缓存失败，请检查.");
            }
        }
        return firstFlag;
    }

    /**
     * 缓存小号自动登录信息
     */

    public static JSONObject getChildAccountData() throws JSONException {
        SharedPreferences pref = getCommonContext().getSharedPreferences(childData, Context.MODE_PRIVATE);
        // The default carries code 1000, so callers that treat only code 0 as saved data see no
        // saved account.
        String storeInfo = pref.getString(childData, "{code:1000,msg:\"没有存信息\"}");
        return new JSONObject(storeInfo);
    }

    public static void setChildAccountData(JSONObject obj) throws JSONException {
        SharedPreferences pref = getCommonContext().getSharedPreferences(childData, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Adds code 0 to the caller's own object before storing it, which marks it as valid for
        // getChildAccountData readers.
        obj.put("code", 0);
        editor.putString(childData,obj.toString());
        editor.apply();
    }

    public static void clearChildAccountData() {
        SharedPreferences pref = getCommonContext().getSharedPreferences(childData, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Writes the same code 1000 default back instead of removing the key.
        editor.putString(childData,"{code:1000,msg:\"没有存信息\"}");
        editor.apply();
    }

    /**
     * The value lives only in memory and is false after each process start.
     */
    public static boolean getAutoChildLoginFlag() {
        return isChildLogin;
    }

    public static void setAutoChildLoginFlag(Boolean isLogin) {
        isChildLogin = isLogin;
    }

    public static int getChildAccountCount() {
        return childAccountCount;
    }

    public static void setChildAccountCount(int count) {
        childAccountCount = count;
    }

    /**
     * 保存登录用户的信息
     */
    public void saveUserInfo(String user_name, String pass_word) {
        // Blank names are rejected without saving.
        addAccountInfo(user_name, pass_word);
    }


    public void deleteUser(String user_name) {
        deleteUserInfo(user_name);
    }

    /**
     * 拉去用户信息
     */
    public List<HistoryUser> getAllUserInfo() {
        // Reads the stored list again instead of returning the cached one.
        return loadAllUserInfo();
    }

    /**
     * 保存用户名注册列表
     */
    public void saveUserRegInfo(String user_name) {
        try{
            SharedPreferences pref = getCommonContext().getSharedPreferences(USER_REG_INFO, Context.MODE_PRIVATE);
            String store = pref.getString(USER_REG_INFO, "[]");
            JSONArray jsonArray = new JSONArray(store);
            // A name that is already present is never rewritten, so its timelong keeps the date of
            // its first save.
            Boolean isHave = false;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject o = (JSONObject) jsonArray.get(i);
                if(user_name.equals(o.optString("username"))) {
                    isHave = true;
                }
            }
            if(!isHave) {
                JSONObject obj = new JSONObject();
                obj.put("username", user_name);
                obj.put("timelong", TimeUtil.nowYYDDMM());
                jsonArray.put(obj);

                SharedPreferences.Editor editor = pref.edit();
                editor.putString(USER_REG_INFO,jsonArray.toString());
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 当天是否注册过用户名
    public boolean userRegIsToday(String userName){
        boolean result = false;
        try{
            SharedPreferences pref = getCommonContext().getSharedPreferences(USER_REG_INFO, Context.MODE_PRIVATE);
            String store = pref.getString(USER_REG_INFO, "[]");
            JSONArray jsonArray = new JSONArray(store);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject o = (JSONObject) jsonArray.get(i);
                String userNameStore = o.optString("username");
                String tStamp = o.optString("timelong");

                Boolean isToDay = TimeUtil.isToday(tStamp);
                MGLog.i(String.format("当天注册检查:%s  %s", userNameStore, isToDay));
                // Because the stored date is set only on the first save, a name first saved on an
                // earlier day keeps returning false even after it is saved again today.
                if(userName.equals(userNameStore) && isToDay){
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return result;
    }

}
