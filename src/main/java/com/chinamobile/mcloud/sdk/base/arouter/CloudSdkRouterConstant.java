/*
 * Lists the route path strings used to open the SDK's screens by a path rather than by class. Each
 * constant is a slash-separated path whose first segment groups the screens of one module and
 * whose last segment names the screen. Several features come in pairs, a plain constant and a PDS
 * one with its own path. The class holds only constants, so any change to a value changes every
 * lookup made with it.
 */
package com.chinamobile.mcloud.sdk.base.arouter;

/**
 * AroutePath常量
 */
public class CloudSdkRouterConstant {
    /**
     * Main and more-news screen routes, each plain and PDS. As static final literals these are
     * copied into each class that uses them at compile time, so a changed value takes effect only
     * in code rebuilt against it.
     */
    public static final String ACTION_MAIN_MAIN = "/mcsMain/cloudSdk/CloudSdkMainActivity";
    public static final String ACTION_PDS_MAIN_MAIN = "/mcsMain/cloudSdk/CloudSdkPDSMainActivity";
    public static final String ACTION_MAIN_MORE_NEWS = "/mcsMain/cloudSdk/CloudSdkMoreNewsActivity";
    public static final String ACTION_PDS_MAIN_MORE_NEWS = "/mcsMain/cloudSdk/CloudSdkPDSMoreNewsActivity";
    /**
     * Shared web view and video player routes under the common group.
     */
    public static final String ACTION_COMMON_WEB = "/mcsCommon/cloudSdk/CloudSdkWebViewActivity";
    public static final String ACTION_COMMON_VIDEO_PLAY = "/mcsCommon/cloudSdk/CloudSdkVideoPlayActivity";
    /**
     * File list and search screens, each with a PDS variant.
     */
    public static final String ACTION_FILE_LIST = "/mcsFile/cloudSdk/CloudSdkFileListActivity";
    public static final String ACTION_PDS_FILE_LIST = "/mcsFile/cloudSdk/CloudSdkPDSFileListActivity";
    public static final String ACTION_SEARCH_LIST_ACTIVITY = "/mcsFile/cloudSdk/CloudSdkSearchListActivity";
    public static final String ACTION_PDS_SEARCH_LIST_ACTIVITY = "/mcsFile/cloudSdk/CloudSdkPDSSearchListActivity";
    /**
     * Transfer manager; the upload pickers of the same group follow further down.
     */
    public static final String ACTION_TRANS_MANAGER = "/mcsTrans/cloudSdk/TransManagerActivity";
    /**
     * Photo description upload screen, grouped under family.
     */
    public static final String ACTION_UPLOAD_PHOTO_DESCRIPTION = "/mcsFamily/cloudSdk/UploadPhotoDescriptionActivity";
    /**
     * Backup module routes for the test screen, album chooser and the album, contact, SMS and
     * other backup screens, with PDS variants for two of them.
     */
    public static final String ACTION_BACKUP_TEST = "/mcsBackup/cloudSdk/BackupTestActivity";
    public static final String ACTION_CHOOSE_ALBUM = "/backup/cloudSdk/ChooseAlbumActivity";
    public static final String ACTION_ALBUM_BACKUP = "/mcsBackup/cloudSdk/ImageBackupActivity";
    public static final String ACTION_PDS_ALBUM_BACKUP = "/mcsBackup/cloudSdk/PDSImageBackupActivity";
    public static final String ACTION_CONTACTS_BACKUP = "/mcsBackup/cloudSdk/ContactBackupActivity";
    public static final String ACTION_SMS_BACKUP = "/mcsBackup/cloudSdk/MainSMSActivity";
    public static final String ACTION_WE_CHAT_BACKUP = "/mcsBackup/cloudSdk/WeChatBackupActivity";
    public static final String ACTION_PDS_WE_CHAT_BACKUP = "/mcsBackup/cloudSdk/PDSWeChatBackupActivity";
    public static final String ACTION_BACKUP_CLOUD = "/mcsBackup/cloudSdk/NewCloudBackupActivity";
    /**
     * Family module routes for switching, main page, settings, members, creating a family or
     * gallery, movie and member deletion.
     */
    public static final String ACTION_FAMILY_SWITCH_FAMILY = "/mcsFamily/cloudSdk/CloudSdkFamilySwitchActivity";
    public static final String ACTION_FAMILY_MAIN = "/mcsFamily/cloudSdk/FamilyMainActivity";
    public static final String ACTION_FAMILY_SETTING = "/mcsFamily/cloudSdk/CloudSdkFamilySettingsActivity";
    public static final String ACTION_FAMILY_MEMBERS = "/mcsFamily/cloudSdk/CloudSdkFamilyMembersActivity";
    public static final String ACTION_FAMILY_CREATE_FAMILY = "/mcsFamily/cloudSdk/CloudSdkFamilyCreateActivity";
    public static final String ACTION_FAMILY_CREATE_ALBUM = "/mcsFamily/cloudSdk/CloudSdkFamilyGalleryCreateActivity";
    public static final String ACTION_FAMILY_MOVIE = "/mcsFamily/cloudSdk/FamilyMovieActivity";
    public static final String ACTION_FAMILY_DELETE_MEMBER = "/mcsFamily/cloudSdk/CloudSdkFamilyMemberDeleteActivity";
    /**
     * Local upload pickers for pictures, files, music and video; the PDS set comes first, then the
     * plain set.
     */
    public static final String ACTION_TRANS_PDS_UPLOADLOC_PICTURE = "/mcsTrans/cloudSdk/CloudSdkPDSUploadLocPictureActivity";
    public static final String ACTION_TRANS_PDS_UPLOADLOC_FILE = "/mcsTrans/cloudSdk/CloudSdkPDSUploadLocFileActivity";
    public static final String ACTION_TRANS_PDS_UPLOAD_MUSIC = "/mcsTrans/cloudSdk/ACTION_TRANS_PDS_UPLOAD_MUSIC";
    public static final String ACTION_TRANS_PDS_UPLOADLOC_VIDEO = "/mcsTrans/cloudSdk/CloudSdkPDSUploadLocVideoActivity";
    public static final String ACTION_TRANS_UPLOADLOC_PICTURE = "/mcsTrans/cloudSdk/CloudSdkUploadLocPictureActivity";
    public static final String ACTION_TRANS_UPLOADLOC_FILE = "/mcsTrans/cloudSdk/CloudSdkUploadLocFileActivity";
    public static final String ACTION_TRANS_UPLOADLOC_VIDEO = "/mcsTrans/cloudSdk/CloudSdkUploadLocVideoActivity";
    /**
     * Entry route of the share group module.
     */
    public static final String ACTION_SHARE_GROUP_HOME = "/mcsShareGroup/cloudSdk/CloudSdkShareGroupActivity";
    public static final String ACTION_TRANS_UPLOAD_MUSIC = "/mcsTrans/cloudSdk/CloudSdkUploadLocMusicActivity";
    /**
     * Picture album chooser, grouped with the transfer routes.
     */
    public static final String ACTION_CHOOSE_PICTURE_ALBUM = "/mcsTrans/cloudSdk/CloudSdkChoosePictureAlbumActivity";
    /**
     * Community module routes for picture detail upload, document preview, invite, SMS login,
     * image zoom, audio and video playback, several with PDS variants.
     */
    public static final String ACTION_PDS_COMMUNITY_PIC_DETAIL = "/mcsCommunity/cloudSdk/CloudSdkPDSPicDetailUploadActivity";
    public static final String ACTION_PDS_COMMUNITY_DOCUMENT_PREVIEW = "/mcsCommunity/cloudSdk/CloudSdkPDSDocumentPreviewActivity";
    public static final String ACTION_COMMUNITY_INVITE = "/mcsCommunity/cloudSdk/CloudSdkShareGroupInviteActivity";
    public static final String ACTION_COMMUNITY_SMS_LOGIN = "/mcsCommunity/cloudSdk/CloudSdkSmsLoginActivity";
    public static final String ACTION_COMMUNITY_ZOOM_IMAGE = "/mcsCommunity/cloudSdk/CloudSdkZoomActivity";
    public static final String ACTION_COMMUNITY_SIMPLE_ZOOM_IMAGE = "/mcsCommunity/cloudSdk/CloudSdkSimpleZoomActivity";
    public static final String ACTION_COMMUNITY_PDS_ZOOM_IMAGE = "/mcsCommunity/cloudSdk/CloudSdkPDSZoomActivity";
    public static final String ACTION_COMMUNITY_AUDIO_PLAY = "/mcsCommunity/cloudSdk/CloudSdkAudioPlayActivity";
    public static final String ACTION_COMMUNITY_PDS_AUDIO_PLAY = "/mcsCommunity/cloudSdk/CloudSdkPDSAudioPlayActivity";
    public static final String ACTION_COMMUNITY_PIC_DETAIL = "/mcsCommunity/cloudSdk/CloudSdkPicDetailUploadActivity";
    public static final String ACTION_COMMUNITY_VIDEO_PLAY = "/mcsCommunity/cloudSdk/CloudSdkVideoPlayActivity";
    public static final String ACTION_COMMUNITY_PDS_VIDEO_PLAY = "/mcsCommunity/cloudSdk/CloudSdkPDSVideoPlayActivity";
    public static final String ACTION_COMMUNITY_DOCUMENT_PREVIEW = "/mcsCommunity/cloudSdk/CloudSdkDocumentPreviewActivity";
    /**
     * The only route outside the cloudSdk segment, grouped under opencontent.
     */
    public static final String ACTION_DISCOVERY = "/opencontent/ui/CloudsContentOpenActivity";

}
