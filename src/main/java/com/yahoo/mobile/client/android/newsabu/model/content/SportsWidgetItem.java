/*
 * Parses a sports scores widget into Games, one per object in "games", each holding a home and an
 * away Team. The widget type is the fixed 106 instead of a JSON value, and two items are equal
 * when their JSON text from the superclass matches. Missing fields get defaults, so status, status
 * text, team names and scores are never null, while league, url and logos can be.
 */
package com.yahoo.mobile.client.android.newsabu.model.content;

import com.yahoo.mobile.client.android.newsabu.model.WidgetItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The sports scores widget (widget type 106): games of a league, each with its two teams,
 * in "games".
 */
public class SportsWidgetItem extends WidgetItem {

    public static final int WIDGET_TYPE = 106;

    private final List<Game> games = new ArrayList<>();

    public SportsWidgetItem(JSONObject json) {
        super(json);
        JSONArray array = json.optJSONArray("games");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    games.add(new Game(item));
                }
            }
        }
    }

    @Override
    public int getWidgetType() {
        // Fixed value, whatever "widget_type" the JSON holds.
        return WIDGET_TYPE;
    }

    public List<Game> getGames() {
        return games;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SportsWidgetItem)) return false;
        String json = getJson();
        // Items with no JSON text equal only themselves, matching hashCode's 0 for that case.
        return json != null && json.equals(((SportsWidgetItem) o).getJson());
    }

    @Override
    public int hashCode() {
        String json = getJson();
        return json != null ? json.hashCode() : 0;
    }

    /**
     * One game: {"league": ..., "url": ..., "status": "pregame"|"in_progress"|"final",
     * "status_text": ..., "home": {"name", "logo", "score"}, "away": {...}}.
     */
    public static class Game {
        public static final String STATUS_PREGAME = "pregame";
        public static final String STATUS_IN_PROGRESS = "in_progress";
        public static final String STATUS_FINAL = "final";

        private final String league;
        private final String url;
        private final String status;
        private final String statusText;
        private final Team home;
        private final Team away;

        public Game(JSONObject json) {
            league = json.optString("league", null);
            url = json.optString("url", null);
            // A game without "status" counts as pregame; statusText falls back to an empty string.
            status = json.optString("status", STATUS_PREGAME);
            statusText = json.optString("status_text", "");
            // optJSONObject gives null for a missing side; Team then fills in empty defaults
            // instead of failing.
            home = new Team(json.optJSONObject("home"));
            away = new Team(json.optJSONObject("away"));
        }

        public String getLeague() {
            return league;
        }

        public String getUrl() {
            return url;
        }

        public String getStatus() {
            return status;
        }

        public String getStatusText() {
            return statusText;
        }

        public Team getHome() {
            return home;
        }

        public Team getAway() {
            return away;
        }
    }

    public static class Team {
        private final String name;
        private final String logo;
        private final String score;

        Team(JSONObject json) {
            // With no JSON, name and score are "" and logo is null; logo is the only Team field
            // that can be null.
            name = json != null ? json.optString("name", "") : "";
            logo = json != null ? json.optString("logo", null) : null;
            score = json != null ? json.optString("score", "") : "";
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public String getScore() {
            return score;
        }

        /** Scores are numbers in text; a score that is no number counts as 0. */
        public int getScoreValue() {
            try {
                // Leading and trailing spaces are dropped first, so " 3 " gives 3, while "" or
                // "2-1" throw and give 0.
                return Integer.parseInt(score.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }
}
