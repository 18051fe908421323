/*
 * Inflates exit_dialog and hooks up both of its buttons; each path ends in finish, so this screen
 * never stays on the back stack.
 */
package com.evmetix.internet.speed.test.exit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evmetix.internet.speed.test.Activity_Main;
import com.evmetix.internet.speed.test.R;

/**
 * Asks whether to leave the app: Yes closes this last screen, No goes back to the home screen.
 */
public class ExitListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_dialog);

        findViewById(R.id.btyes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.btno).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Activity_Main finishes itself when it opens this screen, as HomeTest checks, so
                // No starts a new home screen rather than returning to one.
                startActivity(new Intent(ExitListActivity.this, Activity_Main.class));
                finish();
            }
        });
    }
}
