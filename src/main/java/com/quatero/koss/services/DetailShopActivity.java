/*
 * Shows the shopping cart kept as a JSON array string in the user session and lets the user remove
 * items or move on to AddressActivity. onCreate parses the stored string, or stores an empty array
 * when there is none, and hands that same JsonArray instance to ProductAdapter. The adapter's
 * delete buttons remove items from the shared array and write it back to the session, so the list,
 * the session and the empty check in onOrderClicked stay in step. A successful result from the
 * address step is forwarded to this screen's caller.
 */
package com.quatero.koss.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatero.koss.R;
import com.quatero.koss.common.template.TemplatePinkActivity;
import com.galvifen.utils.ToastUtils;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public class DetailShopActivity extends TemplatePinkActivity {

    @Bind(R.id.detail_shop_listview) protected ListView detailShopListView;
    private JsonArray itemsArray;
    private ProductAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBodyView(R.layout.activity_detail_shop);
        setHeaderTitle(R.string.detail_shop);
        setHeaderColor(R.color.black);
        ButterKnife.bind(this);

        if(userSession.getItemsShop() != null) {
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(userSession.getItemsShop());
            itemsArray = element.getAsJsonArray();
        } else {
            itemsArray = new JsonArray();
            userSession.setItemsShop(itemsArray.toString());
        }

        adapter = new ProductAdapter(this);
        adapter.setDatas(itemsArray);
        detailShopListView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1000 is the address step; a successful result passes its savedAlias flag up and
        // closes this screen.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("savedAlias", data.getBooleanExtra("savedAlias", false));
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }
    }

    @OnClick(R.id.detail_shop_valid_button)
    public void onOrderClicked() {
        // Checks the shared array, so deleting the last row in the list also blocks ordering.
        if (itemsArray.size() == 0) {
            ToastUtils.shortToast(this, R.string.toast_shop);
        } else {
            Intent intent = new Intent(this, AddressActivity.class);
            startActivityForResult(intent, 1000);
       }
    }

    /**
     * Adapter over a JsonArray of product objects, each needing product_name, product_time,
     * product_price and img_url.
     */
    private class ProductAdapter extends BaseAdapter {
        private JsonArray itemsArray;
        private LayoutInflater inflater;
        private Context context;

        ProductAdapter(Context ctx) {
            this.context = ctx;
            this.inflater = LayoutInflater.from(this.context);
            this.itemsArray = new JsonArray();
        }

        /**
         * Keeps the given array itself, so removals made by the rows also change the activity's
         * itemsArray; it then redraws the list.
         */
        void setDatas(JsonArray data) {
            this.itemsArray = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() { return this.itemsArray.size(); }

        @Override
        public Object getItem(int position) { return this.itemsArray.get(position); }

        @Override
        public long getItemId(int position) { return position; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProductHolder holder;
            // Rows are recycled: a new row is inflated and its child views cached in a
            // ProductHolder tag only when no old row is passed in.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.cell_detail_shop, parent, false);
                holder = new ProductHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.cell_product_imageview);
                holder.deleteTextView = (ImageButton) convertView.findViewById(R.id.cell_product_delete_textview);
                holder.titleTextView = (TextView) convertView.findViewById(R.id.cell_product_textview);
                holder.timeTextView = (TextView) convertView.findViewById(R.id.cell_product_time_textview);
                holder.priceTextView = (TextView) convertView.findViewById(R.id.cell_product_price_textview);
                convertView.setTag(holder);
            } else {
                holder = (ProductHolder) convertView.getTag();
            }

            if (itemsArray.size() != 0) {
                final JsonObject object = (JsonObject) this.itemsArray.get(position);
                holder.titleTextView.setText(object.get("product_name").getAsString());
                holder.timeTextView.setText(String.format(Locale.FRANCE, "%s min", object.get("product_time").getAsString()));
                holder.priceTextView.setText(String.format(Locale.FRANCE, "%s \u20ac", object.get("product_price").getAsString()));
                // Each bind replaces the button's listener, so a recycled row deletes the item it
                // now shows; remove drops the first element equal to that object, then the session
                // copy is rewritten and the list redrawn.
                holder.deleteTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemsArray.remove(object);
                        userSession.setItemsShop(itemsArray.toString());
                        adapter.setDatas(itemsArray);
                    }
                });
                // The image address is a fixed prefix followed by the item's img_url.
                Picasso.with(this.context)
                        .load(String.format(Locale.FRANCE, "%s%s", "http://app.shop.example/images/", object.get("img_url").getAsString()))
                        .into(holder.imageView);
            }
            return convertView;
        }

        private class ProductHolder {
            ImageView imageView;
            ImageButton deleteTextView;
            TextView titleTextView;
            TextView timeTextView;
            TextView priceTextView;
        }
    }
}
