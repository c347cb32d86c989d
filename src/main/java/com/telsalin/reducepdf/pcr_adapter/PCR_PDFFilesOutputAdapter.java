/*
 * Lists the saved output PDFs with name, size and date, and supports selecting several at once.
 * Tapping a row flips its model's selected flag and rebinds every row. Each bind adds selected
 * files to, or removes unselected files from, the shared static PCR_Utility.multiDelete and
 * reports its size through PCR_NumberSize. The more button hands the row's details and the delete
 * listener to PCR_Sharefilepath, and the constructor clears multiDelete so a new adapter starts
 * with no selection recorded.
 */
package com.telsalin.reducepdf.pcr_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsalin.reducepdf.R;
import com.telsalin.reducepdf.pcr_listener.PCR_DeleteCliclListner;
import com.telsalin.reducepdf.pcr_listener.PCR_NumberSize;
import com.telsalin.reducepdf.pcr_listener.PCR_Openfilelistner;
import com.telsalin.reducepdf.pcr_listener.PCR_Sharefilepath;
import com.telsalin.reducepdf.pcr_model.PCR_CreationModel;
import com.telsalin.reducepdf.pcr_utilclass.PCR_Utility;

import java.util.ArrayList;

public class PCR_PDFFilesOutputAdapter extends RecyclerView.Adapter<PCR_PDFFilesOutputAdapter.ViewHolder> {
    ArrayList<PCR_CreationModel> pdfModels = new ArrayList<>();
    Context context;
    PCR_Openfilelistner openfilelistner;
    PCR_DeleteCliclListner dcl;
    PCR_NumberSize numberSize;
    PCR_Sharefilepath sharefilepath;
    public PCR_PDFFilesOutputAdapter(Context context, PCR_NumberSize numberSize, ArrayList<PCR_CreationModel> pdfModels, PCR_Openfilelistner openfilelistner, PCR_DeleteCliclListner dcl, PCR_Sharefilepath sharefilepath) {
        this.context = context;
        this.pdfModels = pdfModels;
        this.sharefilepath = sharefilepath;
        this.dcl = dcl;
        this.openfilelistner = openfilelistner;
        this.numberSize = numberSize;
        // multiDelete is static and shared, so entries left over from an earlier adapter would
        // otherwise add to the count.
        if(PCR_Utility.multiDelete.size() !=0)
        {
            PCR_Utility.multiDelete.clear();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pdf_item_out, parent, false);
        return new ViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        PCR_CreationModel pdfModel = pdfModels.get(position);
        holder.pdfName.setText(pdfModel.getPdfname());
        holder.pdfsize.setText(pdfModel.getSize());
        holder.pdftime.setText(pdfModel.getDate());
        holder.moreItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The handler receives the delete listener as well as the file's name, date, size
                // and absolute path.
                sharefilepath.shareItem(dcl,pdfModel.getPdfname(),pdfModel.getDate(),pdfModel.getSize(),pdfModel.getPdffile().getAbsolutePath());
            }
        });
        // For a selected row the loop visits every selected model, shows this row's checkbox area,
        // hides its more button and records each selected file in multiDelete.
        if (pdfModel.getSelected()) {
            holder.selected_ll.setVisibility(View.VISIBLE);
            holder.checkbox_iv.setImageResource(R.drawable.ic_check);
            for (PCR_CreationModel model : pdfModels) {
                if (model.getSelected()) {
                    holder.checkboxll.setVisibility(View.VISIBLE);
                    holder.moreItem.setVisibility(View.GONE);

                    // Removing before adding keeps a single entry per file across repeated binds:
                    // with files A and B selected, any number of rebinds leaves the size at 2.
                    PCR_Utility.multiDelete.remove(model.getPdffile());
                    PCR_Utility.multiDelete.add(model.getPdffile());
                    // The count is reported after each addition, so the last call in the loop
                    // carries the full total.
                    numberSize.totalfile(PCR_Utility.multiDelete.size());
                }
            }
        } else {
            // This row's own model is unselected, so the loop body runs at least once: it hides
            // the checkbox area, shows the more button and removes every unselected file from
            // multiDelete.
            holder.selected_ll.setVisibility(View.GONE);
            holder.checkbox_iv.setImageResource(R.drawable.ic_uncheck);
            for (PCR_CreationModel model : pdfModels) {
                if (!model.getSelected()) {
                    holder.checkboxll.setVisibility(View.GONE);
                    holder.moreItem.setVisibility(View.VISIBLE);
                    PCR_Utility.multiDelete.remove(model.getPdffile());
                }
            }
            // Reported once after the loop, unlike the selected branch, which reports on each
            // addition.
            numberSize.totalfile(PCR_Utility.multiDelete.size());
        }


        holder.ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The views are switched at once for immediate feedback, ahead of the full rebind
                // below.
                pdfModel.setSelected(!pdfModel.getSelected());
                if (pdfModel.getSelected()) {
                    holder.selected_ll.setVisibility(View.VISIBLE);
                    holder.checkbox_iv.setImageResource(R.drawable.ic_check);
                } else {
                    holder.selected_ll.setVisibility(View.GONE);
                    holder.checkbox_iv.setImageResource(R.drawable.ic_uncheck);
                }
                // Rebinding every row lets the other rows enter or leave selection mode, and it
                // refreshes multiDelete and the count; a notify for this item alone would update
                // only this row.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return pdfModels.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView pdfName,pdfsize,pdftime,number;
        ImageView imageView,checkbox_iv;
        LinearLayout moreItem,selected_ll,checkboxll,shadow,bottomlly;
        FrameLayout ly;
        public ViewHolder(View itemView) {
            super(itemView);
            pdfName = itemView.findViewById(R.id.pdfname);
            imageView = itemView.findViewById(R.id.moreiv);
            pdfsize = itemView.findViewById(R.id.pdfsize);
            pdftime = itemView.findViewById(R.id.pdftime);
            moreItem = itemView.findViewById(R.id.moreItem);
            selected_ll = itemView.findViewById(R.id.selected_ll);
            checkboxll = itemView.findViewById(R.id.checkboxll);
            ly = itemView.findViewById(R.id.Ly);
            bottomlly = itemView.findViewById(R.id.bottomlly);
            shadow = itemView.findViewById(R.id.shadow);
            number = itemView.findViewById(R.id.number);
            checkbox_iv = itemView.findViewById(R.id.checkbox);
        }
    }
}
