/*
 * Activity that only inflates the activity_lights_control_page layout when created and keeps no
 * state or behaviour.
 */
package com.tallavex.laxman.eonsquareappplus1;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class LightsControlPage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lights_control_page);
    }
}
