/*
 * Shows the user's favourite links and their contacts' favourite links in three switchable tabs.
 * Each tab is a paged horizontal switcher with a row of dot indicators. onCreate starts two worker
 * threads: one fetches the user's favourites and splits them into icon pages of nine and detail
 * pages of two; the other fetches contacts and then, in the same thread, each contact's favourites
 * as one page per contact. Each worker reduces its result to the string TRUE, FALSE or ERROR and
 * posts it to a Handler, which builds the pages and dots on the main thread from the lists the
 * worker filled before posting.
 */
package com.pelraLin.pelraLinBackpack.activites;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.utils.Constants;
import com.pelraLin.pelraLinBackpack.utils.ContactFavourite;
import com.pelraLin.pelraLinBackpack.utils.ContactsDataBean;
import com.pelraLin.pelraLinBackpack.utils.DetailViewLayout;
import com.pelraLin.pelraLinBackpack.utils.IconViewLayout;
import com.pelraLin.pelraLinBackpack.utils.LinksDataBean;
import com.pelraLin.pelraLinBackpack.utils.RealViewSwitcher;
import com.pelraLin.pelraLinBackpack.utils.RequestServer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class YourFavourite extends Activity implements View.OnClickListener {

    Button iconViewButton, detailViewButton, contactFavButton;
    Button backButton;
    ProgressBar progressBar;
    /**
     * Screen to restore on the contact tab when the activity resumes; -1 means none, and onResume
     * sets it back to -1 after use. It is public and static, so code outside this class can set
     * it.
     */
    public static int contactPageNumber = -1;
    private Thread favThread;
    private Thread contactThread;
    /**
     * Scratch reference reused by every loop and listener that creates or recolours an indicator
     * dot; it holds no lasting state.
     */
    private ImageView dot;
    private RelativeLayout contactFavLayout;
    private LinearLayout iconPageIndicatorLayout, detailPageIndicatorLayout,
            contactPageIndicatorLayout;
    private RealViewSwitcher iconViewSwitcher, detailViewSwitcher,
            contactViewSwitcher;
    /**
     * Request parameters for the favourites call; getLinkData appends to this field, while
     * getContactsData builds its own local list.
     */
    private List<NameValuePair> pair = new ArrayList<>();
    /**
     * Flat list of every favourite from the last parse, passed whole to each icon page; it is
     * cleared at the start of each successful parse.
     */
    private List<LinksDataBean> linksDataBeansList = new ArrayList<>();
    /**
     * Favourites chunked for icon pages; each inner list holds up to nine links.
     */
    private List<List<LinksDataBean>> iconPageList = new ArrayList<>();
    /**
     * Favourites chunked for detail pages; each inner list holds up to two links.
     */
    private List<List<LinksDataBean>> detailPageList = new ArrayList<>();
    /**
     * One list of favourite links per contact, matched to contactDataBeansList by index.
     */
    private List<List<LinksDataBean>> contactPageList = new ArrayList<>();
    /**
     * Contacts kept from the last contacts response, in server order; each one gets one indicator
     * dot and one page.
     */
    public static List<ContactsDataBean> contactDataBeansList = new ArrayList<>();

    /**
     * Created while the activity is constructed, so it runs on the main thread. It receives the
     * contact worker's result and builds one ContactFavourite page per contact, pairing contact i
     * with contactPageList entry i.
     */
    private Handler handlerContactFav = new Handler() {
        public void handleMessage(Message msg) {


            contactThread.interrupt();

            // The spinner shown by getContactsData is hidden before any outcome is reported.
            progressBar.setVisibility(View.GONE);


                // TRUE means the contacts were parsed and at least as many favourite pages exist
                // as contacts.
                if (msg.obj.toString().equalsIgnoreCase("TRUE")) {

                    for (int i = 0; i < contactDataBeansList.size(); i++) {

                        ContactFavourite contactView = new ContactFavourite(
                                YourFavourite.this, "YourFavourite",
                                contactDataBeansList.get(i).getName(),
                                contactDataBeansList.get(i).getProfile_image(),
                                i, contactPageList.get(i));
                        contactViewSwitcher.addView(contactView.pageLayout());

                        dot = new ImageView(YourFavourite.this);
                        dot.setId(i);
                        // Screen 0 is set before each comparison, so only the first dot starts
                        // blue; with three contacts the dots are blue, grey, grey.
                        contactViewSwitcher.setCurrentScreen(0);
                        if (i == contactViewSwitcher.getCurrentScreen())
                            dot.setBackgroundResource(R.drawable.blue_dot);
                        else
                            dot.setBackgroundResource(R.drawable.grey_dot);
                        contactPageIndicatorLayout.addView(dot);

                    }
                    // The listener is attached only after all dots exist, because it looks dots up
                    // by screen index.
                    contactViewSwitcher.setOnScreenSwitchListener(onContactScreenSwitchListener);

                } else if (msg.obj.toString().equalsIgnoreCase("FALSE")) {
                    Toast.makeText(YourFavourite.this, "No Contacts",
                            Toast.LENGTH_LONG).show();

                } else
                    Toast.makeText(YourFavourite.this,
                            R.string.server_error, Toast.LENGTH_LONG).show();



        }

    };

    /**
     * Main-thread receiver for the favourites worker. On TRUE it builds icon pages from
     * iconPageList and detail pages from detailPageList, each with its own row of dots. FALSE
     * means the errstr text did not match, and anything else, including ERROR, shows the generic
     * server message.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            favThread.interrupt();
            // Dismisses and discards the loading dialog opened by getLinkData, whatever the
            // outcome.
            removeDialog(Constants.DIALOG_LOADING);
            if (msg.obj.toString().equalsIgnoreCase("TRUE")) {

                Log.w("iconPageList size", iconPageList.size() + "");
                for (int i = 0; i < iconPageList.size(); i++) {
                    Log.w("list size", iconPageList.get(i).size() + "");
                    // Each icon page also receives the full linksDataBeansList besides its own
                    // chunk of up to nine.
                    IconViewLayout iconView = new IconViewLayout(
                            YourFavourite.this, iconPageList.get(i),
                            "YourFavourite", linksDataBeansList);
                    iconViewSwitcher.addView(iconView.pageLayout());

                    dot = new ImageView(YourFavourite.this);
                    dot.setId(i);
                    iconViewSwitcher.setCurrentScreen(0);
                    if (i == iconViewSwitcher.getCurrentScreen())
                        dot.setBackgroundResource(R.drawable.blue_dot);
                    else
                        dot.setBackgroundResource(R.drawable.grey_dot);
                    iconPageIndicatorLayout.addView(dot);

                }
                iconViewSwitcher.setOnScreenSwitchListener(onIconScreenSwitchListener);

                // Detail pages come from the same parse; for 5 favourites this loop adds three
                // pages holding 2, 2 and 1 links.
                for (int i = 0; i < detailPageList.size(); i++) {
                    Log.w("list size", detailPageList.get(i).size() + "");
                    DetailViewLayout detailView = new DetailViewLayout(
                            YourFavourite.this,
                            detailPageList.get(i));
                    detailViewSwitcher.addView(detailView.pageLayout());

                    dot = new ImageView(YourFavourite.this);
                    dot.setId(i);
                    detailViewSwitcher.setCurrentScreen(0);
                    if (i == detailViewSwitcher.getCurrentScreen())
                        dot.setBackgroundResource(R.drawable.blue_dot);
                    else
                        dot.setBackgroundResource(R.drawable.grey_dot);
                    detailPageIndicatorLayout.addView(dot);

                }
                detailViewSwitcher.setOnScreenSwitchListener(onDetailScreenSwitchListener);

            } else if (msg.obj.toString().equalsIgnoreCase("FALSE")) {
                Toast.makeText(YourFavourite.this, "No Favourites",
                        Toast.LENGTH_LONG).show();
            } else
                Toast.makeText(YourFavourite.this, R.string.server_error,
                        Toast.LENGTH_LONG).show();
        }

    };

    /**
     * Keeps the icon dots in step with the visible screen. The new screen's dot turns blue and the
     * dots on either side turn grey; dots further away are not touched. A switch to screen 2 of 4
     * colours dot 2 blue and dots 1 and 3 grey.
     */
    private final RealViewSwitcher.OnScreenSwitchListener onIconScreenSwitchListener = new RealViewSwitcher.OnScreenSwitchListener() {
        @Override
        public void onScreenSwitched(final int screen) {

            Log.d("HorizontalPager", "switched to screen: " + screen);

            dot = (ImageView) iconPageIndicatorLayout.getChildAt(screen);
            dot.setBackgroundResource(R.drawable.blue_dot);

            // The two bounds checks keep the neighbour lookups between 0 and childCount - 1 at the
            // first and last screens.
            if (screen - 1 >= 0) {
                dot = (ImageView) iconPageIndicatorLayout.getChildAt(screen - 1);
                dot.setBackgroundResource(R.drawable.grey_dot);
            }

            if (screen + 1 < iconPageIndicatorLayout.getChildCount()) {
                dot = (ImageView) iconPageIndicatorLayout.getChildAt(screen + 1);
                dot.setBackgroundResource(R.drawable.grey_dot);
            }

        }

    };

    /**
     * Same dot update as the icon listener, applied to the detail indicator row.
     */
    private final RealViewSwitcher.OnScreenSwitchListener onDetailScreenSwitchListener = new RealViewSwitcher.OnScreenSwitchListener() {
        @Override
        public void onScreenSwitched(final int screen) {

            Log.d("HorizontalPager", "switched to screen: " + screen);

            dot = (ImageView) detailPageIndicatorLayout.getChildAt(screen);
            dot.setBackgroundResource(R.drawable.blue_dot);

            if (screen - 1 >= 0) {
                dot = (ImageView) detailPageIndicatorLayout.getChildAt(screen - 1);
                dot.setBackgroundResource(R.drawable.grey_dot);
            }

            if (screen + 1 < detailPageIndicatorLayout.getChildCount()) {
                dot = (ImageView) detailPageIndicatorLayout.getChildAt(screen + 1);
                dot.setBackgroundResource(R.drawable.grey_dot);
            }

        }

    };

    /**
     * Same dot update for the contact row. Because it looks dots up by index each time, it keeps
     * working after onResume rebuilds that row.
     */
    private final RealViewSwitcher.OnScreenSwitchListener onContactScreenSwitchListener = new RealViewSwitcher.OnScreenSwitchListener() {
        @Override
        public void onScreenSwitched(final int screen) {

            Log.d("HorizontalPager", "switched to screen: " + screen);

            dot = (ImageView) contactPageIndicatorLayout.getChildAt(screen);
            dot.setBackgroundResource(R.drawable.blue_dot);

            if (screen - 1 >= 0) {
                dot = (ImageView) contactPageIndicatorLayout.getChildAt(screen - 1);
                dot.setBackgroundResource(R.drawable.grey_dot);
            }

            if (screen + 1 < contactPageIndicatorLayout.getChildCount()) {
                dot = (ImageView) contactPageIndicatorLayout.getChildAt(screen + 1);
                dot.setBackgroundResource(R.drawable.grey_dot);
            }

        }

    };

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.your_fav);
        backButton = (Button) findViewById(R.id.back_button);
        iconViewButton = (Button) findViewById(R.id.iconViewButton);
        detailViewButton = (Button) findViewById(R.id.detailViewButton);
        contactFavButton = (Button) findViewById(R.id.contactsFavButton);
        iconPageIndicatorLayout = (LinearLayout) findViewById(R.id.pageindicator1);
        iconViewSwitcher = (RealViewSwitcher) findViewById(R.id.real_view_switcher1);
        detailPageIndicatorLayout = (LinearLayout) findViewById(R.id.pageindicator2);
        detailViewSwitcher = (RealViewSwitcher) findViewById(R.id.real_view_switcher2);
        contactPageIndicatorLayout = (LinearLayout) findViewById(R.id.pageindicator3);
        contactViewSwitcher = (RealViewSwitcher) findViewById(R.id.real_view_switcher3);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        contactFavLayout = (RelativeLayout) findViewById(R.id.contactFavLayout);

        // All four buttons share onClick, which tells them apart by identity.
        backButton.setOnClickListener(this);
        iconViewButton.setOnClickListener(this);
        detailViewButton.setOnClickListener(this);
        contactFavButton.setOnClickListener(this);

        // Both loads start here on separate threads and report independently, so either tab may
        // fill first.
        getLinkData();
        getContactsData();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Each tab button gives itself the selected drawable and the other two the unselected
        // ones, then shows only its own switcher and indicator row. The contact tab shows
        // contactFavLayout rather than its switcher directly.
        if (v.equals(backButton)) {
            finish();
        } else if (v.equals(iconViewButton)) {

            iconViewButton.setBackgroundResource(R.drawable.selected_section_button_left);
            detailViewButton.setBackgroundResource(R.drawable.unselected_section_button_mid);
            contactFavButton.setBackgroundResource(R.drawable.unselected_section_button_right);
            iconViewSwitcher.setVisibility(View.VISIBLE);
            detailViewSwitcher.setVisibility(View.GONE);
            contactFavLayout.setVisibility(View.GONE);
            iconPageIndicatorLayout.setVisibility(View.VISIBLE);
            detailPageIndicatorLayout.setVisibility(View.GONE);
            contactPageIndicatorLayout.setVisibility(View.GONE);

        } else if (v.equals(detailViewButton)) {

            iconViewButton.setBackgroundResource(R.drawable.unselected_section_button_left);
            detailViewButton.setBackgroundResource(R.drawable.selected_section_button_mid);
            contactFavButton.setBackgroundResource(R.drawable.unselected_section_button_right);
            iconViewSwitcher.setVisibility(View.GONE);
            detailViewSwitcher.setVisibility(View.VISIBLE);
            contactFavLayout.setVisibility(View.GONE);
            iconPageIndicatorLayout.setVisibility(View.GONE);
            detailPageIndicatorLayout.setVisibility(View.VISIBLE);
            contactPageIndicatorLayout.setVisibility(View.GONE);

        }else if (v.equals(contactFavButton)) {

            iconViewButton.setBackgroundResource(R.drawable.unselected_section_button_left);
            detailViewButton.setBackgroundResource(R.drawable.unselected_section_button_mid);
            contactFavButton.setBackgroundResource(R.drawable.selected_section_button_right);
            iconViewSwitcher.setVisibility(View.GONE);
            detailViewSwitcher.setVisibility(View.GONE);
            contactFavLayout.setVisibility(View.VISIBLE);
            iconPageIndicatorLayout.setVisibility(View.GONE);
            detailPageIndicatorLayout.setVisibility(View.GONE);
            contactPageIndicatorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the current user id with an empty max_id and opens the blocking loading dialog, which
     * the handler removes when the result arrives.
     */
    private void getLinkData() {
        pair.add(new BasicNameValuePair("user_id", Constants.M_USER_ID));
        pair.add(new BasicNameValuePair("max_id", ""));
        showDialog(Constants.DIALOG_LOADING);
        serverConnection(pair, "/services/getfavorites.php");
    }

    /**
     * Uses the same parameters as getLinkData, but in a fresh local list. It shows only the inline
     * progress bar, so the contact load never blocks the screen.
     */
    private void getContactsData() {

        List<NameValuePair> pair = new ArrayList<>();
        pair.add(new BasicNameValuePair("user_id", Constants.M_USER_ID));
        pair.add(new BasicNameValuePair("max_id", ""));

        progressBar.setVisibility(View.VISIBLE);
        serverContactConnection(pair, "/services/getcontacts.php");
    }

    /**
     * Runs the favourites request and parse off the main thread, then posts TRUE, FALSE or ERROR
     * to handler. A null response or any exception from parse becomes ERROR, so the handler always
     * receives exactly one message.
     */
    public void serverConnection(final List<NameValuePair> pairs,
                                 final String url) {
        favThread = new Thread() {
            // The message is obtained when the thread object is built, on the calling thread, and
            // filled in inside run.
            Message msg = Message.obtain();

            public void run() {
                RequestServer reqServr = new RequestServer();
                String response = reqServr.request(
                        "https://app-server.example" + url, pairs);

                if (response != null) {
                    try {
                        // parse fills linksDataBeansList, iconPageList and detailPageList on this
                        // worker thread before the message is sent, so the handler reads lists
                        // that are already complete.
                        response = parse(response);
                    } catch (Exception e) {
                        response = "ERROR";
                        e.printStackTrace();
                    }

                    msg.obj = response;
                } else {
                    msg.obj = "ERROR";
                }

                handler.sendMessage(msg);
            }
        };
        favThread.start();
    }

    /**
     * Same pattern as serverConnection, for contacts. parseContacts also makes the second request
     * for the contacts' favourites inside this thread, so the message goes out only after both
     * calls finish.
     */
    public void serverContactConnection(final List<NameValuePair> pairs,
                                        final String url) {
        contactThread = new Thread() {
            Message msg = Message.obtain();

            public void run() {
                RequestServer reqServr = new RequestServer();
                String response = reqServr.request(
                        "https://app-server.example" + url, pairs);

                if (response != null) {
                    try {
                        response = parseContacts(response);
                    } catch (Exception e) {
                        response = "ERROR";
                        e.printStackTrace();
                    }

                    msg.obj = response;
                } else {
                    msg.obj = "ERROR";
                }

                handlerContactFav.sendMessage(msg);
            }
        };
        contactThread.start();
    }

    /**
     * Parses the favourites response; success is recognised by errstr containing "Favourites
     * found", and any other text returns FALSE. Each link goes into the flat list and into two
     * running chunks. The chunks close at every ninth and every second item respectively, and also
     * at the last item.
     */
    private String parse(String response) throws Exception {
        JSONObject jObject = new JSONObject(response);

        String errstr = jObject.getString("errstr");
        Log.e("errstr", errstr);

        if (errstr.contains("Favourites found")) {

            JSONArray linkArray = jObject.getJSONArray("result");
            linksDataBeansList.clear();
            List<LinksDataBean> tempLinksDataBeansList = new ArrayList<>();
            List<LinksDataBean> tempDetailLinksDataBeansList = new ArrayList<>();
            int itemno = 0;
            for (int i = 0; i < linkArray.length(); i++) {
                itemno++;

                // Spaces in the image file name are encoded as %20 before the path is joined.
                String image = ("http://app-server.example/link_images/"
                        + linkArray.getJSONObject(i).getString("image")
                        .toString()).replace(" ", "%20");
                // The id is read as a string and parsed to int, so a non-numeric id throws and the
                // worker reports ERROR.
                LinksDataBean linkDataBean = new LinksDataBean(Integer
                        .parseInt(linkArray.getJSONObject(i).getString("id")
                                .toString()), linkArray.getJSONObject(i)
                        .getString("name").toString(),
                        linkArray.getJSONObject(i).getString("description")
                                .toString(), linkArray.getJSONObject(i)
                        .getString("url").toString(), image, linkArray
                        .getJSONObject(i).getString("pubDate").toString(),
                        linkArray.getJSONObject(i).getString("vidlink")
                                .toString(), "false");

                linksDataBeansList.add(linkDataBean);
                tempLinksDataBeansList.add(linkDataBean);
                tempDetailLinksDataBeansList.add(linkDataBean);

                Log.e("id", linkArray.getJSONObject(i).getString("id")
                        .toString());
                Log.e("name", linkArray.getJSONObject(i).getString("name")
                        .toString());
                Log.w("END", "END******************");

                // nine links per icon page
                if (itemno % 9 == 0 || itemno == linkArray.length()) {

                    // With 20 links, icon pages close at items 9, 18 and 20, giving pages of 9, 9
                    // and 2; the last-item test catches the remainder.
                    Log.e("tempLinksDataBeansList size",
                            tempLinksDataBeansList.size() + "");
                    iconPageList.add(tempLinksDataBeansList);

                    // A new list is started rather than the old one cleared, because the closed
                    // list is now held by iconPageList.
                    tempLinksDataBeansList = new ArrayList<>();
                }

                // two links per detail page
                if (itemno % 2 == 0 || itemno == linkArray.length()) {
                    // For detail chunks, 5 links close pages at items 2, 4 and 5.
                    detailPageList.add(tempDetailLinksDataBeansList);

                    tempDetailLinksDataBeansList = new ArrayList<>();
                }

            }

            return "TRUE";

        } else
            return "FALSE";
    }

    /**
     * Parses the contacts response, clearing contactDataBeansList first even when the result is
     * FALSE. A contact whose fields fail to read is skipped by the inner catch and is not added.
     */
    private String parseContacts(String response) throws Exception {
        JSONObject jObject = new JSONObject(response);

        String errstr = jObject.getString("errstr");
        Log.e("errstr", errstr);
        contactDataBeansList.clear();

        if (errstr.contains("Contacts found")) {

            StringBuilder contactIds = new StringBuilder();
            JSONArray contactArray = jObject.getJSONArray("result");
            for (int i = 0; i < contactArray.length(); i++) {
                try {

                    String profileImage = "http://app-server.example/"
                            + contactArray.getJSONObject(i)
                            .getString("image_thumb").toString()
                            .replace(" ", "%20");

                    // Only user_id, name and the thumbnail path are filled; the remaining fields
                    // are passed as null or false.
                    ContactsDataBean contactDataBean = new ContactsDataBean(
                            Integer.parseInt(contactArray.getJSONObject(i)
                                    .getString("user_id").toString()),
                            contactArray.getJSONObject(i).getString("name")
                                    .toString(), null, null, null, null, null,
                            null, null, null, null, profileImage, false, false, false);

                    Log.e("id", contactArray.getJSONObject(i).getString("user_id")
                            .toString());
                    Log.e("name", contactArray.getJSONObject(i).getString("name")
                            .toString());

                    // the id goes out only for a contact that is kept, so pages match contacts
                    contactIds.append(contactArray.getJSONObject(i).getString(
                            "user_id").toString()+",");
                    contactDataBeansList.add(contactDataBean);

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            // Ids are joined with a trailing comma, such as 3,7, and the next step trims the comma
            // to give 3,7. If no contact was kept the builder is empty and that trim throws, which
            // serverContactConnection reports as ERROR.
            Log.e("contact_ids",contactIds.toString());

            // drop the trailing comma
            contactIds.deleteCharAt(contactIds.length() - 1);

            List<NameValuePair> favouritePairs = new ArrayList<>();
            favouritePairs.add(new BasicNameValuePair("contact_ids", contactIds.toString()));
            // This second request runs synchronously on the contact worker thread. A null response
            // or a parse failure leaves contactPageList as it was, and the size check below then
            // decides the outcome.
            RequestServer reqServr = new RequestServer();
            String favouritesResponse = reqServr.request(
                    "https://app-server.example/services/getcontactfavorites.php", favouritePairs);

            if (favouritesResponse != null) {
                try {
                    parseContactsFavLinks(favouritesResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // each contact needs its page of favourites
            return contactPageList.size() < contactDataBeansList.size() ? "ERROR" : "TRUE";

        } else
            return "FALSE";
    }

    /**
     * Builds contactPageList from a response whose result array holds, for each contact, its own
     * result array of links. Outer position i becomes page i, so pages pair with contacts by
     * order, not by id. parseContacts ignores the TRUE/FALSE this returns.
     */
    private String parseContactsFavLinks(String responseString){
        try {
            JSONObject jObject = new JSONObject(responseString);
            JSONArray contactArray = jObject.getJSONArray("result");
            // The list is cleared only after the outer result array has been read, so a response
            // without one leaves the previous pages in place.
            contactPageList.clear();

            for (int i = 0; i < contactArray.length(); i++) {


                JSONArray jArr = contactArray.getJSONObject(i).getJSONArray("result");

                List<LinksDataBean> contactLinkList = new ArrayList<>();

                for (int j = 0; j < jArr.length(); j++) {

                    String image = "http://app-server.example/link_images/"
                            + jArr.getJSONObject(j).getString("image").toString().replace(" ", "%20");

                    // Contact links carry no publish date or video link; those arguments are null.
                    LinksDataBean linkDataBean = new LinksDataBean(Integer
                            .parseInt(jArr.getJSONObject(j).getString("id")
                                    .toString()), jArr.getJSONObject(j)
                            .getString("name").toString(),
                            jArr.getJSONObject(j).getString("description")
                                    .toString(), jArr.getJSONObject(j)
                            .getString("url").toString(), image, null, null,
                            "false");

                    contactLinkList.add(linkDataBean);
                }

                contactPageList.add(contactLinkList);

            }
            return "TRUE";

        } catch (Exception e) {
            // An exception partway through leaves the pages built so far in contactPageList.
            e.printStackTrace();
        }

        return "FALSE";
    }

    /**
     * Builds the managed dialog for DIALOG_LOADING: an indeterminate, non-cancelable spinner, so
     * the user waits until the handler removes it. Any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog dialog = null;
        ProgressDialog progressDialog = null;
        switch (id) {
            case Constants.DIALOG_LOADING:

                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Loading Favorites...");
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                dialog = progressDialog;
                break;
            default:
                dialog = null;
                break;
        }

        return dialog;
    }

    /**
     * When contactPageNumber has been set, jumps the contact switcher to that screen and rebuilds
     * the contact dots with that one blue. It then resets the value so later resumes leave the
     * pager alone.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (contactPageNumber != -1) {


            // Old dots are removed first, so the row again holds exactly one dot per contact.
            contactPageIndicatorLayout.removeAllViews();
            contactViewSwitcher.setCurrentScreen(contactPageNumber);
            for (int i = 0; i < contactDataBeansList.size(); i++) {
                dot = new ImageView(YourFavourite.this);
                dot.setId(i);
                if (i == contactViewSwitcher.getCurrentScreen())
                    dot.setBackgroundResource(R.drawable.blue_dot);
                else
                    dot.setBackgroundResource(R.drawable.grey_dot);
                contactPageIndicatorLayout.addView(dot);

            }

            contactPageNumber = -1;
        }
    }
}
