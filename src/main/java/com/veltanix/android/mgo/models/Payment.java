/*
 * Parses payment JSON into Payment objects and also acts as a lazily created shared instance.
 * getInstance builds one Payment with a Context the first time and returns that same object
 * afterwards. render and renderAdmin read only their argument, build fresh Payment objects, and
 * log and swallow any parse failure.
 */
package com.veltanix.android.mgo.models;

import android.content.Context;

import com.veltanix.android.mgo.utils.Logger;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Payment implements Serializable {

    protected static Payment mInstance;
    protected static Context mContext;

    public String kode;
    public String nama;
    public String terms;
    public String logo;
    public String agen;
    public String channel;
    public int admin;
    public double percent;
    public int pertiket;
    public String client;

    public Payment() {

    }

    public Payment(Context context) {
        // mContext is static, so each call of this constructor replaces the Context seen by every
        // instance.
        this.mContext = context;
    }

    /**
     * synchronized stops two threads from both creating an instance; the context passed on later
     * calls is ignored.
     */
    public static synchronized Payment getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Payment(context);
        }

        return mInstance;
    }

    public ArrayList<Payment> render(JSONObject result) {
        ArrayList<Payment> ret = new ArrayList<Payment>();
        try {
            JSONArray channels = result.getJSONArray("channel");
            for(int i=0; i<channels.length(); i++) {
                JSONObject channelJson = channels.getJSONObject(i);
                Payment payment = new Payment();
                payment.kode = channelJson.getString("kode");
                payment.nama = channelJson.getString("nama");
                payment.terms = channelJson.getString("terms");
                payment.logo = channelJson.getJSONObject("images").getString("android");
                ret.add(payment);
            }
        } catch (Exception e) {
            // Parsing stops at the first failing entry and the entries parsed before it are
            // returned; a missing "terms" in the third channel yields a list of two, and a null
            // result yields an empty list.
            Logger.logError(e.getMessage());
        }

        return ret;
    }

    public Payment renderAdmin(JSONObject result) {
        Payment ret = new Payment();
        try {
            ret.agen = result.getString("agen");
            ret.channel = result.getString("channel");
            ret.admin = result.getInt("admin");
            ret.percent = result.getDouble("percent");
            ret.pertiket = result.getInt("pertiket");

        } catch (Exception e) {
            // Fields are set in order, so a missing "percent" leaves percent at 0.0 and pertiket
            // at 0 while agen, channel and admin keep their parsed values.
            Logger.logError(e.getMessage());
        }

        return ret;
    }
}
