// Stand-in for the EasyImage library (pl.aprilapps:easyimage 3.x), which no registry here serves.
package pl.aprilapps.easyphotopicker;

/** Where a picked file came from. */
public enum MediaSource {
    GALLERY, CAMERA_IMAGE, CHOOSER
}
