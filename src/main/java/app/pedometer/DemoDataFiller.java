/*
 * Fills the step database with random demo records, one per day from startTime to endTime
 * inclusive. A loading dialog is shown on the calling thread, and the records are built and
 * inserted on the I/O executor. One second later the step records are reloaded and all dialogs are
 * dismissed. If endTime is before startTime, an empty list is inserted.
 */
package app.pedometer;

import android.app.Activity;
import android.text.format.DateUtils;

import com.prisario.stepcounter.entity.HourStepEntity;
import com.prisario.stepcounter.entity.PedometerEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.database.StepDatabase;
import app.dialog.LoadingDialog;
import app.dialog2.BaseDialog;
import app.main.StepRecordManager;
import app.thread.AppExecutors;
import app.util.AppExecutor;

/**
 * 为 startTime 到 endTime 之间的每一天生成随机步数数据
 */
public class DemoDataFiller {

    public static void generateDemoData(Activity activity, long startTime, long endTime) {
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        AppExecutors.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Calendar calendar = Calendar.getInstance();
                List<PedometerEntity> list = new ArrayList<>();
                // Steps by a fixed 24 h, so start equal to end gives one record, and a start three
                // days before the end gives four.
                for (long time = startTime; time <= endTime; time += DateUtils.DAY_IN_MILLIS) {
                    PedometerEntity entity = new PedometerEntity(PedometerDates.toDateKey(time));
                    fillHourSteps(calendar, entity);
                    list.add(entity);
                }
                StepDatabase.getInstance().insertEntities(list);
                AppExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        StepRecordManager.getInstance().reload();
                        BaseDialog.dismissAll();
                    }
                }, 1000);
            }
        });
    }

    private static void fillHourSteps(Calendar calendar, PedometerEntity entity) {
        // The -1 header must go in first because fillHourMetrics reads its weight when computing
        // each hour's calories.
        fillDayHeader(calendar, entity);

        for (int i = 0; i <= 23; i++) {
            HourStepEntity hourStepEntity = new HourStepEntity(entity.getDate(), i);
            // Hourly steps range from 0 to 999, and the duration is steps / 1.67 seconds, so 500
            // steps gives about 299 400 ms.
            hourStepEntity.setSteps((long) (Math.random() * 1000));
            hourStepEntity.setCostMS((long) (hourStepEntity.getSteps() / 1.67f * 1000));
            StepCalculator.fillHourMetrics(entity, hourStepEntity);
            entity.setHourStepEntity(hourStepEntity);
        }
    }

    private static void fillDayHeader(Calendar calendar, PedometerEntity entity) {
        HourStepEntity dayHeader = new HourStepEntity(entity.getDate(), -1);
        dayHeader.setVersion(113);

        // The stamp is the current time, not the day being generated.
        calendar.setTimeInMillis(System.currentTimeMillis());
        dayHeader.setStamp(calendar.getTimeInMillis());
        dayHeader.setWeight(60 + Math.random() * 10);//体重
        entity.setHourStepEntity(dayHeader);
    }
}
