// Stand-in for the EasyImage library (pl.aprilapps:easyimage 3.x), which no registry here serves.
package pl.aprilapps.easyphotopicker;

import android.net.Uri;

import java.io.File;

/** A picked picture: the address it was picked from and its copy in the app's files folder. */
public class MediaFile {
    private final Uri uri;
    private final File file;

    public MediaFile(Uri uri, File file) {
        this.uri = uri;
        this.file = file;
    }

    public Uri getUri() {
        return uri;
    }

    public File getFile() {
        return file;
    }
}
