/*
 * The continue button runs attemptContinue, which checks email, name and phone and then asks the
 * user to confirm the phone number. Confirming calls showProgress(true), which saves the profile
 * and swaps the form for a progress view. saveProfile writes a database record keyed "d:" plus the
 * current milliseconds and the "def_vals" preferences, and one second later finishRegistration
 * flags registration and opens MainAct with AddCenter on top in favorite mode, passing the record
 * key. The skip path turns notifications off and finishes with an empty key, writing no profile.
 */
package com.velnevo.kdcampus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * An activity that collects the user's profile details, stores them
 * and then lets the user pick a favorite center.
 */

public class LoginActivity extends AppCompatActivity {

    private AutoCompleteTextView emailField,nameField,phoneField,dateField;
    private View loginForm;
    private View loginProgress;
    /**
     * Set by each failing check in order email, name, phone, so the last failure wins: an invalid
     * email and phone focus the phone field.
     */
    View focusView = null;
    FancyButton continueButton;
    /**
     * Stays 0 until a date is picked; with no date picked, "0" is saved as dob.
     */
    long selectedDateMillis;


    /**
     * Besides animating, this reads the photo extra and the checked radio's text in lower case as
     * sex and calls saveProfile, so confirming the dialog is what stores the profile. With show
     * true the form fades out and the progress view fades in.
     */
    private void showProgress(final boolean show){

        String url = "";
        try {
            url = getIntent().getStringExtra("photo");
        }catch (Exception e){}
        RadioButton radioButton = findViewById(((RadioGroup)findViewById(R.id.group)).getCheckedRadioButtonId());

        saveProfile(nameField.getText().toString(),emailField.getText().toString(),phoneField.getText().toString(),dateField.getText().toString(),String.valueOf(selectedDateMillis),url,radioButton.getText().toString().toLowerCase());

        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
        loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
        loginForm.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });

        loginProgress.setVisibility(show ? View.VISIBLE : View.GONE);
        loginProgress.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                loginProgress.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }


    /**
     * clear removes every other key in "jaava" when applied. MainAct starts first and AddCenter
     * second, so AddCenter sits on top and finishing it returns to MainAct.
     */
    void finishRegistration(String key)
    {
        SharedPreferences preferences = getSharedPreferences("jaava", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.putBoolean("registration",true);
        editor.apply();
        startActivity(new Intent(LoginActivity.this, MainAct.class));

        Intent intent = new Intent(LoginActivity.this, AddCenter.class);
        intent.putExtra("fav",true);
        intent.putExtra("data",key);

        startActivity(intent);
        finish();
    }

    /**
     * The database gets the dd/MMM/yyyy text as dob, while "def_vals" gets the milliseconds
     * string, which is "0" when no date was picked.
     */
    void saveProfile(String name,String email,String phone,String date,String dateMillis,String url,String sex){
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        // Final so the delayed Runnable can use it; the same key reaches AddCenter as "data",
        // where markFavoriteBranch adds fav_branch to this record.
        final String key = ""+System.currentTimeMillis();

        DatabaseReference reference = database.a("d:"+key);
        reference.child("mail").a(email);
        reference.child("name").a(name);
        reference.child("dob").a(date);
        reference.child("pic").a(url);
        reference.child("phone").a(phone);
        reference.child("sex").a(sex);


        SharedPreferences preferences = getSharedPreferences("def_vals", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("name",name);
        editor.putString("mail",email);
        editor.putString("dob",dateMillis);
        editor.putString("phone",phone);
        editor.putString("sex",sex);
        editor.apply();


        // finishRegistration runs 1000 ms later, while the progress view is showing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                finishRegistration(key);

            }
        },1000);
    }

    /**
     * All three checks run before deciding, so every invalid field shows its error at once.
     */
    void attemptContinue(){
    emailField.setError(null);
        boolean cancel = false;

        String email = emailField.getText().toString();
        String phone = phoneField.getText().toString();
        focusView = null;

        if (!AppUtils.isValidEmail(email))
        {
            emailField.setError(getString(R.string.error_invalid_email));
            focusView = emailField;
            cancel = true;
        }

        if (nameField.getText().toString().isEmpty()){
            nameField.setError("Field can't be empty!");
            focusView = nameField;
            cancel = true;
        }

        if (!AppUtils.isValidPhone(phone)){
            phoneField.setError("This phone number is invalid");
            focusView = phoneField;
            cancel = true;
        }

        if (cancel) {

            // Not null here, because cancel is only set together with focusView.
            focusView.requestFocus();
        } else {

            // Html.fromHtml renders the number in bold so the user can check it before saving.
            new AlertDialog.Builder(this).setMessage(Html.fromHtml("Is this phone number correct?<br><b>"+phone+"</b>"))
                    .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            showProgress(true);
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    focusView = phoneField;
                    focusView.requestFocus();
                }
            }).setTitle("Confirmation").show();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        continueButton = findViewById(R.id.btn_continue);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptContinue();
            }
        });

        emailField = findViewById(R.id.email);
        nameField = findViewById(R.id.name);
        phoneField = findViewById(R.id.phone);
        dateField = findViewById(R.id.date);
        loginForm = findViewById(R.id.login_form);
        loginProgress = findViewById(R.id.login_progress);

        try{
            emailField.setText(getIntent().getStringExtra("email"));
            nameField.setText(getIntent().getStringExtra("name"));
        }catch (Exception e){}

        setupDatePicker();
        setupSkipDialog();

    }
    /**
     * The icon and the text field open the same dialog. cal is shared, so the dialog reopens at
     * the last picked date, starting from today.
     */
    void setupDatePicker(){

        ImageView date_picker = findViewById(R.id.date_picker);

        final Calendar cal = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, monthOfYear);
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Locale.US keeps the month abbreviation in English whatever the device locale.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM/yyyy", Locale.US);
                // Only year, month and day are set, so the stored millis keep the time of day from
                // when cal was created.
                selectedDateMillis  = cal.getTimeInMillis();
                dateField.setText(sdf.format(cal.getTime()));
            }
        };
        date_picker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {

                new DatePickerDialog(LoginActivity.this, dateSetListener, cal
                        .get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        dateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(LoginActivity.this, dateSetListener, cal
                        .get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }


    /**
     * "Cancel" just closes the dialog; "Skip Now!" stores noti=false in "notifyme" and finishes
     * with an empty key without calling saveProfile.
     */
    void setupSkipDialog(){
        findViewById(R.id.btn_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                new AlertDialog.Builder(LoginActivity.this).setMessage("If you skip this step you won't be able to receive any notification!")
                        .setTitle("Warning!").setPositiveButton("Cancel", null).setNegativeButton("Skip Now!", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        SharedPreferences preferences = getSharedPreferences("notifyme",MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("noti",false);
                        editor.apply();

                        finishRegistration("");
                    }
                }).show();
            }
        });
    }

}
