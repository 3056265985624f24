/*
 * Lists the file attachments of the contract held by ConInfoDataLogic. The row count and row data
 * come straight from logic.getContractItem().getFileList() on every call, so a refilled list
 * appears after notifyDataSetChanged, which ConInfoDataActivity.showCon_file triggers. Each row
 * shows a type icon, the file name and a formatted size. Tapping a row opens FileRecvCheck with
 * the file's path, size and name.
 */
package com.quadalix.cn.customer.contract;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.file.FileItemData;
import com.quadalix.oa.R;

import org.talbenor.logic.FileLogic;

class ConInfoDataAdapter extends BaseAdapter {
    private ConInfoDataActivity conInfo;
    private ConInfoDataLogic logic;
    private FileLogic mFileLogic;

    public ConInfoDataAdapter(ConInfoDataActivity conInfo, ConInfoDataLogic logic){
        this.conInfo = conInfo;
        this.logic = logic;
        mFileLogic = new FileLogic();
    }

    @Override
    public int getCount() {
        // The size is read live from the shared contract item, and no copy of the list is kept
        // here.
        return logic.getContractItem().getFileList().size();
    }

    @Override
    public Object getItem(int position) {
        // getView indexes the file list directly by position, so no item object or id is supplied
        // through these two methods.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when there is no view to recycle. The white background and the
        // hidden separator and delete icon never vary per row, so they are set once here. Recycled
        // rows get their holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(conInfo, R.layout.include_file_item, null);
            holder.file_layout = (LinearLayout) convertView.findViewById(R.id.file_layout);
            holder.file_logo_img = (ImageView) convertView.findViewById(R.id.file_logo_img);
            holder.file_name_text = (TextView) convertView.findViewById(R.id.file_name_text);
            holder.file_size_text= (TextView) convertView.findViewById(R.id.file_size_text);
            holder.file_layout.setBackgroundColor(conInfo.getResources().getColor(R.color.white));
            convertView.findViewById(R.id.file_line_img).setVisibility(View.GONE);
            convertView.findViewById(R.id.file_delete_img).setVisibility(View.GONE);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        FileItemData data = logic.getContractItem().getFileList().get(position);
        // The numeric file type picks the icon: 0 doc, 1 xls, 2 ppt, 3 pdf, and any other value
        // the generic icon.
        switch (data.getFileType()) {

            case 0:
                holder.file_logo_img
                        .setImageResource(R.drawable.file_type_logo_doc);
                break;

            case 1:
                holder.file_logo_img
                        .setImageResource(R.drawable.file_type_logo_xls);
                break;

            case 2:
                holder.file_logo_img
                        .setImageResource(R.drawable.file_type_logo_ppt);
                break;
            case 3:
                holder.file_logo_img
                        .setImageResource(R.drawable.file_type_logo_pdf);
                break;
            default:
                holder.file_logo_img
                        .setImageResource(R.drawable.file_type_logo_other);
                break;
        }

        holder.file_name_text.setText(data.getFileName());
        // The raw size value is turned into display text by FileLogic.getFormetFileSize.
        holder.file_size_text.setText(mFileLogic.getFormetFileSize(data
                .getFileSize()));

        // A new listener is set on every bind, because a recycled row must open the file it now
        // shows, not the file it showed before.
        holder.file_layout.setOnClickListener(new FileListener(data));
        return convertView;
    }

    class ViewHolder{
        LinearLayout file_layout;
        ImageView file_logo_img;
        TextView file_name_text;
        TextView file_size_text;
    }

    /**
     * Holds the one FileItemData bound to a row. On click it starts FileRecvCheck with the extras
     * File_url, File_size and File_name, which the receiving screen must read under the same keys.
     */
    class FileListener implements View.OnClickListener{
        private FileItemData data;
        FileListener(FileItemData data){
            this.data = data;
        }
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(conInfo, FileRecvCheck.class);
            intent.putExtra("File_url", data.getFilePath());
            intent.putExtra("File_size", data.getFileSize());
            intent.putExtra("File_name", data.getFileName());
            conInfo.startActivity(intent);
        }
    }


}
