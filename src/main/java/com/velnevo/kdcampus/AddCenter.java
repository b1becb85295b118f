/*
 * Lets the user pick a state from a spinner and then a branch from a radio group, and either opens
 * the timetable screen for that branch or saves it as the favorite, depending on the "fav" extra.
 * onCreate wires the action button and calls loadStates, which scrapes the state options from an
 * HTML page on a background thread. Picking a state then fetches that state's branches as JSON
 * through loadBranches. If the page can't be fetched or parsed, loadCentersFromPrefs fills the
 * same spinner from a stored or default JSON map of states to branches. branchNames and branchKeys
 * are parallel lists whose index equals the radio button id, and both the button handler and
 * markFavoriteBranch rely on that.
 */
package com.velnevo.kdcampus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import c.a.a.o;
import c.a.a.t;
import c.a.a.v.l;
import c.a.a.v.m;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Iterator;

import mehdi.sakout.fancybuttons.FancyButton;

import needle.Needle;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AddCenter extends AppCompatActivity {

    Spinner stateSpinner;
    RadioGroup branchGroup;
    /**
     * Option values in the same order as the spinner items, so spinner position i maps to
     * stateCodes.get(i).
     */
    ArrayList<String> stateCodes;
    /**
     * Parallel lists replaced on every load; index j belongs to the radio button whose id is j.
     * loadBranches fills keys from JSON keys and names from values, while loadCentersFromPrefs
     * does the reverse.
     */
    ArrayList<String> branchNames,branchKeys;
    FancyButton actionButton;
    /**
     * The "remote" preference file, assigned in onCreate and read for both URLs and the fallback
     * data.
     */
    SharedPreferences preferences;
    ProgressBar progressBar;



    /**
     * Passes url with two callbacks: one parses the response text as a JSON object whose
     * "branches" member maps branch key to branch name, the other handles failure. Both paths hide
     * the progress bar. For example {"branches":{"12":"North","15":"South"}} gives keys [12,15],
     * names [North,South] and radio buttons with ids 0 and 1.
     */
    void loadBranches(final String url, final Context context){
        l request = new l(0, url,
                new o.b_2<String>() {
                    @Override
                    public void a(String response) {
                        try {
                            // Throws JSONException when the text is not JSON or lacks "branches",
                            // which leads to the server error toast below.
                            JSONObject branchesJson = new JSONObject(response).getJSONObject("branches");
                            Iterator<String> branchIter = branchesJson.keys();
                            // Fresh lists each time, so branches of an earlier state never mix
                            // with the new ones.
                            branchNames = new ArrayList<>();
                            branchKeys = new ArrayList<>();
                            while (branchIter.hasNext()){
                                String key = branchIter.next();
                                branchNames.add(branchesJson.getString(key));
                                branchKeys.add(key);
                            }
                            // Buttons for the previous state are removed first, with their check,
                            // so ids start again at 0 and no old pick stays checked.
                            branchGroup.clearCheck();
                            branchGroup.removeAllViews();
                            RadioButton[] buttons = new RadioButton[branchKeys.size()];
                            for (int j=0;j<buttons.length;j++){
                                buttons[j] = new RadioButton(context);
                                buttons[j].setText(branchNames.get(j));
                                // The id equals the list index, which is how a checked button is
                                // mapped back to its key and name.
                                buttons[j].setId(j);
                                buttons[j].setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                                buttons[j].setPadding(10,10,10,10);
                                branchGroup.addView(buttons[j]);
                            }
                            progressBar.setVisibility(View.GONE);


                        }catch (JSONException e){
                            progressBar.setVisibility(View.GONE);
                            AppUtils.showServerErrorToast(AddCenter.this);

                        }

                    }
                }, new o.a_2() {
            @Override
            public void a(t error) {
                try {
                    // follow redirects by retrying over https
                    if ((error.c.a == 301 || error.c.a == 302) && url.startsWith("http://")){
                        // The retry URL starts with https, so this branch cannot match again and
                        // the retry happens at most once.
                        loadBranches(httpsUrl(url),AddCenter.this);
                        return;
                    }
                }catch (Exception ex){}
                error.printStackTrace();
                progressBar.setVisibility(View.GONE);
                AppUtils.showRequestErrorToast(AddCenter.this, error);
            }
        });
        m.a(AddCenter.this).a(request);
    }

    private static String httpsUrl(String url){
        if (url.startsWith("http://")){
            return "https://" + url.substring("http://".length());
        }
        return url;
    }


    /**
     * Sets the label and click behavior from isFavorite. In both modes a click does nothing unless
     * the branch lists exist and a radio is checked, since getCheckedRadioButtonId returns -1 when
     * none is.
     */
    void setupActionButton(final boolean isFavorite){
        actionButton = findViewById(R.id.btn_add);
        actionButton.setText(isFavorite ? "Mark as Favorite" : "View Timetable");
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                if (isFavorite){

                    if (branchKeys!=null && branchNames!=null && branchGroup.getCheckedRadioButtonId()>-1){
                        markFavoriteBranch();
                    }

                }else{
                    if (branchKeys!=null && branchNames!=null && branchGroup.getCheckedRadioButtonId()>-1){
                        Intent intent = new Intent(AddCenter.this,MainAct.class);
                        // The checked id doubles as the index into both lists, keeping key and
                        // name paired.
                        intent.putExtra("key",branchKeys.get(branchGroup.getCheckedRadioButtonId()));
                        intent.putExtra("name",branchNames.get(branchGroup.getCheckedRadioButtonId()));
                        startActivity(intent);
                    }
                }
            }
        });
    }



    /**
     * Stores the picked branch in three places: the fav_branch child of the database record named
     * after the "data" extra, the fav_key and fav_branch preferences, and the notification topics,
     * then finishes the activity after 80 ms.
     */
    public void markFavoriteBranch() {

        // A local that hides the field and opens a different preference file from the "remote"
        // one.
        SharedPreferences preferences = getSharedPreferences(AppUtils.brandPrefix, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // clear takes effect on commit, so only fav_key and fav_branch remain in this file
        // afterwards.
        editor.clear();


        // Any exception from the database write is ignored, so the local save and topic changes
        // below still run.
        try {

            FirebaseDatabase database = FirebaseDatabase.getInstance();

            Log.e("data","val:"+getIntent().getStringExtra("data")+":"+ branchKeys.get(branchGroup.getCheckedRadioButtonId()));
            database.a("d:"+getIntent().getStringExtra("data")).child("fav_branch").a(branchNames.get(branchGroup.getCheckedRadioButtonId()));

        }catch (Exception e1){}



        editor.putString("fav_key",branchKeys.get(branchGroup.getCheckedRadioButtonId()));
        editor.putString("fav_branch",branchNames.get(branchGroup.getCheckedRadioButtonId()));
        // commit writes synchronously, so the values are stored before the delayed task finishes
        // the activity.
        editor.commit();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                // drop previous branch topics, then subscribe to the chosen one
                for (int x=1;x<40;x++){
                    // x runs from 1 to 39, covering topics "top_1" through "top_39".
                    FirebaseMessaging.getInstance().b("top_"+x);
                }
                FirebaseMessaging.getInstance().a("top_all");
                // The checked id is read again here, 80 ms after the click.
                FirebaseMessaging.getInstance().a("top_"+ branchKeys.get(branchGroup.getCheckedRadioButtonId()));
                finish();
            }
        },80);

        // Shown at once, before the delayed task runs.
        Toast.makeText(this,"Test center saved",Toast.LENGTH_SHORT).show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        progressBar = findViewById(R.id.progress);
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        AdView adview = findViewById(R.id.adView);
        // Must be set before loadStates, whose background task and spinner listeners read it.
        preferences = getSharedPreferences("remote",MODE_PRIVATE);

        adview.loadAd(new AdRequest.Builder().build());

        // The "fav" extra, set to true by LoginActivity.finishRegistration, selects favorite mode;
        // without it the screen opens the timetable.
        if (getIntent().getBooleanExtra("fav",false)){
            l().a("Mark as Favorite");
            setupActionButton(true);
        }else{
            l().a("View Timetable");
            setupActionButton(false);
        }

        // Assigned after setupActionButton, which is fine because the click listener reads
        // branchGroup only when clicked.
        branchGroup = findViewById(R.id.radioGrp);


	    stateSpinner = findViewById(R.id.spinner);
	    // loadStates only hands a task to a background thread and handles that task's errors
	    // itself, so this catch sees only what is thrown while handing it off.
	    try
        {
            loadStates();
    	} catch (Exception e) 
		{
            e.printStackTrace();
		}
	}
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.addcenter, menu);
        return true;
    }

    @Override
	protected void onDestroy() {

		super.onDestroy();
	}

    /**
     * Every menu item restarts the activity with the same intent and finishes this one, so states
     * and branches load from scratch.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        startActivity(getIntent());
        finish();
        return true;
    }

    /**
     * Reads the state page URL from preferences, forces https, downloads it with Jsoup and
     * collects the value and text of each option under the element with id "stte". The spinner
     * listener is attached on the background thread, the adapter on the UI thread. Any exception
     * switches to loadCentersFromPrefs on the UI thread.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
	void loadStates()
	{
        // the first option of the state list is a placeholder and is skipped
        final boolean[] skip = {true};

        Needle.onBackgroundThread().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    String url = preferences.getString("state_url","https://api.example/get_center.php");
                    // An empty stored value falls back to the same default as a missing one.
                    if (url.isEmpty()){
                        url = "https://api.example/get_center.php";
                    }
                    url = httpsUrl(url);
                    Log.e("url-jsoup",url+"d");
                    Document doc = Jsoup.connect(url).get();
                    Log.e("Title",doc.title());
                    ArrayList<String> stateNames = new ArrayList<>();
                    Elements options = doc.select("#stte option");
                    stateCodes = new ArrayList<>();

                    // For options [placeholder, A with value 1, B with value 2] this gives
                    // stateCodes [1,2] and names [A,B], so spinner position 0 maps to code 1.
                    for (Element option:options){
                        if (skip[0]){
                            skip[0] = false;
                            continue;
                        }
                        stateCodes.add(option.attr("value"));
                        stateNames.add(option.text());
                        Log.e("body",option.attr("value")+":"+option.text());
                    }

                    final ArrayAdapter arrayAdapter = new ArrayAdapter(AddCenter.this,android.R.layout.simple_spinner_dropdown_item,stateNames);

                    stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            String branchUrl = preferences.getString("center_url","https://api.example/get_json.php?type=brnch&id=");
                            if (branchUrl.isEmpty()){
                                branchUrl = "https://api.example/get_json.php?type=brnch&id=";
                            }
                            branchUrl = httpsUrl(branchUrl);
                            progressBar.setVisibility(View.VISIBLE);
                            // The base URL ends in "id=", so with the default and state code 7 the
                            // request goes to ".../get_json.php?type=brnch&id=7".
                            loadBranches(branchUrl+stateCodes.get(i),AddCenter.this);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                    // The adapter and progress bar are views, so they are changed on the UI thread
                    // rather than this background thread.
                    AddCenter.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            stateSpinner.setAdapter(arrayAdapter);
                            arrayAdapter.notifyDataSetChanged();
                        }
                    });

                } catch (Exception e) {
                    // Network, parse and any other failure all take this path, filling the spinner
                    // from stored data instead.
                    AddCenter.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            try {
                                loadCentersFromPrefs();
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    });

                    e.printStackTrace();
                }
            }
        });
	}

    /**
     * Parses "center_names", or the AppUtils default when that key is absent, as an object mapping
     * each state name to a string that holds a JSON object of branch name to branch key. The state
     * names become spinner items, and picking one rebuilds the radio group from its inner object.
     * For example {"StateA":"{\"North\":\"12\"}"} gives branchNames [North], branchKeys [12] and
     * one button with id 0.
     */
    void loadCentersFromPrefs() throws JSONException {
        final JSONObject centers = new JSONObject(preferences.getString("center_names",AppUtils.stateCityCodesJson));
        Iterator<String> iterator = centers.keys();
        final ArrayList<String> centerNames = new ArrayList<>();
        while (iterator.hasNext()){
            centerNames.add(iterator.next());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,android.R.layout.simple_spinner_dropdown_item,centerNames);
        stateSpinner.setAdapter(adapter);
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Throws JSONException when the stored value is not JSON object text, which
                    // shows the server error toast.
                    JSONObject branchesJson = new JSONObject(centers.getString(centerNames.get(i)));
                    Iterator<String> branchIter = branchesJson.keys();
                    branchNames = new ArrayList<>();
                    branchKeys = new ArrayList<>();
                    while (branchIter.hasNext()){
                        String name = branchIter.next();
                        branchNames.add(name);
                        branchKeys.add(branchesJson.getString(name));
                    }
                    branchGroup.clearCheck();
                    branchGroup.removeAllViews();
                    RadioButton[] buttons = new RadioButton[branchKeys.size()];
                    for (int j=0;j<buttons.length;j++){
                        buttons[j] = new RadioButton(AddCenter.this);
                        buttons[j].setText(branchNames.get(j));
                        buttons[j].setId(j);
                        buttons[j].setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                        buttons[j].setPadding(10,10,10,10);
                        branchGroup.addView(buttons[j]);
                    }
                    progressBar.setVisibility(View.GONE);


                }catch (JSONException e){
                    progressBar.setVisibility(View.GONE);
                    AppUtils.showServerErrorToast(AddCenter.this);

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

}
