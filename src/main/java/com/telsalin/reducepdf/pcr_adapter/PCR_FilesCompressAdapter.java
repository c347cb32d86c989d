/*
 * Lists the files chosen for compression, each row showing a name, a size and a delete control. A
 * delete tap reports the row's position and file through PCR_DeleteItem and then signals
 * PCR_DeleteCliclListner. The host decides how to remove the item and refresh the list.
 */
package com.telsalin.reducepdf.pcr_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telsalin.reducepdf.R;
import com.telsalin.reducepdf.pcr_listener.PCR_DeleteCliclListner;
import com.telsalin.reducepdf.pcr_listener.PCR_DeleteItem;
import com.telsalin.reducepdf.pcr_model.PCR_MainModel;

import java.io.File;
import java.util.ArrayList;

public class PCR_FilesCompressAdapter extends RecyclerView.Adapter<PCR_FilesCompressAdapter.ViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's own list, so changes the host
     * makes to it appear once the host notifies the adapter.
     */
    ArrayList<PCR_MainModel> mainModelslist = new ArrayList<>();
    Context context;
    PCR_DeleteCliclListner deleteCliclListner;
    PCR_DeleteItem deleteItem;
    View rowView;
    public PCR_FilesCompressAdapter(Context context, ArrayList<PCR_MainModel> mainModels, PCR_DeleteCliclListner deleteCliclListner, PCR_DeleteItem deleteItem) {
        this.context = context;
        this.mainModelslist = mainModels;
        this.deleteItem = deleteItem;
        this.deleteCliclListner = deleteCliclListner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_convert_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final PCR_MainModel mainModel = mainModelslist.get(position);
        holder.fName.setText(mainModel.getFname());

        // The position is the one the row had when it was bound. The host gets pos and path before
        // ondeleteclick, so it can read both inside that callback.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               deleteItem.pos(position);
               deleteItem.path(new File(mainModel.getSelectedFile()));
               // The string argument carries no row data; the two calls above identify the row.
               deleteCliclListner.ondeleteclick("noooo");
            }
        });
        holder.pdfsize.setText(mainModel.getSize());


    }

    @Override
    public int getItemCount() {
        return mainModelslist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linearLayout,delete;
        TextView fName,pdftime,pdfsize;
        ImageView icon;

        public ViewHolder(View itemView) {
            super(itemView);
            fName = itemView.findViewById(R.id.fname);
            linearLayout = itemView.findViewById(R.id.Mainly);
            icon = itemView.findViewById(R.id.icon);
            delete = itemView.findViewById(R.id.delete);
            pdfsize = itemView.findViewById(R.id.pdfsize);

        }
    }
}
