package com.veltanix.android.mgo.response;

/**
 * member/upload.php: result.images is the URL of the stored photo.
 */
public class UploadFotoResponse extends TiketuxResponse<UploadFotoResponse.Result> {

    public static class Result {
        private String images;

        public String getImages() {
            return images;
        }
    }
}
