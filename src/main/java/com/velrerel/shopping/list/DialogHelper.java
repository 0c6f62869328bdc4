/*
 * Builds and shows a two-button confirm dialog whose button labels come from string resources.
 * Each button runs its optional action and then cancels the dialog, so a null action simply closes
 * it.
 */
package com.velrerel.shopping.list;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class DialogHelper
{
    private static String getStringResource(Context ctx, int resID){
        return ctx.getResources().getString(resID);
    }

    //current we support only yes/no dialog
    public static void showDialog(Context ctx, String aTitle, String aMessage, boolean isCancellable,
                                  final Runnable aPosAction, final Runnable aNegAction)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(aTitle);
        builder.setMessage(aMessage);
        // When false, back presses and outside taps do not close the dialog, leaving the two
        // buttons as the only way out.
        builder.setCancelable(isCancellable);

        builder.setPositiveButton(getStringResource(ctx, R.string.main_activity_dialog_positive_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The action runs before the dialog is cancelled, so it executes while the dialog
                // is still showing.
                if (aPosAction != null)
                    aPosAction.run();
                dialog.cancel();
            }
        });

        builder.setNegativeButton(getStringResource(ctx, R.string.main_activity_dialog_negative_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (aNegAction != null)
                    aNegAction.run();
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
