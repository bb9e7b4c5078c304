// Stand-in for the EasyImage library (pl.aprilapps:easyimage 3.x), which no registry here serves.
package pl.aprilapps.easyphotopicker;

/** Base class for the callbacks handed to {@link EasyImage#handleActivityResult}. */
public abstract class DefaultCallback implements EasyImage.Callbacks {
}
