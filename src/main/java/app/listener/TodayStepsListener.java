package app.listener;

/**
 * Supplies the values of the stat tiles (StatViewHolder): active time in ms, kcal and distance in
 * the display unit.
 */
public interface TodayStepsListener {

    long getCostMs();

    double getCalories();

    double getDistance();
}
