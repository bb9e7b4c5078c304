package com.veltanix.android.mgo.activities.home;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.mgo.Harness;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.SplashScreenActivity;

import org.robolectric.shadows.ShadowDialog;

/** Finding and tapping what Home shows. */
abstract class HomeHarness extends Harness {

    /** Home as the app opens it for the member, with link_lintas read at start-up. */
    protected HomeActivity homeFromStart() {
        signedInMember();
        launch(SplashScreenActivity.class);
        return follow(HomeActivity.class);
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).isShown();
    }

    /** Taps a view the user can see. */
    static void tap(Activity a, int id) {
        assertTrue(a.getResources().getResourceEntryName(id) + " not shown", shown(a, id));
        click(a, id);
    }

    /** The menu tile with this title. */
    static View tile(Activity home, String title) {
        RecyclerView menu = home.findViewById(R.id.rvMenu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            if (title.equals(text(row, R.id.tvTitle))) return row;
        }
        throw new AssertionError("no tile " + title);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The big event pop-up, if one was shown. */
    static Dialog imageDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.ivImageDialog) != null) return d;
        }
        return null;
    }
}
