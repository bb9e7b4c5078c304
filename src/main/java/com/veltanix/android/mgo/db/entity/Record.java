package com.veltanix.android.mgo.db.entity;

/**
 * A plain holder. Id stays 0 and name and code stay null until their setters run.
 */
public class Record
{
    private int id;

    private String name;

    private String code;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }
}
