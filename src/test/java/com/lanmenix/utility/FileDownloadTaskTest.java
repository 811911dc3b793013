/*
 * Runs a FileDownloadTask on the test thread, with openStream overridden to return three bytes,
 * into a temporary folder that already holds a.pdf. It then checks that the listener got exactly
 * one value call, with the path of a.pdf-1, and no error call.
 */
package com.lanmenix.utility;

import static org.junit.Assert.assertEquals;

import app.callback.ValueListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** A download reports its saved file once, and no error. */
public class FileDownloadTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aSecondDownloadReportsItsRenamedFileAndNoError() throws Exception {
        String dir = folder.getRoot().getPath() + File.separator;
        // The existing a.pdf is what makes the task save under the name a.pdf-1.
        new File(dir + "a.pdf").createNewFile();
        List<String> calls = new ArrayList<>();
        FileDownloadTask task = new FileDownloadTask() {
            @Override
            public InputStream openStream(String urlPath, String authorization) {
                return new ByteArrayInputStream(new byte[]{1, 2, 3});
            }
        };
        task.setTaskParams("http://localhost/a.pdf", dir, "a.pdf", "", new ValueListener() {
            @Override
            public void onValueRead(String value) {
                calls.add("value " + value);
            }

            @Override
            public void onErrorMessage(String message) {
                calls.add("error " + message);
            }
        });
        // run executes on this thread, so calls is complete when it returns.
        task.run();
        assertEquals(List.of("value " + dir + "a.pdf-1"), calls);
    }
}
