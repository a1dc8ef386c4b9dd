/*
 * Lists saved invoices by number. On a tap it rebuilds the invoice's PDF file from its stored
 * Base64 bytes and opens it in PdfviewerActivity. The list starts empty and is replaced as a whole
 * by refresh. convertByteArrayToDoc writes the decoded bytes to the stored invoice path, creating
 * or overwriting that file.
 */
package com.belvevex.gstcalculator.gst.ca.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvevex.gstcalculator.gst.ca.Activity.PdfviewerActivity;
import com.belvevex.gstcalculator.gst.ca.Model.InvoiceModel;
import com.belvevex.gstcalculator.gst.ca.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.Viewholder> {
    Activity activity;
    /**
     * Starts empty, so getItemCount returns 0 until refresh supplies a list.
     */
    List<InvoiceModel> data = new ArrayList<>();

    public InvoiceAdapter(Activity activity) {
        this.activity = activity;
    }


    @NonNull
    @Override
    public Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.invoice_lay, parent, false);
        return new Viewholder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull InvoiceAdapter.Viewholder holder, int position) {
        holder.txtinvno.setText("" + data.get(position).invoiceno);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file = new File(data.get(position).invoicepath);
                String path = file.getParent();
                // The parent folder of the saved path is created first, because FileOutputStream
                // cannot open a file in a folder that does not exist.
                File dir = new File(path + "/");

                if (!dir.exists()) {
                    dir.mkdirs();
                }
                try {
                    // The file is rewritten from the stored bytes on every tap, so the viewer
                    // opens the stored content even if the file on disk was removed.
                    byte[] bytes1 = Base64.getDecoder().decode(data.get(position).bytes);
                    convertByteArrayToDoc(data.get(position).invoicepath, bytes1);
                    Intent intent = new Intent(activity, PdfviewerActivity.class);
                    intent.putExtra("isfinal", "NO");
                    intent.putExtra("path", data.get(position).invoicepath);
                    activity.startActivity(intent);
                    return;
                } catch (Exception e) {
                    // A decode or write failure is only logged, and no viewer is opened.
                    Log.d("TAG", "onClick: " + e.getMessage());
                    return;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Takes the caller's list reference instead of copying it, then redraws every row.
     */
    public void refresh(List<InvoiceModel> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public class Viewholder extends RecyclerView.ViewHolder {
        private TextView txtinvno;

        public Viewholder(View view) {
            super(view);
            txtinvno = view.findViewById(R.id.txtinvno);
        }
    }

    /**
     * Opening the stream truncates any existing file at path, so the written bytes fully replace
     * its contents.
     */
    public static void convertByteArrayToDoc(String path, byte[] bytes) throws FileNotFoundException, IOException {
        File file = new File(path);
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(bytes);
        fos.flush();
        fos.close();
    }
}
