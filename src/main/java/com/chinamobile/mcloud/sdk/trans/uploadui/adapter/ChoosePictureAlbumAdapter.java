/*
 * Shows one row per picture folder with the folder's name, its item count, a rounded cover image
 * and a trailing icon. When the adapter is built with isFormImageBack true, the trailing icon
 * shows a selected or unselected state read from each bean's isChoose flag. Otherwise it always
 * shows an arrow. setData seeds that flag: beans whose path is in the chosen-path list are marked
 * before the data reaches the base adapter. After that, onBindViewHolder and getChooseCount only
 * read the flag.
 */
package com.chinamobile.mcloud.sdk.trans.uploadui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.data.localfile.PictureFolderBean;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.trans.R;

import java.util.List;

public class ChoosePictureAlbumAdapter extends RecyclerBaseAdapter<PictureFolderBean, ChoosePictureAlbumAdapter.ViewHolder>{
    /**
     * Decides which trailing icon resetIcon shows. The no-argument constructor leaves it false,
     * which always gives the arrow.
     */
    private boolean isFormImageBack = false;
    /**
     * Folder paths whose beans should start out chosen. When it is null, each bean keeps the
     * isChoose value it arrived with.
     */
    private List<String> mChooseAlbumList;
    public ChoosePictureAlbumAdapter(boolean isFormImageBack, List<String> chooseAlbumList){
        this.isFormImageBack = isFormImageBack;
        this.mChooseAlbumList = chooseAlbumList;
    }

    public ChoosePictureAlbumAdapter(){}

    /**
     * Sets isChoose when bean.path equals any listed path. For example, the list ["/a", "/b"] with
     * path "/b" makes it true. It only ever sets the flag and never clears it. Beans that are
     * already chosen are skipped.
     */
    private void checkChooseItem(PictureFolderBean bean) {
        if(mChooseAlbumList != null && bean.isChoose == false){
            for(String path : mChooseAlbumList){
                if(bean.path.equals(path)){
                    bean.isChoose = true;
                    break;
                }
            }
        }
    }

    private void checkChooseItemList(List<PictureFolderBean> pictureFolderBeanList) {
        if(pictureFolderBeanList != null){
            for (PictureFolderBean bean : pictureFolderBeanList) {
                checkChooseItem(bean);
            }
        }
    }

    /**
     * Counts the beans whose isChoose is true across the whole data set, not just the rows on
     * screen. It returns 0 when the data is empty.
     */
    public int getChooseCount(){
        int chooseCount = 0;
        int total = getData().size();
        for (int i=0;i<total;i++){
            PictureFolderBean pictureFolderBean = getData().get(i);
            if(pictureFolderBean.isChoose){
                chooseCount += 1;
            }
        }
        return chooseCount;
    }
    @Override
    public void setData(List<PictureFolderBean> data) {
        // Marking has to happen before super.setData, so the beans the base adapter holds already
        // carry the flag when rows bind.
        checkChooseItemList(data);
        super.setData(data);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        PictureFolderBean bean = getItem(position);
        String value = bean.name;
        if(bean.name == null){
            value = "";
        }
        holder.tv_name.setText(value);
        String count = String.valueOf(bean.count);
        holder.tv_count.setText(count);
        // The cover is the uri of the first entry in the folder's first sub-list, so both lists
        // are expected to be non-empty. The 4dp corner radius is converted to pixels for the
        // current screen.
        Glide.with(holder.itemView.getContext()).load(bean.list.get(0).list.get(0).uri)
                .transform(new CenterCrop(), new RoundedCorners(SystemUtil.dip2px(holder.itemView.getContext(),4)))
                .into(holder.img_content);
        resetIcon(bean, holder);
    }

    /**
     * Every branch sets an image, so a recycled row never keeps the icon of the item it showed
     * before.
     */
    private void resetIcon(PictureFolderBean bean, ViewHolder holder){
        if(isFormImageBack){
            if(bean.isChoose){
                holder.img_choose.setImageResource(R.mipmap.ic_selected);
            }else{
                holder.img_choose.setImageResource(R.mipmap.ic_unselected);
            }
        }else{
            holder.img_choose.setImageResource(R.mipmap.file_ic_arrow_right);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_choose_album, parent, false);
        return new ViewHolder(v);
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView img_content;
        private TextView tv_name;
        private TextView tv_count;
        private ImageView img_choose;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img_content = itemView.findViewById(R.id.img_content);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_count = itemView.findViewById(R.id.tv_count);
            // The choose icon is held by the view with id img_arrow.
            img_choose = itemView.findViewById(R.id.img_arrow);
        }
    }
}
