/*
 * Builds the list of game tiles from the "games" array, wrapping each object element in a
 * GameModuleContent.
 */
package com.yahoo.mobile.client.android.newsabu.model.content;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The games row of the home widgets: its games in "games".
 */
public class GameModuleGroup {

    private final List<GameModuleContent> gameList = new ArrayList<>();

    public GameModuleGroup(JSONObject json) {
        JSONArray array = json.optJSONArray("games");
        // A missing or non-array "games" leaves the list empty instead of failing.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Elements that are not JSON objects are skipped, so the list can be shorter than
                // the array.
                if (item != null) {
                    gameList.add(new GameModuleContent(item));
                }
            }
        }
    }

    public List<GameModuleContent> getGameList() {
        return gameList;
    }
}
