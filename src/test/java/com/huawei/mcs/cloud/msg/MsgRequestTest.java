/*
 * Exercises the message backup requests against the test server: batch add, single add with an
 * attachment, fetch by id, list by conversation, list conversations and delete conversations.
 * setUp configures the SDK through CloudSdkBackupManager.initMcsConfig before any request is
 * built. Every request goes through send(), which installs a callback and waits for the first
 * event that is not progress, so a test reads the request's output or result only after that event
 * arrives. The browse and delete tests rely on two conversations the server already holds when it
 * starts, one of them under catalog 10086.
 */
package com.huawei.mcs.cloud.msg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.chinamobile.mcloud.sdk.backup.manager.CloudSdkBackupManager;
import com.chinamobile.mcloud.sdk.trans.TransTestSupport;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.cloud.msg.data.Ctn;
import com.huawei.mcs.cloud.msg.data.UniMsg;
import com.huawei.mcs.cloud.msg.data.addmsg.AddMsgReq;
import com.huawei.mcs.cloud.msg.data.addmultimsg.AddMultiMsgReq;
import com.huawei.mcs.cloud.msg.data.delcatalogmsg.DelCatalogMsgInput;
import com.huawei.mcs.cloud.msg.data.getmsgcontacts.GetMsgContactsReq;
import com.huawei.mcs.cloud.msg.data.getunimsg.GetUniMsgInput;
import com.huawei.mcs.cloud.msg.data.getunimsgbyid.GetUniMsgByIDInput;
import com.huawei.mcs.cloud.msg.request.AddMsg;
import com.huawei.mcs.cloud.msg.request.AddMultiMsg;
import com.huawei.mcs.cloud.msg.request.DelCatalogMsg;
import com.huawei.mcs.cloud.msg.request.GetMsgContacts;
import com.huawei.mcs.cloud.msg.request.GetUniMsg;
import com.huawei.mcs.cloud.msg.request.GetUniMsgByID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The message requests against the cloud stand-in, configured as the SMS backup screen does. */
@RunWith(RobolectricTestRunner.class)
public class MsgRequestTest {
    private static final String PHONE = "13800000001";
    /**
     * One queue serves every send, and each send takes exactly one event from it, so a stray extra
     * event would be read as the next request's outcome.
     */
    private final BlockingQueue<McsEvent> events = new ArrayBlockingQueue<>(4);

    @Before
    public void setUp() throws Exception {
        TransTestSupport.start(PHONE);
        CloudSdkBackupManager.getInstance().initMcsConfig(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        TransTestSupport.stop();
    }

    private McsEvent send(McsRequest request) throws InterruptedException {
        // The callback is replaced on every call; progress events are dropped so that poll returns
        // the terminal success or error event.
        request.callback = (invoker, r, event, param) -> {
            if (event != McsEvent.progress) events.add(event);
            return 0;
        };
        request.send();
        // Returns null after 10 seconds with no terminal event, which fails the caller's
        // assertEquals.
        return events.poll(10, TimeUnit.SECONDS);
    }

    /**
     * In these tests box 1 goes with messages sent to PHONE and box 2 with messages PHONE sent.
     */
    private static UniMsg msg(String from, String to, int box, String time, String content) {
        UniMsg m = new UniMsg();
        m.sender = from;
        m.recipient = to;
        m.boxType = box;
        m.sendTime = time;
        m.content = content;
        return m;
    }

    @Test
    public void backsUpMessagesAndAnAttachment() throws Exception {
        AddMultiMsg multi = new AddMultiMsg(this, null);
        multi.input = new AddMultiMsgReq();
        multi.input.msisdn = PHONE;
        // The first content holds the characters < and &, which are checked later to come back
        // unchanged.
        multi.input.uniMsgs = new UniMsg[]{msg("13700000003", PHONE, 1, "20240305090000", "a < b & c"),
                msg(PHONE, "13700000003", 2, "20240305090100", "ok")};
        assertEquals(McsEvent.success, send(multi));
        // One id comes back per message in the batch, so two messages give two ids.
        assertEquals(2, multi.output.msgIDs.length);

        AddMsg mms = new AddMsg(this, null);
        mms.input = new AddMsgReq();
        mms.input.msisdn = PHONE;
        mms.input.uniMsg = msg("13700000003", PHONE, 1, "20240305090200", "photo");
        // Type 2 together with a content entry and attachment bytes marks this as the multimedia
        // case, read back below with its attachment.
        mms.input.uniMsg.msgType = 2;
        mms.input.uniMsg.ctnLst = new Ctn[]{new Ctn()};
        mms.attachment = "picture bytes".getBytes(StandardCharsets.UTF_8);
        assertEquals(McsEvent.success, send(mms));

        GetUniMsgByID byId = new GetUniMsgByID(this, null);
        byId.input = new GetUniMsgByIDInput();
        byId.input.msisdn = PHONE;
        // Uses the id the server returned for the multimedia message, so the lookup depends on the
        // AddMsg step having succeeded.
        byId.input.msgID = mms.output.msgID;
        assertEquals(McsEvent.success, send(byId));
        assertEquals("photo", byId.output.uniMsg.content);
        assertEquals(1, byId.output.uniMsg.ctnLst[0].ctn);
        assertArrayEquals("picture bytes".getBytes(StandardCharsets.UTF_8), byId.output.attachment);

        // the same message again is kept once; an empty batch never leaves the phone
        assertEquals(McsEvent.success, send(multi));
        GetUniMsg list = new GetUniMsg(this, null);
        list.input = new GetUniMsgInput();
        list.input.msisdn = PHONE;
        list.input.catalogID = "13700000003";
        assertEquals(McsEvent.success, send(list));
        // The conversation with 13700000003 holds the two batch messages plus the multimedia one,
        // 2 + 1 = 3; resending the batch added nothing.
        assertEquals(3, list.output.totalCount);
        // Index 0 is the first batch message; its < and & survive the request and the response
        // unchanged.
        assertEquals("a < b & c", list.output.uniMsgs[0].content);
        multi.input.uniMsgs = new UniMsg[0];
        assertEquals(McsEvent.error, send(multi));
        // The refusal arrives as an ordinary error event through send, with the reason in
        // result.mcsError.
        assertEquals(McsError.IllegalInputParam, multi.result.mcsError);
    }

    /** A picture attachment (binary bytes) comes back from the cloud byte for byte. */
    @Test
    public void backsUpAPictureAttachmentUnchanged() throws Exception {
        // Arbitrary non-text bytes, including zeros, check that the attachment path keeps raw
        // bytes and is not limited to text.
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 0x0d, (byte) 0xff, (byte) 0xd8, (byte) 0xc3};
        AddMsg mms = new AddMsg(this, null);
        mms.input = new AddMsgReq();
        mms.input.msisdn = PHONE;
        // Non-ASCII content checks that multi-byte characters survive alongside the binary
        // attachment.
        mms.input.uniMsg = msg("13700000003", PHONE, 1, "20240305090300", "图片");
        mms.input.uniMsg.msgType = 2;
        mms.input.uniMsg.ctnLst = new Ctn[]{new Ctn()};
        mms.attachment = picture;
        assertEquals(McsEvent.success, send(mms));

        GetUniMsgByID byId = new GetUniMsgByID(this, null);
        byId.input = new GetUniMsgByIDInput();
        byId.input.msisdn = PHONE;
        byId.input.msgID = mms.output.msgID;
        assertEquals(McsEvent.success, send(byId));
        assertEquals("图片", byId.output.uniMsg.content);
        assertArrayEquals(picture, byId.output.attachment);
    }

    @Test
    public void browsesConversationsAndTheirMessages() throws Exception {
        GetMsgContacts contacts = new GetMsgContacts(this, null);
        contacts.input = new GetMsgContactsReq();
        contacts.input.msisdn = PHONE;
        assertEquals(McsEvent.success, send(contacts));
        // Two conversations exist at start; the first, catalog 10086, holds 2 messages.
        assertEquals(2, contacts.output.totalCount);
        assertEquals("10086", contacts.output.msgContacts[0].catalogID);
        assertEquals(2, contacts.output.msgContacts[0].msgCount);
        assertEquals("Lunch at noon?", contacts.output.msgContacts[1].lastContent);

        GetUniMsg list = new GetUniMsg(this, null);
        list.input = new GetUniMsgInput();
        list.input.msisdn = PHONE;
        list.input.catalogID = "10086";
        // With totalCount 2 and startNumber 2 only one message returns, so counting starts at 1
        // and totalCount describes the whole conversation rather than the page.
        list.input.startNumber = 2;
        assertEquals(McsEvent.success, send(list));
        assertEquals(2, list.output.totalCount);
        assertEquals(1, list.output.uniMsgs.length);
        assertEquals(2, list.output.uniMsgs[0].boxType);
        assertEquals("CXYE", list.output.uniMsgs[0].content);
    }

    @Test
    public void deletesAConversationAndRefusesAnUnknownOne() throws Exception {
        DelCatalogMsg del = new DelCatalogMsg(this, null);
        del.input = new DelCatalogMsgInput();
        del.input.msisdn = PHONE;
        del.input.catalogIDs = new String[]{"10086"};
        assertEquals(McsEvent.success, send(del));
        // delCount 2 matches the 2 messages that catalog 10086 holds at start, as the browse test
        // shows.
        assertEquals(2, del.output.delCount);

        GetMsgContacts contacts = new GetMsgContacts(this, null);
        contacts.input = new GetMsgContactsReq();
        contacts.input.msisdn = PHONE;
        assertEquals(McsEvent.success, send(contacts));
        assertEquals(1, contacts.output.msgContacts.length);
        // Only the other conversation remains, identified here by its contact number.
        assertEquals("13900000002", contacts.output.msgContacts[0].contactNum);

        // Deleting the same catalog again now names an unknown conversation; the server's code
        // arrives in mcsCode, while mcsError is the general McsError value.
        assertEquals(McsEvent.error, send(del));
        assertEquals(McsError.McsError, del.result.mcsError);
        assertEquals("9000", del.result.mcsCode);
    }
}
