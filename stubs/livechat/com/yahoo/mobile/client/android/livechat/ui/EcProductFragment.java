// Stand-in for the livechat library's ui.EcProductFragment (not served by a registry): only its ProductAdapter, the list of shop products
// (picture, title, seller, price) that the app's own product page shows.
package com.yahoo.mobile.client.android.livechat.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.yahoo.mobile.client.android.livechat.core.model.ec.Product;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EcProductFragment {

    private EcProductFragment() {
    }

    /**
     * One row per product. With showFeature on, the first product is the featured one and is shown
     * with a full-width picture; the others get a small picture beside their text.
     */
    public static class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {

        private static final int TYPE_FEATURED = 0;
        private static final int TYPE_ITEM = 1;

        public interface OnItemClickListener {
            void onItemClick(int position, List<Product> products);
        }

        private final Context context;
        private final RequestManager requestManager;
        private final List<Product> products = new ArrayList<>();
        private boolean showFeature = true;
        @Nullable
        private OnItemClickListener onItemClickListener;

        public ProductAdapter(Context context, RequestManager requestManager) {
            this.context = context;
            this.requestManager = requestManager;
        }

        public void showFeature(boolean showFeature) {
            this.showFeature = showFeature;
            notifyDataSetChanged();
        }

        public void setOnItemClickListener(@Nullable OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        /** A null collection adds nothing. */
        public void addAll(@Nullable Collection<Product> items) {
            if (items != null) {
                products.addAll(items);
                notifyDataSetChanged();
            }
        }

        public void clear() {
            products.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        @Override
        public int getItemViewType(int position) {
            return showFeature && position == 0 ? TYPE_FEATURED : TYPE_ITEM;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            boolean featured = viewType == TYPE_FEATURED;
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(featured ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);

            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int side = Math.round(96 * context.getResources().getDisplayMetrics().density);
            if (featured) {
                row.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side * 2));
            } else {
                row.addView(image, new LinearLayout.LayoutParams(side, side));
            }

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(featured ? 0 : padding, featured ? padding : 0, 0, 0);
            TextView title = new TextView(context);
            title.setTextSize(16.0f);
            TextView seller = new TextView(context);
            TextView price = new TextView(context);
            texts.addView(title);
            texts.addView(seller);
            texts.addView(price);
            row.addView(texts, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            final ViewHolder holder = new ViewHolder(row, image, title, seller, price);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(position, products);
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Product product = products.get(position);
            holder.title.setText(product.getTitle());
            holder.seller.setText(product.getSeller());
            holder.price.setText(NumberFormat.getInstance().format(product.getCurrentPrice()));
            if (product.getImage() != null) {
                requestManager.load(product.getImage()).into(holder.image);
            } else {
                requestManager.clear(holder.image);
            }
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            final ImageView image;
            final TextView title;
            final TextView seller;
            final TextView price;

            ViewHolder(View itemView, ImageView image, TextView title, TextView seller, TextView price) {
                super(itemView);
                this.image = image;
                this.title = title;
                this.seller = seller;
                this.price = price;
            }
        }
    }
}
