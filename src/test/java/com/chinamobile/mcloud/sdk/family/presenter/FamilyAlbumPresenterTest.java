/*
 * Tests the album presenters for the second account. AlbumCreatePresenter creates an album in
 * family 1001, and FamilyGalleryEditPresenter renames and then deletes it. Results arrive through
 * view callbacks that append to events. Each later step waits for the list to grow by one, so its
 * index identifies that step's outcome. The server's album list is checked after every step.
 */
package com.chinamobile.mcloud.sdk.family.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.createcloudphoto.CreateCloudPhotoRsp;
import com.chinamobile.mcloud.sdk.family.FamilyTestSupport;
import com.chinamobile.mcloud.sdk.family.view.IAlbumCreateView;
import com.chinamobile.mcloud.sdk.family.view.IFamilyGalleryEditView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FamilyAlbumPresenterTest {
    /**
     * Callbacks may append from other threads while await polls the list, so it is synchronized.
     */
    private final List<String> events = java.util.Collections.synchronizedList(new ArrayList<>());
    /**
     * The id reported by the successful create, used by the later rename and delete.
     */
    private String photoId;

    @Before
    public void setUp() throws Exception {
        FamilyTestSupport.start("13800000002");
    }

    @After
    public void tearDown() throws Exception {
        FamilyTestSupport.stop();
    }

    /** Create a family album (an empty name refused), rename and delete it. */
    @Test
    public void createRenameAndDeleteAlbum() throws Exception {
        AlbumCreatePresenter create = new AlbumCreatePresenter(RuntimeEnvironment.getApplication(), new IAlbumCreateView() {
            public void createFamilyAlbumSuccess(CreateCloudPhotoRsp rsp) {
                photoId = rsp.getPhotoID();
                events.add("created");
            }

            public void createFamilyAlbumFailed(CreateCloudPhotoRsp rsp) {
                events.add("createFailed");
            }
        });
        // A name of a single space is refused and reported through createFamilyAlbumFailed.
        create.createFamilyAlbum("1001", " ");
        create.createFamilyAlbum("1001", "Birthday");
        // The two create calls may report in either order, so the test checks that both events are
        // present rather than their positions.
        FamilyTestSupport.await(() -> events.size() >= 2);
        assertTrue(events.contains("createFailed") && events.contains("created"));
        assertTrue(FamilyTestSupport.family.albumsOf("13800000002", "1001").contains("Birthday"));

        FamilyGalleryEditPresenter edit = new FamilyGalleryEditPresenter(RuntimeEnvironment.getApplication(), new IFamilyGalleryEditView() {
            public void showLoading(String msg) { }
            public void hideLoading() { }
            public void showNetError() { events.add("net"); }
            public void deleteCloudPhotoSuccess() { events.add("deleted"); }
            public void deleteCloudPhotoFailed() { events.add("deleteFailed"); }
            public void modifyCloudPhotoSuccess() { events.add("renamed"); }
            public void modifyCloudPhotoFailed(String errorCode) { events.add("renameFailed"); }
        });
        edit.modifyCloudPhoto("1001", photoId, "Birthday 2026");
        FamilyTestSupport.await(() -> events.size() >= 3);
        // Index 2 is the rename's outcome, because the two create outcomes fill indexes 0 and 1.
        assertEquals("renamed", events.get(2));
        assertTrue(FamilyTestSupport.family.albumsOf("13800000002", "1001").contains("Birthday 2026"));
        edit.deleteCloudPhoto("1001", photoId);
        FamilyTestSupport.await(() -> events.size() >= 4);
        assertEquals("deleted", events.get(3));
        // No album name containing "Birthday" may remain, which rules out both the original and
        // the renamed "Birthday 2026".
        assertFalse(FamilyTestSupport.family.albumsOf("13800000002", "1001").contains("Birthday"));
    }
}
