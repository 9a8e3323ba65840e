/*
 * Shows questionnaire items as list rows. Each row gets a thumbnail, a category, a title, a
 * participant count, and a start label styled as open or closed by comparing the item's end time
 * with the current time. Rows are inflated once and then reused through a ViewHolder kept in the
 * view's tag. clear drops both the context and the list, after which getCount reports zero;
 * getItem and getView need both to be set.
 */
package com.yahoo.mobile.client.android.newsabu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.model.smartcontent.QuestionnaireList;
import com.yahoo.mobile.common.util.ImageFetcher;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class QuestionnaireListAdapter extends BaseAdapter {

    private Context context;
    private List<QuestionnaireList.Item> qList;

    public QuestionnaireListAdapter(Context context, List<QuestionnaireList.Item> qList) {
        this.context = context;
        this.qList = qList;
    }

    public void clear () {
        this.context = null;
        this.qList = null;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so a cleared adapter reports no rows.
        return qList == null ? 0 : qList.size();
    }

    @Override
    public QuestionnaireList.Item getItem(int position) {
        return qList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            // Inflating against parent with attachToRoot false gives the row its layout params and
            // leaves attaching it to the list.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.view_questionnaire_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        QuestionnaireList.Item item = qList.get(position);

        // Image of questionnaire
        if (!StringUtils.isEmpty(item.getThumbnail())) {
            // remove background color
            viewHolder.ivThumbnail.setBackgroundColor(Color.TRANSPARENT);

            ImageFetcher.getInstance().displayImage(item.getThumbnail(),
                    viewHolder.ivThumbnail, true, null);
        } else {
            // TODO: set background to preset image color
            viewHolder.ivThumbnail.setBackgroundColor(Color.GRAY);
            viewHolder.ivThumbnail.setImageDrawable(null);
        }

        // Category
        viewHolder.tvCategory.setText(item.getCategory());

        // Title
        viewHolder.tvTitle.setText(item.getTitle());

        // participant count
        viewHolder.tvParticipantCount.setText(
                context.getString(R.string.participant_count, item.getParticipantCount()));

        // start questionnaire or questionnaire closed
        if (item.getEndedAt() < (System.currentTimeMillis() / 1000)) {
            // Questionnaire closed
            viewHolder.tvStart.setText(R.string.poll_expired);
            viewHolder.tvStart.setTextColor(
                    ContextCompat.getColor(context, R.color.questionnaire_item_closed));
            viewHolder.tvStart.setBackgroundResource(R.drawable.bg_questionnaire_closed);
        } else {
            // Each branch sets text, colour and background, so a recycled row never keeps the
            // other state's styling.
            viewHolder.tvStart.setText(R.string.start_questionnaire);
            viewHolder.tvStart.setTextColor(ContextCompat
                    .getColor(context, R.color.questionnaire_item_start));
            viewHolder.tvStart.setBackgroundResource(R.drawable.bg_questionnaire_start);
        }
        return convertView;
    }


    /**
     * Caches the row's child views, looked up once at inflation, so that reused rows skip
     * findViewById.
     */
    public static class ViewHolder {
        private ImageView ivThumbnail;
        private TextView tvCategory;
        private TextView tvTitle;
        private TextView tvParticipantCount;
        private TextView tvStart;

        private ViewHolder(View view) {
            ivThumbnail = (ImageView) view.findViewById(R.id.ivThumbnail);
            tvCategory = (TextView) view.findViewById(R.id.tvCategory);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvParticipantCount = (TextView) view.findViewById(R.id.tvParticipantCount);
            tvStart = (TextView) view.findViewById(R.id.tvStart);
        }
    }
}
