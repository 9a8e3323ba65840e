/*
 * Feeds a list of everyday cards to an Android list view, one card view per row. update rebuilds
 * the whole list from widget items and keeps only the recognised card types. add inserts a single
 * card, or replaces the card with the same id. Both then call notifyDataSetChanged. getView asks
 * getViewByCardType for a view and passes the recycled view only when it already shows a card with
 * the same id. getViewByCardType picks the view class from the card's widget type (and, for some
 * types, its id) and binds the card to it. The listener from setOnSettingsClickListener is handed
 * to each view as it is constructed.
 */
package com.yahoo.mobile.client.android.newsabu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.newsabu.model.WidgetItem;
import com.yahoo.mobile.client.android.newsabu.model.content.ContentListWidgetItem;
import com.yahoo.mobile.client.android.newsabu.model.everydaycard.AUHeadlineEverydayCard;
import com.yahoo.mobile.client.android.newsabu.model.everydaycard.EverydayCard;
import com.yahoo.mobile.client.android.newsabu.view.everyday.AUHeadlineEverydayCardView;
import com.yahoo.mobile.client.android.newsabu.view.everyday.AUTrendingVideoEverydayCardView;
import com.yahoo.mobile.client.android.newsabu.view.everyday.AirCardView;
import com.yahoo.mobile.client.android.newsabu.view.everyday.CardView;
import com.yahoo.mobile.client.android.newsabu.view.everyday.EveryDayWeatherCardView;
import com.yahoo.mobile.client.android.newsabu.view.everyday.HkAirCardView;
import com.yahoo.mobile.client.android.newsabu.view.everyday.HkMarksixCardView;
import com.yahoo.mobile.client.android.newsabu.view.everyday.HoroscopeAUCardView;
import com.yahoo.mobile.client.android.newsabu.view.everyday.HoroscopeCardView;
import com.yahoo.mobile.client.android.newsabu.view.everyday.InvoiceCardView;
import com.yahoo.mobile.client.android.newsabu.view.everyday.LotteryCardView638;
import com.yahoo.mobile.client.android.newsabu.view.everyday.LotteryCardView649;
import com.yahoo.mobile.client.android.newsabu.view.everyday.MoviesCardView;
import com.yahoo.mobile.client.android.newsabu.view.everyday.OilCardView;
import com.yahoo.mobile.client.android.newsabu.view.everyday.StockAUCardView;
import com.yahoo.mobile.client.android.newsabu.view.everyday.StockHKCardView;
import com.yahoo.mobile.client.android.newsabu.view.everyday.StockTWCardView;
import com.yahoo.mobile.client.android.newsabu.view.everyday.StockUSCardView;
import com.yahoo.mobile.common.util.NewsLog;

import java.util.ArrayList;
import java.util.List;

public class EverydayCardHomeAdapter extends BaseAdapter {

    private static final String TAG = "EverydayCardHomeAdapter";

    /**
     * Every card view is constructed with this context.
     */
    private Context context = null;
    /**
     * Cards are kept in display order, and list positions index this list directly.
     */
    private ArrayList<EverydayCard> cards = null;
    /**
     * This adapter passes the listener only to views it constructs in getViewByCardType; it does
     * not pass it to views it reuses.
     */
    private CardView.OnButtonsClickListener settingsListener = null;

    public EverydayCardHomeAdapter(Context context) {
        this.context = context;
        cards = new ArrayList<>();
    }

    /**
     * Returns a view bound to card, or null when card is null or when its type or id has no
     * matching view class. A non-null convertView is cast to CardView and rebound without checking
     * its class. Callers should therefore pass it only when it already shows a card with the same
     * id, as getView does.
     */
    @Nullable
    private CardView getViewByCardType(EverydayCard card, View convertView) {
        CardView everydayCardView = null;

        if (convertView != null) { // the view can be reused
            everydayCardView = (CardView) convertView;
        }

        if (card != null) {
            if (everydayCardView == null) {
                switch (card.getWidgetType()) {
                    case WidgetItem.TYPE_AIR:
                        everydayCardView = new AirCardView(context, settingsListener);
                        break;

                    case WidgetItem.TYPE_HOROSCOPE:
                        everydayCardView = new HoroscopeCardView(context, settingsListener);
                        break;
                    case WidgetItem.TYPE_HOROSCOPE_AU:
                        everydayCardView = new HoroscopeAUCardView(context, settingsListener);
                        break;

                    case WidgetItem.TYPE_OIL:
                        everydayCardView = new OilCardView(context, settingsListener);
                        break;

                    // TYPE_STOCK, TYPE_LOTTERY and 141 also pick the view class by card id. An id
                    // not listed here leaves the view null, and getId() must not be null.
                    case WidgetItem.TYPE_STOCK:
                        String stockId = card.getId();
                        if (stockId.equals("stock-us")) {
                            everydayCardView = new StockUSCardView(context, settingsListener);
                        } else if (stockId.equals("stock-tw")) {
                            everydayCardView = new StockTWCardView(context, settingsListener);
                        } else if (stockId.equals("stock-hk")) {
                            everydayCardView = new StockHKCardView(context, settingsListener);
                        } else if (stockId.equals("stock-au")) {
                            everydayCardView = new StockAUCardView(context, settingsListener);
                        }
                        break;

                    case WidgetItem.TYPE_LOTTERY:
                        String lotteryId = card.getId();
                        if (lotteryId.equals("lottery-dynamic638")) {
                            everydayCardView = new LotteryCardView638(context, settingsListener);
                        } else if (lotteryId.equals("lottery-dynamic649")) {
                            everydayCardView = new LotteryCardView649(context, settingsListener);
                        }
                        break;

                    case WidgetItem.TYPE_HK_MARKSIX:
                        everydayCardView = new HkMarksixCardView(context, settingsListener);
                        break;

                    case WidgetItem.TYPE_HK_AIR:
                        everydayCardView = new HkAirCardView(context, settingsListener);
                        break;

                    case WidgetItem.TYPE_MOVIES:
                        everydayCardView = new MoviesCardView(context, settingsListener);
                        break;

                    case WidgetItem.TYPE_INVOICE:
                        everydayCardView = new InvoiceCardView(context, settingsListener);
                        break;

                    case WidgetItem.TYPE_WEATHER:
                        // date format used on the small weather card
                        everydayCardView = new EveryDayWeatherCardView(context, settingsListener, "M/d");
                        break;

                    case 141:
                        String auCardId = card.getId();
                        switch (auCardId) {
                            case "todays_headlines":
                                everydayCardView = new AUHeadlineEverydayCardView(context, settingsListener);
                                break;
                            case "trending_videos":
                                everydayCardView = new AUTrendingVideoEverydayCardView(context, settingsListener);
                                break;
                        }
                        break;

                    default:
                        break;
                }
            }

            // Both newly built and reused views are bound here, so the returned view always shows
            // the given card's data.
            if (everydayCardView != null) {
                everydayCardView.bind(card);
            }
        }

        return everydayCardView;
    }

    /**
     * Finds the index of a card in the adapter.
     * Cards are matched by their id.
     */
    private int indexOf(EverydayCard card) {
        // Linear scan by id; i reaches cards.size() only when nothing matched, and that maps to
        // -1. Example: with ids [a, b, c], searching b stops at i = 1, while searching d runs to i
        // = 3, which equals the size, so the method returns -1. equals is called on each stored
        // card's id, so stored ids must not be null.
        if (card != null) {
            int i = 0;
            for (EverydayCard item: cards) {
                if (item.getId().equals(card.getId())) {
                    break;
                }
                i++;
            }

            if (i < cards.size()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Adds an everyday card item into the adapter.
     * If a card with the same id already exists, it is replaced in place
     * by the new card.
     */
    public void add(EverydayCard card) {
        // A null card is ignored, and no notification is sent. A replacement keeps the card's
        // position: [a, b, c] plus a new b gives [a, b', c], while a new d gives [a, b, c, d].
        if (card != null) {
            int cardIndex = indexOf(card);
            if (cardIndex != -1) {
                cards.set(cardIndex, card);
            } else {
                cards.add(card);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end yields null instead of an exception.
        if (position < cards.size()) {
            return cards.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id belongs to a row slot rather than to a card,
        // and it changes when cards move.
        return position;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View everydayCardView = null;
        if ((position < cards.size())) {
            EverydayCard everydayCard = cards.get(position);
            // The recycled view's bound card id is read here, so any convertView must be a
            // CardView that already has a card. Example: a recycled row showing "stock-us" that is
            // asked for a "stock-tw" card gets a new StockTWCardView; a row with the same id is
            // rebound in place.
            if (convertView != null) {
                CardView recycledEverydayCardView = (CardView) convertView;
                String recycledCardId = recycledEverydayCardView.getCard().getId();
                if (!recycledCardId.equals(everydayCard.getId())) {
                    // create a new view as the recycled convertView shows a different card
                    everydayCardView = getViewByCardType(everydayCard, null);
                } else {
                    // reuse the convertView
                    everydayCardView = getViewByCardType(everydayCard, convertView);
                }
            } else {
                everydayCardView = getViewByCardType(everydayCard, null);
            }
        }

        // This is reached when position is out of range or when no view class matches the card's
        // type or id.
        if (everydayCardView == null) {
            // should not happen; render a valid view here instead of crashing the app.

            NewsLog.e(TAG, "Error occurred in getView(), position: " + position + ", card size: " + cards.size());

            // fall back to the view of the first item.
            everydayCardView = getViewByCardType(cards.get(0), null);
        }

        return everydayCardView;
    }

    /**
     * Only views constructed after this call receive the new listener.
     */
    public void setOnSettingsClickListener(CardView.OnButtonsClickListener onButtonsClickListener) {
        this.settingsListener = onButtonsClickListener;
    }

    /**
     * Clears the previous items in the adapter and use the given widgetItems
     * as the new data source.
     */
    public void update(List<WidgetItem> widgetItems) {
        // A null list leaves the cards and the views untouched, while an empty list removes every
        // card. Widget types not listed below are dropped silently, and input order is kept.
        if (widgetItems != null) {
            // clear the current cards
            cards.clear();

            for (WidgetItem widgetItem : widgetItems) {
                switch (widgetItem.getWidgetType()) {
                    case WidgetItem.TYPE_HK_AIR:
                    case WidgetItem.TYPE_AIR:
                    case WidgetItem.TYPE_HOROSCOPE:
                    case WidgetItem.TYPE_HOROSCOPE_AU:
                    case WidgetItem.TYPE_OIL:
                    case WidgetItem.TYPE_STOCK:
                    case WidgetItem.TYPE_LOTTERY:
                    case WidgetItem.TYPE_HK_MARKSIX:
                    case WidgetItem.TYPE_MOVIES:
                    case WidgetItem.TYPE_INVOICE:
                    case WidgetItem.TYPE_WEATHER:
                        // Widget items of these types must already be EverydayCard instances,
                        // because the cast fails otherwise.
                        cards.add((EverydayCard) widgetItem);
                        break;
                    // TYPE_CONTENT_LIST is wrapped in an AUHeadlineEverydayCard built from the
                    // content list item. After adding it, control falls into default, which only
                    // leaves the switch.
                    case WidgetItem.TYPE_CONTENT_LIST:
                        AUHeadlineEverydayCard auHeadlineEverydayCard = new AUHeadlineEverydayCard((ContentListWidgetItem) widgetItem);
                        cards.add(auHeadlineEverydayCard);
                    default:
                        break;
                }
            }

            // update the view
            notifyDataSetChanged();
        }
    }
}
