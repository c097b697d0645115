/*
 * Lists the sub-categories of the category whose id arrives in the "categoryId" extra. onCreate
 * shows a blocking progress dialog and calls dataController.getCategory. On status "1", it adds
 * the "name" of each entry under data.sous_categories. A tap sends that entry's sous_categorie_id
 * to ProductActivity, again under "categoryId". A RESULT_OK from ProductActivity is forwarded
 * unchanged to this screen's caller, and the screen closes.
 */
package com.quatero.koss.services;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.quatero.koss.R;
import com.quatero.koss.common.template.TemplatePinkActivity;
import com.galvifen.utils.ToastUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lists the sub-categories of the category chosen on the home screen; a tap opens its products.
 */
public class HealthActivity extends TemplatePinkActivity implements AdapterView.OnItemClickListener {

    /**
     * Rows are added in this array's order, so a tapped position is also the entry's index here.
     */
    private JsonArray subCategories = new JsonArray();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBodyView(R.layout.activity_list);
        setHeaderTitle(R.string.select_category);
        setHeaderColor(R.color.black);

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = (ListView) findViewById(R.id.list_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Unlike RequestListActivity, the list loads only once, in onCreate, and isn't refreshed
        // on resume.
        final ProgressDialog mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getText(R.string.loading));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        dataController.getCategory(getIntent().getStringExtra("categoryId"), getResources().getString(R.string.locale), new Callback<JsonElement>() {
            @Override
            public void success(JsonElement obj, Response response) {
                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                // Any status other than "1" leaves the list empty and shows no message.
                if (obj.getAsJsonObject().get("status").getAsString().equals("1")) {
                    subCategories = obj.getAsJsonObject().get("data").getAsJsonObject().get("sous_categories").getAsJsonArray();
                    for (JsonElement subCategory : subCategories) {
                        adapter.add(subCategory.getAsJsonObject().get("name").getAsString());
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                // After a failure the list stays empty.
                ToastUtils.shortToast(HealthActivity.this, R.string.toast_error_try_later);
                error.printStackTrace();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ProductActivity.class);
        // The same extra key this screen reads its own id from, so ProductActivity gets the
        // sub-category id under "categoryId".
        intent.putExtra("categoryId", subCategories.get(position).getAsJsonObject().get("sous_categorie_id").getAsString());
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The booking chain unwinds to the home screen with its result
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            // The Intent from the chain is passed on as it is, so whatever extras it carries reach
            // this screen's caller.
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
