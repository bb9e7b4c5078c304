/*
 * Shows one of six AlertDialog layouts built from a message, a title, an optional custom view and
 * up to two buttons, all held in plain fields of the fragment. Callers call newBuilder(context,
 * type) to pick the layout number, fill the fields through the returned Builder, then show the
 * fragment. onCreateDialog reads the fields at that moment. A positive click is posted on the
 * default greenrobot EventBus as an AlertDialogAction carrying the stored action id and data, and
 * a negative click just dismisses.
 */
package com.veltanix.android.mgo.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.veltanix.android.mgo.models.AlertDialogAction;

/**
 * The Builder writes straight into this fragment's fields, so the dialog shown is whatever was
 * last set before onCreateDialog() runs.
 */
public class AlertDialogFragment extends androidx.fragment.app.DialogFragment implements DialogInterface.OnClickListener {


    /**
     * None of these fields is written to the saved-state Bundle. A dialog the framework recreates
     * after a configuration change comes back with dialogType 0 and no content.
     */
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private String positiveActionId;
    private String positiveActionData;


    /**
     * The default of 0 matches no case in onCreateDialog(), so a fragment not set up through newBuilder
     * produces a null dialog.
     */
    private int dialogType = 0;
    /**
     * Never set by the Builder. It is read only by the type 3 dialog, where 0 means fall back to
     * title.
     */
    private int titleResId;

    /**
     * Read only by types 4 and 6.
     */
    private View customView;

    public static AlertDialogFragment newInstance() {
        return new AlertDialogFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    // Picks the dialog layout chosen through newBuilder; unknown types yield no dialog
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Stays null for any type outside 1 to 6.
        Dialog result = null;

        switch (dialogType) {
            case 1:
                result = buildMessageDialog();
                break;
            case 2:
                result = buildTitleMessageDialog();
                break;
            case 3:
                // titleResId, when set, replaces title on this dialog.
                result = buildTitleResIdDialog();
                break;
            case 4:
                result = buildCustomViewDialog();
                break;
            case 5:
                result = buildMessageNegativeDialog();
                break;
            case 6:
                result = buildCustomViewTitleDialog();
                break;
        }

        return result;
    }

    private Dialog buildMessageDialog() {
        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(positiveText, this)
                .setNegativeButton(negativeText, this)
                .create();
    }

    /**
     * Type 5 has only a negative button, so it never posts an event.
     */
    private Dialog buildMessageNegativeDialog() {
        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setNegativeButton(negativeText, this)
                .create();
    }

    private Dialog buildTitleMessageDialog() {
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, this)
                .setNegativeButton(negativeText, this)
                .create();
    }

    /**
     * The first setTitle is always replaced by the second. This layout has no message, even if
     * setMessage was called.
     */
    private Dialog buildTitleResIdDialog() {
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setTitle(titleResId != 0 ? getText(titleResId) : title)
                .setPositiveButton(positiveText, this)
                .setNegativeButton(negativeText, this)
                .create();
    }

    private Dialog buildCustomViewDialog() {
        return new AlertDialog.Builder(getActivity())
                .setView(customView )
                .setPositiveButton (positiveText, this)
                .setNegativeButton(negativeText, this)
                .create();
    }

    /**
     * Same as type 4, with title shown above the custom view.
     */
    private Dialog buildCustomViewTitleDialog() {
        return new AlertDialog.Builder(getActivity())
                .setView(customView )
                .setTitle(title)
                .setPositiveButton (positiveText, this)
                .setNegativeButton(negativeText, this)
                .create();
    }

    // The positive button is reported through the event bus, the negative one just closes the dialog
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // The dialog does not act on the click itself. Subscribers on the default bus
                // match on positiveActionId, which is null when the Builder never set it.
                de.greenrobot.event.EventBus.getDefault().post(new AlertDialogAction("POSITIVE", positiveActionId, positiveActionData));
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                dialogInterface.dismiss();
                break;
        }
    }

    /**
     * The type is stored on this fragment, not on the Builder. Calling newBuilder again changes
     * which layout onCreateDialog() picks.
     */
    public Builder newBuilder(Context context, int dialogType) {
        this.dialogType = dialogType;

        return new Builder(context);
    }


    public class Builder {

        private Context context;

        /**
         * The context is used only to resolve string resources at the moment a setter is called.
         */
        public Builder(Context context) {
            this.context = context;
        }


        public Builder setTitle(String text) {
            title = text;

            return this;
        }


        /**
         * Resolved to a string immediately, so this sets the plain title field, not titleResId.
         */
        public Builder setTitle(int resId) {
            return setTitle(context.getString(resId));
        }


        public Builder setMessage(String text) {
            message = text;

            return this;
        }

        public Builder setPositiveText(String text) {
            positiveText = text;

            return this;
        }

        public Builder setNegativeText(String text) {
            negativeText = text;

            return this;
        }


        public Builder setPositiveText(int resId) {
            return setPositiveText(context.getString(resId));
        }

        public Builder setNegativeText(int resId) {
            return setNegativeText(context.getString(resId));
        }


        public Builder setCustomView(View customView) {
            AlertDialogFragment.this.customView = customView;

            return this;
        }

        public Builder setPositiveActionId(String id) {
            positiveActionId = id;

            return this;
        }

        public Builder setPositiveActionId(int id) {
            // Stored as decimal text, so 7 becomes "7", and int and String ids compare the same in
            // the posted action.
            return setPositiveActionId(String.valueOf(id));
        }

        public Builder setPositiveActionData(String data) {
            positiveActionData = data;

            return this;
        }
    }

}
