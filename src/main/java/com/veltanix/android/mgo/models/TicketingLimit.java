/*
 * Serializable pair of long values, minDate and maxDate, held in public fields.
 */
package com.veltanix.android.mgo.models;

import java.io.Serializable;

public class TicketingLimit implements Serializable {

    public long minDate;
    public long maxDate;

}
