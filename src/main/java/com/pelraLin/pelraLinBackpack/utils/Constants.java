/*
 * Collects the constants shared across the app: relative service paths under /services/, the
 * string keys used with them, and the SQLite database name, version, table and column names that
 * DbAdapter builds its schema from. Several keys share one value, and some keys equal column names
 * while others differ only in spelling or case, so each one must be used exactly as written. Next
 * to the final values, a group of non-final static fields (the M_ profile fields, the counters,
 * the dialog text, CURRENT_CLASS and some message keys) forms process-wide mutable state that any
 * class can read and overwrite. Raising DATABASE_VERSION makes DbAdapter drop and rebuild all
 * tables.
 */
package com.pelraLin.pelraLinBackpack.utils;

public class Constants {

	// Transition duration
	public static final int TRANSITION_DURATION = 1000;
	/**
	 * Width and height share the value 50, giving a square size.
	 */
	public static final int ICON_IMAGE_WIDTH = 50;
	public static final int ICON_IMAGE_HEIGHT = 50;

	public static final String LOGIN_STATUS = "LOGIN_STATUS";

	public static final String SETTING_PREF = "setting_pref";

	// Messages Count
	public static int MSGCOUNT = 0;

	// Device type
	public static final String PHONE_TYPE = "phone_type";

	// Server URLs

	public static final String HOME_URL = "https://school-links.example";
	/**
	 * Unlike the relative service paths below, this value is a complete address on its own.
	 */
	public static final String LINK_PELRALIN = "http://school-links.example/site/";

	// Facebook Constants
	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	/**
	 * final fixes only the array reference; any caller can still replace the three permission
	 * strings element by element.
	 */
	public static final String[] PERMISSIONS = new String[] {
			"publish_stream", "read_stream", "offline_access" };
	/**
	 * Not final, so this key can be reassigned at run time, unlike SHARE below it.
	 */
	public static String FB_ACCESS_TOKEN = "access_token";
	public static final String SHARE = "SHARE";

	// Error response keys

	public static final String ERRCODE = "errcode";
	public static final String ERRSTR = "errstr";

	// validate user
	public static final String LOGIN_URL = "/services/login.php";
	public static final String EMAIL = "email";
	public static final String PASSWORD = "password";

	/**
	 * MODE is the key, and MODE_MORE and MODE_REFRESH are the two values defined beside it.
	 */
	public static final String MODE = "mode";
	public static final String MODE_MORE = "more";
	public static final String MODE_REFRESH = "refresh";
	public static final String PAGE_NUMBER = "page_number";

	// dialog loading
	public static final int DIALOG_LOADING = 122;
	/**
	 * DIALOG_MSG and ALERT_DIALOG are reassignable strings, unlike the fixed int DIALOG_LOADING.
	 */
	public static String DIALOG_MSG = "";
	public static String ALERT_DIALOG = "";

	// Registration Id
	public static final String REGISTRATION_ID = "Registration_Id";
	
	public static final String REGISTRATION_URL = "/services/registration.php";
	public static final String USER_ID = "user_id";
	public static final String DEVICE_TOKEN = "device_token";
	/**
	 * Both the name and the value keep the spelling "Registrered"; a lookup matches only this
	 * exact string.
	 */
	public static final String ON_REGISTRERED = "onRegistrered";
	public static final String IS_ADD = "isAdd";

	// 1. Links
	public static final String LINKS_URL = "/services/getlinks.php";
	public static final String MAX_ID = "max_id";
	/**
	 * Equals the category literal 'subject_ids' that DbAdapter's onCreate writes into
	 * LinksSubjectLevel; updateAllSubjectId filters on it, and fetchLinkSubjectGrade accepts it as
	 * a category.
	 */
	public static final String SUBJECT_IDS = "subject_ids";
	/**
	 * Equals the 'grade_ids' category of the five seeded grade rows, so
	 * fetchLinkSubjectGrade(GRADE_IDS) returns those still selected.
	 */
	public static final String GRADE_IDS = "grade_ids";
	public static final String SEARCH_TEXT = "search_text";
	public static final String RESPONSE = "response";
	/**
	 * Same value as COLUMN_LINK_ID; NAME, DESCRIPTION and URL below likewise equal COLUMN_NAME,
	 * COLUMN_DESCRIPTION and COLUMN_URL.
	 */
	public static final String LINK_ID = "link_id";
	public static final String ADDED_DATE = "added_date";
	public static final String NAME = "name";
	public static final String URL = "url";
	public static final String DESCRIPTION = "description";
	/**
	 * Differs from COLUMN_IMAGE ("image"), so this key and the LinksTable column do not share a
	 * name.
	 */
	public static final String IMAGE_URL = "image_thumb";
	/**
	 * "id" is also the value of NOTE_ID and COLUMN_SUBJECT_LEVEL_ID.
	 */
	public static final String ID = "id";
	/**
	 * Same value as COLUMN_STATUS.
	 */
	public static final String STATUS = "status";

	// images

	public static final String IMAGES_URL = "/link_images";
	public static final String IMGNAME = "imgname";

	// video for Pelralin Tv

	public static final String VIDEO_URL = "/tv_video";

	// 2. Accept Invitation
	public static final String ACCEPT_INVITATION_URL = "/services/accept_invitation.php";
	public static final String CONTACT_ID = "contact_id";
	/**
	 * Defined as the strings "1" and "2", separate from the 0 and 1 that DbAdapter tests in the
	 * invitation column.
	 */
	public static final String INVITATION_ACCEPT = "1";
	public static final String INVITATION_REJECT = "2";

	// 3. Add Link to Favorite
	public static final String ADD_LINK_FAV_URL = "/services/addtofavorite.php";

	// 4. Add Notes

	public static final String ADD_NOTES_URL = "/services/addnotes.php";
	public static final String NOTE = "note";

	// 5. Blog Comments

	public static final String GET_BLOG_COMMENTS_URL = "/services/getblogcomments.php";
	public static final String WRITE_BLOG_COMMENT_URL = "/services/writeblogcomments.php";
	public static final String COMMENT = "comment";
	// 6. Get Blog Posts

	public static final String GET_BLOG_POSTS_URL = "/services/getblogposts.php";

	// 7. Get Contacts

	public static final String GET_CONTACTS_URL = "/services/getcontacts.php";
	public static final String FIRST_NAME = "first_name";
	/**
	 * The value has a capital N ("last_Name"), and string keys match only when spelled exactly.
	 */
	public static final String LAST_NAME = "last_Name";
	public static final String USERNAME = "username";
	/**
	 * CURRENT_CITY and CITY hold the same value "city", so either one reaches the same entry.
	 */
	public static final String CURRENT_CITY = "city";
	public static final String CITY = "city";
	public static final String TWITTER_ID = "twitter_id";
	public static final String BIO = "bio";
	public static final String AFFILIATION = "affiliation";
	public static final String CURRENT_JOB = "current_job";
	public static final String SCHOOL = "school";
	/**
	 * Same value as COLUMN_SUBJECT and MESSAGE_SUBJECT.
	 */
	public static final String SUBJECT = "subject";

	// 8. Get Contacts Favorites

	public static final String GET_CONTACTS_FAV_URL = "/services/getcontactfavorites.php";

	// 9. Get Contacts Pelralin Tv
	public static final String GET_PELRALIN_URL = "/services/getedutcherev.php";

	// 10. Get Tools Gear
	public static final String GET_ET_GEAR_URL = "http://www.zazzle.com/example_store";

	// 11. Get Favorites
	public static final String GET_FAV_URL = "/services/getfavorites.php";

	// ---------Forums Api-----------------//
	// 12. Get Forum Reply

	public static final String GET_FORUMS_REPLY_URL = "/services/getforumreply.php";

	public static final String FORUM_ID = "forum_id";
	// 13. Get Forum

	public static final String GET_FORUMS_URL = "/services/getforums.php";

	// 14. Post Forum Reply

	public static final String POST_FORUMS_REPLY_URL = "/services/postforumreply.php";
	public static final String FORUM_REPLY_CONTENT = "reply_content";

	// 15. Post Thread Reply

	public static final String POST_THREAD_REPLY_URL = "/services/postthreadreply.php";
	public static final String FORUM_REPLY_ID = "reply_id";

	// ---------Notes Api---------------------//

	// 16. Get Notes

	public static final String GET_NOTES_URL = "/services/getnotes.php";
	// 17. Edit Notes

	public static final String EDIT_NOTES_URL = "/services/editnotes.php";
	/**
	 * Same value as ID, so a note id and the generic id use one key.
	 */
	public static final String NOTE_ID = "id";

	// ---------Messages---------------------//

	// Get Messages

	public static final String GET_MESSAGE_URL = "/services/getmessages.php";
	// Get Unread Messages
	public static final String GET_UNREAD_MESSAGE_URL = "/services/get_unread_message.php";

	// Add Posts

	public static final String ADD_POSTS_URL = "/services/addpost.php";
	public static final String POST_CONTENT = "post_content";
	public static final String POST_TITLE = "post_title";
	public static final String USER_DETAIL = "USER_DETAIL";

	// Search Blogs

	public static final String SEARCH_BLOGS_URL = "/services/searchblogs.php";
	public static final String POST_ID = "post_id";
	public static final String FROM = "FROM";
	/**
	 * The key is "search", distinct from SEARCH_TEXT ("search_text").
	 */
	public static final String SEARCH_BLOG = "search";

	// Send Invitation

	public static final String SEND_INVITATION_URL = "/services/send_invitation.php";

	// SearcContacts

	public static final String SEARCH_CONTACT_URL = "/services/searchcontact.php";

	// Edit Profile
	public static final String EDITPROFILE_URL = "/services/edit_profile.php";

	// Change Password

	public static final String CHANGE_PASSWORD_URL = "/services/change_password.php";
	public static final String OLD_PASSWORD = "old_password";
	public static final String NEW_PASSWORD = "new_password";
	/**
	 * The value is spelled "confrm_password", and a lookup must use that exact string.
	 */
	public static final String CONFIRM_PASSWORD = "confrm_password";

	// Get Contact Notes
	public static final String GET_CONTACT_NOTES_URL = "/services/getcontactnotes.php";

	// Update Settings
	public static final String UPDATE_SETTINGS_URL = "/services/update_settings.php";
	public static final String PUSH_NOTIFICATION = "Push_Notification";
	public static final String BLOG_COMMENT = "Blog_Comment";
	/**
	 * FORUM_PUBLISH ("publish") and PUBLISHED ("published") are different keys despite their
	 * similar names.
	 */
	public static final String FORUM_PUBLISH = "publish";
	public static final String PUBLISHED = "published";
	public static final String ALLOW_COMMENT = "allow_comment";

	// initial views
	public static String CURRENT_CLASS = "";
	/**
	 * Three distinct fixed strings; CURRENT_CLASS above is a separate non-final field that can
	 * hold any string.
	 */
	public static final String PROFILE_CLASS = "MY_PROFILE";
	public static final String PELRALIN_TV_CLASS = "PelraLinTV";
	public static final String LINK_CLASS = "Links";

	// My Profile Detail

	public static String M_USERNAME = "";
	/**
	 * Like M_USERNAME, these M_ fields are non-final statics shared by the whole process; this
	 * class adds no synchronization, so a write from one thread has no guaranteed visibility in
	 * another.
	 */
	public static String M_USER_ID = "";
	public static String M_EMAIL = "";
	public static String M_FIRST_NAME = "";
	/**
	 * The one final key placed among the mutable M_ fields.
	 */
	public static final String LINK_DATA = "linkData";
	/**
	 * An int counter that is separate from the static MSGCOUNT; both are mutable and neither is
	 * derived from the other.
	 */
	public static int M_MESSAGES_COUNT = 0;
	public static String M_CURRENT_CITY = "";
	public static String M_TWITTER_ID = "";
	public static String M_BIO = "";
	public static String M_AFFILIATION = "";
	public static String M_CURRENT_JOB = "";
	public static String M_SCHOOL = "";
	public static String M_SUBJECT = "";
	public static String M_IMAGE_URL = "";
	public static String M_BLOG_ID = "";
	public static String M_PUSH_NOTIFICATION = "";
	public static String M_BLOG_COMMENT = "";
	public static String M_SHOW_EMAIL = "";
	public static String M_OLD_PASSWORD = "";
	public static String M_NEW_PASSWORD = "";
	public static String M_CONFIRM_PASSWORD = "";
	public static String M_MESSAGE_TYPE = "";

	// delete message
	public static String MESSAGE_ID = "message_id";
	/**
	 * Final, while MESSAGE_ID just above it is not.
	 */
	public static final String DELETE_MESSAGE_URL = "/services/delete_message.php";

	// send Message

	public static String FROM_USER = "from_user";
	/**
	 * FROM_USER through REPLY_OF are not final, so any class can change these keys;
	 * MESSAGE_SUBJECT repeats SUBJECT's value "subject".
	 */
	public static String TO_USER = "to_user";
	public static String MESSAGE_SUBJECT = "subject";
	public static String MESSAGE = "message";
	public static String MESSAGE_TYPE = "message_type";
	public static String REPLY_OF = "reply_of";
	public static final String SEND_MESSAGE_URL = "/services/send_message.php";

	// read Message

	public static final String READ_MESSAGE_URL = "/services/read_message.php";

	// Contact JSON keys
	public static final String BLOG_URL = "blog_url";
	/**
	 * Differs in case from COLUMN_TWITTER_ID ("twitterId"); SQLite column names ignore case, but
	 * string keys do not.
	 */
	public static final String TWITTERID = "twitterid";
	/**
	 * Differs in case from COLUMN_PROFILE_IMAGE ("profileImage") in the same way.
	 */
	public static final String PROFILEIMAGE = "profileimage";
	public static final String SUBJECTTAUGHT = "subjecttaught";
	/**
	 * Same value as COLUMN_FIRST_NAME, unlike FIRST_NAME ("first_name").
	 */
	public static final String FIRST_NAME_JSON = "firstname";
	public static final String CURRENTJOB = "currentjob";
	public static final String BLOG_ID = "blog_id";

	public static final String EMAIL_ADDRESS = "Email_Address";
	public static final String LATEST_ACTIVITY = "Latest_Activity";
	/**
	 * The plural CONTACT_IDS is a separate key from CONTACT_ID.
	 */
	public static final String CONTACT_IDS = "contact_ids";
	/************** Creating  SqlLite Tables **********************************/
	// Database Versions
	public static final int DATABASE_VERSION = 10;
	// Database Name
	public static final String DATABASE_NAME = "pelraLinDB";

	// Table Names

	public static final String TABLE_CONTACTS = "contactsInfo";
	/**
	 * These table names, together with DATABASE_NAME and DATABASE_VERSION above, feed DbAdapter;
	 * raising the version above 10 makes onUpgrade drop and recreate all four tables.
	 */
	public static final String TABLE_LINK = "LinksTable";
	public static final String TABLE_PELRALIN_TV = "pelraLinTV";

	/**
	 * Holds both subject and grade rows, told apart by COLUMN_CATEGORY.
	 */
	public static final String TABLE_LINK_SUBJECT = "LinksSubjectLevel";

	// Common column names
	public static final String ROW_ID = "_id";

	// Link Table Columns
	public static final String COLUMN_LINK_ID = "link_id";
	/**
	 * Used by LinksTable and contactsInfo and, through COLUMN_SUBJECT_LEVEL_NAME, by
	 * LinksSubjectLevel; fetchContacts sorts on it without regard to case.
	 */
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_DESCRIPTION = "description";
	public static final String COLUMN_URL = "url";
	public static final String COLUMN_IMAGE = "image";
	public static final String COLUMN_PUBLISH_DATE = "publish_date";
	public static final String COLUMN_TV = "tv";
	public static final String COLUMN_VIDEO_LINK = "videolink";
	public static final String COLUMN_ACTIVE = "active";
	public static final String COLUMN_APPLE = "apple";
	public static final String COLUMN_FEATURED = "featured";
	public static final String COLUMN_LINUX = "linux";
	public static final String COLUMN_WINDOWS = "windows";

	// Table for Subjects Taught & Grades
	public static final String COLUMN_SUBJECT_LEVEL_NAME = "name";
	/**
	 * Declared integer in LinksSubjectLevel, unlike the varchar ids of the other tables; onCreate
	 * seeds a fixed number for each row.
	 */
	public static final String COLUMN_SUBJECT_LEVEL_ID = "id";
	/**
	 * DbAdapter treats 1 as selected: onCreate seeds every row with 1, updateAllSubjectId resets
	 * the subject rows to 1, and fetchLinkSubjectGrade returns only rows equal to 1.
	 */
	public static final String COLUMN_SUBJECT_LEVEL_SELECTED = "selected";
	/**
	 * Holds subject_ids or grade_ids for the seeded rows.
	 */
	public static final String COLUMN_CATEGORY = "category";

	// TV Videos Table
	public static final String COLUMN_TV_VIDEO_ID = "tvVideoId";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_VIDEO_FILE = "video_file";
	public static final String COLUMN_VIDEO_IMAGE = "video_image";
	public static final String COLUMN_DISPLAY_ORDER = "display_order";
	/**
	 * Shared by the pelraLinTV and contactsInfo tables.
	 */
	public static final String COLUMN_STATUS = "status";
	public static final String COLUMN_ADDED_DATE = "added_date";

	// My Contacts Columns
	public static final String COLUMN_CONTACT_ID = "contactId";
	public static final String COLUMN_FIRST_NAME = "firstname";
	public static final String COLUMN_LAST_NAME = "lastname";
	public static final String COLUMN_USERNAME = "username";
	public static final String COLUMN_EMAIL = "email";
	public static final String COLUMN_BLOG_URL = "blogUrl";
	public static final String COLUMN_CITY = "city";
	public static final String COLUMN_TWITTER_ID = "twitterId";
	public static final String COLUMN_PROFILE_IMAGE = "profileImage";
	public static final String COLUMN_BIO = "bio";
	public static final String COLUMN_AFFILIATION = "affiliation";
	public static final String COLUMN_CURRENT_JOB = "currentJob";
	public static final String COLUMN_SCHOOL = "school";
	public static final String COLUMN_SUBJECT = "subject";
	public static final String COLUMN_ACTIVITY = "activity";
	public static final String COLUMN_FACEBOOK_ID = "facebookId";
	public static final String COLUMN_DISPLAY_EMAIL = "displayEmail";
	/**
	 * fetchContactInvitation reads the rows where this equals 1, and fetchContacts the rows where
	 * it equals 0.
	 */
	public static final String COLUMN_INVITATION = "invitation";

	// screen height
	public static int SCREEN_HEIGHT = 0;



}
