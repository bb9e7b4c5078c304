package com.veltanix.android.mgo.db.entity;

/**
 * A plain holder. Id stays 0 and telepon and namaPenumpang stay null until their setters run.
 */
public class Record
{
    private int id;

    private String telepon;

    private String namaPenumpang;

    public String getTelepon()
    {
        return telepon;
    }

    public void setTelepon(String telepon)
    {
        this.telepon = telepon;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getNamaPenumpang()
    {
        return namaPenumpang;
    }

    public void setNamaPenumpang(String namaPenumpang)
    {
        this.namaPenumpang = namaPenumpang;
    }
}
