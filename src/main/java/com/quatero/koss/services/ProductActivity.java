/*
 * Lists the products of one category, opens a product's detail page on a row click, and opens the
 * cart screen when the cart holds items. The category id comes from the intent. Each onResume
 * reloads the product list from the shop server and re-reads the cart, which the session keeps as
 * a JSON array string. The adapter highlights rows whose product object is already in that cart
 * array. Both child screens start with request code 1000, and a RESULT_OK from either closes this
 * screen with RESULT_OK as well.
 */
package com.quatero.koss.services;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatero.koss.R;
import com.quatero.koss.common.template.TemplatePinkActivity;
import com.quatero.koss.data.DataController;
import com.galvifen.utils.L;
import com.galvifen.utils.ToastUtils;
import com.squareup.picasso.Picasso;

import java.util.Locale;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Product activity.
 *
 */
public class ProductActivity extends TemplatePinkActivity {

    @Bind(R.id.product_listview)
    protected ListView productListView;

    /**
     * Read from the "categoryId" extra and passed unchanged to getProducts.
     */
    private String categoryId;
    private ProductAdapter adapter;
    /**
     * Starts empty and is replaced by the server's data.products array on each successful load.
     * onItemSelected indexes it by row position, so it must match the array the adapter holds.
     */
    private JsonArray productList;

    /**
     * Cart parsed from the session. It is null until the first onResume, which always assigns it.
     */
    private JsonArray itemsArray;

    /**
     * Kept so onPause can close the dialog opened by the latest onResume.
     */
    private ProgressDialog progressDialog;

    /*
    * Android methods
    */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setBodyView(R.layout.activtiy_product);
        this.setHeaderTitle(R.string.select_product);

        setHeaderColor(R.color.black);

        ButterKnife.bind(this);

        this.categoryId = getIntent().getStringExtra("categoryId");

        this.productList = new JsonArray();

        this.adapter = new ProductAdapter(this);
        // itemsArray is still null here. The adapter allows that and skips cart highlighting until
        // a load supplies the array.
        this.adapter.setDatas(productList,this.itemsArray);
        this.productListView.setAdapter(this.adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Web request
        final ProgressDialog mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getText(R.string.loading));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        progressDialog = mProgressDialog;

        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("http://app.shop.example").build();
        DataController dataController = restAdapter.create(DataController.class);
        // The callback runs on the main thread after onResume returns, so the itemsArray it hands
        // to the adapter is the one read further down in this method.
        dataController.getProducts(this.categoryId, this.getResources().getString(R.string.locale), new Callback<JsonElement>() {
            @Override
            public void success(JsonElement obj, Response response) {
                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                // Only status "1" replaces the list. Any other status just closes the dialog and
                // keeps the previous products shown.
                if(obj.getAsJsonObject().get("status").getAsString().equals("1"))
                {
                    ProductActivity.this.productList = obj.getAsJsonObject().get("data").getAsJsonObject().get("products").getAsJsonArray();
                    ProductActivity.this.adapter.setDatas(productList,itemsArray);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                ToastUtils.shortToast(ProductActivity.this, R.string.toast_error_try_later);
                error.printStackTrace();
            }
        });

        // A missing cart is replaced by an empty array and written back as "[]" so later reads can
        // parse it. A stored value that is not a JSON array makes getAsJsonArray throw.
        if(userSession.getItemsShop()!=null){
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(userSession.getItemsShop());
            this.itemsArray =  element.getAsJsonArray();
        }else{
            this.itemsArray =  new JsonArray();
            userSession.setItemsShop(this.itemsArray.toString());
        }

        // Passes the cart size, 0 for a fresh cart.
        setUserShop(this.itemsArray.size());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog closes with the screen; onResume shows it again with a new request
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1000 covers both ProductDetailActivity and DetailShopActivity. RESULT_OK
        // from either is passed upward and this screen closes.
        if (requestCode == 1000 ) {
            if(resultCode ==  Activity.RESULT_OK){
                final Intent returnData = new Intent();
                setResult(Activity.RESULT_OK, returnData);
                finish();
            }
        }
    }
    /*
    * Listener methods
    */
    @OnItemClick(R.id.product_listview)
    public void onItemSelected(int position) {
        // The position maps straight into productList. product_desc is optional and falls back to
        // an empty string. img_url, product_name, product_price and product_time must be present,
        // or get returns null and the call throws.
        JsonObject product = (JsonObject)this.productList.get(position);
        String desc = "";
        if(product.get("product_desc") != null)
        {
            desc = product.get("product_desc").getAsString();
        }
        // Builds the page that ProductDetailActivity shows in its WebView. The name, price, time
        // and image name pass through htmlEncode, so "A & B" renders literally. The image URL is
        // the images folder plus img_url.
        String htmlString = "<html><head></head><body style='color:#5f5e5e' link='#5f5e5e' ><font size='4'>"
                +"<div align='center' ><img src='http://app.shop.example/images/"+ TextUtils.htmlEncode(product.get("img_url").getAsString()) +"' style='width: 100%;'></div>"
                +"<div align='left' >"
                +"<b><font color='#daa627'>Produits</font></b> : "+ TextUtils.htmlEncode(product.get("product_name").getAsString())
                +" <br/><b><font color=\"#daa627\">Prix</font></b> : "+ TextUtils.htmlEncode(product.get("product_price").getAsString())+" €"
                +"<br/><b><font color=\"#daa627\">Durée</font></b> :"+TextUtils.htmlEncode(product.get("product_time").getAsString())+" min"
                +"<br/><b><font color=\"#daa627\">Description</font></b> : "+desc
                +"<br/>"
                +"</div></font></body></html>";
        L.d("Click on : " + product);
        Intent intent = new Intent(ProductActivity.this, ProductDetailActivity.class);
        intent.putExtra("dict", htmlString);
        // The product JSON goes along so the detail screen can add or remove this exact object.
        // Cart matching uses JsonObject content equality, so the fields must stay unchanged.
        intent.putExtra("dictObj", product.toString());
        this.startActivityForResult(intent, 1000);
    }

    @OnClick(R.id.product_order_button)
    public void onOrderClicked() {
        // With an empty cart a toast appears instead of the cart screen.
        if(this.itemsArray.size()!=0){
            Intent intent = new Intent(ProductActivity.this, DetailShopActivity.class);
            this.startActivityForResult(intent, 1000);
        }else{
            ToastUtils.shortToast(this, R.string.toast_shop);
        }
    }

    /*
    * Adapter class
    */
    private class ProductAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;

        /**
         * Starts as an empty array, so getCount returns 0 until setDatas runs.
         */
        private JsonArray data;
        /**
         * Used only for highlighting and may be null.
         */
        private JsonArray itemsArray;

        /**
         * Constructor
         * @param ctx context
         */
        ProductAdapter(Context ctx) {
            this.context = ctx;
            this.inflater = LayoutInflater.from(this.context);
            this.data = new JsonArray();
        }

        /**
         * Set datas
         * @param datas The product list
         * @param items The items in the shop
         */
        void setDatas(JsonArray datas,JsonArray items) { this.data = datas; this.itemsArray=items; this.notifyDataSetChanged();}

        @Override
        public int getCount() { return this.data.size(); }

        @Override
        public Object getItem(int position) { return this.data.get(position); }

        /**
         * Row ids are simply positions, so they change whenever the list is replaced.
         */
        @Override
        public long getItemId(int position) { return position; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProductHolder holder;
            // Rows are recycled. A new row stores a ProductHolder as its tag and a reused row
            // reads it back, so findViewById runs once per row view.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.cell_product, parent, false);
                holder = new ProductHolder();

                holder.imageView = (ImageView) convertView.findViewById(R.id.cell_product_imageview);
                holder.titleTextView = (TextView) convertView.findViewById(R.id.cell_product_textview);
                holder.timeTextView = (TextView) convertView.findViewById(R.id.cell_product_time_textview);
                holder.priceTextView = (TextView) convertView.findViewById(R.id.cell_product_price_textview);

                convertView.setTag(holder);
            } else {
                holder = (ProductHolder) convertView.getTag();
            }

            // Guards the cast below. getCount is 0 when data is empty, so no row is requested
            // then.
            if (this.data.size() != 0) {
                JsonObject infos = (JsonObject) this.data.get(position);
                holder.titleTextView.setText(infos.get("product_name").getAsString());
                holder.timeTextView.setText(String.format(Locale.FRANCE, "%s min", infos.get("product_time").getAsString()));
                holder.priceTextView.setText(String.format(Locale.FRANCE, "%s €", infos.get("product_price").getAsString()));

                Picasso.with(this.context).load(String.format(Locale.FRANCE, "%s%s",
                        "http://app.shop.example/images/", infos.get("img_url").getAsString())
                ).into(holder.imageView);

                if(this.itemsArray!=null){
                    // contains compares JsonObjects by content, so a row is highlighted only if a
                    // cart entry has exactly the same fields. Both branches set every color
                    // because a recycled row keeps the colors of the product it last showed.
                    if(this.itemsArray.contains(infos)){
                        convertView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.pink));
                        holder.titleTextView.setTextColor(ContextCompat.getColor(this.context,R.color.white));
                        holder.timeTextView.setTextColor(ContextCompat.getColor(this.context,R.color.white));
                        holder.priceTextView.setTextColor(ContextCompat.getColor(this.context,R.color.white));
                    }else{
                        convertView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.transparent));
                        holder.titleTextView.setTextColor(ContextCompat.getColor(this.context,R.color.black));
                        holder.timeTextView.setTextColor(ContextCompat.getColor(this.context,R.color.pink));
                        holder.priceTextView.setTextColor(ContextCompat.getColor(this.context,R.color.pink));
                    }
                }
            }

            return convertView;
        }

        /**
         * Caches the four child views of a cell_product row.
         */
        private class ProductHolder {
            ImageView imageView;
            TextView titleTextView;
            TextView timeTextView;
            TextView priceTextView;
        }
    }
}
