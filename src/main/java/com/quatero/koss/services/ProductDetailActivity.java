/*
 * Shows a product page built by ProductActivity and toggles that product in the cart kept in the
 * session. onCreate loads the "dict" HTML into the WebView and parses the "dictObj" JSON into
 * dictObject. onResume reloads the cart so the button label matches its current state.
 * onAddClicked adds or removes dictObject and writes the cart back at once.
 */
package com.quatero.koss.services;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatero.koss.R;
import com.quatero.koss.common.template.TemplatePinkActivity;

/**
 * Product detail activity.
 *
 */
public class ProductDetailActivity extends TemplatePinkActivity {

    @Bind(R.id.detail_product_add_button)
    protected Button validBtn;

    @Bind(R.id.webView1)
    protected WebView webView1;

    /**
     * Compared with cart entries by content, so it must equal the object ProductActivity lists for
     * its highlight to match.
     */
    JsonObject dictObject;

    private JsonArray itemsArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBodyView(R.layout.activity_product_detail);

        ButterKnife.bind(this);
        setHeaderTitle(R.string.kossforme);

        String dictHTML = getIntent().getStringExtra("dict");
        String dictOBJ = getIntent().getStringExtra("dictObj");

        // The HTML carries an absolute image URL, so no base URL is given.
        webView1.loadDataWithBaseURL(null, dictHTML, "text/html; charset=utf-8", "UTF-8", null);
        System.out.println(dictHTML);

        JsonParser parser = new JsonParser();
        // dictObj must be a JSON object string, or this throws.
        dictObject =  parser.parse(dictOBJ).getAsJsonObject();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Same cart read as ProductActivity: a missing value is seeded as "[]" in the session.
        if(userSession.getItemsShop()!=null){
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(userSession.getItemsShop());
            this.itemsArray =  element.getAsJsonArray();
        }else{
            this.itemsArray =  new JsonArray();
            userSession.setItemsShop(this.itemsArray.toString());
        }
        setUserShop(this.itemsArray.size());

        // The label shows the action the next tap performs.
        if(this.itemsArray.contains(dictObject)){
            validBtn.setText(R.string.remove);
        }else {
            validBtn.setText(R.string.add);
        }

    }

    /*
   * Listener methods
   */
    @OnClick(R.id.detail_product_add_button)
    public void onAddClicked() {
       // add runs only when the product is absent, so the cart holds at most one copy and remove
       // drops it. The session is written after each change so ProductActivity sees it on its next
       // onResume.
       if(this.itemsArray.contains(dictObject)){
           this.itemsArray.remove(dictObject);
           userSession.setItemsShop(this.itemsArray.toString());
           validBtn.setText(R.string.add);
       }else{
           this.itemsArray.add(dictObject);
           userSession.setItemsShop(this.itemsArray.toString());
           validBtn.setText(R.string.remove);
       }
        setUserShop(this.itemsArray.size());
    }
}
