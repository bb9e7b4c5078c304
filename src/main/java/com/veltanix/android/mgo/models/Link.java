/*
 * Mutable holder of twenty-five string settings: Facebook, Instagram and Twitter ids, URLs and
 * active flags, a web URL and flag, version_code, small and big popup settings, event_url, several
 * snk values, and base_url, client_id and client_secret. Each field has a snake_case getter and
 * setter that stores the value unchanged. The first twelve fields start null, and the rest start
 * as empty strings except is_popup_active, which starts as "0".
 */
package com.veltanix.android.mgo.models;

public class Link {
    /**
     * These twelve fields have no initializer, so their getters return null until set; an equals
     * check is only null-proof when called on a literal.
     */
    private String fb_active;
    private String id_facebook;
    private String id_instagram;
    private String id_twitter;
    private String insta_active;
    private String twit_active;
    private String url_facebook;
    private String url_instagram;
    private String url_twitter;
    private String url_web;
    private String version_code;
    private String web_active;
    /**
     * From here on every field has an initializer, so its getter returns a non-null string unless
     * a setter is handed null.
     */
    private String image_popup = "";
    /**
     * The only field defaulting to "0" rather than an empty string, so an unset popup flag reads
     * as "0".
     */
    private String is_popup_active = "0";
    private String event_url = "";
    private String snk_active = "";
    private String snk_text = "";
    /**
     * base_url, client_id and client_secret are plain strings like the rest; nothing here checks
     * their format or whether they have been set.
     */
    private String base_url = "";
    private String client_id = "";
    private String client_secret = "";
    private String snk_mutasi = "";
    private String snk_refund = "";
    /**
     * Defaults to an empty string, unlike is_popup_active's "0", so a check that treats "0" as
     * inactive does not match this flag's default.
     */
    private String is_popup_big_active = "";
    private String image_big_popup = "";
    private String image_big_action = "";

    /**
     * Every getter returns the stored string as it is, including null if a setter was given null.
     */
    public String getImage_big_action() {
        return image_big_action;
    }

    public void setImage_big_action(String image_big_action) {
        this.image_big_action = image_big_action;
    }

    public String getImage_big_popup() {
        return image_big_popup;
    }

    public void setImage_big_popup(String image_big_popup) {
        this.image_big_popup = image_big_popup;
    }

    public String getIs_popup_big_active() {
        return is_popup_big_active;
    }

    public void setIs_popup_big_active(String is_popup_big_active) {
        this.is_popup_big_active = is_popup_big_active;
    }

    public String getSnk_refund() {

        return snk_refund;
    }

    public void setSnk_refund(String snk_refund) {
        this.snk_refund = snk_refund;
    }

    public String getSnk_mutasi() {

        return snk_mutasi;
    }

    public void setSnk_mutasi(String snk_mutasi) {
        this.snk_mutasi = snk_mutasi;
    }

    public String getBase_url() {
        return base_url;
    }

    public void setBase_url(String base_url) {
        this.base_url = base_url;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getClient_secret() {
        return client_secret;
    }

    public void setClient_secret(String client_secret) {
        this.client_secret = client_secret;
    }

    /**
     * The active flags here and below are text, so callers compare them as strings rather than as
     * booleans.
     */
    public String getSnk_active() {
        return snk_active;
    }

    public void setSnk_active(String snk_active) {
        this.snk_active = snk_active;
    }

    public String getSnk_text() {
        return snk_text;
    }

    public void setSnk_text(String snk_text) {
        this.snk_text = snk_text;
    }

    public String getImage_popup() {
        return image_popup;
    }

    public void setImage_popup(String image_popup) {
        this.image_popup = image_popup;
    }

    /**
     * Returns "0" when setIs_popup_active has never been called.
     */
    public String getIs_popup_active() {
        return is_popup_active;
    }

    public void setIs_popup_active(String is_popup_active) {
        this.is_popup_active = is_popup_active;
    }

    public String getEvent_url() {
        return event_url;
    }

    public void setEvent_url(String event_url) {
        this.event_url = event_url;
    }

    public String getFb_active() {
        return fb_active;
    }

    public void setFb_active(String fb_active) {
        this.fb_active = fb_active;
    }

    public String getId_facebook() {
        return id_facebook;
    }

    public void setId_facebook(String id_facebook) {
        this.id_facebook = id_facebook;
    }

    public String getId_instagram() {
        return id_instagram;
    }

    public void setId_instagram(String id_instagram) {
        this.id_instagram = id_instagram;
    }

    public String getId_twitter() {
        return id_twitter;
    }

    public void setId_twitter(String id_twitter) {
        this.id_twitter = id_twitter;
    }

    public String getInsta_active() {
        return insta_active;
    }

    public void setInsta_active(String insta_active) {
        this.insta_active = insta_active;
    }

    public String getTwit_active() {
        return twit_active;
    }

    public void setTwit_active(String twit_active) {
        this.twit_active = twit_active;
    }

    public String getUrl_facebook() {
        return url_facebook;
    }

    public void setUrl_facebook(String url_facebook) {
        this.url_facebook = url_facebook;
    }

    public String getUrl_instagram() {
        return url_instagram;
    }

    public void setUrl_instagram(String url_instagram) {
        this.url_instagram = url_instagram;
    }

    public String getUrl_twitter() {
        return url_twitter;
    }

    public void setUrl_twitter(String url_twitter) {
        this.url_twitter = url_twitter;
    }

    public String getUrl_web() {
        return url_web;
    }

    public void setUrl_web(String url_web) {
        this.url_web = url_web;
    }

    public String getWeb_active() {
        return web_active;
    }

    public void setWeb_active(String web_active) {
        this.web_active = web_active;
    }

    /**
     * version_code is a String, so comparing versions needs parsing first; String.compareTo would
     * order "10" before "9".
     */
    public String getVersion_code() {
        return version_code;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }
}
