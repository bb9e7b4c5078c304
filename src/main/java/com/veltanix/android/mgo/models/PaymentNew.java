package com.veltanix.android.mgo.models;

/**
 * One payment channel from payment/channel.php. type_admin_fee "Percent" makes admin_fee a
 * percentage of the price; otherwise it is a flat amount.
 */
public class PaymentNew {

    private String image_v2;
    private String group;
    private String name;
    private String code;
    private String terms;
    private String type_admin_fee;
    private double admin_fee;
    private String manual;

    public String getImage_v2() {
        return image_v2;
    }

    public String getGroup() {
        return group;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getTerms() {
        return terms;
    }

    public String getTypeAdminFee() {
        return type_admin_fee;
    }

    public double getAdminFee() {
        return admin_fee;
    }

    public String getManual() {
        return manual;
    }
}
