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

    Button iconViewButton, detailViewButton, contactFav;
    Button backButton;
    ProgressBar progressBar;
    public static int contactPageNumber = -1;
    private Thread favThread;
    private Thread contactThread;
    private ImageView dot;
    private RelativeLayout contactFavLayout;
    private LinearLayout pageIndicatorLayout1, pageIndicatorLayout2,
            pageIndicatorLayout3;
    private RealViewSwitcher realViewSwitcher1, realViewSwitcher2,
            realViewSwitcher3;
    private List<NameValuePair> pair = new ArrayList<>();
    private List<LinksDataBean> linksDataBeansList = new ArrayList<>();
    private List<List<LinksDataBean>> iconPageList = new ArrayList<>();
    private List<List<LinksDataBean>> detailPageList = new ArrayList<>();
    private List<List<LinksDataBean>> contactPageList = new ArrayList<>();
    public static List<ContactsDataBean> contactDataBeansList = new ArrayList<>();

    private Handler handlerContactFav = new Handler() {
        public void handleMessage(Message msg) {


            contactThread.interrupt();

            progressBar.setVisibility(View.GONE);


                if (msg.obj.toString().equalsIgnoreCase("TRUE")) {

                    for (int i = 0; i < contactDataBeansList.size(); i++) {

                        ContactFavourite contactView = new ContactFavourite(
                                YourFavourite.this, "YourFavourite",
                                contactDataBeansList.get(i).getName(),
                                contactDataBeansList.get(i).getProfile_image(),
                                i, contactPageList.get(i));
                        realViewSwitcher3.addView(contactView.pagelayout());

                        dot = new ImageView(YourFavourite.this);
                        dot.setId(i);
                        realViewSwitcher3.setCurrentScreen(0);
                        if (i == realViewSwitcher3.getCurrentScreen())
                            dot.setBackgroundResource(R.drawable.blue_dot);
                        else
                            dot.setBackgroundResource(R.drawable.grey_dot);
                        pageIndicatorLayout3.addView(dot);

                    }
                    realViewSwitcher3.setOnScreenSwitchListener(onScreenSwitchListener2);

                } else if (msg.obj.toString().equalsIgnoreCase("FALSE")) {
                    Toast.makeText(YourFavourite.this, "No Contacts",
                            Toast.LENGTH_LONG).show();

                } else
                    Toast.makeText(YourFavourite.this,
                            R.string.server_error, Toast.LENGTH_LONG).show();



        }

    };

    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            favThread.interrupt();
            removeDialog(Constants.DIALOG_LOADING);
            if (msg.obj.toString().equalsIgnoreCase("TRUE")) {

                Log.w("iconPageList size", iconPageList.size() + "");
                for (int i = 0; i < iconPageList.size(); i++) {
                    Log.w("list size", iconPageList.get(i).size() + "");
                    IconViewLayout iconView = new IconViewLayout(
                            YourFavourite.this, iconPageList.get(i),
                            "YourFavourite", linksDataBeansList);
                    realViewSwitcher1.addView(iconView.pagelayout());

                    dot = new ImageView(YourFavourite.this);
                    dot.setId(i);
                    realViewSwitcher1.setCurrentScreen(0);
                    if (i == realViewSwitcher1.getCurrentScreen())
                        dot.setBackgroundResource(R.drawable.blue_dot);
                    else
                        dot.setBackgroundResource(R.drawable.grey_dot);
                    pageIndicatorLayout1.addView(dot);

                }
                realViewSwitcher1.setOnScreenSwitchListener(onScreenSwitchListener);

                for (int i = 0; i < detailPageList.size(); i++) {
                    Log.w("list size", detailPageList.get(i).size() + "");
                    DetailViewLayout detailView = new DetailViewLayout(
                            YourFavourite.this,
                            detailPageList.get(i));
                    realViewSwitcher2.addView(detailView.pagelayout());

                    dot = new ImageView(YourFavourite.this);
                    dot.setId(i);
                    realViewSwitcher2.setCurrentScreen(0);
                    if (i == realViewSwitcher2.getCurrentScreen())
                        dot.setBackgroundResource(R.drawable.blue_dot);
                    else
                        dot.setBackgroundResource(R.drawable.grey_dot);
                    pageIndicatorLayout2.addView(dot);

                }
                realViewSwitcher2.setOnScreenSwitchListener(onScreenSwitchListener1);

            } else if (msg.obj.toString().equalsIgnoreCase("FALSE")) {
                Toast.makeText(YourFavourite.this, "No Favourites",
                        Toast.LENGTH_LONG).show();
            } else
                Toast.makeText(YourFavourite.this, R.string.server_error,
                        Toast.LENGTH_LONG).show();
        }

    };

    private final RealViewSwitcher.OnScreenSwitchListener onScreenSwitchListener = new RealViewSwitcher.OnScreenSwitchListener() {
        @Override
        public void onScreenSwitched(final int screen) {

            Log.d("HorizontalPager", "switched to screen: " + screen);

            dot = (ImageView) pageIndicatorLayout1.getChildAt(screen);
            dot.setBackgroundResource(R.drawable.blue_dot);

            if (screen - 1 >= 0) {
                dot = (ImageView) pageIndicatorLayout1.getChildAt(screen - 1);
                dot.setBackgroundResource(R.drawable.grey_dot);
            }

            if (screen + 1 < pageIndicatorLayout1.getChildCount()) {
                dot = (ImageView) pageIndicatorLayout1.getChildAt(screen + 1);
                dot.setBackgroundResource(R.drawable.grey_dot);
            }

        }

    };

    private final RealViewSwitcher.OnScreenSwitchListener onScreenSwitchListener1 = new RealViewSwitcher.OnScreenSwitchListener() {
        @Override
        public void onScreenSwitched(final int screen) {

            Log.d("HorizontalPager", "switched to screen: " + screen);

            dot = (ImageView) pageIndicatorLayout2.getChildAt(screen);
            dot.setBackgroundResource(R.drawable.blue_dot);

            if (screen - 1 >= 0) {
                dot = (ImageView) pageIndicatorLayout2.getChildAt(screen - 1);
                dot.setBackgroundResource(R.drawable.grey_dot);
            }

            if (screen + 1 < pageIndicatorLayout2.getChildCount()) {
                dot = (ImageView) pageIndicatorLayout2.getChildAt(screen + 1);
                dot.setBackgroundResource(R.drawable.grey_dot);
            }

        }

    };

    private final RealViewSwitcher.OnScreenSwitchListener onScreenSwitchListener2 = new RealViewSwitcher.OnScreenSwitchListener() {
        @Override
        public void onScreenSwitched(final int screen) {

            Log.d("HorizontalPager", "switched to screen: " + screen);

            dot = (ImageView) pageIndicatorLayout3.getChildAt(screen);
            dot.setBackgroundResource(R.drawable.blue_dot);

            if (screen - 1 >= 0) {
                dot = (ImageView) pageIndicatorLayout3.getChildAt(screen - 1);
                dot.setBackgroundResource(R.drawable.grey_dot);
            }

            if (screen + 1 < pageIndicatorLayout3.getChildCount()) {
                dot = (ImageView) pageIndicatorLayout3.getChildAt(screen + 1);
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
        contactFav = (Button) findViewById(R.id.contactsFavButton);
        pageIndicatorLayout1 = (LinearLayout) findViewById(R.id.pageindicator1);
        realViewSwitcher1 = (RealViewSwitcher) findViewById(R.id.real_view_switcher1);
        pageIndicatorLayout2 = (LinearLayout) findViewById(R.id.pageindicator2);
        realViewSwitcher2 = (RealViewSwitcher) findViewById(R.id.real_view_switcher2);
        pageIndicatorLayout3 = (LinearLayout) findViewById(R.id.pageindicator3);
        realViewSwitcher3 = (RealViewSwitcher) findViewById(R.id.real_view_switcher3);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        contactFavLayout = (RelativeLayout) findViewById(R.id.contactFavLayout);

        backButton.setOnClickListener(this);
        iconViewButton.setOnClickListener(this);
        detailViewButton.setOnClickListener(this);
        contactFav.setOnClickListener(this);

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
        if (v.equals(backButton)) {
            finish();
        } else if (v.equals(iconViewButton)) {

            iconViewButton.setBackgroundResource(R.drawable.selected_section_button_left);
            detailViewButton.setBackgroundResource(R.drawable.unselected_section_button_mid);
            contactFav.setBackgroundResource(R.drawable.unselected_section_button_right);
            realViewSwitcher1.setVisibility(View.VISIBLE);
            realViewSwitcher2.setVisibility(View.GONE);
            contactFavLayout.setVisibility(View.GONE);
            pageIndicatorLayout1.setVisibility(View.VISIBLE);
            pageIndicatorLayout2.setVisibility(View.GONE);
            pageIndicatorLayout3.setVisibility(View.GONE);

        } else if (v.equals(detailViewButton)) {

            iconViewButton.setBackgroundResource(R.drawable.unselected_section_button_left);
            detailViewButton.setBackgroundResource(R.drawable.selected_section_button_mid);
            contactFav.setBackgroundResource(R.drawable.unselected_section_button_right);
            realViewSwitcher1.setVisibility(View.GONE);
            realViewSwitcher2.setVisibility(View.VISIBLE);
            contactFavLayout.setVisibility(View.GONE);
            pageIndicatorLayout1.setVisibility(View.GONE);
            pageIndicatorLayout2.setVisibility(View.VISIBLE);
            pageIndicatorLayout3.setVisibility(View.GONE);

        }else if (v.equals(contactFav)) {

            iconViewButton.setBackgroundResource(R.drawable.unselected_section_button_left);
            detailViewButton.setBackgroundResource(R.drawable.unselected_section_button_mid);
            contactFav.setBackgroundResource(R.drawable.selected_section_button_right);
            realViewSwitcher1.setVisibility(View.GONE);
            realViewSwitcher2.setVisibility(View.GONE);
            contactFavLayout.setVisibility(View.VISIBLE);
            pageIndicatorLayout1.setVisibility(View.GONE);
            pageIndicatorLayout2.setVisibility(View.GONE);
            pageIndicatorLayout3.setVisibility(View.VISIBLE);
        }
    }

    private void getLinkData() {
        pair.add(new BasicNameValuePair("user_id", Constants.M_USER_ID));
        pair.add(new BasicNameValuePair("max_id", ""));
        showDialog(Constants.DIALOG_LOADING);
        serverConnection(pair, "/services/getfavorites.php");
    }

    private void getContactsData() {

        List<NameValuePair> pair = new ArrayList<>();
        pair.add(new BasicNameValuePair("user_id", Constants.M_USER_ID));
        pair.add(new BasicNameValuePair("max_id", ""));

        progressBar.setVisibility(View.VISIBLE);
        serverContactConnection(pair, "/services/getcontacts.php");
    }

    public void serverConnection(final List<NameValuePair> pairs,
                                 final String url) {
        favThread = new Thread() {
            Message msg = Message.obtain();

            public void run() {
                RequestServer reqServr = new RequestServer();
                String response = reqServr.request(
                        "https://app-server.example" + url, pairs);

                if (response != null) {
                    try {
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

    private String parse(String response) throws Exception {
        JSONObject jObject = new JSONObject(response);

        String errstr = jObject.getString("errstr");
        Log.e("errstr", errstr);

        if (errstr.contains("Favourites found")) {

            JSONArray linkArray = jObject.getJSONArray("result");
            linksDataBeansList.clear();
            List<LinksDataBean> tempLinksDataBeansList = new ArrayList<>();
            List<LinksDataBean> tempLinksDataBeansList1 = new ArrayList<>();
            int itemno = 0;
            for (int i = 0; i < linkArray.length(); i++) {
                itemno++;

                String image = ("http://app-server.example/link_images/"
                        + linkArray.getJSONObject(i).getString("image")
                        .toString()).replace(" ", "%20");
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
                tempLinksDataBeansList1.add(linkDataBean);

                Log.e("id", linkArray.getJSONObject(i).getString("id")
                        .toString());
                Log.e("name", linkArray.getJSONObject(i).getString("name")
                        .toString());
                Log.w("END", "END******************");

                // nine links per icon page
                if (itemno % 9 == 0 || itemno == linkArray.length()) {

                    Log.e("tempLinksDataBeansList size",
                            tempLinksDataBeansList.size() + "");
                    iconPageList.add(tempLinksDataBeansList);

                    tempLinksDataBeansList = new ArrayList<>();
                }

                // two links per detail page
                if (itemno % 2 == 0 || itemno == linkArray.length()) {
                    detailPageList.add(tempLinksDataBeansList1);

                    tempLinksDataBeansList1 = new ArrayList<>();
                }

            }

            return "TRUE";

        } else
            return "FALSE";
    }

    private String parseContacts(String response) throws Exception {
        JSONObject jObject = new JSONObject(response);

        String errstr = jObject.getString("errstr");
        Log.e("errstr", errstr);
        contactDataBeansList.clear();

        if (errstr.contains("Contacts found")) {

            StringBuilder contact_ids = new StringBuilder();
            JSONArray linkArray = jObject.getJSONArray("result");
            for (int i = 0; i < linkArray.length(); i++) {
                try {

                    String profile_image = "http://app-server.example/"
                            + linkArray.getJSONObject(i)
                            .getString("image_thumb").toString()
                            .replace(" ", "%20");

                    ContactsDataBean contactDataBean = new ContactsDataBean(
                            Integer.parseInt(linkArray.getJSONObject(i)
                                    .getString("user_id").toString()),
                            linkArray.getJSONObject(i).getString("name")
                                    .toString(), null, null, null, null, null,
                            null, null, null, null, profile_image, false, false, false);

                    Log.e("id", linkArray.getJSONObject(i).getString("user_id")
                            .toString());
                    Log.e("name", linkArray.getJSONObject(i).getString("name")
                            .toString());

                    // the id goes out only for a contact that is kept, so pages match contacts
                    contact_ids.append(linkArray.getJSONObject(i).getString(
                            "user_id").toString()+",");
                    contactDataBeansList.add(contactDataBean);

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            Log.e("contact_ids",contact_ids.toString());

            // drop the trailing comma
            contact_ids.deleteCharAt(contact_ids.length() - 1);

            List<NameValuePair> pair1 = new ArrayList<>();
            pair1.add(new BasicNameValuePair("contact_ids", contact_ids.toString()));
            RequestServer reqServr = new RequestServer();
            String response1 = reqServr.request(
                    "https://app-server.example/services/getcontactfavorites.php", pair1);

            if (response1 != null) {
                try {
                    parseContactsFavLinks(response1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // each contact needs its page of favourites
            return contactPageList.size() < contactDataBeansList.size() ? "ERROR" : "TRUE";

        } else
            return "FALSE";
    }

    private String parseContactsFavLinks(String responseString){
        String s;
        try {
            JSONObject jObject = new JSONObject(responseString);
            JSONArray linkArray = jObject.getJSONArray("result");
            contactPageList.clear();

            for (int i = 0; i < linkArray.length(); i++) {


                JSONArray jArr = linkArray.getJSONObject(i).getJSONArray("result");

                List<LinksDataBean> linkListdata = new ArrayList<>();

                for (int j = 0; j < jArr.length(); j++) {

                    String image = "http://app-server.example/link_images/"
                            + jArr.getJSONObject(j).getString("image").toString().replace(" ", "%20");

                    LinksDataBean linkDataBean = new LinksDataBean(Integer
                            .parseInt(jArr.getJSONObject(j).getString("id")
                                    .toString()), jArr.getJSONObject(j)
                            .getString("name").toString(),
                            jArr.getJSONObject(j).getString("description")
                                    .toString(), jArr.getJSONObject(j)
                            .getString("url").toString(), image, null, null,
                            "false");

                    linkListdata.add(linkDataBean);
                }

                contactPageList.add(linkListdata);

            }
            return "TRUE";

        } catch (Exception e) {
            e.printStackTrace();
        }

        return s = "FALSE";
    }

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

    @Override
    protected void onResume() {
        super.onResume();

        if (contactPageNumber != -1) {


            pageIndicatorLayout3.removeAllViews();
            realViewSwitcher3.setCurrentScreen(contactPageNumber);
            for (int i = 0; i < contactDataBeansList.size(); i++) {
                dot = new ImageView(YourFavourite.this);
                dot.setId(i);
                if (i == realViewSwitcher3.getCurrentScreen())
                    dot.setBackgroundResource(R.drawable.blue_dot);
                else
                    dot.setBackgroundResource(R.drawable.grey_dot);
                pageIndicatorLayout3.addView(dot);

            }

            contactPageNumber = -1;
        }
    }
}
