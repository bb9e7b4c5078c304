package com.veltanix.android.mgo.response;

import com.veltanix.android.mgo.models.VoucherNew;

import java.util.List;

/**
 * customer/detail.php: the first result entry describes the customer. A null id_member means not
 * a member; status tells a pending or rejected membership request.
 */
public class DetailUserResponse extends TiketuxResponse<List<DetailUserResponse.ResultBean>> {

    public static class ResultBean {
        private String id_member;
        private String status;
        private String pesan;
        private String jenis_member;
        private List<VoucherNew> voucher;

        public String getId_member() {
            return id_member;
        }

        public String getStatus() {
            return status;
        }

        public String getPesan() {
            return pesan;
        }

        public String getJenis_member() {
            return jenis_member;
        }

        public List<VoucherNew> getVoucher() {
            return voucher;
        }
    }
}
