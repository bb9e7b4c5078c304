/*
 * Shows the stored user's name, email and phone, and lets the user edit and save them. onCreate
 * fills the four fields from UserPrefs. The menu's edit action enables the fields and reveals the
 * save button, whose enabled state follows every text change through updateEditButtonState. Saving
 * writes a Penumpang to Paper storage and the same values to shared preferences, sets RESULT_OK
 * and returns to read-only mode.
 */
package com.veltanix.android.mgo.activities.setting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.BaseActivity;
import com.veltanix.android.mgo.models.Penumpang;
import com.veltanix.android.mgo.utils.InputUtils;
import com.veltanix.android.mgo.utils.UserPrefs;
import com.veltanix.android.mgo.views.widgets.LoadingIndicator;

import io.paperdb.Paper;

public class UserActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    private RelativeLayout container;
    private Button editButton;
    private LoadingIndicator loadingIndicator;
    private EditText firstNameField, lastNameField, emailField, phoneField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        setTitleRes(R.string.setting_personal_information);

        container = findViewById(R.id.container);

        editButton = findViewById(R.id.edit);

        firstNameField = findViewById(R.id.nama_depan);
        lastNameField = findViewById(R.id.nama_belakang);
        emailField = findViewById(R.id.email);
        phoneField = findViewById(R.id.phone);

        loadingIndicator = findViewById(R.id.loading_indicator);

        String userName = UserPrefs.getInstance(getApplicationContext()).getFullName();
        // Splits at the first space: the first word is the first name and the rest the last name.
        // For example, "Ana Lopez" shows "Ana" and "Lopez"; a one-word name leaves the last name
        // empty, so saving stays disabled until one is typed.
        String[] name = userName.split(" ", 2);
        firstNameField.setText(name[0]);
        lastNameField.setText(name.length > 1 ? name[1] : "");
        emailField.setText(UserPrefs.getInstance(getApplicationContext()).getEmail());
        phoneField.setText(UserPrefs.getInstance(getApplicationContext()).getPhone());

        // The watchers are added after the fields are filled, so the initial setText calls do not
        // trigger updateEditButtonState.
        firstNameField.addTextChangedListener(this);
        lastNameField.addTextChangedListener(this);
        emailField.addTextChangedListener(this);
        phoneField.addTextChangedListener(this);

        editButton.setOnClickListener(v -> onEditButtonClick(v));

        hideKeyboard(firstNameField, this);
    }

    private void onEditButtonClick(View v) {
        saveProfile(v);

    }
        @Override
        protected void onResume() {
            super.onResume();
            trackScreen("Personal informasi");
        }

        @Override
        protected void onPause() {
            super.onPause();
        }

        @Override
        public boolean onCreateOptionsMenu (Menu menu){
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            return super.onCreateOptionsMenu(menu);
        }

        @Override
        public boolean onOptionsItemSelected (MenuItem item){
            // Only action_edit is handled here; every item is still passed on to
            // super.onOptionsItemSelected, and its result is returned.
            switch (item.getItemId()) {
                case R.id.action_edit:
                    enterEditMode();
                    break;
            }
            return super.onOptionsItemSelected(item);
        }

        @Override
        public void afterTextChanged (Editable editable){
            updateEditButtonState();
        }

        @Override
        public void beforeTextChanged (CharSequence charSequence,int start, int count,int after){

        }

        @Override
        public void onTextChanged (CharSequence charSequence,int start, int before,int count){

        }

        @Override
        public void onClick (View view){
            switch (view.getId()) {

                case R.id.edit:
                    saveProfile(view);
                    break;
            }
        }

        /**
         * Names are stored both split, in the Penumpang, and joined with one space under the
         * full-name key. onCreate splits that key at the first space, so "Mary Ann" plus "Lopez"
         * comes back as "Mary" and "Ann Lopez".
         */
        private void saveProfile(View view) {
            // Create an Penumpang
            Penumpang penumpang = new Penumpang();
            // Every save writes id "0" under the single key "PEMESAN", replacing any passenger
            // stored there before.
            penumpang.id = "0";
            penumpang.namaDepan = firstNameField.getText().toString();
            penumpang.namaBelakang = lastNameField.getText().toString();
            penumpang.email = emailField.getText().toString();
            penumpang.telepon = phoneField.getText().toString();

            // Save Penumpang
            Paper.book().write("PEMESAN", penumpang);

            SharedPreferences.Editor editor = getPrefs().edit();

            editor.putString("com.veltanix.android.mgonamalengkap",
                    firstNameField.getText().toString()
                    + " "
                    + lastNameField.getText().toString());

            editor.putString("com.veltanix.android.mgoemail",
                    emailField.getText().toString());

            editor.putString("com.veltanix.android.mgophone",
                    phoneField.getText().toString());

            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a read right after saving already sees the new values.
            editor.apply();
            // Sets the result for the activity that started this one but does not finish, so the
            // user stays on this screen in read-only mode.
            setResult(RESULT_OK);
            exitEditMode();
        }

        /**
         * Email is not part of this check; updateEditButtonState validates it separately.
         */
        private boolean areRequiredFieldsFilled() {
            return InputUtils.isNotEmpty(firstNameField) && InputUtils.isNotEmpty(lastNameField) && InputUtils.isNotEmpty(phoneField);
        }

    private void enterEditMode() {
        getToolbar().setTitle(R.string.title_edit_personal_informasi);
        editButton.setVisibility(View.VISIBLE);
        firstNameField.setEnabled(true);
        lastNameField.setEnabled(true);
        emailField.setEnabled(true);
        phoneField.setEnabled(true);
        // Evaluates the button state at once, so the revealed button starts enabled only if the
        // current values already pass.
        updateEditButtonState();
    }

    private void exitEditMode() {
        getToolbar().setTitle(R.string.setting_personal_information);
        editButton.setVisibility(View.GONE);
        firstNameField.setEnabled(false);
        lastNameField.setEnabled(false);
        emailField.setEnabled(false);
        phoneField.setEnabled(false);
        updateEditButtonState();
    }

    /**
     * The button is enabled only when first name, last name and phone are non-empty and the email
     * passes InputUtils.isValidEmail; for example, a valid email with an empty phone leaves it
     * disabled.
     */
    private void updateEditButtonState() {
        if (areRequiredFieldsFilled()) {
            // The required fields are filled in
            if (InputUtils.isValidEmail(emailField)) {
                // The email field is valid
                editButton.setEnabled(true);
            } else {
                // The email field is invalid
                editButton.setEnabled(false);
            }
        } else {
            editButton.setEnabled(false);
        }
    }
}
