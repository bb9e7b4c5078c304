package com.veltanix.android.mgo.response;

import com.veltanix.android.mgo.models.PaymentNew;

import java.util.List;

/**
 * payment/channel.php: result is the list of payment channels.
 */
public class PaymentResponse extends TiketuxResponse<List<PaymentNew>> {
}
