/*
 * Displays the privacy policy HTML bundled in the app's assets in a WebView. It colours the status
 * bar and puts a centred custom title with a back arrow in the action bar. The up arrow simply
 * finishes the activity.
 */
package com.telsalin.reducepdf.pcr_activity;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.telsalin.reducepdf.R;

public class PCR_PrivacyPolicy extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        WebView myWebView = findViewById(R.id.privacypolicyweb);
        WebSettings webSettings = myWebView.getSettings();
        // JavaScript is enabled for the page, and only the local asset URL is loaded here.
        webSettings.setJavaScriptEnabled(true);
        myWebView.loadUrl("file:///android_asset/privacypolicy.html");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = this.getWindow();
            // let the window draw the status bar background so its color applies
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.tabSelecttext));
        }

        // getSupportActionBar returns null when the theme has no action bar, so this screen needs
        // a theme that provides one.
        ActionBar actionBar = getSupportActionBar();
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.app_tittlebar, null);
        // The title takes its own width, fills the bar's height and is centred.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView title = v.findViewById(R.id.actionbar_textview);
        title.setText(getResources().getString(R.string.PrivacyPolicy));
        actionBar.setCustomView(v, params);
        actionBar.setDisplayShowCustomEnabled(true);
        // Hides the default title so only the custom view's text shows.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow);
        actionBar.setHomeButtonEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up finishes the activity instead of opening a parent, so the user returns to whichever
        // screen launched this one.
        finish();
        return true;
    }
}
