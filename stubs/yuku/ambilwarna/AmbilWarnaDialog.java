// Stand-in for the AmbilWarna colour picker library (yuku.ambilwarna), which cannot be had here.
// Written from its callers only: a plain AlertDialog built in code with a preview and one SeekBar
// per channel (A when alpha is supported, then R, G, B), started from the given colour. OK hands
// the picked colour to onOk; Cancel, back or touching outside calls onCancel.
package yuku.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class AmbilWarnaDialog {
    public interface OnAmbilWarnaListener {
        void onOk(AmbilWarnaDialog dialog, int color);

        void onCancel(AmbilWarnaDialog dialog);
    }

    private static final String[] CHANNEL_NAMES = {"A", "R", "G", "B"};
    private static final int[] CHANNEL_SHIFTS = {24, 16, 8, 0};

    private final AlertDialog mDialog;
    private final View mPreview;
    private int mColor;

    public AmbilWarnaDialog(Context context, int color, boolean supportsAlpha, final OnAmbilWarnaListener listener) {
        // Without alpha support the picked colour is always opaque.
        mColor = supportsAlpha ? color : color | 0xff000000;

        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        mPreview = new View(context);
        layout.addView(mPreview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * density)));

        // The colour is picked with one 0 to 255 slider per channel here, whereas the AmbilWarna
        // library shows a hue bar and a saturation-value square from its own layout, so users of
        // this stub see a different picker. OK, Cancel and back still reach onOk and onCancel.
        for (int i = supportsAlpha ? 0 : 1; i < CHANNEL_NAMES.length; i++) {
            final int shift = CHANNEL_SHIFTS[i];

            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(0, padding / 2, 0, 0);

            TextView label = new TextView(context);
            label.setText(CHANNEL_NAMES[i]);
            row.addView(label, new LinearLayout.LayoutParams((int) (24 * density), LinearLayout.LayoutParams.WRAP_CONTENT));

            SeekBar seekBar = new SeekBar(context);
            seekBar.setContentDescription(CHANNEL_NAMES[i]);
            seekBar.setMax(255);
            seekBar.setProgress((mColor >>> shift) & 0xff);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    mColor = (mColor & ~(0xff << shift)) | (progress << shift);
                    updatePreview();
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                }
            });
            row.addView(seekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

            layout.addView(row);
        }
        updatePreview();

        mDialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onOk(AmbilWarnaDialog.this, mColor);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel(AmbilWarnaDialog.this);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel(AmbilWarnaDialog.this);
                    }
                })
                .create();
    }

    private void updatePreview() {
        mPreview.setBackgroundColor(mColor);
    }

    public void show() {
        mDialog.show();
    }
}
