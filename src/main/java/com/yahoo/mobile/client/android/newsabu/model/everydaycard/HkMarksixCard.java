/*
 * Reads a Mark Six card from JSON. EverydayCard first reads the shared title and update time. The
 * draw fields are then copied as strings, and "result_numbers" is turned into a list of strings in
 * array order.
 */
package com.yahoo.mobile.client.android.newsabu.model.everydaycard;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Hong Kong Mark Six card (widget type 108): the last draw ("result_period", "result_numbers",
 * "result_second_number") and the next one ("next_ballot", "lotto").
 */
public class HkMarksixCard extends EverydayCard {

    private final String resultPeriod;
    private final List<String> resultNumbers;
    private final String resultSecondNumber;
    private final String nextBallot;
    private final String lotto;

    public HkMarksixCard(JSONObject json) {
        super(json);
        resultPeriod = json.optString("result_period", null);
        resultSecondNumber = json.optString("result_second_number", null);
        nextBallot = json.optString("next_ballot", null);
        lotto = json.optString("lotto", null);
        JSONArray numbers = json.optJSONArray("result_numbers");
        // A missing or non-array result_numbers leaves the list null rather than empty, so callers
        // must tell the two apart; an empty array gives an empty list.
        if (numbers != null) {
            // Sized to the array, so adding never grows it.
            resultNumbers = new ArrayList<>(numbers.length());
            for (int i = 0; i < numbers.length(); i++) {
                // optString coerces each element, so a number 8 becomes "8".
                resultNumbers.add(numbers.optString(i));
            }
        } else {
            resultNumbers = null;
        }
    }

    @Override
    public int getWidgetType() {
        return TYPE_HK_MARKSIX;
    }

    public String getResultPeriod() {
        return resultPeriod;
    }

    public List<String> getResultNumbers() {
        return resultNumbers;
    }

    public String getResultSecondNumber() {
        return resultSecondNumber;
    }

    public String getNextBallot() {
        return nextBallot;
    }

    public String getLotto() {
        return lotto;
    }
}
