package com.quavatia.ituranbaseproj.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class GraphicHelper {

    /**
     * Shows an alert with the given title and message and an OK button. icon is a drawable id, 0
     * for none; onOk runs when OK is pressed and may be null.
     */
    public static void ShowPopup_alert(Activity activity, String title, String message, int icon,
                                       DialogInterface.OnClickListener onOk, boolean cancelable)
    {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setIcon(icon)
                .setPositiveButton(android.R.string.ok, onOk)
                .setCancelable(cancelable)
                .show();
    }
}
