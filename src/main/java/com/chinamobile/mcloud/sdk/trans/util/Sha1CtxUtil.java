/*
 * Builds the part list for uploading one local file or content uri, and gives every part the whole
 * file's hash. The stream comes from progress.uri when it is non-empty, otherwise from
 * progress.filePath, and it is closed in the finally block. After sizing the parts, the UserUtil
 * space check picks the path: SHA-1 through SHA1Util when it is false, SHA-256 through
 * SHA256Context when it is true. Each path seeds part 1, appends parts from hashing callbacks,
 * then stamps the final hash and trims the last part to progress.totalSize.
 */
package com.chinamobile.mcloud.sdk.trans.util;

import android.net.Uri;
import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.util.SHA1Util;
import com.chinamobile.mcloud.sdk.base.util.UserUtil;
import com.chinamobile.mcloud.sdk.base.util.sha256.InputStreamReader;
import com.chinamobile.mcloud.sdk.base.util.sha256.OnPartInfoGetListener;
import com.chinamobile.mcloud.sdk.base.util.sha256.PartInfo;
import com.chinamobile.mcloud.sdk.base.util.sha256.SHA256Context;
import com.chinamobile.mcloud.sdk.common.data.McsPDSPartInfo;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Sha1CtxUtil {
    /**
     * An IOException from opening, reading or hashing propagates to the caller, after the finally
     * block has closed the stream.
     */
    public static List<McsPDSPartInfo> getPDSPartInfoList(Progress progress) throws IOException {
        List<McsPDSPartInfo> pdsPartInfoList = new ArrayList<>();
        InputStream inputStream = null;
        File file = null;
        try {
            if (TextUtils.isEmpty(progress.uri)) {
                file = new File(progress.filePath);
                inputStream = new FileInputStream(file);
            } else {
                Uri uri = Uri.parse(progress.uri);
                inputStream = CloudSdkApplication.getInstance().getApplication().getContentResolver().openInputStream(uri);
            }
            long mSina1Available = progress.totalSize;
            long mSina1partSize = 2 * 1024 * 1024;
            //分片大小从2M开始，文件超过100个分片时分片大小翻倍，最多翻倍10次
            @SuppressWarnings("all")
            int n;
            // For 300 MiB, 300 > 200 doubles to 4 MiB, then 300 > 400 fails, giving 75 parts of 4
            // MiB. Ten doublings cap the size at 2 GiB. Sizing and the final sizes below both use
            // progress.totalSize.
            for (n = 0; n < 10; n++) {
                if (mSina1Available > 100 * mSina1partSize) {
                    mSina1partSize = mSina1partSize * 2;
                } else {
                    break;
                }
            }
            if (!UserUtil.isHUAWEISpace()) {
                // Part 1 is added before hashing, with null hash state and null offset. Parts from
                // the callback are appended after it and renumbered later by list position.
                McsPDSPartInfo mSha1Part = new McsPDSPartInfo();
                mSha1Part.partNumber = 1;
                mSha1Part.partSize = mSina1partSize;
                McsPDSPartInfo.McsPDSParallelHashCtx parallelHashCtx = new McsPDSPartInfo.McsPDSParallelHashCtx();
                mSha1Part.parallelHashCtx = parallelHashCtx;
                parallelHashCtx.h = null;
                parallelHashCtx.partOffset = null;
                mSha1Part.contentHashAlgorithm = "sha1";
                pdsPartInfoList.add(mSha1Part);
                final long finalMSina1partSize = mSina1partSize;
                // The length handed to SHA1Util is the stream's available() count. For each part
                // it reports, the interceptor receives a hash-state array, an index and the part
                // offset.
                String mSha1 = SHA1Util.getINSTANCE().sha1(inputStream.available(), inputStream, new SHA1Util.Interceptor() {
                    @Override
                    public void hash(long[] hashes, int index, long partOffset) {
                        McsPDSPartInfo mPart = new McsPDSPartInfo();
                        mPart.partNumber = index + 1;
                        mPart.partSize = finalMSina1partSize;
                        mPart.parallelHashCtx = new McsPDSPartInfo.McsPDSParallelHashCtx();
                        List<Long> parallelHashesTemp = null;
                        // A null state array leaves h null rather than an empty list.
                        if (hashes != null) {
                            parallelHashesTemp = new ArrayList<>();
                            for (long hash : hashes) {
                                parallelHashesTemp.add(hash);
                            }
                        }
                        mPart.parallelHashCtx.h = parallelHashesTemp;
                        mPart.parallelHashCtx.partOffset = partOffset;
                        mPart.contentHashAlgorithm = "sha1";
                        mPart.contentHash = ""; //中间片先置空
                        pdsPartInfoList.add(mPart);
                    }

                    @Override
                    public boolean needInterception() {
                        return false;
                    }
                }, mSina1partSize);
                //所有分片填入整个文件的sha1值，并修正最后一片的大小
                for (int i = 0; i < pdsPartInfoList.size(); i++) {
                    McsPDSPartInfo pdsParaPart = pdsPartInfoList.get(i);
                    // Renumbering by list order overrides the index + 1 numbers set in the
                    // callback.
                    pdsParaPart.partNumber = i + 1;
                    pdsParaPart.contentHash = mSha1;
                    long fileSize = progress.totalSize;
                    // Only a part that would run past the end is shortened. A 9 MiB file with 2
                    // MiB parts gives part 5 a size of 9 - 8 = 1 MiB, while a 10 MiB file keeps
                    // all five parts at 2 MiB.
                    if ((i + 1) * mSina1partSize > fileSize) {
                        pdsParaPart.partSize = fileSize - (i * mSina1partSize);
                    }
                }
            } else {
                // The SHA-256 seed part starts at offset 0, with an empty hash state.
                McsPDSPartInfo mPart = new McsPDSPartInfo();

                mPart.partNumber = 1;

                mPart.parallelHashCtx = new McsPDSPartInfo.McsPDSParallelHashCtx();
                mPart.parallelHashCtx.partOffset = 0l;
                mPart.partSize = mSina1partSize;
                mPart.contentHashAlgorithm = "sha256";
                pdsPartInfoList.add(mPart);

                // SHA256Context reads the stream in parts of mSina1partSize and reports each part
                // to the listener before the final digest is read.
                SHA256Context sha256Context = SHA256Context.getSHA256Context(new InputStreamReader(inputStream),
                        mSina1partSize, new OnPartInfoGetListener() {
                            @Override
                            public void onPartInfoGet(PartInfo partInfo) {
                                McsPDSPartInfo mPart = new McsPDSPartInfo();
                                // PartInfo numbers are zero-based here, so 1 is added. The offset
                                // below uses the zero-based number, so part index 2 of 4 MiB parts
                                // starts at 8 MiB.
                                mPart.partNumber = partInfo.getPartNumber() + 1;
                                mPart.partSize = partInfo.getPartSize();
                                mPart.parallelHashCtx = new McsPDSPartInfo.McsPDSParallelHashCtx();
                                List<Long> parallelHashesTemp = new ArrayList<Long>();
                                if (partInfo.getHashCtx() != null) {
                                    for (long hash : partInfo.getHashCtx()) {
                                        parallelHashesTemp.add(hash);
                                    }
                                }

                                // An empty state list is stored as null, matching the SHA-1 path's
                                // null for a missing state.
                                mPart.parallelHashCtx.h = parallelHashesTemp.isEmpty() ? null : parallelHashesTemp;
                                mPart.parallelHashCtx.partOffset = mPart.partSize * partInfo.getPartNumber();
                                mPart.contentHashAlgorithm = "sha256";
                                pdsPartInfoList.add(mPart);
                            }
                        });
                // When any parts were appended, the last appended one is removed. For example, the
                // seed plus three reported parts leaves the seed plus the first two.
                if (pdsPartInfoList.size() > 1) {
                    pdsPartInfoList.remove(pdsPartInfoList.size() - 1);
                }
                // Every part receives this hex digest of the whole stream.
                String finalSha = sha256Context.getSha256().getDigestAsHex();
                for (int i = 0; i < pdsPartInfoList.size(); i++) {
                    McsPDSPartInfo pdsParaPart = pdsPartInfoList.get(i);
                    pdsParaPart.contentHash = finalSha;
                    long fileSize = progress.totalSize;
                    // The last part is trimmed the same way as on the SHA-1 path, using
                    // progress.totalSize.
                    if ((i + 1) * mSina1partSize > fileSize) {
                        pdsParaPart.partSize = fileSize - (i * mSina1partSize);
                    }
                }
            }
        } finally {
            // Closing happens whether hashing succeeded or threw, and a null stream is skipped.
            if (inputStream != null) {
                inputStream.close();
            }
        }
        return pdsPartInfoList;
    }
}
