package com.yahoo.mobile.client.android.newsabu.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.yahoo.mobile.client.android.newsabu.R;
import com.yahoo.mobile.client.android.newsabu.model.content.SportsWidgetItem;
import com.yahoo.mobile.common.util.ImageFetcher;

/**
 * Binds one game to a scoreboard view (layout view_scoreboard): both teams with logo, name and
 * score, and the game status. Colours are set by the owner before the first game is bound.
 * The status line is checked after layout (updateStatusLayout): one that does not fit on one line
 * is moved below the scores.
 */
public class Scoreboard {

    public final View root;

    @ColorInt
    public int colorNormal;
    @ColorInt
    public int colorStatusPregame;
    @ColorInt
    public int colorInProgress;
    @ColorInt
    public int colorFinalWinning;

    private final ImageView ivAwayLogo;
    private final TextView tvAwayName;
    private final TextView tvAwayScore;
    private final ImageView ivHomeLogo;
    private final TextView tvHomeName;
    private final TextView tvHomeScore;
    private final TextView tvStatus;
    private final TextView tvStatusCompact;

    private boolean statusWrapperLayoutUpdated = true;

    public Scoreboard(View root) {
        this.root = root;
        ivAwayLogo = root.findViewById(R.id.ivAwayLogo);
        tvAwayName = root.findViewById(R.id.tvAwayName);
        tvAwayScore = root.findViewById(R.id.tvAwayScore);
        ivHomeLogo = root.findViewById(R.id.ivHomeLogo);
        tvHomeName = root.findViewById(R.id.tvHomeName);
        tvHomeScore = root.findViewById(R.id.tvHomeScore);
        tvStatus = root.findViewById(R.id.tvStatus);
        tvStatusCompact = root.findViewById(R.id.tvStatusCompact);
    }

    public void setGame(SportsWidgetItem.Game game) {
        SportsWidgetItem.Team away = game.getAway();
        SportsWidgetItem.Team home = game.getHome();
        tvAwayName.setText(away.getName());
        tvHomeName.setText(home.getName());
        ImageFetcher.getInstance().displayImage(away.getLogo(), ivAwayLogo);
        ImageFetcher.getInstance().displayImage(home.getLogo(), ivHomeLogo);

        String status = game.getStatus();
        int statusColor;
        if (SportsWidgetItem.Game.STATUS_PREGAME.equals(status)) {
            tvAwayScore.setText("");
            tvHomeScore.setText("");
            statusColor = colorStatusPregame;
            tvAwayScore.setTextColor(colorNormal);
            tvHomeScore.setTextColor(colorNormal);
        } else {
            tvAwayScore.setText(away.getScore());
            tvHomeScore.setText(home.getScore());
            if (SportsWidgetItem.Game.STATUS_FINAL.equals(status)) {
                statusColor = colorNormal;
                int awayScore = away.getScoreValue();
                int homeScore = home.getScoreValue();
                tvAwayScore.setTextColor(awayScore > homeScore ? colorFinalWinning : colorNormal);
                tvHomeScore.setTextColor(homeScore > awayScore ? colorFinalWinning : colorNormal);
            } else {
                statusColor = colorInProgress;
                tvAwayScore.setTextColor(colorNormal);
                tvHomeScore.setTextColor(colorNormal);
            }
        }
        tvStatus.setText(game.getStatusText());
        tvStatus.setTextColor(statusColor);
        tvStatus.setVisibility(View.VISIBLE);
        tvStatusCompact.setText(game.getStatusText());
        tvStatusCompact.setTextColor(statusColor);
        tvStatusCompact.setVisibility(View.GONE);
        // the status line is measured again after the next layout
        statusWrapperLayoutUpdated = false;
    }

    public boolean isStatusWrapperLayoutUpdated() {
        return statusWrapperLayoutUpdated;
    }

    /**
     * Runs after layout: a status of more than one line moves to the compact line below the
     * scores.
     */
    public void updateStatusLayout() {
        if (tvStatus.getLineCount() > 1) {
            tvStatus.setVisibility(View.GONE);
            tvStatusCompact.setVisibility(View.VISIBLE);
        }
        statusWrapperLayoutUpdated = true;
    }
}
