/*
 * Lists the files whose names end in ".pdf" under the app's output folder on external storage,
 * subfolders included. It lets the user open, share, rename or delete them one at a time, or
 * delete a multi-selection. Every reload goes through LoadPdfData: it empties pdfList, fills it
 * from disk with getfile in the background, then sorts, reverses and hands it to a new
 * PCR_PDFFilesOutputAdapter. Selection state lives in allSelected and in the shared PCR_Utility
 * lists; select-all and clearing work by rebuilding the whole list. With files listed, back goes
 * through rate_us, which may show a rating prompt, clear the selection or leave for
 * PCR_MainActivity.
 */
package com.telsalin.reducepdf.pcr_activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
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
import com.telsalin.reducepdf.pcr_adapter.PCR_PDFFilesOutputAdapter;
import com.telsalin.reducepdf.pcr_listener.PCR_DeleteCliclListner;
import com.telsalin.reducepdf.pcr_listener.PCR_NumberSize;
import com.telsalin.reducepdf.pcr_listener.PCR_Openfilelistner;
import com.telsalin.reducepdf.pcr_listener.PCR_Sharefilepath;
import com.telsalin.reducepdf.pcr_model.PCR_CreationModel;
import com.telsalin.reducepdf.pcr_tablayout.PCR_BottomOptionLayout;
import com.telsalin.reducepdf.pcr_utilclass.PCR_Utility;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Implements PCR_BottomOptionLayout.CustomInterface so that callbackMethod can trigger the same
 * rescan as refreshLayout.
 */
public class PCR_MyCreation extends AppCompatActivity implements PCR_BottomOptionLayout.CustomInterface {
    TextView fnametv,fsizetv,fdatetv,fpathtv,pfDate,pfsize,actionbar_txt;
    SharedPreferences mSharedPrefs;
    ProgressBar progressbar;
    ImageView back,iv_delete,allselect_iv,close;
    LinearLayout tv_msg,deletelay,renamlay,sharelay,opnelay,select_ll,bottomlay ,select_file_ll;
    RecyclerView listview;
   /**
    * One list shared by getfile, the adapter and the listeners. LoadPdfData.onPreExecute clears it
    * before each refill, and refreshLayout or callbackMethod may swap in a new instance before a
    * reload.
    */
   ArrayList<PCR_CreationModel> pdfList = new ArrayList<>();
    PCR_PDFFilesOutputAdapter pdfFilesOutputAdapter;
    Context context;
    /**
     * Root folder scanned by getfile and the folder that renamed files are written into. It is
     * built from the external storage root plus the folder_name string, with a trailing slash.
     */
    String mHomePath;
   Dialog dialogMain;
    Uri pdfUri;
    private PCR_BottomOptionLayout.CustomInterface callback;
    /**
     * allSelected is copied into every entry's selected flag when the list is rebuilt, so its
     * value at reload time decides whether all rows start selected.
     */
    boolean isClicked = false,allSelected=false;
    LinearLayout propetyly;
    LinearLayout optionly;
    PCR_BottomOptionLayout bottomOptionLayout;
    /**
     * Scratch values for the size of the file getfile is adding at the moment; each PDF overwrites
     * them.
     */
    Long uncompressedFileLength;
    String uncompressedFileSize;
    private AdManagerAdView adView;
    private FrameLayout adContainerView;
    /**
     * Holds a loaded interstitial until it is shown. It is null when none has loaded, when loading
     * failed, or once the ad has appeared.
     */
    private AdManagerInterstitialAd mAdManagerInterstitialAd;
    private String TAG = "PCR_MyCreation";

    /**
     * Requests one interstitial asynchronously. The callback stores the ad for showInterstitialAd,
     * or leaves the field null on failure. The only caller is onCreate, and only when ads are
     * enabled.
     */
    private void loadInterstitialAd() {
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();

        AdManagerInterstitialAd.load(this, getString(R.string.ad_manager_interstitial), adRequest,
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AdManagerInterstitialAd ad) {
                        mAdManagerInterstitialAd = ad;
                        Log.i(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i(TAG, loadAdError.getMessage());
                        mAdManagerInterstitialAd = null;
                    }
                });
    }

    /**
     * Shows the stored interstitial if one is loaded, and only logs otherwise. The reference is
     * dropped once the ad appears, so a later call in the same activity finds nothing to show.
     */
    private void showInterstitialAd() {
        if (mAdManagerInterstitialAd != null) {
            mAdManagerInterstitialAd.show(PCR_MyCreation.this);
            // The callback is attached right after show(). Its only state change is clearing the
            // reference once the ad is on screen.
            mAdManagerInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d(TAG, "The ad was dismissed.");

                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.d(TAG, "The ad failed to show.");

                }

                @Override
                public void onAdShowedFullScreenContent() {
                    mAdManagerInterstitialAd = null;
                    Log.d(TAG, "The ad was shown.");
                }
            });
        } else {
            Log.d(TAG, "The interstitial ad wasn't ready yet.");

        }
    }

    /**
     * Initializes the ads SDK, creates the banner view in code and adds it to ad_view_container
     * before requesting an ad. That container must exist in lay_my_video_list.
     */
    private void loadBannerAds(){
        MobileAds.initialize(this);
        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdManagerAdView(this);
        adView.setAdUnitId(getString(R.string.ad_manager_banner));
        adContainerView.addView(adView);
        loadBanner();
    }

    private void loadBanner() {
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        AdSize adSize = getAdSize();
        // The adaptive size is offered first, and the fixed standard banner is a second accepted
        // size.
        adView.setAdSizes(adSize, AdSize.BANNER);
        adView.loadAd(adRequest);
    }

    /**
     * Converts the screen width from pixels to density-independent pixels for the adaptive banner.
     * For example, 1080 px at density 2.75 gives 392.7, which the int cast truncates to 392 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_my_video_list);

        // When InstalledSourceCheck.showAds is false, both ad loads are skipped, leaving adView
        // and the interstitial null.
        if (InstalledSourceCheck.showAds) {
            loadBannerAds();
            loadInterstitialAd();
        }

        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.tabSelecttext));
        }


        context= PCR_MyCreation.this;
        callback = new PCR_MyCreation();
        // Every later reload scans this folder and everything below it.
        mHomePath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.folder_name) + "/";
        progressbar =findViewById(R.id.progressbar);
        actionbar_txt =findViewById(R.id.count_txt);
        listview =findViewById(R.id.listview);
        tv_msg =findViewById(R.id.tv_msg);
        select_ll =findViewById(R.id.select_ll);
        select_file_ll =findViewById(R.id.select_file);
        bottomlay =findViewById(R.id.bottomlay);
        back =findViewById(R.id.back_button);
        close =findViewById(R.id.close);
        // Choosing new files opens PCR_PDFListingActivity and finishes this screen, which removes
        // it from the back stack.
        select_file_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(PCR_MyCreation.this,PCR_PDFListingActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Leaving selection mode is done by rebuilding the list with allSelected cleared.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allSelected=false;
                if (pdfList.size() != 0) {
                    pdfList.clear();
                }
                new LoadPdfData().execute();
            }
        });

        iv_delete =findViewById(R.id.delete);
        allselect_iv=findViewById(R.id.allSelect);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PCR_MyCreation.this.onBackPressed();
            }
        });
        // Both branches flip allSelected and rebuild the list so that every entry takes the new
        // selection state.
        allselect_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (allSelected == false) {
                    allSelected=true;
                    if (pdfList.size() != 0) {
                        pdfList.clear();
                    }
                    new LoadPdfData().execute();
                } else {
                    allSelected=false;
                    if (pdfList.size() != 0) {
                        pdfList.clear();
                    }

                    new LoadPdfData().execute();
                }

            }
        });
        // The delete icon does nothing while PCR_Utility.multiDelete is empty. Otherwise it asks
        // for confirmation before every file in that list is deleted.
        iv_delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (PCR_Utility.multiDelete.size() != 0) {
                    deleteSelectedDialog(context, PCR_Utility.multiDelete);
                }
            }
        });
        // A selection left in the shared selectemodelList is discarded when the screen is created.
        // Any exception here is ignored.
        try {
            if (PCR_Utility.selectemodelList.size() != 0) {
                PCR_Utility.selectemodelList.clear();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs after onCreate and on every return to this screen, for example after the preview or a
     * share. So the list is always rescanned from disk and any selection is dropped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        select_ll.setVisibility(View.GONE);
        Log.i("select_ll12"," select_ll 0");
       allSelected=false;

        if (pdfList.size() != 0) {
            pdfList.clear();
        }
        new LoadPdfData().execute();
        Log.i(TAG, " onResume() ");
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause() ");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // adView exists only when ads were enabled in onCreate, hence the null check before
        // destroying it.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    /**
     * Only the toolbar's home item is handled, and it takes the same path as the back key. Other
     * items return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }

    /**
     * An empty list leaves straight for PCR_MainActivity. Otherwise rate_us decides between a
     * rating prompt, clearing the selection and leaving. With ads on, the interstitial is shown
     * between starting the main activity and finishing this one, if an ad is ready.
     */
    @Override
    public void onBackPressed() {
        if (pdfList.size() == 0) {
            allSelected=false;
            if (InstalledSourceCheck.showAds) {
                startActivity(new Intent(this, PCR_MainActivity.class));
                showInterstitialAd();
                finish();
            } else {
                startActivity(new Intent(this, PCR_MainActivity.class));
                finish();
            }
        } else {
            rate_us();
        }
    }
    /**
     * Reload used after a single-file delete or a successful rename. It recomputes mHomePath
     * first.
     */
    public void refreshLayout() {
        mHomePath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.folder_name) + "/";

        if (pdfList.size() != 0) {
            pdfList.clear();
        }
        // A fresh list instance replaces the old one; LoadPdfData reads the field when it runs,
        // so the new instance is what gets filled.
        pdfList = new ArrayList<>();
        new LoadPdfData().execute();
    }

    /**
     * Does the same reload as refreshLayout; message is only logged.
     */
    @Override
    public void callbackMethod(String message) {
        Log.i(TAG,"callbackMethod "+message);
        mHomePath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.folder_name) + "/";
        if (pdfList.size() != 0) {
            pdfList.clear();
        }
        pdfList =new ArrayList<>();
        new LoadPdfData().execute();
        Log.i(TAG, "callbackMethod 121321");
    }
    /**
     * Rebuilds the list in three steps. onPreExecute empties pdfList and shows the spinner on the
     * UI thread, doInBackground fills the list from disk, and onPostExecute shows the result with
     * a new adapter.
     */
    public class LoadPdfData extends AsyncTask<Void, Void, Boolean> {

        protected void onPreExecute() {
            if (pdfList.size() != 0) {
                pdfList.clear();

            }
            progressbar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Both shared compression values are reset to 70 on every reload, whatever was found.
            PCR_Utility.CompressPdfValue = 70;
            PCR_Utility.CompressPdfName = 70;
            // With no files there is nothing to act on, so the selection bar is hidden.
            if(pdfList.size() == 0){
                select_ll.setVisibility(View.GONE);
                Log.i("select_ll12"," select_ll 1");
            }

            // Any selection recorded in the shared list is dropped, since the rows it referred to
            // have been replaced.
            if (PCR_Utility.selectemodelList.size() != 0)
                PCR_Utility.selectemodelList.clear();
            if (pdfList.size() == 0) {
                progressbar.setVisibility(View.GONE);
                listview.setVisibility(View.GONE);
                tv_msg.setVisibility(View.VISIBLE);
            } else {
                progressbar.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                tv_msg.setVisibility(View.GONE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                listview.setLayoutManager(layoutManager);
                // Sorting uses PCR_CreationModel's own ordering. Reversing afterwards shows the
                // list in the descending order of that ordering.
                Collections.sort(pdfList);
                Collections.reverse(pdfList);

                // A new adapter is built on each reload. It reports selection counts to
                // numberSize, row opens to openfilelistner and deletions to dcl. Of the share
                // callback's two variants, the one with a listener opens the options sheet and the
                // four-argument one does nothing.
                pdfFilesOutputAdapter = new PCR_PDFFilesOutputAdapter(context, numberSize, pdfList, openfilelistner, dcl, new PCR_Sharefilepath() {
                    @Override
                    public void shareItem(PCR_DeleteCliclListner listener, String name, String date, String size, String path) {
                        openOptionsDialog(name,date,size,path);
                    }
                    @Override
                    public void shareItem(String name, String date, String size, String path) {

                    }

                });
                listview.setAdapter(pdfFilesOutputAdapter);
            }

            super.onPostExecute(result);
        }

        /**
         * Walks mHomePath recursively, and the results go straight into pdfList. The returned
         * Boolean is always null, and onPostExecute does not read it.
         */
        protected Boolean doInBackground(Void... params) {
            PCR_MyCreation.this.getfile(new File(PCR_MyCreation.this.mHomePath));
            return null;
        }
    }

   /**
    * Receives selection changes from the adapter. Visibility reports are ignored.
    */
   PCR_NumberSize numberSize = new PCR_NumberSize() {
        @Override
        public void visibility(Boolean visible) {
        }
        @Override
        public void totalfile(int selectedCount) {
            // A selected count equal to the list size means everything is selected, so allSelected
            // is set and the next select-all tap clears the selection; any other count clears it.
            // With an empty list a count of 0 also matches and sets allSelected.
            if(selectedCount == pdfList.size()){
                allSelected=true;
            } else {
                allSelected=false;
            }
            // A count of 3, for example, shows "Selected PDF Files (3)" and reveals the selection
            // bar; a count of 0 hides it.
            if (selectedCount != 0) {
                actionbar_txt.setText("Selected PDF Files (" + selectedCount + ")");
                select_ll.setVisibility(View.VISIBLE);
            } else {
                select_ll.setVisibility(View.GONE);
                Log.i("select_ll12"," select_ll 2");
            }
        }
    };

    /**
     * Shows the per-file sheet with name, date, size and path, and each action closes it after
     * starting its work. dialogMain and the view fields are rebound to the newest sheet on every
     * call.
     */
    public void openOptionsDialog(String fnameview, String fdateview, String fsizeview,String frpath) {
        dialogMain = new Dialog(this);
        dialogMain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMain.setCancelable(true);
        dialogMain.setCanceledOnTouchOutside(true);
        dialogMain.getWindow().setBackgroundDrawable(null);
        View view = getLayoutInflater().inflate(R.layout.fragment_bottom_option, null);
        sharelay = view.findViewById(R.id.share);
        renamlay = view.findViewById(R.id.rename);
        opnelay = view.findViewById(R.id.open);
        deletelay = view.findViewById(R.id.delete);

        fnametv = view.findViewById(R.id.selfile_name);
        fsizetv = view.findViewById(R.id.fsize);
        fdatetv = view.findViewById(R.id.fdate);
        fpathtv = view.findViewById(R.id.fpath);

        fnametv.setText(fnameview);
        fdatetv.setText(fdateview);
        fsizetv.setText(fsizeview);
        fpathtv.setText(frpath);
        sharelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharepdf(frpath);
                dialogMain.dismiss();
            }
        });
        deletelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listed file's own path is passed, so a file in a subfolder is deleted too.
                deleteDialog(context, frpath);
                dialogMain.dismiss();
            }
        });
        renamlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rename gets the display name, used to prefill the edit field, and the path of
                // the file to move.
                confirmREname(fnameview, frpath);
                dialogMain.dismiss();
            }
        });
        opnelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Viewerdb(frpath);
                dialogMain.dismiss();
            }
        });
        ImageView cancel = view.findViewById(R.id.closeSheet);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogMain.dismiss();
            }
        });

        dialogMain.setContentView(view);
        dialogMain.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogMain.show();
    }

    /**
     * Confirmation for one file. Yes deletes the file on the UI thread and then reloads the list;
     * No only closes the dialog.
     */
    private void deleteDialog(Context context, String path) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.delete_db);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        final TextView action_no = dialog.findViewById(R.id.no);
        final TextView action_yes = dialog.findViewById(R.id.yes);
        action_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        action_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteFromExternalStorage(path);
                refreshLayout();
                dialog.dismiss();
            }
        });
    }

    /**
     * Confirmation for the multi-selection. Unlike the single delete, the deletion runs in
     * DeleteData, off the UI thread.
     */
    private void deleteSelectedDialog(Context context, ArrayList<File> files) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.delete_db2);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        final TextView action_no = dialog.findViewById(R.id.no);
        final TextView action_yes = dialog.findViewById(R.id.yes);
        action_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        action_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The files come from PCR_Utility.multiDelete when DeleteData runs, not from
                // the files argument.
                new DeleteData().execute();
                dialog.dismiss();
            }
        });
    }

    /**
     * Deletes the files in the shared multiDelete list in the background. onPostExecute then
     * starts a rescan; it runs only after the deletions have finished, so deleted files are not
     * listed again.
     */
    public class DeleteData extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(Boolean result) {
            new LoadPdfData().execute();
            super.onPostExecute(result);
        }
        protected Boolean doInBackground(Void... params) {
            deleteSelectedFromExternalStorage(PCR_Utility.multiDelete);
            return null;
        }
    }
    /**
     * AlertDialog form of the single-file confirmation, with the same delete-then-reload steps as
     * deleteDialog.
     */
    private void AskDelete(String path) {
        new AlertDialog.Builder(this).setMessage("Do you want to delete this file?").setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteFromExternalStorage(path);
                refreshLayout();
            }
        }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * AlertDialog form of the multi-file confirmation. Cancel only closes it.
     */
    private void AskDeleteSelected(ArrayList<File> files) {
        new AlertDialog.Builder(this).setMessage("Do you want to delete these file ?").setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Like deleteSelectedDialog, this uses the shared multiDelete list, not its
                // argument.
                new DeleteData().execute();
            }
        }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Each listed file is deleted at its own path, a subfolder's included. The try wraps the whole
     * loop, so one exception skips every remaining file. A false return from delete is ignored.
     */
    public void deleteSelectedFromExternalStorage(ArrayList<File> filepath) {
        try {
            for (File file : filepath) {
                Log.e("App123", " name " + file);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            Log.e("App", "Exception while deleting file " + e.getMessage());
        }
    }

    /**
     * Deletes one file if it exists. A missing file is a no-op, and a false return from delete is
     * not checked.
     */
    public void deleteFromExternalStorage(String filepath) {
        try {
            // The listed file's path, so files in subfolders of mHomePath are reached too.
            File fdelete = new File(filepath);
            if (fdelete.exists()) {
                fdelete.delete();
            }
        } catch (Exception e) {
            Log.e("App", "Exception while deleting file " + e.getMessage());
        }
    }
    /**
     * Opens the rename dialog with a transparent window background, so the layout's own shape is
     * what shows.
     */
    private void confirmREname(String name, String path) {
        FileRenameDialog fileRenameDialog = new FileRenameDialog(this, getResources(), name,path);
        fileRenameDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        fileRenameDialog.show();
    }

    /**
     * Declared as an inner class so that its save handler can reach mHomePath and refreshLayout.
     * The original path and the edit field are kept from construction until a button is tapped.
     */
    public class FileRenameDialog extends Dialog {
        String originalPath;
        EditText edit_filename;
        public FileRenameDialog(Context context, Resources resources, String name,String path) {
            super(context);
            originalPath = path;
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.file_rename);
            TextView oldname = findViewById(R.id.txt_display_title);
            oldname.setText(name);
            edit_filename =  findViewById(R.id.filename);
            // name must contain a '.'; everything from the last dot on is dropped, e.g.
            // "report.pdf" becomes "report". Save adds ".pdf" back.
            String fileName = name.substring(0, name.lastIndexOf("."));
            edit_filename.setText(fileName);
            // Tapping the right-hand drawable clears the field
            edit_filename.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // Index 2 of getCompoundDrawables is the right drawable, in left, top, right,
                    // bottom order. A release within the drawable's width of the right edge counts
                    // as a tap on it. For example, in a 600 px field with a 48 px icon, any x of
                    // 552 or more qualifies.
                    final int DRAWABLE_RIGHT = 2;
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        if(event.getX() >= (edit_filename.getWidth() - edit_filename.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                            edit_filename.getText().clear();
                            return true;
                        }
                    }
                    return false;
                }
            });
            edit_filename.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                }
            });
            findViewById(R.id.save).setOnClickListener(saveListener);
            findViewById(R.id.cancel).setOnClickListener(cancelListener);
        }

        /**
         * Moves the file into mHomePath under the typed name plus ".pdf", whatever folder it was
         * in; for example, "invoice" becomes mHomePath/invoice.pdf. An empty field only shows a
         * toast and keeps the dialog open.
         */
        private View.OnClickListener saveListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (edit_filename.getText().length() != 0) {

                    try {
                        File from = new File(originalPath);
                        File to = new File(mHomePath,edit_filename.getText().toString() + ".pdf");
                        // When the target already exists, a toast is shown and the throw jumps to
                        // the empty catch. That skips the rename and the media scan, and the
                        // dialog still closes.
                        if (to.exists()) {
                            Toast.makeText(getContext(), "File already exists!", Toast.LENGTH_SHORT).show();
                            throw new IOException("File already exists!");
                        }
                        // renameTo reports failure by returning false rather than throwing, so
                        // both outcomes are handled here. The list is reloaded only on success.
                        if (from.renameTo(to)) {
                            Toast.makeText(getContext(), "File renamed successfully!", Toast.LENGTH_SHORT).show();
                            refreshLayout();

                            System.out.println("File renamed successfully!");
                        } else {
                            Toast.makeText(getContext(), "Couldn't rename file!", Toast.LENGTH_SHORT).show();

                            System.out.println("Couldn't rename file!");
                        }

                        // Asks the media scanner to index the target path as a PDF. This runs
                        // after a successful rename and after a false renameTo alike.
                        MediaScannerConnection.scanFile(PCR_MyCreation.this, new String[]{to.getAbsolutePath()}, new String[]{"application/pdf"}, null);
                    } catch (Exception e) {
                    }
                    dismiss();
                } else {
                    Toast.makeText(context, "Please enter file name !", Toast.LENGTH_SHORT).show();
                }
            }


        };
        private View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };

    }

    /**
     * Row taps from the adapter lead to the same viewer choice as the options sheet's Open.
     */
    PCR_Openfilelistner openfilelistner = new PCR_Openfilelistner() {
        @Override
        public void open(String path) {
            Log.i(TAG, " path " + path);
            Viewerdb(path);
        }
    };

    /**
     * Lets the user choose between the in-app PCR_Preview and an external app. PCR_Preview takes
     * its input from static fields, which are set before startActivity.
     */
    public void Viewerdb(String fpath) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(null);
        View view = getLayoutInflater().inflate(R.layout.pdfviewerdb, null);

        CardView custom = view.findViewById(R.id.custom_id);
        CardView default2 = view.findViewById(R.id.default_id);
        ImageView cc = view.findViewById(R.id.closebox);
        cc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PCR_MyCreation.this, PCR_Preview.class);
                PCR_Preview.fromListing = false;
                PCR_Preview.output = fpath;
                startActivity(intent);
                dialog.dismiss();
            }
        });
        default2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                defaultViewer(fpath);

                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * Opens the PDF in another app through a chooser. The file is exposed as a content URI from
     * PCR_MyFileProvider with read permission granted, and NO_HISTORY keeps that viewer out of the
     * back stack. When no viewer exists, a toast is shown; any other exception is ignored.
     */
    public void defaultViewer(String path) {
        try {
            Log.i("defaultViewer", "filepath" + path);
            File file = new File(path);
            Intent target = new Intent(Intent.ACTION_VIEW);
            target.setDataAndType(PCR_MyFileProvider.getUri(context, file), "application/pdf");
            target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent intent = Intent.createChooser(target, "Open File");

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "No Application available to view pdf", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }
    }
    public void sharepdf(String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            pdfUri = PCR_MyFileProvider.getUri(context, new File(path));
        } else {
            pdfUri = Uri.fromFile(new File(path));
        }
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.setType("application/pdf");
        i.putExtra(Intent.EXTRA_STREAM, pdfUri);
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(i, "Share"));
    }

    /**
     * The adapter calls this once it has handled a delete. The path is only logged, and the whole
     * list is rescanned.
     */
    PCR_DeleteCliclListner dcl = new PCR_DeleteCliclListner() {
        @Override
        public void ondeleteclick(String path) {
            Log.i(TAG, "listener----" + path);
            if (pdfList.size() != 0) {
                pdfList.clear();
            }
            new LoadPdfData().execute();
        }
    };

    /**
     * Depth-first walk that adds a model for each file whose name ends in ".pdf". The check is
     * case-sensitive, so "scan.PDF" is skipped. listFiles returns null for an unreadable path or a
     * non-directory, which adds nothing. Any exception silently ends the walk, keeping whatever
     * was added so far. The return value is the shared pdfList, not a new list.
     */
    public ArrayList<PCR_CreationModel> getfile(File dir) {
        try {
            File listFile[] = dir.listFiles();
            if (listFile != null && listFile.length > 0) {
                Log.i(TAG, "listFile.length " + listFile.length);
                for (int i = 0; i < listFile.length; i++) {

                    if (listFile[i].isDirectory()) {
                        // Results from the subfolder land in the same pdfList, so the returned
                        // reference is not needed here.
                        getfile(listFile[i]);

                    } else {
                        PCR_CreationModel pdfmodel = new PCR_CreationModel();
                        if (listFile[i].getName().endsWith(".pdf")) {
                            pdfmodel.setPdffile(listFile[i]);
                            pdfmodel.setPdfname(listFile[i].getName());
                            Log.i(TAG, "getName() " + listFile[i].getAbsoluteFile());
                            Log.i(TAG, "getName() " + listFile[i].getName());
                            Log.i("select_ll12","allSelected"+allSelected);
                            Date lastModDate = new Date(listFile[i].lastModified());
                            // Twelve-hour clock with an AM/PM marker, so 14:05 prints as 02:05 PM.
                            // The Date itself is stored separately on the model.
                            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
                            String fileDate = formatter.format(lastModDate);
                            pdfmodel.setDate(fileDate);
                            pdfmodel.setDatelastmodi(lastModDate);
                            // Each entry starts out selected exactly when allSelected is set, which
                            // is how select-all and clear-selection take effect: the list is
                            // rebuilt rather than each row being toggled.
                            pdfmodel.setSelected(allSelected);
                            uncompressedFileLength = listFile[i].length();
                            // formatShortFileSize turns the byte count into a short human-readable
                            // string in the device's locale and units.
                            uncompressedFileSize = Formatter.formatShortFileSize(this, uncompressedFileLength);
                            pdfmodel.setSize(uncompressedFileSize);
                            pdfList.add(pdfmodel);
                        }

                    }

                }

            }
        } catch (Exception e) {
        }
        return pdfList;
    }
    ////////////// rateus Dialog////////////////////////////////
    public void rate_us() {
        SharedPreferences prefs = getSharedPreferences("app_rater", 0);
        // Missing counters default to 1 and missing times to 0, so a fresh install takes the first
        // branch.
        int total_launch_count = prefs.getInt("total_launch_count", 1);
        int never_count = prefs.getInt("never_count", 1);
        int rate_count = prefs.getInt("rate_count", 1);
        Long first_launch_date_time = prefs.getLong("first_launch_date_time", 0);
        Long launch_date_time = prefs.getLong("launch_date_time", 0);
        Log.e("back", " total_launch_count ::: " + total_launch_count);
        Log.e("back", " never_count ::: " + never_count);
        Log.e("back", " rate_count ::: " + rate_count);
        Log.e("back", " first_launch_date_time ::: " + first_launch_date_time);
        Log.e("back", " launch_date_time ::: " + launch_date_time);
        Log.e("back", " ----------------------------------------------------------- ");

        if (first_launch_date_time == 0) {
            PCR_AppRater.app_launched(PCR_MyCreation.this,
                    R.layout.rate_us_layout,
                    R.id.never,
                    R.id.remindme,
                    R.id.rate_now);
        } else if (System.currentTimeMillis() >= launch_date_time + (24 * 60 * 60 * 1000) && total_launch_count <= 3 && never_count <= 1 && rate_count <= 2) {
            PCR_AppRater.app_launched(PCR_MyCreation.this,
                    R.layout.rate_us_layout,
                    R.id.never,
                    R.id.remindme,
                    R.id.rate_now);
        } else {
            try {
                // A visible selection bar means a selection is active. Back then clears it by
                // rebuilding the list and stays on this screen. Any exception here is ignored, and
                // the code falls through to leaving.
                if (select_ll.getVisibility() == View.VISIBLE) {
                    allSelected=false;

                    if (pdfList.size() != 0) {
                        pdfList.clear();
                    }
                    new LoadPdfData().execute();
                    return;
                }
            } catch (Exception e) {
            }
            // Same exit as onBackPressed with an empty list, including the interstitial when ads
            // are on.
            if (InstalledSourceCheck.showAds) {
                startActivity(new Intent(this, PCR_MainActivity.class));
                showInterstitialAd();
                finish();
            } else {
                startActivity(new Intent(this, PCR_MainActivity.class));
                finish();
            }
        }

    }

}
