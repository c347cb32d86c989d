/*
 * Shows a PDF whose path the caller puts in the static output field, with a banner ad when
 * InstalledSourceCheck.showAds is set. onCreate first opens the file with an iText PdfReader only
 * to test encryption. An unencrypted file loads straight into the PDFView. An encrypted file, or
 * any failure to open the reader, brings up a FilePasswordDialog that reloads the view with the
 * typed password. The static fromListing flag, also set by the caller, picks the screen that back
 * navigation opens, and the ad view made in loadBannerAds is destroyed in onDestroy.
 */
package com.telsalin.reducepdf.pcr_activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.itextpdf.text.pdf.PdfReader;
import com.telsalin.reducepdf.InstalledSourceCheck;
import com.telsalin.reducepdf.R;

import java.io.File;

public class PCR_Preview extends AppCompatActivity {

    /**
     * Path of the PDF to show, read in onCreate; onCreate reads no Intent extras, so the launching
     * code must set this field before starting the activity.
     */
    public static String output;
    File file;
    Context context;
    /**
     * Set by the launching code: true sends back navigation to PCR_PDFListingActivity, false to
     * PCR_MyCreation.
     */
    public static boolean fromListing;
    ImageView back;
    PDFView pdfView;
    boolean isEcrypted = false;
    private AdManagerAdView adView;
    private FrameLayout adContainerView;
    /**
     * Creates the banner view inside ad_view_container and then requests an ad. It runs from
     * onCreate only when ads are enabled, so otherwise adView stays null, which onDestroy checks.
     */
    private void loadBannerAds() {
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this);
        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdManagerAdView(this);
        adView.setAdUnitId(getString(R.string.ad_manager_banner));
        adContainerView.addView(adView);
        loadBanner();

    }

    private void loadBanner() {
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder()
                .build();
        AdSize adSize = getAdSize();
        // Offers both the adaptive size and the standard BANNER size, so either can be served.
        adView.setAdSizes(adSize, AdSize.BANNER);
        adView.loadAd(adRequest);
    }
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts pixels to dp, the unit the adaptive size call takes: a 1080 px wide screen at
        // density 2.75 gives 392.7, truncated by the cast to 392.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfview);
        if (InstalledSourceCheck.showAds)
        {
            loadBannerAds();
        }
        context = this;
        pdfView = findViewById(R.id.pdfView);
        back = findViewById(R.id.back_button);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = this.getWindow();
            // let the window draw the status bar background so its color applies
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.tabSelecttext));
        }

        // The reader only tests encryption here; the pages shown come from PDFView.
        PdfReader pdfReader = null;
        try {
            file = new File(output);
            pdfReader = new PdfReader(output);
            Log.i("PCR_Preview", "pdfReader.isEncrypted()" + pdfReader.isEncrypted());
            // For an encrypted file the password dialog takes over, and the plain load below is
            // skipped.
            if (pdfReader.isEncrypted()) {
                confirmPassword(output, file.getName());
                return;
            }
        } catch (Exception ex) {
            // Whatever the cause of the failure, the user is sent to the password dialog, whose
            // load error path returns to PCR_MainActivity.
            Log.i("PCR_Preview", "Exception" + ex.getMessage());

            // `file` is assigned before the reader is built, so its name is available when only
            // the reader fails. With no path at all (e.g. recreated after the process ended)
            // there is nothing to show, and the screen closes.
            if (file == null) {
                finish();
                return;
            }
            confirmPassword(output, file.getName());

            return;
        }
        try {
            Log.i("PCR_Preview", "output" + output);
            // The unencrypted path loads with no password; a load error shows a toast.
            pdfView.fromUri(PCR_MyFileProvider.getUri(context, new File(output)))
                    .swipeHorizontal(false)
                    .password(null)
                    .onError(new OnErrorListener() {
                        @Override
                        public void onError(Throwable t) {
                            Toast.makeText(PCR_Preview.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }).load();
        } catch (Exception ex) {

        }
    }

    /**
     * Back and outside touches cannot dismiss the dialog, so the user leaves it only through save
     * or cancel. The transparent window background lets the layout's own shape show.
     */
    private void confirmPassword(String path, String name) {
        FilePasswordDialog dialog = new FilePasswordDialog(this, this.getResources(), path, name);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

    }

    /**
     * An inner, non-static class, so its listeners can use the activity's pdfView, context and
     * finish().
     */
    public class FilePasswordDialog extends Dialog {
        EditText edit_password;
        String orginal_path;
        /**
         * dismiss() runs right after load() is started, so the dialog closes before the outcome is
         * known. A failure reported to onError shows a toast, opens PCR_MainActivity and finishes
         * this activity.
         */
        private View.OnClickListener saveListener = new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    pdfView.fromUri(PCR_MyFileProvider.getUri(context, new File(orginal_path)))
                            .swipeHorizontal(false)
                            .password(edit_password.getText().toString())
                            .onError(new OnErrorListener() {
                                @Override
                                public void onError(Throwable t) {
                                    Toast.makeText(PCR_Preview.this, t.getMessage(), Toast.LENGTH_SHORT).show();

                                    Intent i = new Intent(PCR_Preview.this, PCR_MainActivity.class);
                                    startActivity(i);
                                    finish();
                                }
                            }).onPageError(new OnPageErrorListener() {
                                @Override
                                public void onPageError(int page, Throwable t) {
                                    // An error on a single page only shows a toast with the page
                                    // index; the activity stays open.
                                    Toast.makeText(PCR_Preview.this, t.getMessage() + " Page " + page, Toast.LENGTH_SHORT).show();

                                }
                            }).load();
                } catch (Exception ex) {
                }
                dismiss();
            }
        };
        private View.OnClickListener cancelListener = new View.OnClickListener() {
            public void onClick(View v) {
                // Cancelling leaves the preview entirely: it opens PCR_MainActivity and finishes
                // this activity before closing the dialog.
                Intent i = new Intent(PCR_Preview.this, PCR_MainActivity.class);
                startActivity(i);
                finish();
                dismiss();
            }
        };

        /**
         * name becomes the dialog title; path is kept for the save listener.
         */
        public FilePasswordDialog(Context ctx, Resources resources, String path, String name) {
            super(ctx);
            orginal_path = path;
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.enter_password);

            ((TextView) this.findViewById(R.id.txt_display_title)).setText(name);
            edit_password = this.findViewById(R.id.filename);
            edit_password.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // index 2 is the right-hand compound drawable (clear icon)
                    if (event.getX() >= (edit_password.getWidth() - edit_password.getCompoundDrawables()[2].getBounds().width())) {
                        edit_password.getText().clear();
                        // Returning true consumes the release, so the tap does not also reach the
                        // field's own touch handling.
                        return true;
                    }
                }
                return false;
            });
            // Each focus change selects the whole text.
            edit_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        ((EditText) v).setSelectAllOnFocus(true);
                    }
                    ((EditText) v).selectAll();
                }
            });

            this.findViewById(R.id.save).setOnClickListener(saveListener);

            this.findViewById(R.id.cancel).setOnClickListener(cancelListener);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, and only the listing branch finishes this activity.
        if (!fromListing) {
            Intent intent = new Intent(PCR_Preview.this, PCR_MyCreation.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(PCR_Preview.this, PCR_PDFListingActivity.class);
            startActivity(intent);
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        // adView is null when onCreate skipped the ads.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button uses the same routing as back, then still goes on to super.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
