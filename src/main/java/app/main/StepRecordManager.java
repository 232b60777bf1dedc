/*
 * Keeps one PedometerEntity per date in a list sorted by date, filled from StepDatabase on the I/O
 * executor, and lets the sensor tracker and other code read, create, update and delete days.
 * Writes go to the database asynchronously through saveEntity, while the list itself changes at
 * once under the manager's lock. After loads, deletes, resets and day changes, updateHistoryStats
 * recomputes totals, best day, streaks, active days and distance from the days before today and
 * stores them in AchievementManager. Events and pedometer restarts are posted on the main thread
 * after the background work. loadEntities must set loaded before most readers return data.
 */
package app.main;

import android.text.format.DateUtils;

import com.prisario.stepcounter.entity.HourStepEntity;
import com.prisario.stepcounter.entity.PedometerEntity;
import com.prisario.stepcounter.model.service.PedometerService;
import com.prisario.stepcounter.utils.SettingsUtils;

import app.database.StepDatabase;

import app.event.DataLoadedEvent;
import app.event.EntitiesDeletedEvent;
import app.event.StepUpdateEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import app.pedometer.PedometerDates;
import app.pedometer.StepCalculator;
import app.pedometer.UnitUtils;

import app.thread.AppExecutors;

import app.eventbus.EventBus;
import app.util.AppExecutor;
import app.util.CollectionUtils;
import app.util.Logger;

/**
 * The list stays in ascending date order: each add is followed by sortByDate, and
 * updateHistoryStats and getTodayEntity depend on that order.
 */
public class StepRecordManager {
    private static volatile StepRecordManager instance;
    /**
     * loaded becomes true only on the I/O thread, after the list is filled and holds today's
     * entity. Most readers return null or do nothing until then. The list is read and changed on
     * the main and the I/O threads, so every access holds this manager's lock.
     */
    private volatile boolean loaded;
    /**
     * Set when loadEntities starts and cleared only by reload, so a second call while a load is
     * running, or after it has finished, does nothing.
     */
    private volatile boolean loading;
    private final List<PedometerEntity> entities;

    /**
     * The raw ArrayList is created once and only cleared or changed in place; it is never
     * replaced.
     */
    private StepRecordManager() {
        this.loaded = false;
        this.loading = false;
        this.entities = new ArrayList();
    }

    public static StepRecordManager getInstance() {
        if (instance == null) {
            synchronized (StepRecordManager.class) {
                if (instance == null) {
                    instance = new StepRecordManager();
                }
            }
        }
        return instance;
    }

    /**
     * 根据日期获取或创建对应的步数数据实体
     *
     * @param date 日期
     * @return 步数数据实体
     */
    public synchronized PedometerEntity getOrCreateEntity(long date) {

        // 遍历 entities 列表，查找具有相同时间 (date) 的记录
        for (PedometerEntity entity : entities) {
            // Matches on the date key alone; this works whether or not loading has finished, and
            // the result is not saved to the database.
            if (date == entity.getDate()) {
                // 如果找到具有相同时间的记录，则直接返回找到的记录
                return entity;
            }
        }
        // 如果未找到具有相同时间的记录，则创建一个新的 PedometerEntity 对象并添加到 entities 列表
        PedometerEntity pedometerEntity = new PedometerEntity(date, true);
        // Adding and then sorting keeps the list in date order, whatever date is asked for.
        entities.add(pedometerEntity);
        sortByDate(entities);
        return pedometerEntity;
    }

    /**
     * 删除entity
     * <p>
     * 在内存中找到的实体也会从 entityList 中移除。
     *
     * @param entityList 实体类
     */
    public void deleteEntities(final List<PedometerEntity> entityList) {
        // Runs on the I/O executor: the database delete happens first, then the in-memory removal
        // under the lock, then the stats refresh outside the lock, and last the event on the main
        // thread.
        AppExecutors.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {

                // 数据库删除
                StepDatabase.getInstance().deleteEntities(entityList);

                // 内存删除：使用迭代器安全地遍历并删除元素
                synchronized (StepRecordManager.this) {
                    // Entries are matched by date, not by object identity. A matched candidate is
                    // removed from the caller's list, so each date removes at most one stored
                    // entity.
                    Iterator<PedometerEntity> iterator = entities.iterator();
                    while (iterator.hasNext()) {
                        // 获取正在遍历的当前实体
                        PedometerEntity entity = iterator.next();
                        // 遍历所有提供的 entityList 寻找要删除的实体
                        Iterator<PedometerEntity> candidateIterator = entityList.iterator();
                        while (candidateIterator.hasNext()) {
                            PedometerEntity candidate = candidateIterator.next();
                            // 检查当前遍历的实体是否与候选实体同一天
                            if (entity.getDate() == candidate.getDate()) {
                                candidateIterator.remove();
                                // If the deleted day is the tracker's cached date, its unflushed
                                // steps are dropped as well, so a later flush cannot bring that
                                // day back.
                                iterator.remove(); // 使用迭代器的 remove 方法安全删除元素
                                // 检查当前遍历的实体是否是今天，即是否是临时缓存数据
                                if (SensorStepTracker.getInstance().isSameDate(entity.getDate())) {
                                    // 清除临时缓存数据
                                    SensorStepTracker.getInstance().resetCache();
                                }
                                break; // 找到并删除后跳出内部循环
                            }
                        }
                    }
                }
                // 更新历史统计信息
                updateHistoryStats();
                // 发出实体已删除的事件通知
                AppExecutor.getInstance().runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // Listeners get EntitiesDeletedEvent only after the list and the stats
                        // have been updated.
                        EventBus.getInstance().post(new EntitiesDeletedEvent());
                        // 如果服务当前已启用，则重新启动计步器服务
                        if (SettingsUtils.getInstance().isPedometerEnabled()) {
                            PedometerService.startPedometer();
                        }
                    }
                });
            }
        });

    }

    /**
     * 根据日期获取对应的步数数据实体
     *
     * @param date 日期
     * @return 步数数据实体
     */
    public synchronized PedometerEntity getEntityByDate(long date) {
        // Returns null when no entity has that date; unlike the paging readers, it does not check
        // loaded.
        return findEntityByDate(entities, date);
    }
    /**
     * 根据日期查找步数数据实体
     *
     * @param list 步数数据实体列表
     * @param date 日期
     * @return 步数数据实体
     */
    public PedometerEntity findEntityByDate(List<PedometerEntity> list, long date) {
        // Holds no lock, so callers passing the shared list must already hold the manager's lock,
        // as getEntityByDate does. It returns the first entity with that date, or null if there is
        // none.
        for (PedometerEntity entity : list) {
            if (entity.getDate() == date) {
                return entity;
            }
        }
        return null;
    }

    /**
     * 获取日期在实体列表中的索引
     *
     * @param date 日期
     * @return 索引位置
     */
    public synchronized int indexOfDate(long date) {
        // When the date is missing or loading has not finished, the fallback is the last index.
        // Example: an empty list gives -1, and getEntityAt(-1) then returns null because the count
        // check comes first.
        if (isLoaded()) {
            for (int i = 0; i < getEntityCount(); i++) {
                if (date == entities.get(i).getDate()) {
                    return i;
                }
            }
        }
        return getEntityCount() - 1;
    }

    /**
     * 获取实体数量
     *
     * @return 实体列表中的数量
     */
    public synchronized int getEntityCount() {
        // The count is read through CollectionUtils.size.
        return CollectionUtils.size(entities);
    }

    /**
     * 获取指定索引处的步数数据实体
     *
     * @param index 索引
     * @return 步数数据实体
     */
    public synchronized PedometerEntity getEntityAt(int index) {
        // Any index past the end gives null rather than an exception.
        if (!isLoaded() || getEntityCount() == 0 || index > getEntityCount() - 1) {
            return null;
        }
        // A negative index maps to the last entity, which after loading is usually today.
        if (index < 0) {
            return entities.get(getEntityCount() - 1);
        }
        return entities.get(index);
    }

    /**
     * 获取指定时间在指定范围内的步数数据实体列表
     *
     * @param start 起始时间
     * @param end   结束时间
     * @return 步数数据实体列表
     */
    public synchronized List<PedometerEntity> getEntitiesInRange(long start, long end) {
        // Returns an empty list before loading finishes.
        if (!isLoaded()) {
            return new ArrayList<>();
        }
        // start and end are date keys; they are turned into millis so the loop can walk one day at
        // a time, and both ends are inclusive.
        long startMillis = PedometerDates.dateKeyToMillis(start);
        long endMillis = PedometerDates.dateKeyToMillis(end);
        List<PedometerEntity> result = new ArrayList<>();
        List<PedometerEntity> candidates = new ArrayList<>();
        for (PedometerEntity entity : entities) {
            if (entity.getDate() >= start || entity.getDate() <= end) {
                candidates.add(entity);
            }
        }
        long day = startMillis;
        while (day <= endMillis) {
            long dateKey = PedometerDates.toDateKey(day);
            PedometerEntity entity = findEntityByDate(candidates, dateKey);
            // Days with no stored entity get a new PedometerEntity(dateKey) built with the
            // one-argument constructor; it appears only in the result and is not added to the
            // list. Example: three days with only the middle one stored return three entries, the
            // first and last fresh.
            if (entity == null) {
                entity = new PedometerEntity(dateKey);
            }
            result.add(entity);
            day += DateUtils.DAY_IN_MILLIS;
        }
        return result;
    }

    /**
     * 获取今天的实体。如果不存在，则创建一个新的实体。
     * <p>
     * 遍历 entities 列表，查找与今天相同时间的记录。
     * 新建的实体添加到 entities 列表后，再次对列表进行排序以保持顺序。
     *
     * @return 今天的实体对象。
     */
    public synchronized PedometerEntity getTodayEntity() {
        // 1. 检查 StepRecordManager 是否已加载数据。
        if (!isLoaded()) {
            return null;
        }


        // 2. 获取今天的时间戳（去掉小时、分钟、秒、毫秒等部分）。
        // 3. 遍历 entities 列表，查找与今天相同时间的记录。
        // 初始化索引变量 i 为 entities 列表的大小减 1。这意味着我们从列表的末尾开始遍历。
        long todayDateKey = PedometerDates.toDateKey(System.currentTimeMillis());

        // The scan runs from the end because the list is sorted ascending and today is normally
        // the newest date.
        for (int i = CollectionUtils.size(entities) - 1; i >= 0; i--) {
            PedometerEntity entity = entities.get(i);
            if (todayDateKey == entity.getDate()) {
                return entity; // 找到今天的记录时，直接返回。
            }
        }

        // 4. 如果没有找到今天的记录，则创建一个新的实体。
        PedometerEntity newEntity = new PedometerEntity(todayDateKey, true);

        // 5. 将新的实体添加到 entities 列表，并排序。
        entities.add(newEntity);
        // A new day can begin before onTick creates its entity, so this creates today's entity
        // when it is missing and sorts the list again.
        sortByDate(entities);

        // 6. 返回新创建的实体。
        return newEntity;
    }

    /**
     * 检查数据是否已经加载完成。
     *
     * @return 如果数据已加载，则返回true；否则返回false。
     */
    public boolean isLoaded() {
        return this.loaded;
    }

    /**
     * 从数据库中加载已保存的步数记录，并确保包含今天的记录。
     * <p>
     * 1. 检查是否已加载或正在加载数据，如果是，则直接返回。
     * 2. 从数据库中加载所有已保存的步数记录。
     * 3. 如果列表中没有今天的记录，则创建一个新的今天的步数记录并添加到列表，然后表示加载完成。
     * 4. 在后台线程中更新历史统计信息。
     * 5. 如果计步已启用，则启动计步服务，并发布数据加载事件。
     */
    public void loadEntities() {
        // 如果已经在加载或已经加载，则直接返回。
        if (this.loading || this.loaded) {
            return;
        }
        // 设置加载状态。
        this.loading = true;

        // 在后台线程中执行加载数据的操作。
        AppExecutors.getIoExecutor().execute(new Runnable() {

            @Override
            public void run() {
                // 清空当前列表。
                synchronized (StepRecordManager.this) {
                    // Clearing and refilling under one lock means readers see either the old list
                    // or the complete new one, never a half-filled one.
                    StepRecordManager.this.entities.clear();
                    // 从数据库加载所有步数记录。
                    StepRecordManager.this.entities.addAll(StepDatabase.getInstance().loadAll());

                    // The date key is taken once, so the today checks below all use the same day.
                    long todayDateKey = PedometerDates.toDateKey(System.currentTimeMillis());

                    // 如果列表为空，则创建一个新的今天的记录并添加到列表中。
                    if (StepRecordManager.this.getEntityCount() == 0) {
                        // An empty database still yields today's entity, so after loading the list
                        // is never empty.
                        StepRecordManager.this.entities.add(new PedometerEntity(todayDateKey, true));
                    }
                    //  如果列表不为空，检查是否包含今天的记录，如果不包含，则创建一个新的今天的记录并添加到列表中。
                    else {
                        // The list is sorted before the scan, and today's entity is then appended
                        // at the end.
                        StepRecordManager.this.sortByDate(entities);
                        boolean hasToday = false;
                        for (PedometerEntity entity : StepRecordManager.this.entities) {
                            if (todayDateKey == entity.getDate()) {
                                hasToday = true;
                                break;
                            }
                        }
                        // 如果列表中不包含今天的记录，则创建并添加一个新的今天的步数记录。
                        if (!hasToday) {
                            StepRecordManager.this.entities.add(new PedometerEntity(todayDateKey, true));
                        }

                    }
                    // 加载完成
                    StepRecordManager.this.loaded = true;
                }

                //### 后台线程更新历史统计信息 ###
                StepRecordManager.this.updateHistoryStats();

                // ### 主线程更新状态 ###
                // 如果计步已启用，则启动计步服务。
                AppExecutor.getInstance().runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after updateHistoryStats has finished on the I/O thread, so
                        // DataLoadedEvent listeners see fresh stats.
                        if (SettingsUtils.getInstance().isPedometerEnabled()) {
                            PedometerService.startPedometer();
                        }
                        // 发布数据加载事件。
                        EventBus.getInstance().post(new DataLoadedEvent());
                    }
                });
            }
        });
    }

    /**
     * 更新历史统计信息。
     * 计算并保存历史的总步数、最大步数、最大连续运动天数、最后连续运动天数、总运动天数以及总距离。
     * 更新历史信息后，刷新成就数据。
     * <p>
     */
    public void updateHistoryStats() {

        // 获取今天的时间戳（去掉小时、分钟、秒、毫秒等部分）和昨天的时间戳（去掉小时、分钟、秒、毫秒等部分）。
        long todayDateKey = PedometerDates.toDateKey(System.currentTimeMillis());
        // Yesterday is found by subtracting 24 hours from now.
        long yesterdayDateKey = PedometerDates.toDateKey(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);
        // Does nothing before loading finishes, so calls during startup leave the saved stats
        // untouched.
        if (isLoaded()) {
            // The loop reads a copy taken under the lock, so other threads may change the list
            // meanwhile; no lock is held while the achievements are refreshed below.
            List<PedometerEntity> entities;
            synchronized (this) {
                entities = new ArrayList<>(this.entities);
            }
            // streak is -1 while no run is open and otherwise counts consecutive days at or above
            // the step goal. Example, goal 5000: D1 6000, D2 7000, D4 8000. D1 opens the run at 1,
            // D2 makes it 2, and D4 comes after a gap, so maxStreak becomes 2 and the run restarts
            // at 1. activeDays is 3. If D4 is yesterday, lastStreak is 1.
            long total = 0L;
            long maxSteps = 0L;
            long maxStreak = 0L;
            long lastStreak = 0L;
            long activeDays = 0L;
            double totalDistance = 0.0d;
            long streak = -1L;

            // 遍历所有的步数记录。
            int size = CollectionUtils.size(entities);
            for (int i = 0; i < size; i++) {

                // 获取当前的步数记录。
                PedometerEntity entity = entities.get(i);

                // 如果当前步数记录的时间戳不早于今天的时间戳，则结束遍历。
                if (entity.getDate() >= todayDateKey) {
                    // Stopping at the first entity dated today or later leaves today and any later
                    // dates out of every stat; this relies on the ascending order.
                    break;
                }
                // 获取当前步数记录的步数。
                long currentSteps = entity.getSteps();
                // 如果当前步数记录的步数大于0，则累加到总步数。
                // 如果当前步数记录的步数大于最大步数，则更新最大步数。
                if (currentSteps > 0) {
                    // 累加总步数。
                    total += currentSteps;
                    // 更新最大步数。
                    maxSteps = Math.max(maxSteps, currentSteps);
                    // 累加活动天数。
                    activeDays++;
                    // 累加总距离。
                    totalDistance += entity.getDistance();
                }


                // 如果当前步数达到设定值，则增加连续计数（日期不连续时重新计数）；否则重置计数。
                if (currentSteps < SettingsUtils.getInstance().getStepGoal()) {
                    // A day extends a streak only when its steps reach getStepGoal(). A shorter
                    // day closes the open run.
                    maxStreak = Math.max(maxStreak, streak);
                    streak = -1L;
                    continue;
                } else if (streak == -1L) {
                    // When streak is not -1, an earlier index has already been processed, so i - 1
                    // below is never negative.
                    streak = 1L;
                } else {
                    // 获取前一天的日期
                    PedometerEntity prevEntity = entities.get(i - 1);
                    // 如果当前日期与前一天的日期相差1天，则增加连续计数。
                    // Rounded to whole days: across a daylight-saving change the gap is 23 or 25 h.
                    if (Math.round((entity.getDateMillis() - prevEntity.getDateMillis()) / 86400000d) == 1) {
                        streak++;
                    } else {
                        maxStreak = Math.max(maxStreak, streak);
                        streak = 1L;
                    }
                }

            }
            // A run still open at the end counts toward maxStreak. It becomes lastStreak only if
            // yesterday also met the goal; otherwise the run ended before yesterday and lastStreak
            // stays 0.
            if (streak > 0) {
                // 如果昨天达到设定值，则当前连续计数即为最后连续运动天数。
                PedometerEntity yesterdayEntity = getEntityByDate(yesterdayDateKey);
                lastStreak = (yesterdayEntity == null || yesterdayEntity.getSteps() < SettingsUtils.getInstance().getStepGoal()) ? 0L : streak;
                // 更新最大连续运动天数。
                maxStreak = Math.max(maxStreak, streak);
            }


            // 保存历史的总步数。
            AchievementManager.getInstance().setSavedTotalSteps(total);
            // 保存历史最大步数。
            AchievementManager.getInstance().setSavedMaxSteps(maxSteps);
            // 保存历史最大连续运动天数。
            AchievementManager.getInstance().setSavedMaxStreak(maxStreak);
            // 保存历史最后连续运动天数。
            AchievementManager.getInstance().setSavedStreak(lastStreak);
            // activeDays counts days with any steps, independent of the getStepGoal() threshold.
            AchievementManager.getInstance().setSavedActiveDays(activeDays);
            // 保存历史总距离。
            AchievementManager.getInstance().setSavedTotalDistance(totalDistance);

            if (Logger.enabled) {
                Logger.d("StepLog", "****************************************");
                Logger.d("StepLog", "历史步数和 = " + total);
                Logger.d("StepLog", "历史天最大步数 = " + maxSteps);
                Logger.d("StepLog", "历史连续运动天数 = " + maxStreak);
                Logger.d("StepLog", "历史最后连续运动天数 = " + lastStreak);
                Logger.d("StepLog", "历史总运动天数 = " + activeDays);
                Logger.d("StepLog", "历史距离和 = " + totalDistance);
                Logger.d("StepLog", "****************************************");
            }

            // 刷新成就
            AchievementManager.getInstance().refreshAchievements();


        }
    }

    /**
     * 重新加载实体数据并重置所有状态。
     */
    public void reload() {
        // 重置正在加载的状态标志。
        this.loading = false;

        // 重置已经加载的状态标志。
        this.loaded = false;

        // 从数据库加载实体数据。
        loadEntities();
    }


    /**
     * 重置今天的步数数据。
     * <p>
     * 获取今天的步数实体，遍历所有小时的步数实体，将步数、运动时间、距离、卡路里和运动速度都设置为0，并更新数据库。
     */
    public void resetToday() {
        // Runs on the I/O executor. The tracker cache is cleared first, so unflushed steps from
        // before the reset are not written back into today by the next onTick.
        AppExecutors.getIoExecutor().execute(new Runnable() {

            @Override
            public void run() {
                //重置计步器缓存值
                SensorStepTracker.getInstance().resetCache();

                // 获取今天的步数实体。
                PedometerEntity pedometerEntity = StepRecordManager.this.getTodayEntity();
                for (HourStepEntity hourStep : pedometerEntity.getHourStepList()) {
                    // Only real hour slots are zeroed; an entry with hour -1, which updateHourStep
                    // treats as the day total, is left unchanged here.
                    if (hourStep != null && hourStep.getHour() != -1) {
                        hourStep.setSteps(0L);
                        hourStep.setCostMS(0L);
                        hourStep.setDistance(0.0d);
                        hourStep.setCalories(0.0d);
                        hourStep.setSpeed(0.0d);
                    }
                }
                // Writes directly through StepDatabase instead of saveEntity, so this runs before
                // the stats refresh on the same thread.
                StepDatabase.getInstance().update(pedometerEntity);
                StepRecordManager.getInstance().updateHistoryStats();
                AppExecutor.getInstance().runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getInstance().post(new StepUpdateEvent());
                        if (SettingsUtils.getInstance().isPedometerEnabled()) {
                            PedometerService.startPedometer();
                        }
                    }
                });
            }
        });
    }

    /**
     * 将实体数据保存到数据库。
     *
     * @param entity 要保存的实体
     */
    public void saveEntity(final PedometerEntity entity) {
        // 获取数据库执行器并执行数据库操作。
        AppExecutors.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // 将实体保存到数据库。
                StepDatabase.getInstance().save(entity);
            }
        });
    }

    /**
     * 对实体列表按日期排序。
     *
     * @param entities 要排序的实体列表。
     */
    public void sortByDate(List<PedometerEntity> entities) {
        // Sorts ascending by date key. Holds no lock itself, so callers on the shared list hold
        // the manager's lock.
        Collections.sort(entities, new Comparator<PedometerEntity>() {
            @Override
            public int compare(PedometerEntity first, PedometerEntity second) {
                return Long.compare(first.getDate(), second.getDate());
            }
        });
    }

    /**
     * 更新指定日期和小时的步数记录。
     *
     * @param date     日期
     * @param hourStep 新的步数记录
     * @param merge    是否合并到已有的实体中
     */
    public synchronized void updateHourStep(long date, HourStepEntity hourStep, boolean merge) {
        // 遍历 entities 列表，查找与传入日期对应的实体。
        for (PedometerEntity pedometerEntity : entities) {
            // onTick calls this with merge false. How the new hour values combine with the
            // existing slot is decided by UnitUtils.mergeHourSteps.
            if (date == pedometerEntity.getDate()) {
                // 如果找到与传入日期对应的实体，则更新该实体。
                // 获取指定小时的步数记录。
                HourStepEntity existingHourStep = pedometerEntity.getHourStepEntity(hourStep.getHour());

                // 将新的步数记录合并到已有记录中。
                UnitUtils.mergeHourSteps(pedometerEntity, hourStep, existingHourStep, merge);

                // 如果是总的数据就需要计算卡路里。
                if (hourStep.getHour() == -1) {
                    // Calories are filled in only when the update targets hour -1, the whole-day
                    // entry.
                    StepCalculator.fillCalories(pedometerEntity);
                }

                // 保存更新后的实体。
                saveEntity(pedometerEntity);
                // The list is not sorted again here, because the date is already present.
                return;
            }
        }

        // 如果未找到与传入日期对应的实体，则创建一个新的实体。
        PedometerEntity newEntity = new PedometerEntity(date, true);

        HourStepEntity newHourStep = newEntity.getHourStepEntity(hourStep.getHour());

        // A day missing from the list is built, merged and saved here, then added and sorted so
        // later lookups and the history loop see it in date order.
        UnitUtils.mergeHourSteps(newEntity, hourStep, newHourStep, merge);

        // 如果是总的数据就需要计算卡路里。
        if (hourStep.getHour() == -1) {
            StepCalculator.fillCalories(newEntity);
        }

        // 保存新创建的实体。
        saveEntity(newEntity);

        // 将新实体添加到 entities 列表中，并对列表进行排序。
        entities.add(newEntity);
        sortByDate(entities);
    }


}
