/*
 * Collects and checks the user's contact and home details, stores them in Constants and the user
 * preferences, and sends them to the server. Project and building are picked from dialogs built
 * from ProjectHelper data, and choosing a different project clears the building, so a building is
 * set after its project. Saving checks the fields, writes Constants, commits the preferences and
 * calls EonServerManager, then opens the login tabs when this is the task root and finishes. The
 * fields and select methods are protected so a subclass can prefill the form once this onCreate
 * has found the views.
 */
package com.tallavex.laxman.eonsquareappplus1;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.tallavex.laxman.eonsquareappplus1.constants.Constants;
import com.tallavex.laxman.eonsquareappplus1.constants.PreferenceConstants;
import com.tallavex.laxman.eonsquareappplus1.projects.Building;
import com.tallavex.laxman.eonsquareappplus1.projects.Project;
import com.tallavex.laxman.eonsquareappplus1.projects.ProjectHelper;
import com.tallavex.laxman.eonsquareappplus1.server.EonServerManager;

import java.util.List;

/**
 * The user's details form: name, email, mobile, project, building and flat number. Opened by the
 * splash screen (then the task root, since the splash screen has finished), it goes on to the
 * login tabs after saving; opened from another screen, it returns there.
 */
public class UserInformationFormActivity extends AppCompatActivity {
    private String TAG = getClass().getSimpleName();

    /**
     * display and editor are handed to EonServerManager's calls, and editor also stores the saved
     * details.
     */
    Display display;
    SharedPreferences preferences;
    SharedPreferences.Editor editor = null;

    /**
     * Protected so a subclass can fill them; they are found in onCreate, so they are null until
     * super.onCreate returns.
     */
    protected EditText editTextName, editTextEmail, editTextMobile, editTextFlatNumber;
    protected AppCompatButton btnProject, btnBuilding;
    protected String selectedProject, selectedBuilding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_information_form);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // This runs before any button can be tapped, since saving and the project request use
        // editor and display.
        initBasic();
        editTextName = (EditText) findViewById(R.id.editTextUserName);
        editTextEmail = (EditText) findViewById(R.id.editTextUserEmail);
        editTextMobile = (EditText) findViewById(R.id.editTextUserMobile);
        editTextFlatNumber = (EditText) findViewById(R.id.editTextUserFlatNumber);
        btnProject = (AppCompatButton) findViewById(R.id.btn_user_project);
        btnBuilding = (AppCompatButton) findViewById(R.id.btn_user_building);

        btnProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayProjectSelectionDialog();
            }
        });

        btnBuilding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayBuildingSelectionDialog();
            }
        });

        findViewById(R.id.btn_user_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveUserDetails();
            }
        });

        findViewById(R.id.btn_user_qr_codes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserInformationFormActivity.this, UserDetailsActivity.class));
            }
        });
    }

    private void initBasic() {
        display = getWindowManager().getDefaultDisplay();
        preferences = getSharedPreferences(PreferenceConstants.KEY_USER_PREF, Context.MODE_APPEND);
        editor = preferences.edit();
    }

    protected void selectProject(String project) {
        // selectedProject starts null, so the first call always clears the building, while picking
        // the same project again in any letter case keeps it. A caller that sets both must
        // therefore call selectProject before selectBuilding.
        if (selectedProject == null || !selectedProject.equalsIgnoreCase(project)) {
            // buildings belong to the project, so a new project clears the building
            selectBuilding(null);
        }
        selectedProject = project;
        btnProject.setText(project != null ? project : "Select Project");
    }

    protected void selectBuilding(String building) {
        selectedBuilding = building;
        btnBuilding.setText(building != null ? building : "Select Building");
    }

    /**
     * The projects are the cloud's list that the splash screen fetched. While it is still empty,
     * it is fetched again and the user is asked to retry.
     */
    private void displayProjectSelectionDialog() {
        final String[] projects = new ProjectHelper().getProjects();
        // A null array means the project list has not arrived; it is requested again and no dialog
        // is shown, so the user taps again later.
        if (projects == null) {
            Toast.makeText(this, "Project list not available yet. Please try again.", Toast.LENGTH_SHORT).show();
            EonServerManager.getInstance().getProjectsDataFromServer(this, display, editor);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Project")
                .setItems(projects, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        selectProject(projects[which]);
                    }
                });
        builder.show();
    }

    private void displayBuildingSelectionDialog() {
        Project project = new ProjectHelper().getProject(selectedProject);
        // If the lookup finds no project for the current selection, or the project has no
        // buildings, only a toast is shown.
        if (project == null || project.getBuildings().isEmpty()) {
            Toast.makeText(this, "No buildings available for the selected project.", Toast.LENGTH_SHORT).show();
            return;
        }
        List<Building> buildings = project.getBuildings();
        // names matches buildings by index, so the tapped position picks that building's name.
        final String[] names = new String[buildings.size()];
        for (int i = 0; i < buildings.size(); i++) {
            names[i] = buildings.get(i).getName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Building")
                .setItems(names, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        selectBuilding(names[which]);
                    }
                });
        builder.show();
    }

    /**
     * Refuses the details unless email, mobile and project are given and the flat number is
     * above 0, the same check the splash screen and EonServerManager make.
     */
    private void saveUserDetails() {
        // The name is not checked and may be saved empty.
        String name = editTextName.getText().toString().trim();
        String email = editTextEmail.getText().toString().trim();
        String mobile = editTextMobile.getText().toString().trim();
        int flatNumber;
        try {
            // Blank or non-numeric input becomes 0, which the flat number check below refuses.
            flatNumber = Integer.parseInt(editTextFlatNumber.getText().toString().trim());
        } catch (NumberFormatException e) {
            flatNumber = 0;
        }

        // Checks run in order and stop at the first failure, so only one message shows; the
        // building is not required.
        if (email.isEmpty()) {
            Toast.makeText(this, "Please enter your email", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mobile.isEmpty()) {
            Toast.makeText(this, "Please enter your mobile number", Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectedProject == null) {
            Toast.makeText(this, "Please select your project", Toast.LENGTH_SHORT).show();
            return;
        }
        if (flatNumber <= 0) {
            Toast.makeText(this, "Please enter a valid flat number", Toast.LENGTH_SHORT).show();
            return;
        }

        // Constants is set first, so code that reads Constants sees the new details without
        // reloading the preferences.
        Constants.USER_NAME = name;
        Constants.USER_EMAIL = email;
        Constants.USER_MOBILE = mobile;
        Constants.USER_PROJECT = selectedProject;
        Constants.USER_BUILDING = selectedBuilding;
        Constants.USER_FLAT_NUMBER = flatNumber;

        editor.putString(PreferenceConstants.KEY_USER_NAME, Constants.USER_NAME);
        editor.putString(PreferenceConstants.KEY_USER_EMAIL, Constants.USER_EMAIL);
        editor.putString(PreferenceConstants.KEY_USER_MOBILE, Constants.USER_MOBILE);
        editor.putString(PreferenceConstants.KEY_USER_CURRENT_PROJECT, Constants.USER_PROJECT);
        editor.putString(PreferenceConstants.KEY_USER_CURRENT_BUILDING, Constants.USER_BUILDING);
        editor.putInt(PreferenceConstants.KEY_USER_CURRENT_FLAT_NUMBER, Constants.USER_FLAT_NUMBER);
        // commit writes synchronously, so the details are stored before the server request is made
        // and before this screen closes.
        editor.commit();

        Log.d(TAG, "user details saved, sending to server...");
        EonServerManager.getInstance().sendUserDetailsToServer(this, display);
        Toast.makeText(this, "Details saved", Toast.LENGTH_SHORT).show();

        if (isTaskRoot()) {
            // opened by the splash screen, which has finished
            startActivity(new Intent(this, LoginActivityTabs.class));
        }
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves as back and leaves without saving.
        onBackPressed();
        return true;
    }
}
