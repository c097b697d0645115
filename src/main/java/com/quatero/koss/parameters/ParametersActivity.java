/*
 * Settings screen built on the template activity: after its body layout is set and the views are
 * bound, each button either opens another screen (password change, terms) or an email chooser for
 * contacting support, or logs out through the template's logout handler.
 */
package com.quatero.koss.parameters;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quatero.koss.R;
import com.quatero.koss.common.template.TemplateActivity;

public class ParametersActivity extends TemplateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBodyView(R.layout.activity_parameters);

        // Binding comes after the body layout is set, since the generated binder requires each of
        // the four button ids to be found.
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick(R.id.parameters_modify_password_button)
    public void onModifyPasswordClicked() {
        Intent intent = new Intent(this, PasswordActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.parameters_contact_us_button)
    public void onContactUsClicked() {
        String emailadd = "contact@sample-service.example";
        // ACTION_SEND with a text/plain type, shown through a chooser, lets the user pick any app
        // that accepts the share, with the recipient and subject filled in.
        Intent emailintent = new Intent(android.content.Intent.ACTION_SEND);
        emailintent.setType("text/plain");
        emailintent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[]{emailadd});
        emailintent.putExtra(android.content.Intent.EXTRA_SUBJECT,  "Demande d'informations");
        startActivity(Intent.createChooser(emailintent, "Send with"));
    }

    @OnClick(R.id.parameters_conditions_button)
    public void onConditionsClicked() {
        Intent intent = new Intent(this, ReglementActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.parameters_logout_button)
    public void onLogoutClicked() {
        // Logout reuses the handler behind the navigation drawer's logout entry, so both paths
        // behave the same.
        onNavigationDrawerSelectLogout();
    }
}
