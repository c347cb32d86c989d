/*
 * Lists the PDFs picked for compression, lets the user remove entries or add more, and starts
 * compression at a level chosen in a dialog. onCreate builds mainModelslist from the static
 * PCR_Utility.selectemodelList through MultiplePDF. When ConvertInto is 1 it also appends the
 * single file described by PCR_Utility.pdfPath, then recyclview binds the list to an adapter.
 * Deleting through the adapter removes an entry from both the local list and the shared selection.
 * The dialog writes the chosen level into static PCR_Utility fields and hands the list to
 * PCR_MultiCompressFileclass, while back clears the shared selection and returns to
 * PCR_MainActivity.
 */
package com.telsalin.reducepdf.pcr_activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.telsalin.reducepdf.InstalledSourceCheck;
import com.telsalin.reducepdf.R;
import com.telsalin.reducepdf.pcr_adapter.PCR_FilesCompressAdapter;
import com.telsalin.reducepdf.pcr_listener.PCR_DeleteCliclListner;
import com.telsalin.reducepdf.pcr_listener.PCR_DeleteItem;
import com.telsalin.reducepdf.pcr_model.PCR_MainModel;
import com.telsalin.reducepdf.pcr_utilclass.PCR_MultiCompressFileclass;
import com.telsalin.reducepdf.pcr_utilclass.PCR_Utility;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PCR_CompressAcitivity extends AppCompatActivity
{
    String TAG = "PCR_CompressAcitivity";
    private RadioGroup radioGroup;
    private RadioButton single, separate;
    ImageView add_file;
    private ImageView compressButton, back;
    private RecyclerView listViewpdf;
    LinearLayout tvmsg;
    PCR_FilesCompressAdapter pdfFilesConverterAdapter;
    ItemTouchHelper touchHelper;
    SharedPreferences mSharedPrefs;
    String selectedFile, fileName;
    String outputPath;
    private String mediaStorageDir;
    /**
     * One model per listed PDF; the same list object is handed to the adapter and to the
     * compressor, so removals made through the adapter are what gets compressed.
     */
    ArrayList<PCR_MainModel> mainModelslist = new ArrayList<>();
    int height, width;
    PCR_MultiCompressFileclass multiCompressFileclass;
    Long uncompressedFileLength;
    String uncompressedFileSize;

    private AdManagerAdView adView;
    private FrameLayout adContainerView;

    /**
     * Runs only when InstalledSourceCheck.showAds is set, so adView stays null otherwise and
     * onDestroy must check for that.
     */
    private void loadBannerAds() {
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
        // Offers the adaptive anchored size first and the standard banner as an alternative size
        // the ad server may fill.
        adView.setAdSizes(adSize, AdSize.BANNER);
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts the screen width from pixels to density-independent units, e.g. 1080 px at
        // density 3.0 gives 360, which the adaptive banner size expects.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.compress_activity);

        if (InstalledSourceCheck.showAds) {
            loadBannerAds();
        }

        // Keeps the screen on while this screen is shown; onDestroy clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.tabSelecttext));
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;

        // Every output path below is built by appending a file name to this folder path, which
        // therefore ends with a slash.
        mediaStorageDir = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.folder_name) + "/";

        File folder = new File(mediaStorageDir);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        findId();

        // Runs before the ConvertInto check because MultiplePDF clears mainModelslist, which would
        // drop the single-file entry added below.
        MultiplePDF();

        if (PCR_Utility.ConvertInto == 1) {
            PCR_MainModel itemsModel = new PCR_MainModel();
            itemsModel.setSelectedFile(PCR_Utility.pdfPath);
            itemsModel.setFname(PCR_Utility.pdfName);
            itemsModel.setSize(PCR_Utility.pdfSize);
            // The output name carries the level current at this moment, e.g. a value of 90 and a
            // file "a.pdf" give "Compress_90% a.pdf" in the app folder.
            itemsModel.setOutputPath(mediaStorageDir + "Compress_" + PCR_Utility.CompressPdfValue + "% " + PCR_Utility.pdfName);
            mainModelslist.add(itemsModel);
        }

        recyclview();
    }

    /**
     * Rebuilds mainModelslist from scratch, one model per File in the shared selection, with its
     * name, path, modified date, size and planned output path.
     */
    public void MultiplePDF() {

        if(mainModelslist.size()!=0)
        {
            mainModelslist.clear();
        }

        for (int i = 0; i < PCR_Utility.selectemodelList.size(); i++) {
            PCR_MainModel itemsModel = new PCR_MainModel();
            selectedFile = PCR_Utility.selectemodelList.get(i).getAbsolutePath();

            try {
                File file = new File(selectedFile);
                String fileName = file.getName();
                // The output name embeds CompressPdfValue as it stands now; choosing a level later
                // in the dialog does not rename entries already built.
                outputPath = mediaStorageDir + "Compress_" + PCR_Utility.CompressPdfValue+"% " + fileName;

                long timeInMillis = PCR_Utility.selectemodelList.get(i).lastModified();

                // Creating date format
                Date date = new Date(timeInMillis);

                // Uses a 12-hour clock with an AM/PM marker, e.g. "05/03/2024 02:15 PM".
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm a");

                // Formatting Date according to the
                // given format
                String formattedDateString = formatter.format(date);
                Log.e(TAG,"formattedDateString"+formattedDateString);
                itemsModel.setDate(formattedDateString);


                itemsModel.setFname(fileName);
                itemsModel.setSelectedFile(selectedFile);
                uncompressedFileLength = PCR_Utility.selectemodelList.get(i).length();
                // Turns the byte count into a short readable size such as "1.2 MB" for display in
                // the list.
                uncompressedFileSize = Formatter.formatShortFileSize(this, uncompressedFileLength);

                itemsModel.setSize(uncompressedFileSize);
            } catch (Exception e) {
            }

            // Set after the try block, so they take the instance fields as last assigned.
            itemsModel.setOutputPath(outputPath);
            itemsModel.setSelectedFile(selectedFile);

            mainModelslist.add(itemsModel);
        }
    }

    /**
     * Passed to the adapter; a delete click rebuilds the list view so the empty message appears
     * once the last entry is gone.
     */
    PCR_DeleteCliclListner dcl = new PCR_DeleteCliclListner() {
        @Override
        public void ondeleteclick(String text) {
            recyclview();
        }
    };
    /**
     * Shows the empty message when there is nothing to compress; otherwise builds a new layout
     * manager and adapter on each call, so it can be called again after changes to mainModelslist.
     */
    public void recyclview() {
        if (mainModelslist.size() == 0) {
            tvmsg.setVisibility(View.VISIBLE);
            listViewpdf.setVisibility(View.GONE);
        } else {
            tvmsg.setVisibility(View.GONE);
            listViewpdf.setVisibility(View.VISIBLE);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            listViewpdf.setLayoutManager(mLayoutManager);
            pdfFilesConverterAdapter = new PCR_FilesCompressAdapter(PCR_CompressAcitivity.this, mainModelslist, dcl, new PCR_DeleteItem() {
                @Override
                public void pos(int index) {
                    // Removes by position from the list the adapter shows, then refreshes it; the
                    // add button is shown again in case scrolling had hidden it.
                    mainModelslist.remove(index);
                    try {
                        add_file.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }
                    pdfFilesConverterAdapter.notifyDataSetChanged();
                }
                @Override
                public void path(File path) {
                    // Drops the File from the static selection as well, so the shared list matches
                    // what remains on screen.
                    try {
                        if (PCR_Utility.selectemodelList.contains(path)) {
                            PCR_Utility.selectemodelList.remove(path);
                        }
                    } catch (Exception e) {
                    }
                }
            });
            listViewpdf.setAdapter(pdfFilesConverterAdapter);
        }
    }

    public void findId() {
        listViewpdf = findViewById(R.id.selectedpdf);
        radioGroup = findViewById(R.id.radioGroup);
        single = findViewById(R.id.single);
        separate = findViewById(R.id.separate);
        compressButton = findViewById(R.id.convert);
        back = findViewById(R.id.back_button);
        add_file = findViewById(R.id.addfile);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        tvmsg = findViewById(R.id.tv_msg);
        compressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compression needs at least one entry, so an empty list only shows a message
                // instead of the dialog.
                if (mainModelslist.size() == 0) {
                    Toast.makeText(PCR_CompressAcitivity.this, "No any PDF files found !", Toast.LENGTH_SHORT).show();
                } else {
                    openCompressDialog();
                }
            }
        });

        add_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(PCR_CompressAcitivity.this, PCR_PDFListingActivity.class);
                startActivity(i);
            }
        });

        listViewpdf.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@androidx.annotation.NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.i("listViewpdf", "dx " + dx);
                Log.i("listViewpdf", "dy " + dy);
                // Hides the add button while scrolling down (positive dy) and shows it again on
                // scrolling up, changing visibility only when it differs.
                if (dy > 0 && add_file.getVisibility() == View.VISIBLE) {
                    add_file.setVisibility(View.GONE);
                } else if (dy < 0 && add_file.getVisibility() != View.VISIBLE) {
                    add_file.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Builds a titleless, cancelable dialog around the compressbox layout; its seek bar sets the
     * static level fields and its compress button starts the work.
     */
    public void openCompressDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(null);
        View view1 = getLayoutInflater().inflate(R.layout.compressbox, null);
        IndicatorSeekBar indicatorSeekBar = view1.findViewById(R.id.seekbar_indicator);
        indicatorSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Maps slider progress to a pair: CompressPdfValue falls as CompressPdfName rises,
                // e.g. progress 75 hits the "<= 80" branch and sets 60 and 80. If the slider is
                // never moved, the values already held in PCR_Utility are used.
                if (seekParams.progress <= 50) {
                    PCR_Utility.CompressPdfValue = 90;
                    PCR_Utility.CompressPdfName = 50;
                } else if (seekParams.progress <= 60) {
                    PCR_Utility.CompressPdfValue = 80;
                    PCR_Utility.CompressPdfName = 60;
                } else if (seekParams.progress <= 70) {
                    PCR_Utility.CompressPdfValue = 70;
                    PCR_Utility.CompressPdfName = 70;
                } else if (seekParams.progress <= 80) {
                    PCR_Utility.CompressPdfValue = 60;
                    PCR_Utility.CompressPdfName = 80;
                } else if (seekParams.progress <= 90) {
                    PCR_Utility.CompressPdfValue = 55;
                    PCR_Utility.CompressPdfName = 90;
                } else if (seekParams.progress <= 100) {
                    PCR_Utility.CompressPdfValue = 50;
                    PCR_Utility.CompressPdfName = 100;
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            }
        });
        TextView cancel = view1.findViewById(R.id.cancel);
        LinearLayout compress = view1.findViewById(R.id.compress);
        ImageView closebox = view1.findViewById(R.id.closebox);

        closebox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        compress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the whole list with the two level values current at this click; the
                // dialog closes right after.
                multiCompressFileclass = new PCR_MultiCompressFileclass(PCR_CompressAcitivity.this, mainModelslist, PCR_Utility.CompressPdfValue, PCR_Utility.CompressPdfName);
                dialog.dismiss();
            }
        });

        dialog.setContentView(view1);
        // Applied after setContentView so the layout's own rounded background shows instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Resets the single-file flag so a later visit to this screen does not append the previous
        // single PDF again.
        PCR_Utility.ConvertInto = 0;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // adView exists only when ads were loaded in onCreate.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up button behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Does not call super; it clears the shared selection, opens PCR_MainActivity and finishes
     * this screen.
     */
    @Override
    public void onBackPressed() {
        try {
            // Emptying the static selection means the next visit to this screen starts with no
            // files.
            if (PCR_Utility.selectemodelList.size() != 0) {
                PCR_Utility.selectemodelList.clear();
            }
        } catch (Exception e) {

        }
        startActivity(new Intent(PCR_CompressAcitivity.this, PCR_MainActivity.class));
        finish();
    }

}
