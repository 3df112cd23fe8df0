package com.dorlenix.expert.unocounter;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Asks the user to rate the app. Rate takes the drawer's Rate path; Later only closes the dialog.
 */
class RateUsDialog extends AlertDialog.Builder {
    protected RateUsDialog(final MainActivity activity) {
        super(activity, R.style.Dialog);
        setIcon(R.drawable.first_place);
        setTitle(activity.getString(R.string.rate_us));
        setMessage(activity.getString(R.string.rate_us_text));
        setCancelable(true);
        setPositiveButton(activity.getString(R.string.nav_rate), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(R.id.nav_rate));
            }
        });
        setNegativeButton(activity.getString(R.string.later), null);
    }
}
