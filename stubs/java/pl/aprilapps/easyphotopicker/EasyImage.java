// Stand-in for the EasyImage library (pl.aprilapps:easyimage 3.x), which no registry here serves.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the chooser, camera or gallery and hands the picked pictures, copied into the app's files
 * folder under the folder name, to the caller's callbacks.
 */
public class EasyImage {
    private static final int REQUEST_CHOOSER = 34961;
    private static final int REQUEST_GALLERY = 34962;
    private static final int REQUEST_CAMERA = 34963;

    public interface Callbacks {
        void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source);

        void onImagePickerError(Throwable error, MediaSource source);

        void onCanceled(MediaSource source);
    }

    private final Context context;
    private final String folderName;
    private final boolean allowMultiple;
    private final boolean copyImagesToPublicGalleryFolder;
    /** Media store entry the camera was asked to write into; removed once the result is handled. */
    private Uri cameraUri;

    private EasyImage(Builder builder) {
        context = builder.context;
        folderName = builder.folderName;
        allowMultiple = builder.allowMultiple;
        copyImagesToPublicGalleryFolder = builder.copyImagesToPublicGalleryFolder;
    }

    /**
     * This stub's chooser always pairs the gallery picker with a camera intent and has no title,
     * whereas the public class lets the builder set a chooser title and a chooser type.
     */
    public void openChooser(Activity activity) {
        Intent chooser = Intent.createChooser(galleryIntent(), null);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent(activity)});
        activity.startActivityForResult(chooser, REQUEST_CHOOSER);
    }

    public void openGallery(Activity activity) {
        activity.startActivityForResult(galleryIntent(), REQUEST_GALLERY);
    }

    public void openCameraForImage(Activity activity) {
        activity.startActivityForResult(cameraIntent(activity), REQUEST_CAMERA);
    }

    private Intent galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        return intent;
    }

    /** Without a media store entry the camera returns only its thumbnail, which is used then. */
    private Intent cameraIntent(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        if (cameraUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        return intent;
    }

    /** Results of other requests are left alone. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        MediaSource source;
        if (requestCode == REQUEST_CHOOSER) source = MediaSource.CHOOSER;
        else if (requestCode == REQUEST_GALLERY) source = MediaSource.GALLERY;
        else if (requestCode == REQUEST_CAMERA) source = MediaSource.CAMERA_IMAGE;
        else return;
        ContentResolver resolver = activity.getContentResolver();
        Uri camera = cameraUri;
        cameraUri = null;
        try {
            if (resultCode != Activity.RESULT_OK) {
                callbacks.onCanceled(source);
                return;
            }
            List<Uri> picked = new ArrayList<>();
            if (data != null && data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    picked.add(data.getClipData().getItemAt(i).getUri());
                }
            } else if (data != null && data.getData() != null) {
                picked.add(data.getData());
            }
            File folder = new File(context.getFilesDir(), folderName);
            if (!folder.isDirectory() && !folder.mkdirs()) throw new IOException("Cannot create " + folder);
            List<MediaFile> files = new ArrayList<>();
            for (Uri uri : picked) {
                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
                File file = newFile(folder, extension == null ? "jpg" : extension, files.size());
                copy(resolver.openInputStream(uri), file);
                files.add(new MediaFile(uri, file));
            }
            Object thumbnail = data == null ? null : data.getParcelableExtra("data");
            if (picked.isEmpty() && camera != null) {
                File file = newFile(folder, "jpg", 0);
                copy(resolver.openInputStream(camera), file);
                files.add(new MediaFile(Uri.fromFile(file), file));
            } else if (picked.isEmpty() && thumbnail instanceof Bitmap) {
                File file = newFile(folder, "jpg", 0);
                try (OutputStream out = new FileOutputStream(file)) {
                    ((Bitmap) thumbnail).compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                files.add(new MediaFile(Uri.fromFile(file), file));
            }
            if (files.isEmpty()) throw new IOException("No picture returned");
            if (copyImagesToPublicGalleryFolder) {
                File gallery = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
                if (!gallery.isDirectory() && !gallery.mkdirs()) throw new IOException("Cannot create " + gallery);
                for (MediaFile file : files) copy(new FileInputStream(file.getFile()), new File(gallery, file.getFile().getName()));
            }
            callbacks.onMediaFilesPicked(files.toArray(new MediaFile[0]), picked.isEmpty() ? MediaSource.CAMERA_IMAGE : MediaSource.GALLERY);
        } catch (IOException | SecurityException e) {
            callbacks.onImagePickerError(e, source);
        } finally {
            if (camera != null) resolver.delete(camera, null, null);
        }
    }

    private static File newFile(File folder, String extension, int index) {
        return new File(folder, "IMG_" + System.currentTimeMillis() + "_" + index + "." + extension);
    }

    private static void copy(InputStream source, File target) throws IOException {
        if (source == null) throw new IOException("Cannot read the picked picture");
        try (InputStream in = source; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    public static class Builder {
        private final Context context;
        private String folderName = "EasyImage";
        private boolean allowMultiple;
        private boolean copyImagesToPublicGalleryFolder;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setFolderName(String folderName) {
            this.folderName = folderName;
            return this;
        }

        public Builder allowMultiple(boolean allowMultiple) {
            this.allowMultiple = allowMultiple;
            return this;
        }

        public Builder setCopyImagesToPublicGalleryFolder(boolean copyImagesToPublicGalleryFolder) {
            this.copyImagesToPublicGalleryFolder = copyImagesToPublicGalleryFolder;
            return this;
        }

        public EasyImage build() {
            return new EasyImage(this);
        }
    }
}
