/*
 * Exercises CloudSdkFileListActivity end to end in Robolectric. Each test starts PreviewStandIn
 * for one user, opens the screen, and taps rows, menus and dialogs. It checks both the visible
 * list and the server's file tree, read through FileTreeProbe. Because listing, creating, moving
 * and deleting finish asynchronously, each check polls a condition through PreviewStandIn.waitFor.
 * The static shown and row helpers are also used by CloudSdkSearchListActivityTest.
 */
package com.chinamobile.mcloud.sdk.file.filelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import android.app.AppOpsManager;

import com.chinamobile.mcloud.community.activity.CloudSdkDocumentPreviewActivity;
import com.chinamobile.mcloud.community.activity.CloudSdkPDSDocumentPreviewActivityTest;
import com.chinamobile.mcloud.community.activity.PreviewStandIn;
import com.chinamobile.mcloud.community.manager.McsCloudSDK;
import com.chinamobile.mcloud.sdk.common.data.CloudSdkFileInfoModel;
import com.chinamobile.mcloud.sdk.common.widget.btm.BottomMenu;
import com.chinamobile.mcloud.sdk.file.R;
import com.chinamobile.mcloud.sdk.file.move.CloudSdkMoveFileActivity;
import com.chinamobile.mcloud.sdk.trans.TransTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import standin.cloud.CloudServer;
import standin.cloud.FileTreeProbe;

/** Legacy platform: the personal file list on the legacy file calls of the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkFileListActivityTest {
    private static final String USER = "13800000002";
    /**
     * Set by open so tearDown can end the activity. It stays null in a test that never opens one
     * this way.
     */
    private ActivityController<CloudSdkFileListActivity> screen;

    @After
    public void tearDown() throws Exception {
        // The screen is paused, stopped and destroyed in lifecycle order before PreviewStandIn is
        // stopped.
        if (screen != null) screen.pause().stop().destroy();
        PreviewStandIn.stop();
    }

    /**
     * Lists row names in adapter order. A folder row gives its catalog name and any other row
     * gives its content name.
     */
    static List<String> shown(CloudSdkFileListActivity a) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < a.getFileListAdapter().getItemCount(); i++) {
            CloudSdkFileInfoModel m = a.getAdapterItem(i);
            names.add(m.getCatalogInfo() != null ? m.getCatalogInfo().catalogName : m.getContentInfo().contentName);
        }
        return names;
    }

    static View row(RecyclerView rv, int position) {
        // The list is measured and laid out on a 1080 by 1920 area so its rows get bound.
        // findViewHolderForAdapterPosition returns null for a position with no bound row, and
        // reading itemView then throws.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private CloudSdkFileListActivity open(Intent intent) {
        // setup takes the activity through create, start and resume before it is returned.
        screen = Robolectric.buildActivity(CloudSdkFileListActivity.class, intent).setup();
        return screen.get();
    }

    @Test
    public void browseCreateFolderAndShareALink() throws Exception {
        PreviewStandIn.start(USER);
        Application app = RuntimeEnvironment.getApplication();
        // With this user the public call starts CloudSdkFileListActivity.
        // CloudSdkPDSFileListActivityTest shows the same call starting CloudSdkPDSFileListActivity
        // for another user.
        McsCloudSDK.getInstance().jumpFileActivity(app);
        // The start is only recorded, so the activity is built from the recorded intent to keep
        // its extras.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CloudSdkFileListActivity.class.getName(), intent.getComponent().getClassName());
        CloudSdkFileListActivity a = open(intent);
        RecyclerView rv = a.findViewById(R.id.recyclerview_file_list);

        // the root holds the user's folders and files; opening a folder lists its two pictures
        PreviewStandIn.waitFor(() -> shown(a).containsAll(Arrays.asList("我的文档", "相册", "song.mp3", "clip.mp4")));
        Thread.sleep(400); // taps closer than 300 ms apart are dropped as double taps
        // Rows are found by name because their positions depend on the order the server returns.
        row(rv, shown(a).indexOf("相册")).performClick();
        PreviewStandIn.waitFor(() -> shown(a).equals(Arrays.asList("beach.jpg", "hill.jpg")));
        // Back inside a folder returns to the parent listing instead of closing the screen.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        PreviewStandIn.waitFor(() -> shown(a).contains("song.mp3"));

        // "new folder" in the upload window; an empty name is refused, a new one is made and opened
        View upload = ((ViewGroup) a.findViewById(R.id.titleBar)).getChildAt(3);
        // The fourth child of the title bar opens the upload window.
        upload.performClick();
        // The upload window is a popup, so its content view is taken from the application's shadow
        // rather than from the activity.
        View window = shadowOf(app).getLatestPopupWindow().getContentView();
        window.findViewById(R.id.ll_upload_newfile).performClick();
        // Snapshot of the root, used to show that the refused empty name creates nothing.
        List<String> before = FileTreeProbe.names(TransTestSupport.server, USER, "/");
        answer("");
        assertEquals("请输入新文件夹的名称", ShadowToast.getTextOfLatestToast());
        assertEquals(before, FileTreeProbe.names(TransTestSupport.server, USER, "/"));
        answer("旅行");
        PreviewStandIn.waitFor(() -> FileTreeProbe.names(TransTestSupport.server, USER, "/").contains("旅行"));
        // A newly created folder is opened at once, so the path text names it.
        PreviewStandIn.waitFor(() -> "所在位置：旅行".equals(a.getFormatPathText()));
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        PreviewStandIn.waitFor(() -> shown(a).contains("旅行"));

        // select two files, "share", confirm: the link with its code is on the clipboard and opens the two files
        row(rv, shown(a).indexOf("song.mp3")).performLongClick();
        // Once a long press has started selection, a plain tap adds the second file instead of
        // opening it.
        row(rv, shown(a).indexOf("clip.mp4")).performClick();
        ((BottomMenu) a.findViewById(R.id.bottom_menu)).getChildAt(1).performClick();
        // Confirms the share dialog. The link is produced asynchronously and then copied to the
        // clipboard.
        ShadowDialog.getLatestDialog().findViewById(com.chinamobile.mcloud.sdk.common.R.id.positive).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        PreviewStandIn.waitFor(() -> clipboard.hasPrimaryClip());
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The whole text must be the link label, an http link with no spaces, the code label and
        // exactly four digits. The copied text also serves as the failure message.
        assertTrue(copied, copied.matches("链接：http://\\S+ 提取码：\\d{4}"));
        String url = copied.substring(3, copied.indexOf(' ')) + "?pwd=" + copied.substring(copied.length() - 4);
        // The page behind the link lists one shared file name per line. Sorting removes any
        // dependence on server order.
        List<String> opened = Arrays.asList(PreviewStandIn.get(url).split("\n"));
        java.util.Collections.sort(opened);
        assertEquals(Arrays.asList("clip.mp4", "song.mp3"), opened);
    }

    /** "my card wallet" opens the list inside the card folder; back closes it */
    @Test
    public void myCardWallet() throws Exception {
        PreviewStandIn.start(USER);
        Application app = RuntimeEnvironment.getApplication();
        // Opens the same list activity, started at the card folder instead of the root.
        McsCloudSDK.getInstance().jumpMyCardActivity(app);
        CloudSdkFileListActivity a = open(shadowOf(app).getNextStartedActivity());
        PreviewStandIn.waitFor(() -> shown(a).equals(Arrays.asList("bank-card.pdf", "bus-card.pdf")));
        // The title bar names the card folder.
        assertEquals("我的卡包", ((com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar) a.findViewById(R.id.titleBar)).getTvTitle().getText().toString());
        // The card folder is where this screen began, so back has no parent to return to and
        // finishes the activity.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    /** Legacy platform: a tapped text file opens the document screen, which downloads it on a tap and shows it */
    @Test
    public void previewADocument() throws Exception {
        PreviewStandIn.start(USER);
        Application app = RuntimeEnvironment.getApplication();
        // the user has given the app access to all files (the device's settings screen)
        ShadowEnvironment.addExternalDir(app.getFilesDir().getPath());
        // The mode is set for this process's uid and package, which is what an app-ops check for
        // this app reads.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Opened directly by its class rather than through the SDK call.
        CloudSdkFileListActivity a = open(new Intent(app, CloudSdkFileListActivity.class));
        RecyclerView rv = a.findViewById(R.id.recyclerview_file_list);
        PreviewStandIn.waitFor(() -> shown(a).contains("我的文档"));
        Thread.sleep(400);
        row(rv, shown(a).indexOf("我的文档")).performClick();
        PreviewStandIn.waitFor(() -> shown(a).equals(Arrays.asList("notes.txt")));
        Thread.sleep(400);
        // The folder holds only notes.txt, so that file is row 0.
        row(rv, 0).performClick();
        // Tapping a text file starts CloudSdkDocumentPreviewActivity, which is then built from
        // that intent so the download can be followed.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CloudSdkDocumentPreviewActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<CloudSdkDocumentPreviewActivity> preview = Robolectric.buildActivity(CloudSdkDocumentPreviewActivity.class, opened).setup();
        try {
            // This control starts the download of the file.
            preview.get().findViewById(com.chinamobile.mcloud.community.R.id.tv_open_other_app).performClick();
            View reader = preview.get().findViewById(com.chinamobile.mcloud.community.R.id.tbs_file_reader);
            // The reader view must end up showing the downloaded file's text, which is read with
            // the helper from CloudSdkPDSDocumentPreviewActivityTest.
            PreviewStandIn.waitFor(() -> "legacy notes".equals(CloudSdkPDSDocumentPreviewActivityTest.shownText(reader)));
        } finally {
            // The preview is destroyed even when the wait fails, so it does not outlive the test.
            preview.pause().stop().destroy();
        }
    }

    /** Legacy platform: move a file through the move screen (the stand-in's batch task moves it), then delete another */
    @Test
    public void moveIntoFolder() throws Exception {
        PreviewStandIn.start(USER);
        CloudSdkFileListActivity a = open(new Intent(RuntimeEnvironment.getApplication(), CloudSdkFileListActivity.class));
        RecyclerView rv = a.findViewById(R.id.recyclerview_file_list);
        PreviewStandIn.waitFor(() -> shown(a).contains("song.mp3"));
        row(rv, shown(a).indexOf("song.mp3")).performLongClick();
        ((BottomMenu) a.findViewById(R.id.bottom_menu)).getChildAt(2).performClick();
        // Move is started for a result. The recorded intent builds the move screen and later hands
        // its result back.
        ShadowActivity.IntentForResult move = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CloudSdkMoveFileActivity.class.getName(), move.intent.getComponent().getClassName());
        ActivityController<CloudSdkMoveFileActivity> mc = Robolectric.buildActivity(CloudSdkMoveFileActivity.class, move.intent).setup();
        try {
            CloudSdkMoveFileActivity m = mc.get();
            RecyclerView mrv = m.findViewById(R.id.recyclerview_file_list);
            List<String> folders = new ArrayList<>();
            // folders is rebuilt on every poll so it matches the adapter's latest contents. Each
            // item is read as a folder, since the move screen lists only folders here.
            PreviewStandIn.waitFor(() -> {
                folders.clear();
                for (int i = 0; i < mrv.getAdapter().getItemCount(); i++) folders.add(m.getAdapterItem(i).getCatalogInfo().catalogName);
                return folders.contains("我的文档");
            });
            // moving into the folder it already lies in is refused
            m.findViewById(R.id.btn_confirm).performClick();
            // Confirming at the root, where the file already lies, shows this toast.
            assertEquals(m.getString(R.string.file_move_recycle_error), ShadowToast.getTextOfLatestToast());
            // Waits past the double-tap window that the confirm tap began, so the next tap on the
            // folder row is not dropped.
            Thread.sleep(600);
            row(mrv, folders.indexOf("我的文档")).performClick();
            // The folder holds a file but no subfolder, so the move screen shows an empty list
            // once it has entered the folder.
            PreviewStandIn.waitFor(() -> mrv.getAdapter().getItemCount() == 0);
            m.findViewById(R.id.btn_confirm).performClick();
            // the screen asks about the batch task 3 s later
            for (int i = 0; i < 200 && !m.isFinishing(); i++) {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Thread.sleep(50);
            }
            assertTrue(m.isFinishing());
            assertTrue(!FileTreeProbe.names(TransTestSupport.server, USER, "/").contains("song.mp3"));
            // The move screen returns the chosen folder's id as newcatalogID, and the tree under
            // that id must now hold both files.
            String docs = shadowOf(m).getResultIntent().getStringExtra("newcatalogID");
            assertEquals(Arrays.asList("notes.txt", "song.mp3"), FileTreeProbe.names(TransTestSupport.server, USER, docs));
            // Hands the move screen's result to the list screen, which must then reload without
            // the moved file.
            shadowOf(a).receiveResult(move.intent, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
            PreviewStandIn.waitFor(() -> !shown(a).contains("song.mp3") && shown(a).contains("clip.mp4"));

            // select the video, "delete", confirm: it goes to the recycle bin and leaves the list
            row(rv, shown(a).indexOf("clip.mp4")).performLongClick();
            ((BottomMenu) a.findViewById(R.id.bottom_menu)).getChildAt(3).performClick();
            // The fourth bottom-menu child is delete. The positive button of its confirmation
            // dialog starts the deletion.
            ShadowDialog.getLatestDialog().findViewById(com.chinamobile.mcloud.sdk.common.R.id.positive).performClick();
            // Both the server tree and the list must lose the video, while the folder stays
            // listed.
            PreviewStandIn.waitFor(() -> !FileTreeProbe.names(TransTestSupport.server, USER, "/").contains("clip.mp4"));
            PreviewStandIn.waitFor(() -> !shown(a).contains("clip.mp4") && shown(a).contains("我的文档"));
        } finally {
            // The move screen is destroyed even if a step above fails.
            mc.pause().stop().destroy();
        }
    }

    /** Legacy platform: a file renamed to a name with "&" and angle brackets gets that name from a server that reads the request as XML */
    @Test
    public void renameToANameWithAmpersandAndBrackets() throws Exception {
        PreviewStandIn.start(USER);
        // the cloud's content service parses the body as XML and refuses one that is not well-formed
        CloudServer.Handler content = TransTestSupport.server.handler("/richlifeApp/devapp/IContent");
        // Replaces the route with a wrapper that parses each request body as XML and answers 400
        // when parsing fails. A well-formed body is passed on to the handler saved just before, so
        // normal handling is kept.
        TransTestSupport.server.route("/richlifeApp/devapp/IContent", r -> {
            try {
                DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(r.text())));
            } catch (SAXException e) {
                return CloudServer.Reply.status(400, "malformed XML");
            }
            return content.handle(r);
        });
        CloudSdkFileListActivity a = open(new Intent(RuntimeEnvironment.getApplication(), CloudSdkFileListActivity.class));
        RecyclerView rv = a.findViewById(R.id.recyclerview_file_list);
        PreviewStandIn.waitFor(() -> shown(a).contains("song.mp3"));
        row(rv, shown(a).indexOf("song.mp3")).performLongClick();
        ((BottomMenu) a.findViewById(R.id.bottom_menu)).getChildAt(4).performClick();
        // The typed name carries characters that must be escaped in XML. Sent raw, the wrapper
        // would reject the request and the rename would never reach the tree.
        answer("a & b<1>");
        // The name on the server keeps the file's .mp3 extension after the typed base name.
        PreviewStandIn.waitFor(() -> FileTreeProbe.names(TransTestSupport.server, USER, "/").contains("a & b<1>.mp3"));
        PreviewStandIn.waitFor(() -> shown(a).contains("a & b<1>.mp3") && !shown(a).contains("song.mp3"));
    }

    /** types into the latest input dialog and taps its positive button */
    private static void answer(String text) {
        // Uses the most recently shown dialog, so it must be called right after the action that
        // opens the input dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText(text);
        dialog.findViewById(R.id.positive).performClick();
    }
}
