/*
 * Converts a day's hourly step entries to a JSON array string and restores them into a day record.
 * Entries with a negative hour carry record metadata (version, stamp, weight) instead of step
 * figures, and both directions choose the field set by the sign of the hour. The keys written in
 * toJsonObject must match those read in restoreHours.
 */
package app.pedometer;

import com.prisario.stepcounter.entity.HourStepEntity;
import com.prisario.stepcounter.entity.PedometerEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.Logger;

public class StepJsonCodec {
    public static String toJson(HourStepEntity[] hours) {
        JSONArray array = new JSONArray();
        for (HourStepEntity hour : hours) {
            // Null slots and hours with zero steps are dropped. Entries with a negative hour are
            // always kept.
            if (hour != null && (hour.getHour() < 0 || hour.getSteps() > 0)) {
                array.put(toJsonObject(hour));
            }
        }

        return array.toString();
    }

    private static JSONObject toJsonObject(HourStepEntity hour) {
        JSONObject jo = new JSONObject();

        try {
            if (hour.getHour() >= 0) {
                jo.put("hour", hour.getHour());
                jo.put("steps", hour.getSteps());
                jo.put("calories", hour.getCalories());
                jo.put("distance", hour.getDistance());
                jo.put("cost_ms", hour.getCostMS());
                jo.put("speed", hour.getSpeed());
                jo.put("lastCostZero", hour.isLastCostZero());
            } else {
                jo.put("hour", hour.getHour());
                jo.put("version", hour.getVersion());
                jo.put("stamp", hour.getStamp());
                jo.put("weight", hour.getWeight());
            }
        } catch (Exception e) {
            // A failed put is logged, and the partly filled object is still returned.
            Logger.error("WanKaiLog", e);
        }
        return jo;
    }

    public static void restoreHours(PedometerEntity dailyData, String string) {
        // A parse error is logged and stops the restore, leaving entries applied before it in
        // place.
        try {
            JSONArray array = new JSONArray(string);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject jo = array.optJSONObject(i);
                // optInt yields 0 when the hour key is missing, so such an entry lands in hour 0.
                int hour = jo.optInt("hour");
                HourStepEntity hd = new HourStepEntity(dailyData.getDate(), hour);

                // valid hour
                if (hd.getHour() >= 0) {
                    hd.setSteps(jo.optLong("steps"));
                    // optDouble gives NaN for a missing key, while optLong gives 0 and optBoolean
                    // gives false.
                    hd.setCalories(jo.optDouble("calories"));
                    hd.setDistance(jo.optDouble("distance"));
                    hd.setCostMS(jo.optLong("cost_ms"));
                    hd.setSpeed(jo.optDouble("speed"));
                    hd.setLastCostZero(jo.optBoolean("lastCostZero"));
                } else {
                    hd.setVersion(jo.optInt("version"));
                    hd.setStamp(jo.optLong("stamp"));
                    hd.setWeight(jo.optDouble("weight"));
                }

                dailyData.setHourStepEntity(hd);
            }
        } catch (Exception e) {
            Logger.error("WanKaiLog", e);
        }
    }
}
