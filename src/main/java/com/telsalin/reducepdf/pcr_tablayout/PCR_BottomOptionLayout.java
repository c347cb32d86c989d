/*
 * Bottom sheet that shows one PDF's name, date, size and path and offers share, rename, open and
 * delete on it. The details arrive through shareItem, which writes them into static fields;
 * setupDialog reads those fields when the sheet is built, so shareItem has to be called before the
 * sheet is shown, and the most recent call from any instance wins. The five-argument shareItem
 * also stores a PCR_DeleteCliclListner that is sent "delete" after a confirmed delete or a
 * successful rename. Open asks the user whether to view the file in PCR_Preview or in another app
 * through a chooser.
 */
package com.telsalin.reducepdf.pcr_tablayout;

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
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.telsalin.reducepdf.R;
import com.telsalin.reducepdf.pcr_activity.PCR_MyFileProvider;
import com.telsalin.reducepdf.pcr_activity.PCR_Preview;
import com.telsalin.reducepdf.pcr_listener.PCR_DeleteCliclListner;
import com.telsalin.reducepdf.pcr_listener.PCR_Sharefilepath;

import java.io.File;
import java.io.IOException;

public class PCR_BottomOptionLayout extends BottomSheetDialogFragment implements PCR_Sharefilepath, View.OnClickListener {
    AlertDialog alertDialog = null;
    /**
     * Static, so shared by every instance: written by shareItem, read by setupDialog, onClick and
     * FileRenameDialog.
     */
    public static String fName;
    public static String fDate;
    public static int Pos;
    public static String fSize;
    public static String fpath;
    SharedPreferences mSharedPrefs;
    String mHomePath;
    TextView fnametv, fsizetv, fdatetv,fpathtv;
    String TAG = "PCR_BottomOptionLayout";
    LinearLayout sharelay, renamlay, opnelay, deletelay,optionly;
    /**
     * An instance field, unlike the file details, so it belongs to the sheet whose shareItem set
     * it; a successful rename calls it too.
     */
    private PCR_DeleteCliclListner dcl;

    Uri pdfUri;
    AlertDialog.Builder builder;

    public interface CustomInterface {
        void callbackMethod(String msg);
    }
    CustomInterface callback;




    public PCR_BottomOptionLayout(CustomInterface listener){
        this.callback = listener;
    }

    /** The framework recreates the sheet through this constructor, e.g. after a rotation. */
    public PCR_BottomOptionLayout() {
    }


    @Override
    public void setupDialog(Dialog dialog, int style) {
        // Builds the sheet's content and fills the text views from the static fields at this
        // moment, so values passed to shareItem afterwards are not shown until the sheet is built
        // again.
        super.setupDialog(dialog, style);

        View contentView = View.inflate(getContext(), R.layout.fragment_bottom_option, null);
        dialog.setContentView(contentView);
        // Rename puts the new name in this folder. Share, open and delete use fpath itself.
        mHomePath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.folder_name) + "/";
        sharelay = contentView.findViewById(R.id.share);
        renamlay = contentView.findViewById(R.id.rename);
        opnelay = contentView.findViewById(R.id.open);
        deletelay = contentView.findViewById(R.id.delete);
        fnametv = contentView.findViewById(R.id.selfile_name);
        fsizetv = contentView.findViewById(R.id.fsize);
        fdatetv = contentView.findViewById(R.id.fdate);
        fpathtv = contentView.findViewById(R.id.fpath);

        fnametv.setSelected(true);
        fnametv.setText(fName);
        fdatetv.setText(fDate);
        fsizetv.setText(fSize);
        fpathtv.setText(fpath);

        ImageView close = contentView.findViewById(R.id.closeSheet);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Screen width and height are read here only to be logged.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        Log.i(TAG, " height " + height);
        Log.i(TAG, " width " + width);
        // contentView's parent is the sheet container inside the dialog's CoordinatorLayout; the
        // cast throws ClassCastException if that parent's layout params are of another type.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();

        // Registering the callback makes a swipe that hides the sheet also dismiss the fragment.
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }

        ((View) contentView.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // All four actions go to onClick below, which switches on the view id.
        sharelay.setOnClickListener(this);
        renamlay.setOnClickListener(this);
        opnelay.setOnClickListener(this);
        deletelay.setOnClickListener(this);
    }

    /**
     * Deletes the file at that path. It needs dcl, which only the five-argument shareItem sets.
     */
    private void AskDelete(String path) {
        AlertDialog deleteDialog;
        deleteDialog = new AlertDialog.Builder(getActivity())
                .setMessage("Do you want to delete this file ?")
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is sent "delete" whether or not the file existed, since
                        // deleteFromExternalStorage reports nothing back.
                        deleteFromExternalStorage(path);
                        dcl.ondeleteclick("delete");
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        deleteDialog.show();
    }

    /**
     * Deletes only an existing file and ignores the boolean from delete; any exception, for
     * example from a null name, is logged rather than thrown.
     */
    public void deleteFromExternalStorage(String fileName) {
        try {
            File file = new File(fileName);
            if (file.exists()) file.delete();
        } catch (Exception e) {
            Log.e("App", "Exception while deleting file " + e.getMessage());
        }
    }

    /**
     * Stores the details in the static fields and keeps the listener for delete and rename; the
     * values appear only when the sheet is next built.
     */
    @Override
    public void shareItem(PCR_DeleteCliclListner listener,String name, String date, String size, String path) {
        fpath = path;
        fName = name;
        fDate = date;
        fSize = size;
        dcl = listener;
        Log.e("PCR_BottomOptionLayout", "name " + fName);
        Log.e("PCR_BottomOptionLayout", "date " + fDate);
        Log.e("PCR_BottomOptionLayout", "size " + fSize);
        Log.e("PCR_BottomOptionLayout", "path " + fpath);
    }
    @Override
    public void shareItem(String name, String date, String size, String path) {
        fpath = path;
        fName = name;
        fDate = date;
        fSize = size;
        Log.e("PCR_BottomOptionLayout", "name " + fName);
        Log.e("PCR_BottomOptionLayout", "date " + fDate);
        Log.e("PCR_BottomOptionLayout", "size " + fSize);
        Log.e("PCR_BottomOptionLayout", "path " + fpath);
    }

    private void confirmREname(String name, String path) {
        // The rename dialog is built on the activity, not the sheet, so it stays up after onClick
        // dismisses the sheet.
        FileRenameDialog fileRenameDialog = new FileRenameDialog(this.getActivity(), this.getActivity().getResources(), name,path);
        fileRenameDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        fileRenameDialog.show();
    }

    public void sharepdf(String fpath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            pdfUri = PCR_MyFileProvider.getUri(getActivity(), new File(fpath));
        else
            pdfUri = Uri.fromFile(new File(fpath));

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("application/pdf");
        sendIntent.putExtra(Intent.EXTRA_STREAM, pdfUri);
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent shareIntent = Intent.createChooser(sendIntent, "Share");
        startActivity(shareIntent);
    }

    @Override
    public void onClick(View v) {
        // Share, rename and delete dismiss the sheet right after starting their action; open
        // leaves it up, because the choice dialog from Viewerdb dismisses it when a viewer is
        // picked. Any exception is logged, and since dismiss follows the action in the same try,
        // the sheet then stays open.
        switch (v.getId()) {
            case R.id.share:
                try {
                    sharepdf(fpath);
                    dismiss();
                } catch (Exception e) {
                    Log.e(TAG, "Exception" + e.getMessage());
                }
                break;
            case R.id.rename:
                try {
                    confirmREname(fName, fpath);
                    dismiss();
                } catch (Exception e) {
                    Log.e(TAG, "Exception" + e.getMessage());
                }
                break;
            case R.id.open:
                try {
                    Viewerdb(fpath);
                } catch (Exception e) {
                    Log.e(TAG, "Exception" + e.getMessage());
                }
                break;
            case R.id.delete:
                try {
                    AskDelete(fpath);
                    dismiss();
                } catch (Exception e) {
                    Log.e(TAG, "Exception" + e.getMessage());
                }
                break;
        }
    }

    public void Viewerdb(String fpath) {
        // The choice dialog cannot be cancelled by back or by touching outside, so only its two
        // cards close it.
        Dialog dialog = new Dialog(this.getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(null);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.pdfviewerdb, null);
        final CardView custom_id = view.findViewById(R.id.custom_id);
        final CardView def = view.findViewById(R.id.default_id);
        custom_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), PCR_Preview.class);
                // The path reaches PCR_Preview through its static fields, set before the activity
                // is started.
                PCR_Preview.fromListing = false;
                PCR_Preview.output = fpath;
                startActivity(i);
                dismiss();
                dialog.dismiss();

            }
        });
        def.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultViewer(fpath);
                dismiss();
                dialog.dismiss();

            }
        });
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }


    public void defaultViewer(String fpath) {
        try {
            Log.i("defaultViewer", "filepath" + fpath);
            File file = new File(fpath);
            Intent target = new Intent(Intent.ACTION_VIEW);
            // Unlike sharepdf, this always uses the PCR_MyFileProvider URI, whatever the API
            // level.
            target.setDataAndType(PCR_MyFileProvider.getUri(getActivity(), file), "application/pdf");
            // NO_HISTORY keeps the viewer out of the back stack once the user leaves it; the read
            // grant lets it open the content URI.
            target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent intent = Intent.createChooser(target, "Open File");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                Toast.makeText(getContext(), "No Application available to view pdf", Toast.LENGTH_LONG).show();
            }
        } catch (Exception exception) {

        }
    }

    /**
     * Dialog that renames the file at orginal_path to a name typed by the user, always placing the
     * result in mHomePath with a .pdf ending.
     */
    public class FileRenameDialog extends Dialog {
        String orginal_path;
        private View.OnClickListener cancelListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        EditText edit_filename;
        private View.OnClickListener saveListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    File from = new File(orginal_path);
                    // With the text q1 the target is mHomePath + "q1.pdf"; the extension is always
                    // added back, so typing q1.pdf gives q1.pdf.pdf.
                    File to = new File(mHomePath,
                            edit_filename.getText().toString() + ".pdf");
                    // An existing target is never overwritten: a toast is shown and the exception
                    // thrown here is caught at once, so no rename happens.
                    if (to.exists()) {
                        try {
                            Toast.makeText(getContext(), "File already exists!", Toast.LENGTH_SHORT).show();
                            throw new IOException("File already exists!");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (!from.renameTo(to)){
                        Toast.makeText(getContext(), "Couldn't rename file!", Toast.LENGTH_SHORT).show();
                        System.out.println("Couldn't rename file!");
                    }else {
                        Toast.makeText(getContext(), "File renamed successfully!", Toast.LENGTH_SHORT).show();
                        // Only a successful rename notifies the listener, with the same "delete"
                        // string the delete dialog sends; if dcl was never set, the
                        // NullPointerException goes to the outer catch and the scan below is
                        // skipped.
                        dcl.ondeleteclick("delete");
                        System.out.println("File renamed successfully!");
                    }


                    // Runs in every branch that reaches it, so the target path is scanned even
                    // when the rename was refused or failed.
                    MediaScannerConnection.scanFile(getActivity(), new String[]{to.getAbsolutePath()},
                            new String[]{"application/pdf"}, null);




                } catch (Exception ignored) {

                }
                // dismiss is outside the try, so the dialog closes even after a failure.
                dismiss();
            }
        };

        public FileRenameDialog(Context context, Resources resources, String name,String path) {
            super(context);

            this.orginal_path= path;
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.file_rename);
            TextView title = findViewById(R.id.txt_display_title);
            // The title shows the static fName; confirmREname passes that same value as name.
            title.setText(fName);

            edit_filename = findViewById(R.id.filename);

            // file name without its extension
            String fileName = name.substring(0, name.lastIndexOf("."));


            // For the name report.pdf the box shows report; a name without a dot makes the
            // substring above throw StringIndexOutOfBoundsException, which onClick logs, leaving
            // the sheet open and no dialog shown.
            edit_filename.setText(fileName);

            edit_filename.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // a tap on the right-hand drawable clears the text
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // getCompoundDrawables()[2] is the right-hand drawable; a touch released
                        // within its width from the right edge counts as a tap on it, and the
                        // layout must set that drawable or this line throws NullPointerException.
                        if (event.getX() >= (edit_filename.getWidth() - edit_filename.getCompoundDrawables()[2]
                                .getBounds().width())) {
                            edit_filename.getText().clear();
                            return true;
                        }
                    }
                    return false;
                }
            });

            edit_filename.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                }
            });


            TextView save = findViewById(R.id.save);
            save.setOnClickListener(saveListener);

            TextView cancel = findViewById(R.id.cancel);
            cancel.setOnClickListener(cancelListener);
        }
    }

    /**
     * Set as a field so it already exists when setupDialog registers it; dismissing on
     * STATE_HIDDEN removes the fragment once the user has swiped the sheet away.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };
}
