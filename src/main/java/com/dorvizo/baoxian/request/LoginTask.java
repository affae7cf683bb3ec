/*
 * Signs a user in. The constructor takes the phone and password from a map and opens an editor on
 * a private SharedPreferences file; doInBackground builds an encrypted, signed JSON request, posts
 * it and handles the reply. On code 1000 it stores the token and user fields, then sends the
 * handler 1283 with the user id and token when the account already has a password, or 1282 when it
 * does not. Any other code, no reply, or a JSON parse error sends 1284. An AsyncTask runs only
 * once, so each attempt needs a new LoginTask.
 */
package com.dorvizo.baoxian.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dorvizo.baoxian.StringDecoder;
import com.dorvizo.baoxian.utils.CommonUtils;
import com.dorvizo.baoxian.utils.HttpUtils;
import com.dorvizo.baoxian.utils.Md5Utils;
import com.dorvizo.baoxian.utils.Sm2Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends AsyncTask {

    private Handler handler;
    private String phone;
    private String password;
    private SharedPreferences.Editor editor;

    /**
     * userInfo must hold both entries; a missing one leaves the field null, and doInBackground
     * then throws on trim.
     */
    public LoginTask(Context context, Handler handler, Map<String, String> userInfo) {
        this.handler = handler;
        this.phone = userInfo.get(StringDecoder.decode(""));
        this.password = userInfo.get(StringDecoder.decode(""));
        // Opened here but written only after a successful reply.
        editor = context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE).edit();
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        String url = StringDecoder.decode("");
        JSONObject json = new JSONObject();
        try {
            // A fresh 16-character random string is appended to both plaintexts before encryption
            // and also sent as its own field, so the same credentials encrypt differently on each
            // request.
            String randomStr = CommonUtils.randomString(16);
            String timestamp = CommonUtils.currentTimeString();
            // Input is trimmed only for encryption; the phone saved later keeps its untrimmed
            // form.
            String safetyPassword = Sm2Utils.encrypt(password.trim() + randomStr, null);
            String phoneEncoded = Sm2Utils.encrypt(phone.trim() + randomStr, null);
            String signCode = randomStr + timestamp;
            // The MD5 covers the encrypted phone, the encrypted password and the random string in
            // this order, each after a decoded label; changing the order or any label changes the
            // digest.
            String sign = Md5Utils.md5Hex(StringDecoder.decode("") +
                    phoneEncoded +
                    StringDecoder.decode("") +
                    safetyPassword +
                    StringDecoder.decode("") +
                    randomStr);
            json.put(StringDecoder.decode(""), phoneEncoded);
            json.put(StringDecoder.decode(""), safetyPassword);
            json.put(StringDecoder.decode(""), false);
            json.put(StringDecoder.decode(""), randomStr);
            json.put(StringDecoder.decode(""), sign);
            // Blocks until the reply arrives; a null result means no usable reply and leads to
            // 1284.
            String response = HttpUtils.httpPost(json.toString(), url);
            // The response carries session data, so only its presence is logged
            Log.d(StringDecoder.decode(""), StringDecoder.decode("") + (response != null));
            if (response != null) {
                // Each read parses the whole reply again; non-numeric code text throws
                // NumberFormatException, which the JSONException catch does not handle.
                int code = Integer.valueOf(new JSONObject(response).getString(StringDecoder.decode("")));
                String message = new JSONObject(response).getString(StringDecoder.decode(""));
                Log.i(StringDecoder.decode(""), "" + code);
                Log.i(StringDecoder.decode(""), message);
                if (code == 1000) {
                    String data = new JSONObject(response).getString(StringDecoder.decode(""));
                    // The token and the user fields sit in nested objects stored as JSON strings,
                    // so each is parsed again before fields are read.
                    String token = new JSONObject(data).get(StringDecoder.decode("")).toString();
                    String otherData = new JSONObject(response).getString(StringDecoder.decode(""));
                    String userData = new JSONObject(otherData).get(StringDecoder.decode("")).toString();
                    String userId = new JSONObject(userData).get(StringDecoder.decode("")).toString();
                    String userName = new JSONObject(userData).get(StringDecoder.decode("")).toString();
                    String userEmail = new JSONObject(userData).get(StringDecoder.decode("")).toString();
                    String userPhone = new JSONObject(userData).get(StringDecoder.decode("")).toString();
                    // Read before anything is saved, so a missing or non-boolean flag throws
                    // JSONException and sends 1284 with the preferences untouched.
                    boolean hasSetPassword = new JSONObject(userData).getBoolean(StringDecoder.decode(""));
                    // Only strings are saved, and the first one is the phone as typed, not the
                    // phone the server returns.
                    editor.putString(StringDecoder.decode(""), phone);
                    editor.putString(StringDecoder.decode(""), token);
                    editor.putString(StringDecoder.decode(""), userId);
                    editor.putString(StringDecoder.decode(""), userName);
                    editor.putString(StringDecoder.decode(""), userEmail);
                    editor.putString(StringDecoder.decode(""), userPhone);
                    // commit writes synchronously and its boolean result is ignored; running here
                    // keeps that write off the main thread.
                    editor.commit();
                    if (hasSetPassword) {
                        // 1283 is the only message that carries an obj: a map holding the user id
                        // and token under decoded keys.
                        Map<String, String> map = new HashMap<>();
                        map.put(StringDecoder.decode(""), userId);
                        map.put(StringDecoder.decode(""), token);
                        Message msg = handler.obtainMessage();
                        msg.what = 1283;
                        msg.obj = map;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.what = 1282;
                        handler.sendMessage(msg);
                    }
                } else {
                    // On a rejected login the data field is only logged; if it is absent,
                    // getString throws and the catch sends 1284 instead.
                    String data = new JSONObject(response).getString(StringDecoder.decode(""));
                    Log.i(StringDecoder.decode(""), data);
                    Message msg = handler.obtainMessage();
                    msg.what = 1284;
                    handler.sendMessage(msg);
                }
            } else {
                Log.i(StringDecoder.decode(""), StringDecoder.decode(""));
                Message msg = handler.obtainMessage();
                msg.what = 1284;
                handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            // Any parse failure, including a missing field in a success reply, reaches the handler
            // the same way a rejected login does.
            e.printStackTrace();
            Log.i(StringDecoder.decode(""), e.getMessage());
            Message msg = handler.obtainMessage();
            msg.what = 1284;
            handler.sendMessage(msg);

        }
        return null;
    }
}
