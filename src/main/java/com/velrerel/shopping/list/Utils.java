/*
 * Static helpers shared across the app. Most of them cast the application context to
 * TotebagApplication and forward to its database adapter, settings, skin, listeners, ads provider
 * or content. The rest convert units and colors, load assets, save screenshots, build a dialog and
 * format prices, while the sync revision and time go through PreferencesHelper. Display metrics
 * and the screenshot counter sit in static fields shared by every caller, and the file helpers
 * catch IOException themselves, reporting failure as null, an empty string or a printed stack
 * trace.
 */
package com.velrerel.shopping.list;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.preference.Preference;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.velrerel.shopping.list.DataBase.Element;
import com.velrerel.shopping.list.DataBase.UserList;
import com.velrerel.shopping.list.sync.ISynchronizationListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.Locale;

public class Utils
{
    /**
     * This is filled on the first getDisplayMetrics call and never refreshed afterwards.
     */
    static DisplayMetrics metrics;

    public static void increaseRevision(Context context)
    {
        // The stored revision is read, raised by one and written back, so a revision of 7 becomes
        // 8.
        int rev = Utils.getCurrentSyncRevision(context);
        ++rev;
        PreferencesHelper.setCurrentSyncRevision(context, rev);
    }

    public static int getCurrentSyncRevision(Context context)
    {
        return PreferencesHelper.getCurrentSyncRevision(context);
    }

    public static DBAdapter getDBAdapter(Context context)
    {
        // Any context works as long as its application is a TotebagApplication; otherwise the cast
        // throws ClassCastException, and the same holds for each helper below that casts this way.
        return ((TotebagApplication)context.getApplicationContext()).getDBAdapter();
    }

    public static Skin getSkin(Context context)
    {
        return ((TotebagApplication)context.getApplicationContext()).getSettings().getSkin();
    }

    public static AppSettings getSettings(Context context)
    {
        return ((TotebagApplication)context.getApplicationContext()).getSettings();
    }

    public static void addSettingsChangedListener(Context context,SettingsChangedListener l)
    {
        ((TotebagApplication)context.getApplicationContext()).addSettingsChangedListener(l);
    }

    public static void removeSettingsChangedListener(Context context,SettingsChangedListener l)
    {
        ((TotebagApplication)context.getApplicationContext()).removeSettingsChangedListener(l);
    }

    public static void registerPreferenceButtonClickListener(Context context, Preference.OnPreferenceClickListener l)
    {
        ((TotebagApplication)context.getApplicationContext()).registerPreferenceButtonClickListener(l);
    }

    public static void unRegisterPreferenceButtonClickListener(Context context, Preference.OnPreferenceClickListener l)
    {
        ((TotebagApplication)context.getApplicationContext()).unRegisterPreferenceButtonClickListener(l);
    }

    public static void registerSynchronizationListener(Context context, ISynchronizationListener l)
    {
        ((TotebagApplication)context.getApplicationContext()).registerSynchronizationListener(l);
    }

    public static void unRegisterSynchronizationListener(Context context, ISynchronizationListener l)
    {
        ((TotebagApplication)context.getApplicationContext()).unRegisterSynchronizationListener(l);
    }

    public static void registerDataChangedListener(Context context, IDataChangedListener l)
    {
        ((TotebagApplication)context.getApplicationContext()).registerDataChangedListener(l);
    }

    public static void unRegisterDataChangedListener(Context context, IDataChangedListener l)
    {
        ((TotebagApplication)context.getApplicationContext()).unRegisterDataChangedListener();
    }

    public static void ReloadLists(Context context)
    {
        ((TotebagApplication)context.getApplicationContext()).onDataChanged();
    }

    public static String getStringResource(Context context, int resourceId)
    {
        return context.getResources().getString(resourceId);
    }

    public static float pixelsToSp(Context context, float px)
    {
        // The pixels are divided by scaledDensity, which includes the user's font scale, so 30 px
        // at a scaled density of 2.0 gives 15 sp.
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return px / scaledDensity;
    }

    public static float spToPixels(Context context, float sp)
    {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return sp * scaledDensity;
    }

    public static float mmToPixels(Context context, float mm)
    {
        // The display's xdpi is used with 25.4 mm per inch, so 0.8 mm at 320 xdpi is about 10.08
        // px, which callers cast to 10.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, mm, context.getResources().getDisplayMetrics());
    }

    public static int LerpColor(int color1, int color2, float amount)
    {
        int cr1 = Color.red(color1);
        int cg1 = Color.green(color1);
        int cb1 = Color.blue(color1);
        int ca1 = Color.alpha(color1);

        int cr2 = Color.red(color2);
        int cg2 = Color.green(color2);
        int cb2 = Color.blue(color2);
        int ca2 = Color.alpha(color2);

        // Each channel moves from color1 toward color2 by amount and is truncated toward zero, so
        // red going from 0 to 255 at 0.5 gives 127. An amount of 0 keeps color1's channels and 1
        // gives color2's; values outside that range are not clamped here.
        int cr = cr1 + (int) ((cr2 - cr1) * amount);
        int cg = cg1 + (int) ((cg2 - cg1) * amount);
        int cb = cb1 + (int) ((cb2 - cb1) * amount);
        int ca = ca1 + (int) ((ca2 - ca1) * amount);

        return Color.argb(ca, cr, cg, cb);
    }

    public static int InvertColor(int color)
    {
        // Each color channel is mirrored around 255 while alpha is kept, so a red of 0x20 becomes
        // 0xDF.
        int cr = 255 - Color.red(color);
        int cg = 255 - Color.green(color);
        int cb = 255 - Color.blue(color);
        int ca = Color.alpha(color);

        return Color.argb(ca, cr, cg, cb);
    }

    public static Bitmap getBitmapFromAssets(Context context, String path)
    {
        Bitmap bmp = null;
        try
        {
			/* Create input stream from the specified Image. */
            InputStream is = context.getAssets().open(path);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
            // The asset is treated as drawn for the default 160 dpi and scaled to the device
            // density, so an image 100 px wide decodes about 200 px wide on a 320 dpi screen.
            opt.inScreenDensity = metrics.densityDpi;
            opt.inTargetDensity = metrics.densityDpi;
            opt.inDensity = DisplayMetrics.DENSITY_DEFAULT;
			/* Create bitmap from input stream. */
            bmp = BitmapFactory.decodeStream(is, null, opt);
            is.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // Null here means the asset could not be opened, read or decoded.
        return bmp;
    }

    /**
     * The counter starts at -1 so that the first pre-incremented value is 0.
     */
    static int tempIndex = -1;

    static int getTempIndex()
    {
        return ++tempIndex;
    }

    public static void makeScreenshot(View v)
    {
        // File names run test_0.png, test_1.png and onward across calls within one process.
        String fileName = String.format("test_%d.png", getTempIndex());
        v.setDrawingCacheEnabled(true);
        // The cached bitmap is copied before the cache is disabled, because disabling releases the
        // cache that the copy reads from.
        Bitmap bmp = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        saveImageToSdcard(bmp, fileName);
    }

    public static void saveImageToSdcard(Bitmap image, String fileName)
    {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the bytes.
        image.compress(Bitmap.CompressFormat.PNG, 100, stream);

        // The file goes to the root of external storage. An existing file of the same name is
        // overwritten, since createNewFile then just returns false and the stream truncates it.
        File destination = new File(Environment.getExternalStorageDirectory() + File.separator + fileName);
        try
        {
            destination.createNewFile();
            //write the bytes in file
            try (FileOutputStream fo = new FileOutputStream(destination))
            {
                fo.write(stream.toByteArray());
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public static void setMenuBackground(final AppCompatActivity activity)
    {

        final ColorDrawable normalDr = new ColorDrawable(Color.BLACK);
        final ColorDrawable pressedDr = new ColorDrawable(Color.GRAY);
        final ColorDrawable disabledDr = new ColorDrawable(Color.DKGRAY);

        // A LayoutInflater accepts a factory only once, so a second call on the same activity's
        // inflater throws IllegalStateException.
        activity.getLayoutInflater().setFactory(new LayoutInflater.Factory()
        {
            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs)
            {

                if (name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView"))
                {
                    final StateListDrawable res = new StateListDrawable();
                    // Order matters here: pressed is checked first, then the negated enabled
                    // attribute, which matches a disabled item, and the wildcard last catches
                    // every other state.
                    res.addState(new int[]{android.R.attr.state_pressed}, pressedDr);
                    res.addState(new int[]{-android.R.attr.state_enabled}, disabledDr);
                    res.addState(StateSet.WILD_CARD, normalDr);

                    try
                    {
                        final View view = activity.getLayoutInflater().createView(name, null, attrs);
                        // The background is set in a posted message, so it runs only after this
                        // inflation call has returned.
                        new Handler().post(new Runnable()
                        {
                            public void run()
                            {
                                view.setBackground(res);
                            }
                        });
                        return view;
                    }
                    catch (InflateException e)
                    {
                    }
                    catch (ClassNotFoundException e)
                    {
                    }
                }

                // Returning null lets the inflater create the view the usual way, and the creation
                // failures caught above also end here.
                return null;
            }
        });
    }

    public static DisplayMetrics getDisplayMetrics(Context context)
    {
        // Only the first caller's context is used; later calls return the same cached object
        // whatever context they pass.
        if (metrics == null)
        {
            Resources res = context.getApplicationContext().getResources();
            metrics = res.getDisplayMetrics();
        }
        return metrics;
    }

    public static boolean CheckEditorDoneAction(int actionId, KeyEvent event)
    {
        // Next and Done both count as finishing the field, and so does an Enter key event; the
        // event can be null when the call comes from an IME action.
        if (actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_DONE)
            return true;

        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
            return true;

        return false;
    }

    public static long getCurrentSyncTime(Context context)
    {
        return PreferencesHelper.getCurrentSyncTime(context);
    }

    public static void updateSyncTime(Context context, long value)
    {
        PreferencesHelper.setCurrentSyncTime(context, value);
    }

    public static void showUpgradeToProVersion(final AppCompatActivity activity, final String ga_label)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle(R.string.upgrade_to_pro_dialog_title);
        alert.setMessage(R.string.upgrade_to_pro_dialog_summary);
        alert.setCancelable(true);

        alert.setPositiveButton(R.string.upgrade_to_pro_dialog_positive_button, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int c)
            {
                Utils.ga_SendEvent(activity, ga_label, "By pro", "");

                // The target is the store entry for this package name plus .pro, so a package a.b
                // opens a.b.pro, with referral parameters appended.
                String uri = "market://details?id=" + activity.getPackageName() + ".pro&utm_medium=referral&utm_source=velrerel_free";
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));

                dialog.cancel();
            }
        });
        alert.setNegativeButton(R.string.upgrade_to_pro_dialog_title_negative_button, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int c)
            {
                Utils.ga_SendEvent(activity, ga_label, "Cancel", "");
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    public static void registerAdsProvider(Context context, IAdsProvider p)
    {
        ((TotebagApplication)context.getApplicationContext()).registerAdsProvider(p);
    }

    public static IAdsProvider getAdsProvider(Context context)
    {
        return ((TotebagApplication)context.getApplicationContext()).getAdsProvider();
    }

    public static void ga_SendScreenView(Context context, String screenName)
    {
    }

    public static void ga_SendEvent(Context context, String category, String action, String label)
    {
    }

    public static String getTextFromAssetsFile(Context context, String fileName)
    {
        String text = "";
        try
        {
            InputStream is = context.getAssets().open(fileName);
            // The buffer is sized from available() and decoded with the platform default charset,
            // which is UTF-8 on Android.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            text = new String(buffer);
        }
        catch (IOException ex)
        {
            // A missing or unreadable asset yields an empty string rather than an exception.
            return "";
        }
        return text;
    }

    public static void disableFirstSpaceInput(EditText edittext)
    {
        edittext.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // A leading space is removed, and the rest of the text stays.
                if (s.length() > 0 && s.charAt(0) == ' ')
                {
                    // Deleting from the Editable calls afterTextChanged again, so repeated leading
                    // spaces go one per pass; two spaces before a leave just a.
                    s.delete(0, 1);
                }
            }
        });
    }

    public static void registerContent(Context context, Content content)
    {
        ((TotebagApplication)context.getApplicationContext()).registerContent(content);
    }

    public static Content getContent(Context c)
    {
        return ((TotebagApplication)c.getApplicationContext()).getContent();
    }

    public static boolean inView(View view, float x, float y)
    {
        return ItemView.CalcScreenRect(view).contains(x, y);
    }

    public static int getNotPurchasedProductsCount(Context context)
    {
        int result = 0;

        // Every element not marked bought is counted across all lists, so lists holding 3 and 2
        // unbought elements give 5.
        for (UserList l : getDBAdapter(context).getLists())
        {
            for (Element e : l.getElements())
            {
                if (!e.getIsBought())
                {
                    ++result;
                }
            }
        }

        return result;
    }

    public static String getCurrencyString(Context context, double price)
    {
        try
        {
            final String format = ((TotebagApplication)context.getApplicationContext()).getSettings().getCurrencyFormat();
            // A currency format from settings, when present, takes price as its only argument;
            // otherwise the default locale's currency format is used.
            if (format != null)
            {
                return String.format(format, price);
            }
            NumberFormat cf = NumberFormat.getCurrencyInstance();
            return cf.format(price);
        }
        catch (Exception e)
        {
            // Any failure, such as a format string that does not fit a double, falls back to two
            // decimals in the default locale. So 3.5 gives 3.50, or 3,50 where the comma is the
            // decimal mark.
            return String.format(Locale.getDefault(), "%.2f", price);
        }
    }

    public static CharSequence getCurrencySymbol(Context context)
    {
        return ((TotebagApplication)context.getApplicationContext()).getSettings().getCurrencySymbol();
    }


    public static int ConvertArgbToRgb(int color)
    {
        // The alpha byte is dropped, e.g. 0xFF112233 gives 0x112233.
        return color & 0xFFFFFF;
    }

    /**
     * alphaValue is shifted into the top byte, so 128 puts 0x80 there above the color's low 24
     * bits.
     */
    public static int ConvertRgbToArgb(int color, int alphaValue)
    {
        // Any alpha already in color is replaced, e.g. 0xFF112233 with 255 stays 0xFF112233.
        return ConvertArgbToRgb(color) | (alphaValue << 24);
    }
}
