/*
 * About screen. It applies the current skin colors and shows the app version. Buttons wired
 * through the layout's onClick attributes let the user rate the app, share it, open its social
 * pages, email support, and read the bundled terms and privacy texts. Tapping the header closes
 * the screen, and finish plays a slide-down transition.
 */
package com.velrerel.shopping.list;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.velrerel.all.AppRater;
import com.velrerel.all.AppUtils;

public class MeetActivity extends AppCompatActivity
{
    /**
     * Recipient address used by onEmailClick.
     */
    static String SupportEmail = "support@helpdesk.example";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.meet_activity);

        setStyle();
        setCurrentVersion();
    }

    private void setCurrentVersion()
    {
        TextView textView = (TextView)findViewById(R.id.MeetVersionTextView2);
        textView.setText(AppUtils.getCurrentVersionName(this));
        // The version text is a fixed opaque mid grey that does not follow the skin.
        textView.setTextColor(Color.argb(255, 166, 166, 166));
    }

    private void setStyle()
    {
        Skin skin = Utils.getSkin(this);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.MeetLayout);
        rl.setBackgroundColor(skin.getBackgroundColor());

        RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.MeetHeader);
        headerLayout.setBackgroundColor(skin.getHeaderBackgroundColor());
        headerLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }

        });
        // Gives the header a pressed-state highlight in the skin's selector color.
        DrawHelper.setFilteredSelector(headerLayout, skin.getHeaderSelectorColor(), false);
        TextView headerText = (TextView) headerLayout.findViewById(R.id.MeetHeaderTextView);
        // The header text color also tints the back arrow, so the two match.
        int headerTextColor = Utils.getSkin(this).getHeaderTextColor();
        headerText.setTextColor(headerTextColor);

        ImageView imageView = (ImageView) headerLayout.findViewById(R.id.MeetHeaderBackImageView);
        imageView.setColorFilter(headerTextColor);

        TextView aboutApp = (TextView) findViewById(R.id.MeetAboutAppTextView);
        aboutApp.setTextColor(skin.getAddNewItemTextColor());

        TextView contactUs = (TextView) findViewById(R.id.MeetContactUsTextView);
        contactUs.setTextColor(skin.getAddNewItemTextColor());

        TextView legal = (TextView) findViewById(R.id.MeetLegalTextView);
        legal.setTextColor(skin.getAddNewItemTextColor());
    }

    private void showText(String text)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(text);
        builder.setPositiveButton(R.string.meet_terms_dialog_ok_button, (dialog, id) -> dialog.dismiss());
        builder.show();
    }

    private String createSubject()
    {
        // The subject is the app name, the word Android and the version name, separated by spaces.
        return String.format("%s Android %s", getString(R.string.app_name), AppUtils.getCurrentVersionName(this));
    }

    private String createShareAppMessage()
    {
        // The string resource must contain one %s. It is filled with an HTML link whose text and
        // target are both the app URL.
        String res = getString(R.string.meet_share_app_message);
        String appUrl = AppUtils.getAppUrl(this).toString();
        String aHref = String.format("<a href=\"%s\">%s</a>", appUrl, appUrl);
        return String.format(res, aHref);
    }

    private void goToOurContact(String uri)
    {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        startActivity(browserIntent);
    }

    @Override
    public void finish()
    {
        super.finish();
        // The transition is applied right after super.finish so it replaces the default exit
        // animation.
        AnimationHelper.moveDownAnimateActivity(this);
    }

    public void onRateAppClick(View view)
    {
        AppRater.rateApp(this);
        AppRater.setRateOut(this, true);
    }

    public void onShareClick(View view)
    {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.meet_share_app_subject));
        // Html.fromHtml turns the message into styled text, so the link is kept as a span.
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(createShareAppMessage()));
        shareIntent.setType("text/html");
        startActivity(shareIntent);
    }

    public void onFacebookClick(View view)
    {
        goToOurContact("https://www.facebook.com/example");
    }

    public void onTwitterClick(View view)
    {
        goToOurContact("https://twitter.com/example");
    }

    public void onEmailClick(View view)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { SupportEmail});
        intent.putExtra(Intent.EXTRA_SUBJECT, createSubject());
        // "plain/text" decides which apps are offered to handle the email.
        intent.setType("plain/text");
        startActivity(intent);
    }

    public void onTermsClick(View view)
    {
        // Legal texts are read from the app's assets folder and shown in a plain dialog with a
        // single dismiss button.
        String terms = Utils.getTextFromAssetsFile(this, "Legal/terms.txt");
        showText(terms);
    }

    public void onPolicyClick(View view)
    {
        String policy = Utils.getTextFromAssetsFile(this, "Legal/policy.txt");
        showText(policy);
    }

}
