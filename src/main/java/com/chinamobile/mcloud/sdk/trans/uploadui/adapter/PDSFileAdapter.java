/*
 * Binds FileBean rows into the trans module's adapter_upload_loc_file layout, with the same
 * binding and icon rules as FileAdapter: name, minute-precision date, extension-based type icon
 * and a selection marker. Trans resources are written fully qualified. The unqualified R is the
 * imported common module R, which supplies the type icons.
 */
package com.chinamobile.mcloud.sdk.trans.uploadui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.data.localfile.FileBean;
import com.chinamobile.mcloud.sdk.base.util.DateUtil;
import com.chinamobile.mcloud.sdk.common.R;

public class PDSFileAdapter extends RecyclerBaseAdapter<FileBean, PDSFileAdapter.ViewHolder> {
    static class ViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_name;
        private TextView tv_date;
        private ImageView img_icon;
        private ImageView img_select;
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(com.chinamobile.mcloud.sdk.trans.R.id.tv_name);
            tv_date = itemView.findViewById(com.chinamobile.mcloud.sdk.trans.R.id.tv_date);
            img_icon = itemView.findViewById(com.chinamobile.mcloud.sdk.trans.R.id.img_icon);
            img_select = itemView.findViewById(com.chinamobile.mcloud.sdk.trans.R.id.img_select);
        }
    }
    /**
     * Matching ignores case because the name is lowercased first. For example, "Slides.PPTX" gets
     * the pptx icon. A name with no listed suffix, or an empty name, gets the generic blue file
     * icon. .zip, .rar and .apk all share the archive icon.
     */
    private int getIconByType(String title){
        title = title.toLowerCase();
        if(title.endsWith(".doc") || title.endsWith(".docx")){
            return R.mipmap.file_list_type_docfiletype;
        }else if(title.endsWith(".xls") || title.endsWith(".xlsx")){
            return R.mipmap.file_list_type_xlsxfiletype;
        }else if(title.endsWith(".ppt") || title.endsWith(".pptx")){
            return R.mipmap.file_list_type_pptx;
        }else if(title.endsWith(".pdf")){
            return R.mipmap.file_list_type_pdffiletype;
        }else if(title.endsWith(".zip") || title.endsWith(".rar") || title.endsWith(".apk")){
            return R.mipmap.file_list_type_zip_filetype;
        } else{
            return R.mipmap.icon_file_blue;
        }
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        FileBean bean = getItem(position);
        String value = bean.name;
        // A null name becomes empty text, and that empty string is also what the icon lookup
        // receives.
        if(bean.name == null){
            value = "";
        }
        holder.tv_name.setText(value);
        // The date is shown to minute precision using the "yyyy-MM-dd HH:mm" pattern.
        holder.tv_date.setText(DateUtil.format(bean.date, "yyyy-MM-dd HH:mm"));

        // Both branches set an image so recycled rows are always refreshed.
        if(bean.isSelected){
            holder.img_select.setImageResource(com.chinamobile.mcloud.sdk.trans.R.mipmap.file_item_selected);
        }else{
            holder.img_select.setImageResource(com.chinamobile.mcloud.sdk.trans.R.mipmap.file_item_selected_normal);
        }
        // Uses the null-safe value, so a missing name gets the default icon instead of failing in
        // toLowerCase.
        holder.img_icon.setImageResource(getIconByType(value));

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(com.chinamobile.mcloud.sdk.trans.R.layout.adapter_upload_loc_file, parent, false);
        return new ViewHolder(v);
    }


}
