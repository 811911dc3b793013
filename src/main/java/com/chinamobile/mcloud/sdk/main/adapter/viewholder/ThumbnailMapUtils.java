/*
 * Maps a file extension to a mipmap icon for file lists, and falls back to a generic icon when
 * there is no match. The shared static map is filled on the first lookup that finds it empty.
 * getThumbnail then looks up the lowercased extension in it.
 */
package com.chinamobile.mcloud.sdk.main.adapter.viewholder;

import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.main.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件缩略图工具类
 */

public class ThumbnailMapUtils {

    /**
     * Public and static, so all callers share it. The defaults load only while the map is empty,
     * so any entry added before the first lookup stops them from loading.
     */
    public static Map<String, Integer> thumbnailMap = new HashMap<String, Integer>();

    /**
     * Fills the map in place and returns it. Keys are bare lowercase extensions with no dot, and
     * several extensions share one icon, such as doc, docx and wps.
     */
    private static Map<String, Integer> getStringIntegerMap() {
        thumbnailMap.put("doc", R.mipmap.file_list_type_docfiletype);
        thumbnailMap.put("docx", R.mipmap.file_list_type_docfiletype);
        thumbnailMap.put("wps", R.mipmap.file_list_type_docfiletype);

        thumbnailMap.put("xls", R.mipmap.file_list_type_xlsxfiletype);
        thumbnailMap.put("xlsx", R.mipmap.file_list_type_xlsxfiletype);
        thumbnailMap.put("csv", R.mipmap.file_list_type_xlsxfiletype);

        thumbnailMap.put("ppt", R.mipmap.file_list_type_pptx);
        thumbnailMap.put("pptx", R.mipmap.file_list_type_pptx);

        thumbnailMap.put("pdf", R.mipmap.file_list_type_pdffiletype);

        thumbnailMap.put("zip", R.mipmap.file_list_type_zip_filetype);
        thumbnailMap.put("rar", R.mipmap.file_list_type_zip_filetype);

        thumbnailMap.put("txt", R.mipmap.file_list_type_txt);
        thumbnailMap.put("html", R.mipmap.file_list_type_html);
        thumbnailMap.put("java", R.mipmap.file_list_type_java_filetype);
        thumbnailMap.put("xmind", R.mipmap.file_list_type_xmind_filetype);
        thumbnailMap.put("psd", R.mipmap.file_list_type_psd_filetype);
        thumbnailMap.put("dmg", R.mipmap.file_list_type_dmg_filetype);
        thumbnailMap.put("ipa", R.mipmap.file_list_type_ipa_filetype);
        thumbnailMap.put("exe", R.mipmap.file_list_type_exe_filetype);
        thumbnailMap.put("vsdx", R.mipmap.file_list_type_vsdx_filetype);
        thumbnailMap.put("stp", R.mipmap.file_list_type_stp_filetype);
        thumbnailMap.put("cdr", R.mipmap.file_list_type_cdr_filetype);
        thumbnailMap.put("7z", R.mipmap.file_list_type_7z_filetype);
        thumbnailMap.put("ai", R.mipmap.file_list_type_aifiletype);
        thumbnailMap.put("eml", R.mipmap.file_list_type_eml_filetype);
        thumbnailMap.put("apk", R.mipmap.file_list_type_apkfiletype);

        return thumbnailMap;
    }


    public static Integer getThumbnail(String extName) {

        // Null or empty input returns the generic icon at once, without touching the map.
        if(TextUtils.isEmpty(extName)){
            return R.mipmap.file_list_type_otherfiletype;
        }
        if (thumbnailMap.size() == 0) {
            getStringIntegerMap();
        }
        // Lowercasing makes the lookup case-blind, so 'DOCX' finds 'docx'. A dotted '.pdf' or an
        // unlisted 'mp4' finds no key and gets the generic icon.
        extName = extName.toLowerCase();

        return thumbnailMap.containsKey(extName) ? thumbnailMap.get(extName): R.mipmap.file_list_type_otherfiletype;
    }


}
