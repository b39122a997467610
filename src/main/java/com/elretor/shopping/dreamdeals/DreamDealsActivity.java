/*
 * Shows a store-deals browser: the activity loads an ad banner, shows a licence notice, and opens
 * a randomly chosen start page in a WebView. Store names and URLs come from a string-array
 * resource and fill both an autocomplete field and a spinner. Picking a store from either widget
 * sets the shared selection and calls loadPage. The coupon and deal radio buttons switch between
 * the store's mapped URL and a keyword search for its name.
 */
package com.elretor.shopping.dreamdeals;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class DreamDealsActivity extends AppCompatActivity{
    private static final String TOAST_TEXT = "Test ads are being shown. To show live ads, replace the ad unit ID in res/values/strings.xml with your own ad unit ID.";
    private AutoCompleteTextView textView;
    private WebView webview;
    /**
     * Holds the random position in siteUrls of the start page.
     */
    int[] index = new int[1];
    /**
     * Holds the chosen store name, empty until a pick; written by both pickers and read by
     * loadPage and the radio listeners.
     */
    private final String[] selectedStore = new String[1];
    /**
     * Maps each store name to its coupon page URL; filled once in onCreate.
     */
    private final Map<String, String> storeUrlMap = new HashMap<>();
    Date currentDate = new Date();
    /**
     * Seeded from the current time in milliseconds, cast down to int.
     */
    Random generator = new Random((int) currentDate.getTime());
    /**
     * Lets the spinner listener skip its first selection callback.
     */
    boolean firstSelection = true;
    boolean userSelection = false;
    boolean coupons = true;

    static String[] siteUrls;

    /**
     * Does nothing until the user has picked a store. It hides the soft keyboard, then loads
     * either the mapped URL or the deals search for the store name.
     */
    private void loadPage() {
        if (userSelection == true) {
            InputMethodManager inputManager =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

            if (coupons == true) {
                webview.loadUrl(storeUrlMap.get(selectedStore[0]));

                Log.d("URL", "2: " + storeUrlMap.get(selectedStore[0]));
            } else {
                // Uri.encode escapes the store name, so a name like "A & B" becomes one search
                // keyword.
                webview.loadUrl("http://dealsplus.com/search.php?search_opt=deals&keyword=" + Uri.encode(selectedStore[0]));
                Log.d("URL", "3: " + storeUrlMap.get(selectedStore[0]));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dream_deals);

        // Look up the AdView as a resource and load a request.
        AdView adView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().setRequestAgent("android_studio:ad_template").build();
                adView.loadAd(adRequest);

        Eula.show(this);

        // Starts empty so the radio listeners see a blank store and skip loading.
        selectedStore[0] = "";
        RadioButton radio_coupons = findViewById(R.id.radio_coupons);
        RadioButton radio_deals = findViewById(R.id.radio_deals);

// Set select listener
        radio_coupons.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                coupons = true;
                if (!selectedStore[0].trim().equals("")) {
                    loadPage();
                }
            }
        });
        // Checks the coupons button to match the default value of coupons.
        radio_coupons.toggle();

        radio_deals.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                coupons = false;
                    if (!selectedStore[0].trim().equals("")) {
                        loadPage();
                    }
            }
        });

        Resources res = getResources();
        String[] stores_and_url = res.getStringArray(R.array.storename);
        siteUrls = res.getStringArray(R.array.inital_loaders);

        for (String line : stores_and_url) {
            String[] splitElements = line.split(",");
            if (splitElements.length == 2) {
                storeUrlMap.put(splitElements[0], splitElements[1]);
            }
        }

        Object[] storeKeys = storeUrlMap.keySet().toArray();

        // Sized to the map's key count and filled further down, after the autocomplete adapter
        // already holds this array.
        String[] STORES = new String[storeKeys.length];

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_dropdown_item_1line, STORES);

        webview = findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.setInitialScale(75);
        webview.setWebViewClient(new WebViewClient());


        textView = findViewById(R.id.store);

        textView.setAdapter(adapter);

        textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                selectedStore[0] = (String) parent.getItemAtPosition(position);
                userSelection = true;
                loadPage();
            }
        });



        int i = 0;

        // Copies the store names into STORES, which is then sorted ignoring case.
        for (Object key : storeKeys) {
            STORES[i++] = key.toString();
        }

        Arrays.sort(STORES, String.CASE_INSENSITIVE_ORDER);

        // Needs at least one inital_loaders entry, since nextInt(0) throws
        // IllegalArgumentException.
        index[0] = generator.nextInt(siteUrls.length);

        webview.loadUrl(siteUrls[index[0]]);

        Log.d("URL", "1: " + siteUrls[index[0]]);

        Spinner spinner = findViewById(R.id.spinner);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, STORES);
        // Specify the layout to use when the list of choices appears
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedStore[0] = (String) parent.getItemAtPosition(position);
                // The first callback is skipped, so the random start page stays shown until the
                // user picks a store. Later picks mark a user selection and load the page.
                if (!firstSelection) {
                    if (!userSelection) {
                        userSelection = true;
                    }
                    loadPage();
                }
                else {
                    firstSelection = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dream_deals, menu);
        return true;
    }



}
