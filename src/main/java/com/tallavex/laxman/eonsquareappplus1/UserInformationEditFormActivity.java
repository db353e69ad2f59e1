package com.tallavex.laxman.eonsquareappplus1;

import android.os.Bundle;

import com.tallavex.laxman.eonsquareappplus1.constants.Constants;

/**
 * The user's details form filled with the current details. Saving returns to the screen that
 * opened it.
 */
public class UserInformationEditFormActivity extends UserInformationFormActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        editTextName.setText(Constants.USER_NAME);
        editTextEmail.setText(Constants.USER_EMAIL);
        editTextMobile.setText(Constants.USER_MOBILE);
        if (Constants.USER_FLAT_NUMBER > 0) {
            editTextFlatNumber.setText("" + Constants.USER_FLAT_NUMBER);
        }
        selectProject(Constants.USER_PROJECT);
        selectBuilding(Constants.USER_BUILDING);
    }
}
