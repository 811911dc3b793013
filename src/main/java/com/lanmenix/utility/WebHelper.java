/*
 * Bridges WebView pages and device features: configures a WebView's settings, queues
 * DownloadManager downloads, and builds JSON replies about chosen images. buildImageJson passes
 * each URI through decodeSampledBitmap, which reads the image size first and then decodes it
 * downsampled. compressBitmap then re-encodes the bitmap as JPEG at falling quality until it fits
 * roughly 100 KB, and the bytes go to Base64 via ImageUtils.toBytes. toImageListJsonString only
 * lists the URIs. Both builders wrap results as code/msg/data and return null or "" on failure.
 */
package com.lanmenix.utility;

import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebHelper {
    private Context context;

    public WebHelper(Context context) {
        this.context = context;
    }

    /**
     * 压缩后的bitmap
     *
     * @param image 要压缩的bitmap
     * @return 压缩后的bitmap
     */
    private static Bitmap compressBitmap(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Integer division lets anything under 101 × 1024 = 103,424 bytes pass. The first pass
        // re-encodes at 100, then each further pass drops quality by 10: a 300 KB image is tried
        // at 100, then 90, then 80, and so on until it fits.
        while (baos.toByteArray().length / 1024 > 100) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // Decoding the recompressed bytes gives a bitmap that carries the JPEG quality loss.
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    /**
     * 计算采样比例，仅一个参数有效
     * 计算的值超过图片原始大小则按照原始大小
     *
     * @param uri 要采样的图片资源uri
     * @return 采样后的bitmap
     */
    private Bitmap decodeSampledBitmap(Uri uri)
            throws FileNotFoundException, IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        //先获得bitmap的宽高
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds fills outWidth and outHeight without allocating pixels. This read
        // consumes the stream, so it is closed here and reopened for the real decode.
        options.inJustDecodeBounds = true;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int originalWidth = options.outWidth;
        int originalHeight = options.outHeight;
        // BitmapFactory reports -1 when it cannot decode the data, so an unreadable image returns
        // null here.
        if (originalWidth == -1 || originalHeight == -1) {
            return null;
        }
        float scaleWidth = 480f;
        float scaleHeight = 800f;
        int sampleSize = 1;
        // Landscape or square images compare width with 480, portrait images compare height with
        // 800, and the ratio is truncated. For example, 2000×1500 gives 2000/480 = 4.16, so 4, and
        // 1080×1920 gives 1920/800 = 2.4, so 2.
        if (originalWidth >= originalHeight && originalWidth > scaleWidth) {
            sampleSize = (int) (originalWidth / scaleWidth);
        } else if (originalWidth < originalHeight && originalHeight > scaleHeight) {
            sampleSize = (int) (originalHeight / scaleHeight);
        }

        if (sampleSize <= 0) {
            sampleSize = 1;
        }

        // Fresh Options leave inJustDecodeBounds false, so this pass actually decodes pixels at
        // the chosen sample size.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        in = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return compressBitmap(bitmap);
    }

    /**
     * 配置WebView
     *
     * @param mWebView WebView
     */
    public static WebSettings configureWebSettings(WebView mWebView) {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 支持js
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持Javascript打开新窗口
        webSettings.setSupportZoom(true);// 支持缩放
        webSettings.setBuiltInZoomControls(true);// 支持缩放按钮
        webSettings.setDisplayZoomControls(false);// 不显示缩放按钮
        webSettings.setUseWideViewPort(true);// 适应分辨
        webSettings.setLoadWithOverviewMode(true);// 适应分辨率
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // LOAD_NO_CACHE always fetches from the network and ignores cached responses.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDatabaseEnabled(true);
        return webSettings;
    }

    /**
     * 下载文件
     *
     * @param path        下载的url
     * @param type        文件夹
     * @param fileName    文件名
     * @param title       标题
     * @param description 文件的描述
     */
    public void downloadFile(String path, String type, String fileName, String title, String description) {
        Uri resource = Uri.parse(path);
        DownloadManager.Request request = new DownloadManager.Request(resource);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setAllowedOverMetered(true);
        request.setVisibleInDownloadsUi(false);
        request.setAllowedOverRoaming(true);
        // Only Wi-Fi is allowed, so the download waits until Wi-Fi is available despite the
        // metered and roaming settings above.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        // 设置存储文件的公共目录和文件名
        request.setDestinationInExternalPublicDir(type, fileName);
        // 获取下载管理器
        DownloadManager dowmManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // 将下载请求添加到下载队列
        if (dowmManager != null) {
            // getSystemService may return null, in which case the request is silently not queued.
            dowmManager.enqueue(request);
        }
    }

    /**
     * 构建获取图片的JSON，[压缩*采样]
     * 生成的数据结构如下:
     * {
     * code:'0',
     * msg:'获取成功',
     * data:{
     * arr:[图片base64数组]
     * }
     * }
     *
     * @param images 图片资源
     * @return JSON，出错时返回null
     */
    public JSONObject buildImageJson(List<Uri> images) {
        try {
            JSONObject json = new JSONObject();
            json.put("code", "0");
            json.put("msg", "获取成功");
            JSONArray imagesBase64 = new JSONArray();
            for (Uri uri : images) {
                // An exception for any one image aborts the whole result, so the method returns
                // null rather than a partial array. DEFAULT Base64 adds line breaks every 76
                // characters.
                String image = Base64.encodeToString(ImageUtils.toBytes(decodeSampledBitmap(uri)), Base64.DEFAULT);
                imagesBase64.put(image);
            }
            JSONObject arr = new JSONObject();
            arr.put("arr", imagesBase64);
            json.put("data", arr);
            return json;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * JSON字符串格式:
     * {
     * code:'0',
     * msg:'获取成功',
     * data:{
     * list:[{imgUrl:imgUrl1},{imgUrl:imgUrl2},...]
     * }
     * }
     *
     * @param images 图片资源
     * @return JSON字符串，出错时返回空字符串
     */
    public String toImageListJsonString(List<Uri> images) {
        try {
            JSONObject json = new JSONObject();
            json.put("code", "0");
            json.put("msg", "获取成功");
            JSONArray imagesJson = new JSONArray();
            for (Uri url : images) {
                JSONObject data = new JSONObject();
                // The Uri object is stored as is; when the JSON is serialized, its toString output
                // is written as the imgUrl string.
                data.put("imgUrl", url);
                imagesJson.put(data);
            }
            JSONObject list = new JSONObject();
            list.put("list", imagesJson);
            json.put("data", list);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

}
