/*
 * Lists the PDF files that MediaStore reports on external storage, lets the user search them, add
 * more through the system picker, view a file's details or open it, and move on to the compression
 * screen. A LoadPdfData task fills pdfList on a worker thread through queryPdfFiles, then sorts it
 * by name and binds it to a new adapter on the UI thread. onResume and onBackPressed empty pdfList
 * before each reload because queryPdfFiles only appends. The chosen files live in the static
 * PCR_Utility.selectemodelList, which other screens also read and clear. The numberSize callback
 * keeps the count label and the next button in step with that list. Banner and interstitial ads
 * load only when InstalledSourceCheck.showAds is set.
 */
package com.telsalin.reducepdf.pcr_activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.telsalin.reducepdf.InstalledSourceCheck;
import com.telsalin.reducepdf.R;
import com.telsalin.reducepdf.pcr_adapter.PCR_PDFMultiFilesAdapter;
import com.telsalin.reducepdf.pcr_listener.PCR_DeleteCliclListner;
import com.telsalin.reducepdf.pcr_listener.PCR_NumberSize;
import com.telsalin.reducepdf.pcr_listener.PCR_Sharefilepath;
import com.telsalin.reducepdf.pcr_model.PCR_PDFMultiModel;
import com.telsalin.reducepdf.pcr_utilclass.PCR_Utility;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Implements OnQueryTextListener so that the search field in findViewby can pass this activity as
 * its listener and send every keystroke to onQueryTextChange.
 */
public class PCR_PDFListingActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    Context context;
    /**
     * Uses a 12-hour clock with an AM/PM marker; the text it produces is stored on each model and
     * is also matched by the search filter.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
    private File file;
    PCR_PDFMultiFilesAdapter multiFilesAdapter;
    /**
     * Appended to by queryPdfFiles on the worker thread and read on the UI thread after the task
     * ends; nothing here replaces it, so every reload must clear it first.
     */
    private ArrayList<PCR_PDFMultiModel> pdfList = new ArrayList<>();
    View add;
    private RecyclerView listview;
    private TextView count;
    LinearLayout progressbar;
    Long uncompressedFileLength;
    String uncompressedFileSize;
    private String mediaStorageDir;
    private ImageView backbtn;
    String mHomePath;
    private LinearLayout bottomlay;
    String outputPath;
    SearchView searchView;
    /**
     * Screen size in pixels, captured in onCreate and again in findViewby.
     */
    int height;
    int width;
    private LinearLayout tv_msg;
    private ImageView sorting;
    private String TAG = "PCR_PDFFilesListing";
    private ImageView next;
    private FrameLayout adContainerView;
    private AdManagerAdView adView;
    /**
     * Holds a loaded interstitial until it is shown; null means none is ready, either because
     * loading has not finished or failed, or because the ad was already shown.
     */
    private AdManagerInterstitialAd mAdManagerInterstitialAd;
    /**
     * Latest search result handed to the adapter; rebuilt from pdfList on every query change.
     */
    private ArrayList<PCR_PDFMultiModel> newlist;

    //interstitial ad
    private void loadInterstitialAd() {
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        // Loading is asynchronous, so the result reaches the callback later; a tap on next before
        // it arrives finds the field still null.
        AdManagerInterstitialAd.load(this, getString(R.string.ad_manager_interstitial), adRequest,
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd) {
                        // Kept so that showInterstitialAd can display it when the user goes on to
                        // compression.
                        mAdManagerInterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i(TAG, loadAdError.getMessage());
                        // Cleared so that showInterstitialAd takes the not-ready branch instead of
                        // using a stale ad.
                        mAdManagerInterstitialAd = null;

                    }
                });
    }

    private void showInterstitialAd() {
        // Nothing is shown unless a load has succeeded and no earlier show has already nulled the
        // field.
        if (mAdManagerInterstitialAd != null) {
            mAdManagerInterstitialAd.show(this);
            mAdManagerInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    Log.d(TAG, "The ad was dismissed.");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    Log.d(TAG, "The ad failed to show.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    mAdManagerInterstitialAd = null;
                    Log.d(TAG, "The ad was shown.");
                }
            });
        } else {
            Log.d(TAG, "The interstitial ad wasn't ready yet.");
        }
    }

    //smart banner Ads
    private void loadBannerAds() {
        // The SDK is initialised before the first banner request is built.
        MobileAds.initialize(this);
        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdManagerAdView(this);
        adView.setAdUnitId(getString(R.string.ad_manager_banner));
        // The view must be in the layout before loading so the returned creative has somewhere to
        // render.
        adContainerView.addView(adView);
        loadBanner();

    }

    private void loadBanner() {

        // Create an ad request.
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        AdSize adSize = getAdSize();
        // The request accepts either the adaptive anchored size or the standard banner size, so
        // the server may fill whichever it has.
        adView.setAdSizes(adSize, AdSize.BANNER);
        adView.loadAd(adRequest);
    }


    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Converts pixels to density-independent units and truncates; for example 1080 px at
        // density 2.625 gives 411.43, so 411 dp.
        int adWidth = (int) (adWidthPixels / density);

        // Asks for an anchored adaptive banner that spans that full width in the current
        // orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_listing);
        // Both ad types load only when this flag is set; otherwise adView and the interstitial
        // stay null, which onDestroy and showInterstitialAd both allow for.
        if (InstalledSourceCheck.showAds) {
            loadBannerAds();
            loadInterstitialAd();
        }
        // Listeners, the background task and the adapter all use this field, so it must be set
        // before any of them can run.
        context = this;


        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // Without drawing the system bar backgrounds and clearing translucency, the colour set
            // below has no visible effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.tabSelecttext));
        }


        // Builds a folder path under the external storage root from a string resource and creates
        // it, with any parent folders, if it is missing.
        mediaStorageDir = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.folder_name) + "/";
        File file = new File(mediaStorageDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;

        // Binding views and listeners comes after setContentView, since every findViewById here
        // needs the inflated layout.
        findViewby();

    }

    /**
     * Binds views and installs the click and query listeners; it runs once from onCreate, before
     * the first onResume reads count and next.
     */
    public void findViewby() {

        file = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        Log.i(TAG, "mHomePath" + mHomePath);


        listview = findViewById(R.id.listview);
        tv_msg = findViewById(R.id.tv_msg);

        bottomlay = findViewById(R.id.bottomlay);
        add = findViewById(R.id.add);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;
        searchView = findViewById(R.id.filenameSearch);
        // Keeps the search field expanded, so it shows as a text box rather than an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("Search PDF files");

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Lets the picker return several files through ClipData; onActivityResult reads
                // both the single-uri and the ClipData form.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                // Limits the picker to content on the device, since each pick is later turned into
                // a file path.
                intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                intent.setType("application/pdf");

                // Request code 44 is the only one onActivityResult acts on.
                startActivityForResult(intent, 44);
            }
        });

        searchView.setOnQueryTextListener(this);

        progressbar = findViewById(R.id.progressbar);
        count = findViewById(R.id.count);
        next = findViewById(R.id.done);
        sorting = findViewById(R.id.listing);
        backbtn = findViewById(R.id.back_button);
        file = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        sorting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });


        // The selection is passed to the compression screen through the static PCR_Utility list,
        // not through intent extras, so it must stay filled until that screen reads it.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (PCR_Utility.selectemodelList.size() >= 0) {

                        if (InstalledSourceCheck.showAds) {
                            Intent intent = new Intent(context, PCR_CompressAcitivity.class);
                            startActivity(intent);
                            // The interstitial is shown after the next activity starts; finish
                            // then drops this listing from the back stack.
                            showInterstitialAd();
                            finish();

                        } else {
                            Intent intent = new Intent(context, PCR_CompressAcitivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }

                } catch (Exception e) {


                }
            }
        });
    }

    /**
     * Turns the picker result into file paths and merges them into the shared selection, then
     * refreshes the count and next button.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 44 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            ClipData clip = data.getClipData();
            ArrayList<String> paths = new ArrayList<>();
            int cnt = 0;
            // A single pick arrives in getData and a multi pick in ClipData; since uri is checked
            // first, ClipData is ignored whenever both are set.
            if (uri != null) {
                // getPathFromUri converts the content uri into the file path that File needs
                // below.
                paths.add(PCR_Utility.getPathFromUri(this, uri));
                cnt = 1;
            } else if (clip != null) {
                // cnt records how many items came back; it stays 0 only when the result carried
                // neither a uri nor clip data.
                cnt = clip.getItemCount();
                for (int i = 0; i < clip.getItemCount(); i++) {
                    paths.add(PCR_Utility.getPathFromUri(this, clip.getItemAt(i).getUri()));
                }
            }
            Log.e("data", (uri == null) + "," + (data.getClipData() == null));
            for (int i = 0; i < paths.size(); i++) {
                PCR_PDFMultiModel model = new PCR_PDFMultiModel();
                File file = new File(paths.get(i));
                model.setDatelastmodi(new Date(file.lastModified()));
                model.setDate(formatter.format(new Date(file.lastModified())));
                model.setPdffile(file);
                model.setPdfname(file.getName());
                model.setSelected(true);
                model.setSize(Formatter.formatShortFileSize(this, file.length()));
                // File equality compares paths, so picking the same file twice adds it to the
                // shared list only once.
                if (!PCR_Utility.selectemodelList.contains(file))
                    PCR_Utility.selectemodelList.add(file);
            }
            // The adapter only exists once the listing found at least one PDF
            if (multiFilesAdapter != null)
                multiFilesAdapter.notifyDataSetChanged();
            if (cnt == 0)
                Toast.makeText(this, "All the selected items are encrypted!", Toast.LENGTH_SHORT).show();
            // Shows the new selection size, for example "(3)" after three distinct files are
            // picked, and reveals the next button.
            numberSize.totalfile(PCR_Utility.selectemodelList.size());
        }
    }

    /**
     * Works in two stages: while the next button shows, back clears the selection and reloads the
     * list; once it is hidden, back returns to the main screen.
     */
    @Override
    public void onBackPressed() {

        if (next.getVisibility() == View.VISIBLE) {
            next.setVisibility(View.GONE);
            count.setVisibility(View.GONE);
            if (PCR_Utility.selectemodelList.size() != 0)
                PCR_Utility.selectemodelList.clear();
            if (pdfList.size() != 0)
                pdfList.clear();
            // The reload rebuilds every model with selected set to false, so no row stays ticked
            // after the selection is cleared.
            new LoadPdfData().execute();

        } else {
            try {
                if (PCR_Utility.selectemodelList.size() != 0)
                    PCR_Utility.selectemodelList.clear();
            } catch (Exception e) {

            }
            // Opens the main screen explicitly rather than relying on the back stack, then closes
            // this one.
            startActivity(new Intent(context, PCR_MainActivity.class));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The list is cleared before reloading, because queryPdfFiles appends. Without this, every
        // return to the screen would duplicate each entry.
        if (pdfList.size() != 0)
            pdfList.clear();
        try {
            // The shared list may have been changed by another screen, so the count and next
            // button are rebuilt from it on each resume.
            if (PCR_Utility.selectemodelList.size() > 0) {
                count.setVisibility(View.VISIBLE);
                next.setVisibility(View.VISIBLE);
                count.setText("(" + PCR_Utility.selectemodelList.size() + ")");
            } else {
                next.setVisibility(View.GONE);
                count.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }


        // A fresh task is needed each time, because an AsyncTask instance can run only once.
        new LoadPdfData().execute();
    }

    @Override
    protected void onDestroy() {
        // The banner view is released before the activity is torn down; it is null when ads are
        // off.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread,
     * so only the query runs off the main thread.
     */
    public class LoadPdfData extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            progressbar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // An empty result shows the no-files message and hides the list instead of building an
            // adapter.
            if (pdfList.size() == 0) {
                progressbar.setVisibility(View.GONE);
                tv_msg.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);

            } else {
                progressbar.setVisibility(View.GONE);
                tv_msg.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                listview.setLayoutManager(linearLayoutManager);

                try {
                    // Sorts by name ignoring case, which overrides the newest-first order of the
                    // query; for example "b.pdf" and "A.pdf" end up as "A.pdf" then "b.pdf".
                    Collections.sort(pdfList, new Comparator<PCR_PDFMultiModel>() {
                        @Override
                        public int compare(PCR_PDFMultiModel lhs, PCR_PDFMultiModel rhs) {
                            return lhs.getPdfname().compareToIgnoreCase(rhs.getPdfname());


                        }


                    });
                } catch (Exception e) {

                }
                // A new adapter is built on every load around the same pdfList; numberSize lets it
                // report selection changes, and the first shareItem callback routes a row's
                // details to infobox.
                multiFilesAdapter = new PCR_PDFMultiFilesAdapter(context, pdfList, 1, numberSize, new PCR_Sharefilepath() {
                    @Override
                    public void shareItem(String name, String date, String size, String path) {
                        infobox(name, size, date, path);
                    }

                    @Override
                    public void shareItem(PCR_DeleteCliclListner listener, String name, String date, String size, String path) {

                    }
                });
                listview.setAdapter(multiFilesAdapter);
            }
            super.onPostExecute(result);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // onPostExecute decides what to show from pdfList's size, not from the value returned
            // here.
            queryPdfFiles();
            return null;
        }
    }

    /**
     * Shared by the adapter and onActivityResult: a positive size shows next and "(size)", while
     * zero hides both.
     */
    PCR_NumberSize numberSize = new PCR_NumberSize() {
        @Override
        public void totalfile(int size) {
            Log.i(TAG, "PCR_NumberSize" + size);
            if (size > 0) {
                next.setVisibility(View.VISIBLE);
                count.setVisibility(View.VISIBLE);
                count.setText("(" + size + ")");
            } else {
                next.setVisibility(View.GONE);
                count.setVisibility(View.GONE);
            }
        }

        @Override
        public void visibility(Boolean visible) {
            if (visible) {
                next.setVisibility(View.VISIBLE);
            } else
                next.setVisibility(View.GONE);
        }
    };

    private PCR_PDFMultiModel pdfModel = null;

    /**
     * Shows a dialog with a file's name, size, date and path; its open button hands the path to
     * Viewerdb and closes this dialog.
     */
    public void infobox(String name, String size, String date, String fpath) {
        final Dialog dialog = new Dialog(this);
        // The title must be removed before setContentView, which is called further down.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(null);

        LayoutInflater layoutInflater = getLayoutInflater();
        View view1 = layoutInflater.inflate(R.layout.info_pop, null);
        TextView fname = view1.findViewById(R.id.fname);
        TextView fsize = view1.findViewById(R.id.fsize);
        TextView fdate = view1.findViewById(R.id.fdate);
        TextView fpath_ = view1.findViewById(R.id.fpath);
        CardView openbtn = view1.findViewById(R.id.openpdf);
        fname.setText(name);
        fsize.setText(size);
        fdate.setText(date);
        fpath_.setText(fpath);


        ImageView close = view1.findViewById(R.id.closebox);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        openbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Viewerdb(fpath);
                dialog.dismiss();
            }
        });


        dialog.setContentView(view1);


        // The transparent background is applied after the content is set, so only the inflated
        // layout is visible, without the default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

    }

    /**
     * Offers two ways to open the file: this app's preview screen or an external viewer chosen by
     * the system.
     */
    public void Viewerdb(String fpath) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(null);

        LayoutInflater layoutInflater = getLayoutInflater();
        View view1 = layoutInflater.inflate(R.layout.pdfviewerdb, null);
        ImageView closepop = view1.findViewById(R.id.closebox);
        closepop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        CardView OpenPDF = view1.findViewById(R.id.custom_id);
        CardView openDefault = view1.findViewById(R.id.default_id);

        OpenPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PCR_Preview reads these static fields instead of intent extras, so they are set
                // before the activity starts.
                PCR_Preview.output = fpath;
                PCR_Preview.fromListing = true;
                Intent intent = new Intent(context, PCR_Preview.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        openDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultViewer(fpath);
                dialog.dismiss();
            }
        });

        dialog.setContentView(view1);


        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();


    }

    /**
     * Opens the PDF in another app through a content uri from PCR_MyFileProvider instead of a raw
     * file path.
     */
    public void defaultViewer(String filepath) {
        try {
            Log.i("defaultViewer", "filepath" + filepath);
            File file = new File(filepath);
            Intent target = new Intent(Intent.ACTION_VIEW);
            target.setDataAndType(PCR_MyFileProvider.getUri(PCR_PDFListingActivity.this, file), "application/pdf");
            // The read grant lets the receiving app open the provider uri; NO_HISTORY keeps the
            // viewer out of the back stack once the user leaves it.
            target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NO_HISTORY);

            // Wrapping the intent in a chooser asks the user which installed viewer to use.
            Intent intent = Intent.createChooser(target, "Open File");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Shown when no installed app can handle the view intent; any other failure is
                // caught by the outer try, and nothing opens.
                Toast.makeText(context, "No Application available to view pdf", Toast.LENGTH_LONG).show();

            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Matches the query, ignoring case, as a substring of each file's name, size text or date
     * text; for example "mb" keeps every file whose size reads in MB. It always filters the full
     * pdfList, so deleting characters widens the result again, and returning true marks the change
     * as handled.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        try {
            String userInput = newText.toLowerCase();
            newlist = new ArrayList<>();
            for (PCR_PDFMultiModel name : pdfList) {
                String pdfName = name.getPdfname().toLowerCase();
                String pdfsize = name.getSize().toLowerCase();
                String pdfdate = name.getDate().toLowerCase();
                if (pdfName.contains(userInput) || pdfsize.contains(userInput) || pdfdate.contains(userInput)) {
                    newlist.add(name);
                }
            }
            // An empty match shows the no-files message in place of the list.
            if (newlist.size() == 0) {

                tv_msg.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);

            } else {
                tv_msg.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
            }
            multiFilesAdapter.filterList(newlist);
        } catch (Exception e) {

        }
        return true;
    }

    /**
     * Queries MediaStore's external files table for paths ending in ".pdf"; SQLite LIKE ignores
     * ASCII case, so ".PDF" paths match too.
     */
    private void queryPdfFiles() {
        final String[] columns = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.TITLE, MediaStore.Files.FileColumns.MIME_TYPE};
        final String selection = MediaStore.Files.FileColumns.DATA + " LIKE '%.pdf'";

        Uri allPdfFileUrl = MediaStore.Files.getContentUri("external");

        // Asks for newest-modified first, though onPostExecute later sorts by name.
        final Cursor cursor = context.getContentResolver().query(allPdfFileUrl, columns, selection, null, MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");

        try {
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        String pdfFilePath = null;
                        try {
                            // On CursorIndexOutOfBoundsException, reads the column again through
                            // getColumnIndexOrThrow; other exceptions leave the path null.
                            pdfFilePath = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                        } catch (CursorIndexOutOfBoundsException ci) {
                            pdfFilePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                        } catch (Exception e) {

                        }
                        Log.e("path", pdfFilePath);
                        // Date and size come from the file itself, not from the cursor; a missing
                        // file reports 0 for both lastModified and length.
                        File file = new File(pdfFilePath);
                        PCR_PDFMultiModel model = new PCR_PDFMultiModel();
                        model.setDate(formatter.format(new Date(file.lastModified())));
                        model.setDatelastmodi(new Date(file.lastModified()));
                        model.setPdffile(file);
                        model.setPdfname(file.getName());
                        model.setSelected(false);
                        model.setSize(Formatter.formatShortFileSize(context, file.length()));
                        // Keeps only files larger than 150 bytes, which also drops missing files
                        // since their length is 0; a 100-byte file, for example, is skipped.
                        if (file.length() > 150)
                            pdfList.add(model);
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            // The cursor is closed in finally, so it is released even when a row throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns true at the first model whose name equals the given one exactly, with case counting;
     * an empty list gives false.
     */
    boolean contains(ArrayList<PCR_PDFMultiModel> list, String name) {
        for (PCR_PDFMultiModel modelNeeded : list) {
            if (modelNeeded.getPdfname().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
