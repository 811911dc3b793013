/*
 * Robolectric tests for the CPU card reader, with IsoDep replaced by a shadow that answers APDUs
 * from an in-memory image of files keyed by hex identifier. One test puts the holder record and
 * the campus folder in the image, delivers a mock tag to the H5 container and checks the card
 * details the page receives over the JavaScript bridge. It then removes the campus application and
 * expects a refusal. The other tests call CpuCard directly and inspect the last APDU, or the list
 * of all APDUs, that the shadow recorded. The image, the selection and both records are static, so
 * they carry over between tests unless a test clears them.
 */
package com.lanmenix.nfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.lanmenix.easytong.H5Activity;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.Address;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardReaderTest.CardImage.class)
public class CardReaderTest {

    /** A CPU card answering SELECT and READ BINARY from a small image: the campus application with its folder 7F03 and its files 0016 and 0015. */
    @Implements(IsoDep.class)
    public static class CardImage extends ShadowIsoDep {
        /**
         * Maps an upper-case hex identifier, as sent in SELECT, to the bytes READ BINARY returns;
         * an empty array marks a file that can be selected but not read.
         */
        static final Map<String, byte[]> files = new HashMap<>();
        /**
         * The identifier last selected with success; it is kept across calls and across tests.
         */
        static String selected = "";
        static byte[] last;
        static final List<String> sent = new ArrayList<>();
        /**
         * Returned by every GET CHALLENGE, so a test can recompute a MAC the reader built from it.
         */
        static final byte[] RANDOM = {0x12, 0x34, 0x56, 0x78, (byte) 0x9A, (byte) 0xBC, (byte) 0xDE, (byte) 0xF0};

        @Implementation
        protected byte[] transceive(byte[] apdu) {
            last = apdu;
            sent.add(hex(apdu));
            // Anything shorter than a four-byte header gets 6700.
            if (apdu.length < 4) {
                return new byte[]{0x67, 0x00};
            }
            // GET CHALLENGE: Le in byte 4 sets the length. With Le 8 the answer is the eight
            // RANDOM bytes, then 0x90, then a zero pad byte from copyOf, which is status 9000.
            if (apdu[1] == (byte) 0x84) {
                byte[] data = Arrays.copyOf(RANDOM, apdu[4] + 2);
                data[data.length - 2] = (byte) 0x90;
                return data;
            }
            if (apdu[1] == (byte) 0xA4) {
                // The file identifier is the Lc bytes after the five-byte header; for
                // 00A40000023F00, Lc is 2 and the id is "3F00".
                String id = hex(Arrays.copyOfRange(apdu, 5, 5 + apdu[4]));
                if (files.containsKey(id)) {
                    selected = id;
                    return new byte[]{(byte) 0x90, 0x00};
                }
                return new byte[]{0x6A, (byte) 0x82};
            }
            // READ BINARY ignores offset and Le and returns the whole selected file plus 9000. A
            // file with no bytes, or any other instruction, gets 6986.
            if (apdu[1] == (byte) 0xB0 && files.get(selected).length > 0) {
                byte[] data = Arrays.copyOf(files.get(selected), files.get(selected).length + 2);
                data[data.length - 2] = (byte) 0x90;
                return data;
            }
            return new byte[]{0x69, (byte) 0x86};
        }

        /**
         * Two upper-case hex digits per byte, the form used for the file keys and the sent list.
         */
        static String hex(byte[] b) {
            StringBuilder sb = new StringBuilder();
            for (byte x : b) {
                sb.append(String.format("%02X", x));
            }
            return sb.toString();
        }
    }

    private static final String APP = "D5FDD4AAD6C7BBDBD2D7CDA80001";

    private static Intent tagIntent() {
        // A mock tag with a four-byte id that offers only ISO-DEP, so IsoDep on it is served by
        // CardImage.
        Tag tag = Tag.createMockTag(new byte[]{0x11, 0x22, 0x33, 0x44}, new int[]{TagTechnology.ISO_DEP}, new Bundle[]{new Bundle()}, 0);
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    /** A campus card read in the H5 container gives the page the account it holds; a card without the campus application is refused. */
    @Test
    public void cardInfoGoesToThePage() throws Exception {
        // The record the image serves for file 0016; only the offsets filled here are set, and the
        // rest stay zero.
        byte[] holder = new byte[84];
        System.arraycopy(new byte[]{(byte) 0xA1, (byte) 0x86, 0x01, 0x00}, 0, holder, 1, 4); // account 100001
        holder[11] = (byte) 0x9F; // valid until 2030-12-31
        holder[12] = 0x3D;
        holder[16] = 1;
        // The name is stored as GBK bytes; the page answer containing the same text shows that it
        // comes back decoded.
        byte[] name = "张三".getBytes(Charset.forName("GBK"));
        System.arraycopy(name, 0, holder, 41, name.length);
        System.arraycopy("20230001".getBytes(), 0, holder, 57, 8);
        System.arraycopy("110105800101123".getBytes(), 0, holder, 26, 15); // 15-digit ID number
        CardImage.files.clear();
        // The application and the folder are empty, so they can be selected on the way to 0016 and
        // 0015.
        CardImage.files.put(APP, new byte[0]);
        CardImage.files.put("7F03", new byte[0]);
        CardImage.files.put("0016", holder);
        CardImage.files.put("0015", new byte[]{0, 0, 0, 1, (byte) 0xE9, 0x03, 0x00});

        Intent page = new Intent(RuntimeEnvironment.getApplication(), H5Activity.class).putExtra("Url", "https://portal.example/card");
        ActivityController<H5Activity> h5 = Robolectric.buildActivity(H5Activity.class, page).setup();
        // Delivering the tag as a new intent is what makes the container read the card.
        h5.newIntent(tagIntent());
        BridgeWebView web = h5.get().findViewById(R.id.h5_web);
        // The bridge request names getCardInfo and its callback. The answer is loaded into the web
        // view as a URL, so it is read from the last loaded URL with its JSON quotes escaped,
        // hence the backslashes.
        web.dispatch(Address.URL_H5_REQUEST, "{\"action\":\"getCardInfo\",\"callBack\":\"onCard\"}", null);
        String answer = shadowOf(web).getLastLoadedUrl();
        assertTrue(answer, answer.contains("\\\"accNum\\\":\\\"100001\\\"") && answer.contains("张三") && answer.contains("20230001"));
        assertTrue(answer, answer.contains("2030-12-31") && answer.contains("\\\"cardSID\\\":\\\"1144201745\\\""));
        assertTrue(answer, answer.contains("\\\"idNo\\\":\\\"110105800101123\\\""));
        // The read of file 0015 is checked through the client id it leaves in IssuerInfo.
        assertEquals("1001", IssuerInfo.ClientID);

        // SELECT of the application now answers 6A82, and the next tag is refused with a toast.
        CardImage.files.remove(APP);
        h5.newIntent(tagIntent());
        assertEquals("读卡失败，非系统卡！", ShadowToast.getTextOfLatestToast());
    }

    /** Writing the MF or the DF key sends one APDU whose Lc counts the data that follows it: four bytes, then the key. */
    @Test
    public void writeKeyLengthByteCountsItsData() throws Exception {
        CpuCard card = new CpuCard(tagIntent().getParcelableExtra(NfcAdapter.EXTRA_TAG));
        // No files are set up here; the test checks only the APDU recorded in last.
        card.ConnIsoDep();
        card.CPU_WriteMFKey(0, 0, 0, 0, 0);
        // Lc is 20, four bytes before the 16-byte key; with the 5-byte header the command is 25
        // bytes.
        assertEquals(4 + 16, CardImage.last[4]);
        assertEquals(5 + 4 + 16, CardImage.last.length);
        card.CPU_WriteDFKey(0, 0, 0, 0, 0);
        assertEquals(4 + 16, CardImage.last[4]);
        assertEquals(5 + 4 + 16, CardImage.last.length);
    }

    /** Authenticating and writing with a MAC take the card's random number from GET CHALLENGE: 00 84 00 00 08. */
    @Test
    public void challengeAsksTheCardForItsRandom() throws Exception {
        CpuCard card = new CpuCard(tagIntent().getParcelableExtra(NfcAdapter.EXTRA_TAG));
        card.ConnIsoDep();
        // The reader returns the random without the status word.
        assertArrayEquals(CardImage.RANDOM, card.CPU_Challenge());
        assertArrayEquals(new byte[]{0x00, (byte) 0x84, 0x00, 0x00, 0x08}, CardImage.last);
    }

    /** A write with secure messaging counts the four MAC bytes in its Lc, and the MAC covers the header as sent. */
    @Test
    public void writeBinaryLengthByteCountsTheMac() throws Exception {
        CpuCard card = new CpuCard(tagIntent().getParcelableExtra(NfcAdapter.EXTRA_TAG));
        card.ConnIsoDep();
        byte[] record = {1, 2, 3, 4, 5, 6, 7, 8};
        // The challenge the write uses comes from the shadow, which is why the MAC can be
        // recomputed from RANDOM.
        card.CPU_WriteBinary((byte) 0, (byte) 0, record, 0);
        byte[] sent = CardImage.last;
        assertEquals(5 + 8 + 4, sent.length);
        assertEquals(8 + 4, sent[4]);
        // The MAC is recomputed over the first 13 bytes as sent, the header with Lc already 12
        // plus the record, and must equal the last four bytes.
        byte[] mac = Des.DES3MAC(CardImage.RANDOM, Arrays.copyOf(sent, 5 + 8), CpuCardTool.KEY_CPU_WHILE);
        assertArrayEquals(mac, Arrays.copyOfRange(sent, 5 + 8, sent.length));
    }

    /** CPU_Select type 0 sends its select, mode change and select each as an APDU of its own, in that order. */
    @Test
    public void selectSendsEachCommandOnItsOwn() throws Exception {
        // Only the master file is present, and the shared sent list is emptied so that it holds
        // only this test's commands.
        CardImage.files.clear();
        CardImage.files.put("3F00", new byte[0]);
        CardImage.sent.clear();
        CpuCard card = new CpuCard(tagIntent().getParcelableExtra(NfcAdapter.EXTRA_TAG));
        card.ConnIsoDep();
        assertTrue(card.CPU_Select(0, new byte[]{0x3F, 0x00}));
        // The three commands differ only in P1: 00, then 40, then 00 again.
        assertEquals(Arrays.asList("00A40000023F00", "00A44000023F00", "00A40000023F00"), CardImage.sent);
    }
}
