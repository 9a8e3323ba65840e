/*
 * Maps today's local date to a zodiac sign name. It formats the month and the day separately, then
 * picks between the two signs that share that month.
 */
package com.yahoo.mobile.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CalcCurrentHoroscope {
    /**
     * The switch below returns indices into this array, so reordering the entries would change
     * every result.
     */
    public static final String[] SIGN_NAMES = {
            "aquarius", "pisces", "aries", "taurus", "gemini", "cancer", "leo", "virgo", "libra", "scorpio", "sagittarius", "capricorn"
    };

    public static String getCurrentHoroscope() {
        // Pattern "M" formats the month without a leading zero, "1" to "12", which is the form the
        // case labels expect. Pattern "d" gives the day as 1 to 31.
        SimpleDateFormat sdf_month = new SimpleDateFormat("M");
        SimpleDateFormat sdf_day = new SimpleDateFormat("d");

        //Get client's local date
        Date date = new Date();
        String str_month = sdf_month.format(date);
        int date_number = Integer.parseInt(sdf_day.format(date));

        int horoscope_date = 0;

        // Capricorn: 12/22~1/19 (11); Aquarius: 1/20~2/18 (0); Pisces: 2/19~3/20 (1); Aries: 3/21~4/19 (2);
        // Taurus: 4/20~5/20 (3); Gemini: 5/21~6/21 (4); Cancer: 6/22~7/22 (5); Leo: 7/23~8/22 (6);
        // Virgo: 8/23~9/22 (7); Libra: 9/23~10/22 (8); Scorpio: 10/23~11/21 (9); Sagittarius: 11/22~12/21 (10)
        switch (str_month) {
            case "1": {
                horoscope_date = (date_number <= 19) ? 11 : 0;
                break;
            }
            case "2": {
                horoscope_date = (date_number <= 18) ? 0 : 1;
                break;
            }
            case "3": {
                horoscope_date = (date_number <= 20) ? 1 : 2;
                break;
            }
            case "4": {
                horoscope_date = (date_number <= 19) ? 2 : 3;
                break;
            }
            case "5": {
                horoscope_date = (date_number <= 20) ? 3 : 4;
                break;
            }
            case "6": {
                horoscope_date = (date_number <= 21) ? 4 : 5;
                break;
            }
            case "7": {
                horoscope_date = (date_number <= 22) ? 5 : 6;
                break;
            }
            case "8": {
                horoscope_date = (date_number <= 22) ? 6 : 7;
                break;
            }
            case "9": {
                horoscope_date = (date_number <= 22) ? 7 : 8;
                break;
            }
            case "10": {
                horoscope_date = (date_number <= 22) ? 8 : 9;
                break;
            }
            case "11": {
                horoscope_date = (date_number <= 21) ? 9 : 10;
                break;
            }
            case "12": {
                horoscope_date = (date_number <= 21) ? 10 : 11;
                break;
            }
        }

        // The initial 0 would survive only if the month matched no case.
        return SIGN_NAMES[horoscope_date];
    }
}
