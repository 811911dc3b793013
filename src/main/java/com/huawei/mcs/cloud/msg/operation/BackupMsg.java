/*
 * Uploads a list of messages in consecutive batches, sending one AddMultiMsg request per batch and
 * stopping at the first batch that does not succeed. send makes each asynchronous request blocking
 * by counting down a latch from its callback. The singleton keeps the current request and latch in
 * volatile fields, so cancel on another thread can abort the request in flight and release the
 * waiting thread.
 */
package com.huawei.mcs.cloud.msg.operation;

import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.cloud.msg.data.UniMsg;
import com.huawei.mcs.cloud.msg.data.addmultimsg.AddMultiMsgReq;
import com.huawei.mcs.cloud.msg.request.AddMultiMsg;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 短信备份操作：把消息分批（每批BATCH条）用AddMultiMsg上传到消息备份服务，可取消。
 * backup在调用线程上依次等待每批的应答，应在工作线程中调用。
 */
public class BackupMsg {

    public static final int BATCH = 100;

    public interface BackupListener {
        void onProgress(int done, int total);
    }

    private static final BackupMsg sInstance = new BackupMsg();

    private volatile boolean mCanceled;
    private volatile McsRequest mRequest;
    private volatile CountDownLatch mLatch;

    public static BackupMsg getInstance() {
        return sInstance;
    }

    /**
     * @return null when every message is backed up, else the failed request (its result holds the error)
     */
    public McsRequest backup(String msisdn, List<UniMsg> msgs, BackupListener listener) throws InterruptedException {
        mCanceled = false;
        // 250 messages go out as batches of 100, 100 and 50, with progress reported as 100, 200
        // and 250 of 250; an empty list returns null without calling the listener.
        for (int start = 0; start < msgs.size(); start += BATCH) {
            if (mCanceled) {
                // Returns the last request handed to send, which can come from an earlier run if
                // this run has sent nothing yet.
                return mRequest;
            }
            List<UniMsg> part = msgs.subList(start, Math.min(start + BATCH, msgs.size()));
            AddMultiMsg request = new AddMultiMsg(this, null);
            request.input = new AddMultiMsgReq();
            request.input.msisdn = msisdn;
            request.input.uniMsgs = part.toArray(new UniMsg[0]);
            // send yields null after a timeout or a cancel, which also counts as failure here.
            if (send(request) != McsEvent.success) {
                return request;
            }
            listener.onProgress(start + part.size(), msgs.size());
        }
        return null;
    }

    /**
     * 发送一个请求并等待应答
     */
    public McsEvent send(McsRequest request) throws InterruptedException {
        final McsEvent[] event = new McsEvent[1];
        final CountDownLatch latch = new CountDownLatch(1);
        mLatch = latch;
        request.callback = (invoker, r, e, p) -> {
            // Progress events are ignored; the first other event releases the latch.
            if (e != McsEvent.progress) {
                event[0] = e;
                latch.countDown();
            }
            return 0;
        };
        mRequest = request;
        request.send();
        // Waits at most 60 seconds; the result of await is ignored, so a timeout returns null.
        latch.await(60, TimeUnit.SECONDS);
        return event[0];
    }

    public void cancel() {
        mCanceled = true;
        McsRequest request = mRequest;
        if (request != null) {
            request.cancel();
        }
        CountDownLatch latch = mLatch;
        if (latch != null) {
            latch.countDown();
        }
    }
}
