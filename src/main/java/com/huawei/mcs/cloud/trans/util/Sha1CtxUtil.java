/*
 * Builds the part-hash list for a PDS upload from a local path or a content URI. It opens the
 * source, finds its length, and computes one whole-file hash: SHA-1 unless UserUtil reports HUAWEI
 * space, where SHA-256 is used. The result is always a list with one McsPDSPartInfo, or an empty
 * list if any IOException occurs. getContentLength supplies the length for content URIs.
 */
package com.huawei.mcs.cloud.trans.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.SHA1Util;
import com.chinamobile.mcloud.sdk.base.util.UserUtil;
import com.chinamobile.mcloud.sdk.base.util.sha256.InputStreamReader;
import com.chinamobile.mcloud.sdk.base.util.sha256.SHA256Context;
import com.huawei.mcs.cloud.trans.data.updateofflinetask.McsPDSPartInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Sha1CtxUtil {

    /**
     * An empty or null contentUri means localPath is read as a plain file, and its length comes
     * from File.length.
     */
    public static List<McsPDSPartInfo> getPDSPartInfoList(String localPath, String contentUri) {
        List<McsPDSPartInfo> partInfoList = new ArrayList<>();
        InputStream inputStream = null;
        long inputStreamAvailable;
        try {
            if (TextUtils.isEmpty(contentUri)){
                File file = new File(localPath);
                inputStream = new FileInputStream(file);
                inputStreamAvailable = file.length();
            }else{
                Uri uri = Uri.parse(contentUri);
                ContentResolver resolver = CloudSdkApplication.getInstance().getApplication().getContentResolver();
                inputStream = resolver.openInputStream(uri);
                inputStreamAvailable = getContentLength(resolver, uri);
            }
            // The content length is taken as the file size for the SHA-256 partSize and as the
            // SHA-1 input length.

            if (!UserUtil.isHUAWEISpace()) { // 移动OBS，对哈希值进行sha1计算
                McsPDSPartInfo partInfo = new McsPDSPartInfo();
                partInfo.partNumber = 1;// 请求时part总是1-1
                // 4 * 1024^3 = 4294967296 bytes. The same limit is passed to the SHA-1 call, so a
                // file up to that size counts as a single part.
                partInfo.partSize = 4 * 1024L * 1024L * 1024L;// 请求时part总是4G
                McsPDSPartInfo.McsPDSParallelHashCtx context = new McsPDSPartInfo.McsPDSParallelHashCtx();
                context.h = null;
                context.partOffset = null;
                partInfo.parallelHashCtx = context;
                partInfo.contentHashAlgorithm = "sha1";
                partInfoList.add(partInfo);

                // The interceptor never intercepts and ignores intermediate hash state, so only
                // the final SHA-1 hex string is used.
                String sha1Value = SHA1Util.getINSTANCE()
                        .sha1(inputStreamAvailable, inputStream, new SHA1Util.Interceptor() {
                            @Override
                            public boolean needInterception() {
                                return false;
                            }

                            @Override
                            public void hash(long[] h, int partNumber, long partOffset) {

                            }
                        }, 4 * 1024L * 1024L * 1024L);
                int index = 0;
                // The list holds exactly one entry here, so this pass sets partNumber to 1 again
                // and fills in the hash.
                for (McsPDSPartInfo pdsPartInfo : partInfoList) {
                    pdsPartInfo.partNumber = (index + 1);
                    pdsPartInfo.contentHash = sha1Value;
                    index++;
                }
            } else { // 华为盘obs，计算sha-256的值
                McsPDSPartInfo partInfo = new McsPDSPartInfo();
                partInfo.partNumber = 1;// 请求时part总是1-1
                McsPDSPartInfo.McsPDSParallelHashCtx context = new McsPDSPartInfo.McsPDSParallelHashCtx();
                context.partOffset = 0L;
                partInfo.parallelHashCtx = context;
                // The SHA-256 path records the real content length as partSize and the offset as
                // 0, unlike the fixed 4 GiB part of the SHA-1 path.
                partInfo.partSize = inputStreamAvailable;
                partInfo.contentHashAlgorithm = "sha256";
                partInfoList.add(partInfo);
                InputStreamReader sha256ContextInput = new InputStreamReader(inputStream);
                // The stream is hashed with a 4 GiB part limit and no extra callback, and the
                // final digest is taken as lowercase or uppercase hex as SHA256Context returns it.
                SHA256Context sha256Context = SHA256Context.getSHA256Context(sha256ContextInput, 4 * 1024L * 1024L * 1024L, null);
                String sha = sha256Context.getSha256().getDigestAsHex();
                for (McsPDSPartInfo info : partInfoList) {
                    info.contentHash = sha;
                }
            }
        } catch (IOException e) {
            Logger.e("Sha1CtxUtil", e.getMessage());
            // Any read or open failure gives an empty list, never a list with a partial entry.
            partInfoList.clear();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                Logger.e("Sha1CtxUtil", e.getMessage());
            }
        }
        return partInfoList;
    }

    /**
     * Returns the size reported by the provider's OpenableColumns.SIZE column when it is present
     * and not null. Otherwise it opens a second stream and counts every byte. For example, 20000
     * bytes read as 8192 + 8192 + 3616. Throws IOException when that stream cannot be opened.
     */
    private static long getContentLength(ContentResolver resolver, Uri uri) throws IOException {
        Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.SIZE}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst() && !cursor.isNull(0)) {
                    return cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        }
        InputStream countStream = resolver.openInputStream(uri);
        if (countStream == null) {
            throw new IOException("Unable to open " + uri);
        }
        try {
            long length = 0;
            byte[] buffer = new byte[8192];
            int read;
            while ((read = countStream.read(buffer)) != -1) {
                length += read;
            }
            return length;
        } finally {
            countStream.close();
        }
    }
}
