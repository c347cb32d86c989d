/*
 * Shows PDF entries in a RecyclerView where the user can tick several of them and see the order in
 * which they were ticked. Selection lives in two static lists in PCR_Utility: selectemodelList
 * says which files are ticked and numberarray keeps them in tick order. Each bind rebuilds a row's
 * ticked flag from selectemodelList and its order number from numberarray. A tap on a row toggles
 * the file in both lists, reports the new count through numberSize.totalfile and rebinds every
 * row. The info button hands the entry's details to sharefilepath.
 */
package com.telsalin.reducepdf.pcr_adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telsalin.reducepdf.R;
import com.telsalin.reducepdf.pcr_listener.PCR_NumberSize;
import com.telsalin.reducepdf.pcr_listener.PCR_Sharefilepath;
import com.telsalin.reducepdf.pcr_model.PCR_PDFMultiModel;
import com.telsalin.reducepdf.pcr_utilclass.PCR_Utility;

import java.util.ArrayList;

public class PCR_PDFMultiFilesAdapter extends RecyclerView.Adapter<PCR_PDFMultiFilesAdapter.ViewHolder> {
    Context context;
    ArrayList<PCR_PDFMultiModel> pdfModels;
    int converter = 1;
    PCR_NumberSize numberSize;
    PCR_Sharefilepath sharefilepath;
    int selected = -1;

    public PCR_PDFMultiFilesAdapter(Context context, ArrayList<PCR_PDFMultiModel> pdfModels, int converter, PCR_NumberSize numberSize, PCR_Sharefilepath sharefilepath) {
        this.context = context;
        this.pdfModels = pdfModels;
        this.converter = converter;
        this.sharefilepath = sharefilepath;
        this.numberSize = numberSize;
        // Only numberarray is emptied here, so order numbers start again from 1 for each new
        // adapter while selectemodelList keeps whatever was ticked before.
        if (PCR_Utility.numberarray.size() != 0) {
            PCR_Utility.numberarray.clear();
        }
    }

    @NonNull
    @Override
    public PCR_PDFMultiFilesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pdf_item_multi, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PCR_PDFMultiFilesAdapter.ViewHolder holder, int position) {
        holder.setIsRecyclable(true);
        PCR_PDFMultiModel pdfModel = pdfModels.get(position);
        holder.pdfsize.setText("" + pdfModel.getSize());
        holder.pdfName.setText(pdfModel.getPdfname());
        holder.pdftime.setText(pdfModel.getDate());
        try {
            // The model's flag is recomputed from the shared list on every bind, so a recycled row
            // shows the file's current state; if anything in this block throws, the flag keeps its
            // earlier value.
            if (PCR_Utility.selectemodelList.contains(pdfModel.getPdffile())) {
                pdfModel.setSelected(true);
            } else {
                pdfModel.setSelected(false);
            }
        } catch (Exception e) {
        }

        if (pdfModel.getSelected()) {
            holder.number.setVisibility(View.VISIBLE);
            // The number is the file's position in tick order plus one; lastIndexOf gives -1 for a
            // file not in numberarray, so such a row shows 0.
            int num = PCR_Utility.numberarray.lastIndexOf(pdfModel.getPdffile()) + 1;
            holder.number.setText(String.valueOf(num));
            holder.selected_ll.setVisibility(View.VISIBLE);
            holder.checkboxIv.setImageResource(R.drawable.ic_check);
        } else {
            holder.number.setVisibility(View.INVISIBLE);
            holder.checkboxIv.setImageResource(R.drawable.ic_uncheck);
            holder.selected_ll.setVisibility(View.GONE);
        }

        holder.pdf_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    PCR_Utility.ConvertInto = 2;
                    pdfModel.setSelected(!pdfModel.getSelected());
                    Log.i("PCR_PDFMultiFilesAdapter", "setOnClickListener" + pdfModel.getSelected());
                    if (pdfModel.getSelected()) {
                        holder.number.setVisibility(View.VISIBLE);
                        holder.checkboxIv.setImageResource(R.drawable.ic_check);
                        holder.selected_ll.setVisibility(View.VISIBLE);
                        PCR_Utility.selectemodelList.add(pdfModel.getPdffile());
                        numberSize.totalfile(PCR_Utility.selectemodelList.size());
                        // Appending here puts the file last in tick order: with A already ticked,
                        // ticking B gives numberarray [A, B] and B shows 2.
                        PCR_Utility.numberarray.add(pdfModel.getPdffile());
                        int num = PCR_Utility.numberarray.lastIndexOf(pdfModel.getPdffile()) + 1;
                        holder.number.setText(String.valueOf(num));
                    } else {
                        holder.checkboxIv.setImageResource(R.drawable.ic_uncheck);
                        holder.selected_ll.setVisibility(View.GONE);
                        PCR_Utility.selectemodelList.remove(pdfModel.getPdffile());
                        numberSize.totalfile(PCR_Utility.selectemodelList.size());
                        // Removing a file shifts later ones down: from [A, B], unticking A leaves
                        // [B], and B shows 1 once the rows are rebound.
                        PCR_Utility.numberarray.remove(pdfModel.getPdffile());
                        holder.number.setVisibility(View.INVISIBLE);
                    }
                    // Every row is rebound, not just this one, because removing a file changes the
                    // order numbers shown on other rows.
                    notifyDataSetChanged();
                } catch (Exception e) {
                }
            }
        });

        holder.info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the four-argument shareItem, which passes no PCR_DeleteCliclListner.
                sharefilepath.shareItem(pdfModel.getPdfname(),pdfModel.getDate(),pdfModel.getSize(),pdfModel.getPdffile().getAbsolutePath());
            }
        });
    }

    /**
     * Replaces the data with a new list holding the filtered entries, so later changes to
     * filteredList do not show; ticks survive filtering because they live in the PCR_Utility
     * lists, not in the adapter.
     */
    public void filterList(ArrayList<PCR_PDFMultiModel> filteredList) {
        pdfModels = new ArrayList<>();
        Log.e("Master", "addAll");
        pdfModels.addAll(filteredList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return pdfModels.size();
    }

    /**
     * Looks up every child view once per inflated row so that binding only has to set values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView pdfName;
        ImageView icon;
        TextView pdfsize, pdftime, number;
        LinearLayout pdf_ly, checkboxll,  info, bottomlly, selected_ll;
        ImageView checkboxIv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            pdfName = itemView.findViewById(R.id.pdfname);
            icon = itemView.findViewById(R.id.icon);
            info = itemView.findViewById(R.id.info);
            pdf_ly = itemView.findViewById(R.id.pdfly);
            checkboxll = itemView.findViewById(R.id.checkboxll);
            pdfsize = itemView.findViewById(R.id.pdfsize);
            pdftime = itemView.findViewById(R.id.pdftime);
            number = itemView.findViewById(R.id.number);
            bottomlly = itemView.findViewById(R.id.bottomlly);
            selected_ll = itemView.findViewById(R.id.selected_ll);
            checkboxIv = itemView.findViewById(R.id.checkboxIv);

        }
    }
}
