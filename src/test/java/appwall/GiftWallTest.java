/*
 * Robolectric tests of the gift wall against GiftServer, which serves files from stubs/gifts on a
 * loopback port picked at class start. Before each test, the gift.server.url property is pointed
 * at the server's gifts.json and the AppWallManager singleton is cleared by reflection. Each
 * startWall call then initializes a new manager and waits until the wall selector returns gifts.
 * The tests cover the stored and reloaded list, the backup URL, the wall screen's hiding of
 * installed apps and its store link, the rate dialog's gift, the unread count, a carousel filter
 * and the grid fragment.
 */
package appwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftActivity;
import com.prisario.stepcounter.activity.HistoryActivity;
import com.prisario.stepcounter.activity.StoredDays;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.appwall.select.CarouselGiftSelector;
import app.appwall.select.WallGiftSelector;
import app.core.AdState;
import app.gift.GiftResult;
import app.gift2.GiftLoadCallback;
import app.gift2.GiftLoadHelper;
import app.gift2.GiftPrefs;
import app.image.ImageLoader;
import app.prinolia.GiftGridFragment;
import app.rate.RateDialog;
import giftserver.GiftServer;
import tool.fitness.step.counter.pedometer.R;

/**
 * The gift wall against the stand-in gift server (stubs/gifts) on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftWallTest {

    /**
     * Shared by all tests in the class, started once before them and stopped once after.
     */
    private static HttpServer server;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and setUp reads the real one from getAddress.
        server = GiftServer.start(0, new File("stubs/gifts"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void setUp() throws Exception {
        // Reset before every test, since aFailedLoadFallsBackToTheBackupServer leaves this
        // property pointing at missing.json.
        System.setProperty("gift.server.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/gifts.json");
        // A new process each test: the manager singleton starts over.
        Field instance = AppWallManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static field to null through reflection makes the next getInstance build a
        // new manager.
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
    }

    private static List<String> titles(List<GiftEntity> gifts) {
        List<String> titles = new ArrayList<>();
        for (GiftEntity gift : gifts) {
            titles.add(gift.getTitle());
        }
        return titles;
    }

    private void startWall() {
        AppWallManager.getInstance().init(app, new WallConfig());
        // Init loads in the background, and the wait ends once the wall selector yields at least
        // one gift, so code after startWall sees a loaded list.
        StoredDays.await(() -> !AppWallManager.getInstance().getDataManager().getGifts(new WallGiftSelector()).isEmpty());
    }

    @Test
    public void giftListFromTheServerIsStoredAndReloadsFromTheDatabase() throws Exception {
        startWall();
        // asList comparison checks order too, so all four titles must arrive in this sequence.
        assertEquals(Arrays.asList("Notes", "Weather", "Timer", "Compass"),
                titles(AppWallManager.getInstance().getDataManager().getGifts(new WallGiftSelector())));
        assertEquals("1", GiftPrefs.getVersion());

        GiftResult[] local = new GiftResult[1];
        // This loader reads only the local store. Its callback fills the array and the wait polls
        // for it, so matching titles show the list was written to the database.
        new GiftLoadHelper(new GiftLoadCallback() {
            @Override
            public void onLoadStarted(int type) {
            }

            @Override
            public void onLoadFinished(int type, GiftResult result) {
                local[0] = result;
            }
        }).loadFromLocal();
        StoredDays.await(() -> local[0] != null);
        assertEquals(Arrays.asList("Notes", "Weather", "Timer", "Compass"), titles(local[0].getEntities()));
    }

    @Test
    public void aFailedLoadFallsBackToTheBackupServer() throws Exception {
        String list = System.getProperty("gift.server.url");
        // The main URL now names a file the server does not have, and the backup is the real list
        // URL, so four gifts can only come from the backup.
        System.setProperty("gift.server.url", list.replace("gifts.json", "missing.json"));
        System.setProperty("gift.server.backup.url", list);
        try {
            startWall();
        } finally {
            // Cleared in finally so the backup URL cannot leak into later tests, even if startWall
            // times out.
            System.clearProperty("gift.server.backup.url");
        }
        assertEquals(4, AppWallManager.getInstance().getDataManager().getGifts(new WallGiftSelector()).size());
    }

    /** In native graphics, as the app runs, the wall's grid shows the cached icons. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void toolbarOpensTheWallWithTheGiftsNotInstalledAndAClickOpensTheStore() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.gift.weather";
        // Marking the weather package as installed lets the check below show that the wall leaves
        // installed apps out: four gifts become three.
        shadowOf(app.getPackageManager()).installPackage(installed);
        startWall();

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // The toolbar's appwall button starts the wall, and the test builds GiftActivity from the
        // captured intent, since Robolectric does not launch started activities itself.
        history.findViewById(R.id.appwall).performClick();
        Intent wall = shadowOf(app).getNextStartedActivity();
        GiftActivity activity = Robolectric.buildActivity(GiftActivity.class, wall).setup().get();
        GridView grid = activity.findViewById(R.id.gift_grid_first);
        ListAdapter adapter = grid.getAdapter();
        List<GiftEntity> shown = new ArrayList<>();
        // Reads the grid's items from its adapter rather than from laid-out children.
        for (int i = 0; i < adapter.getCount(); i++) {
            shown.add((GiftEntity) adapter.getItem(i));
        }
        assertEquals(Arrays.asList("Notes", "Timer", "Compass"), titles(shown));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gift_content).getVisibility());

        // Icons download in the background, so the test waits for Timer's cache file before
        // building its item view and checking the icon.
        StoredDays.await(() -> ImageLoader.getCacheFile(shown.get(1).getIconUrl()).exists());
        View timer = adapter.getView(1, null, grid);
        assertNotNull(((ImageView) timer.findViewById(R.id.gift_item_icon)).getDrawable());
        // Clicking the item must start a store view intent for that gift's package.
        timer.performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.gift.timer", store.getDataString());
    }

    @Test
    public void rateDialogShowsTheSelectedGift() throws Exception {
        startWall();
        // The dialog is shown after the list has loaded, and the first listed gift, Notes, is the
        // one expected in its name and desc views.
        AdState.setEnabled(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RateDialog.showRateDialog(activity, null, false, false, true, false);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Notes", ((TextView) dialog.findViewById(R.id.name)).getText().toString());
        assertEquals("Quick notes and lists.", ((TextView) dialog.findViewById(R.id.desc)).getText().toString());
    }

    @Test
    public void unreadGiftsAreNoneBeforeTheListArrives() {
        // Before init, with the manager freshly cleared, there are no gifts to count as unread.
        assertEquals(0, AppWallManager.getInstance().getUnreadCount());
        startWall();
        // All four served gifts count as unread right after the first load.
        assertEquals(4, AppWallManager.getInstance().getUnreadCount());
    }

    @Test
    public void aCarouselTitleFilterOfOnlyPercentKeepsEveryTitle() {
        startWall();
        List<GiftEntity> gifts = AppWallManager.getInstance().getDataManager().getGifts(new WallGiftSelector());
        // Waits until the first gift reports ready before filtering.
        StoredDays.await(() -> gifts.get(0).isReady());
        // A filter of just "%" must keep every title, so the first gift, Notes, is still the one
        // picked.
        assertEquals("Notes", new CarouselGiftSelector("%", true).filter(gifts).getGift().getTitle());
    }

    @Test
    public void theGridFragmentOpenedOnceTheListIsLoadedShowsItsGifts() {
        startWall();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, after the list has already loaded.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GiftGridFragment()).commitNow();
        StoredDays.await(() -> host.findViewById(R.id.gift_content).getVisibility() == View.VISIBLE);
        // Content visible and the loading view gone means the fragment showed the loaded list
        // rather than staying in its loading state.
        assertEquals(View.GONE, host.findViewById(R.id.gift_loading).getVisibility());
    }
}
