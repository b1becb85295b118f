/*
 * Start screen. In onCreate it checks the "registration" flag in the "jaava" preferences; if the
 * flag is unset it hands over to GoogleSign and finishes before any layout is set. Otherwise it
 * shows the layout and a button that opens AddCenter. Each onResume picks the branch name to show,
 * taking the intent's "name" extra over the "fav_branch" value saved in the brandPrefix
 * preferences.
 */
package com.velnevo.kdcampus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher. Sends a user who has not registered to GoogleSign; otherwise shows the branch it
 * was opened for (extras "key" and "name"), else the favorite saved by AddCenter.
 */
public class MainAct extends AppCompatActivity {

    TextView branchView;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // LoginActivity.finishRegistration sets this flag.
        if (!getSharedPreferences("jaava", MODE_PRIVATE).getBoolean("registration", false)){
            startActivity(new Intent(MainAct.this, GoogleSign.class));
            finish();
            // The return keeps the layout unset, so branchView stays null; onResume below must
            // cope with that.
            return;
        }
        setContentView(R.layout.main_act);
        branchView = findViewById(R.id.branch);
        // Without "fav", AddCenter opens in its "View Timetable" mode.
        findViewById(R.id.btn_timetable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainAct.this, AddCenter.class));
            }
        });
    }

    /**
     * Read here, not in onCreate, so the favorite shows once AddCenter, started above this screen
     * by LoginActivity, finishes.
     */
    @Override
    protected void onResume(){
        super.onResume();
        // Guards the finished case from onCreate, where branchView was never assigned and setText
        // would throw; a driver such as Robolectric's setup() still calls onResume after finish().
        if (isFinishing()){
            return;
        }
        // The extra wins even when a favourite is saved: a "Branch Three" extra is shown over a
        // stored "Branch Two". The "key" extra is not read here.
        String name = getIntent().getStringExtra("name");
        if (name == null){
            name = getSharedPreferences(AppUtils.brandPrefix, MODE_PRIVATE).getString("fav_branch", "No branch chosen yet");
        }
        branchView.setText(name);
    }
}
