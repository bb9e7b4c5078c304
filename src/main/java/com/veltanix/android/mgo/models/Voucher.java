/*
 * Fills a voucher's code, amount, dates and agent from a JSON object. getInstance keeps one shared
 * Voucher and stores the given Context statically. render, called on any Voucher, builds and
 * returns a new object and leaves its receiver's fields untouched.
 */
package com.veltanix.android.mgo.models;

import android.content.Context;

import com.veltanix.android.mgo.utils.Logger;

import java.io.Serializable;

import org.json.JSONObject;

public class Voucher implements Serializable {

    protected static Context mContext;
    protected static Voucher mInstance;
    public String code;
    public int nominal;
    public String created;
    public String issued;
    public String expired;
    public String agen;

    public Voucher() {
    }

    public Voucher(Context context) {
        mContext = context;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. Later calls ignore
     * their context argument.
     */
    public synchronized static Voucher getInstance(Context context){
        if(mInstance == null){
            mInstance = new Voucher(context);
        }
        return mInstance;
    }

    /**
     * Keys are read in order, and the first missing key or wrong type stops the rest. The error is
     * logged and the partly filled voucher is still returned; for example, if "issued" is absent,
     * issued, expired and agen stay null.
     */
    public Voucher render(JSONObject jsonObject) {
        Voucher voucher = new Voucher();
        try {
            voucher.code = jsonObject.getString("code");
            voucher.nominal = jsonObject.getInt("nominal");
            voucher.created = jsonObject.getString("created");
            voucher.issued = jsonObject.getString("issued");
            voucher.expired = jsonObject.getString("expired");
            voucher.agen = jsonObject.getString("agen");
        } catch (Exception e) {
            Logger.logError(e.getMessage());
        }
        return voucher;
    }


}
