/*
 * Drives the app's screens under Robolectric against a simulated scooter that advertises, accepts
 * the connection, sends status frames and captures the commands the app writes. Each test starts
 * from fresh preferences, moves screens through ActivityController and the main looper, and checks
 * views, dialogs, toasts, stored preferences and written bytes. Helpers at the bottom build the
 * common paths to the scan screen, a tapped scooter row, the dashboard and the settings screen.
 * tearDown runs pending animations, destroys every screen still alive and waits for the
 * dashboard's background threads so they do not run into the next test.
 */
package com.bt.scooter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bt.scooter.Activity.AboutActivity;
import com.bt.scooter.Activity.MainActivity;
import com.bt.scooter.Activity.ParamSetActivity;
import com.bt.scooter.Activity.ScanActivity;
import com.bt.scooter.Activity.WelcomeActivity;
import com.bt.scooter.Application.MyApplication;
import com.bt.scooter.Util.DataHandler;
import com.bt.scooter.Util.SharePreferenceUtil;
import com.bt.scooter.View.CurrentDashboardView;
import com.bt.scooter.View.PowerWaterWaveView;
import com.bt.scooter.View.SettingRangeSliderView;
import com.bt.scooter.View.SpeedDashboardView;
import com.bt.scooter.View.TemperatureView;
import com.clj.fastble.utils.HexUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One test for each use of the app, run as the app joins it, the test playing the scooter. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The location permission the scan screen asks for before it scans.
     */
    private static final String[] FINE = {Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Every controller a test starts, so tearDown can destroy whatever the test left open.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private Scooter scooter;

    @Before
    public void setUp() throws Exception {
        // The app keeps one editor for its process; each test has a new application.
        Field editor = SharePreferenceUtil.class.getDeclaredField("editor");
        editor.setAccessible(true);
        editor.set(null, null);
        scooter = new Scooter();
    }

    @After
    public void tearDown() throws InterruptedException {
        // nineoldandroids keeps running animations per thread and starts no frames while it has any.
        runAnimations();
        for (ActivityController<? extends Activity> controller : controllers) {
            if (!controller.get().isDestroyed()) {
                controller.destroy();
            }
        }
        // A dashboard's watchdog sleeps up to 3 s before it sees that it was destroyed.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().startsWith(MainActivity.class.getName())) {
                    // Waits up to 4 s, a second longer than that sleep.
                    thread.join(4000);
                    break;
                }
            }
        }
    }

    @Test
    public void launchShowsSplashThenScanScreen() {
        // Chinese is stored before launch, so the splash text and locale checks below expect the
        // Chinese strings.
        store("language", "ch");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.bt.scooter");
        WelcomeActivity welcome = start(WelcomeActivity.class, launch);

        MyApplication app = MyApplication.getInstance();
        assertNotNull(app.bleManager);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals("滑板车助手", text(welcome, R.id.welcome_text));
        // assertSame rather than equals, since switchLanguage stores the Locale constant itself.
        assertSame(Locale.SIMPLIFIED_CHINESE, app.getResources().getConfiguration().locale);
        // Nothing is started until the splash delay passes.
        assertNull(shadowOf(welcome).getNextStartedActivity());

        // One second of looper time lets the splash's delayed step run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        next(welcome, ScanActivity.class);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void scanAsksLocationThenListsEachDeviceOnceFor15Seconds() {
        ScanActivity scan = start(ScanActivity.class, null);
        // Starting without location permission makes the screen request it with code 12.
        assertEquals(12, shadowOf(scan).getLastRequestedPermission().requestCode);
        // A denial leaves no LE scan callback registered, so no scan began.
        scan.onRequestPermissionsResult(12, FINE, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());

        // The permission is granted in the shadow before the result is replayed, as the system
        // would have done by then.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        scan.onRequestPermissionsResult(12, FINE, new int[]{PackageManager.PERMISSION_GRANTED});
        TextView button = scan.findViewById(R.id.scan_btn);
        assertEquals("Scanning…", button.getText().toString());
        assertFalse(button.isEnabled());

        // Two advertisements from the scooter with different signal strength and one from another
        // address give two rows, the scooter's listed once with its first RSSI.
        scooter.advertise(scooter.device, -40);
        scooter.advertise(scooter.device, -42);
        scooter.advertise(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("66:77:88:99:AA:BB"), -70);
        ListView list = scan.findViewById(R.id.list_device);
        assertEquals(2, list.getAdapter().getCount());
        // getView with a null convertView builds a fresh row to read.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Scooter", text(row, R.id.txt_name));
        assertEquals(Scooter.MAC, text(row, R.id.txt_mac));
        assertEquals("-40", text(row, R.id.txt_rssi));

        // After 15 s of looper time the scan stops by itself and the button resets.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(button.isEnabled());
        assertEquals("Scan", button.getText().toString());
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());

        // A new scan clears the old rows first.
        button.performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(button.isEnabled());
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().size());
    }

    @Test
    public void tappingARowConnectsAndOpensTheDashboard() {
        ScanActivity scan = scanScreen();
        ProgressDialog dialog = tapScooterRow(scan);
        assertTrue(dialog.isShowing());
        // Tapping a row stops scanning before connecting.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());

        scooter.accept();
        assertFalse(dialog.isShowing());
        next(scan, MainActivity.class);
        assertTrue(scan.isFinishing());
    }

    @Test
    public void connectErrorClosesTheDialog() {
        ScanActivity scan = scanScreen();
        ProgressDialog dialog = tapScooterRow(scan);
        // A non-zero status with STATE_DISCONNECTED is delivered to the app's GATT callback as a
        // failed connect.
        shadowOf(scooter.gatt).getGattCallback().onConnectionStateChange(scooter.gatt, 133, BluetoothProfile.STATE_DISCONNECTED);
        Scooter.idle();

        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(scooter.gatt).isClosed());
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    @Test
    public void eachValidFrameUpdatesTheDashboard() {
        // Unit 0 is kilometres, so the figures below are unconverted.
        store("unit", "0");
        MainActivity main = dashboard();
        // Frame fields in the order decodingStoresEveryFieldOfAFrame checks them: total mileage,
        // current mileage in tenths, speed, power, current, temperature, fault byte, gear,
        // accelerate and brake byte, light.
        scooter.send(Scooter.frame(1234, 123, 25, 80, 12, 30, 0, 3, 0x33, 0));
        // The gauges animate toward the new values, so the animations are run out before reading
        // them.
        runAnimations();

        // 123 tenths shows as 12.3 and total 1234 as 1234.0.
        assertEquals("12.3", text(main, R.id.mileage_tv));
        assertEquals("1234.0", text(main, R.id.totle_mileage_tv));
        assertEquals(25, ((SpeedDashboardView) main.findViewById(R.id.dashboardview)).getmVelocity());
        assertEquals(12, ((CurrentDashboardView) main.findViewById(R.id.currentap)).getRealTimeValue());
        assertEquals(30f, ((TemperatureView) main.findViewById(R.id.temaview)).getProgress(), 0);
        assertEquals(80, ((PowerWaterWaveView) main.findViewById(R.id.waterwave)).getProgress());

        byte[] badChecksum = Scooter.frame(1300, 200, 5, 70, 3, 31, 0, 3, 0x33, 0);
        // Raising the checksum byte makes the frame invalid, so the stored speed and shown mileage
        // keep the previous frame's values.
        badChecksum[16]++;
        scooter.send(badChecksum);
        assertEquals("25.0", SharePreferenceUtil.getStringSP("CurrentSpeed", ""));
        assertEquals("12.3", text(main, R.id.mileage_tv));
    }

    @Test
    public void unitsDialogSwitchesLabelsAndFiguresToMiles() {
        store("unit", "0");
        MainActivity main = dashboard();
        assertEquals("km/h", text(main, R.id.unit_speed));
        // Side-menu row 4 opens the units dialog, and item 1 picks miles.
        tapSideMenu(main, 4);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        assertEquals("1", SharePreferenceUtil.getStringSP("unit", ""));
        assertEquals("mile", text(main, R.id.unit_current));
        assertEquals("mile", text(main, R.id.unit_total));
        assertEquals("mile/h", text(main, R.id.unit_speed));
        scooter.send(Scooter.frame(1234, 123, 25, 80, 12, 30, 0, 3, 0x33, 0));
        runAnimations();
        // Figures are converted: 12.3 shows as 7.6, 1234 as 766.3, and speed 25 sets the needle
        // value to 16.
        assertEquals("7.6", text(main, R.id.mileage_tv));
        assertEquals("766.3", text(main, R.id.totle_mileage_tv));
        assertEquals(16, ((SpeedDashboardView) main.findViewById(R.id.dashboardview)).getmVelocity());
    }

    @Test
    public void storedSettingsGoOutEveryTwoSeconds() throws InterruptedException {
        // Stored gear 2, accelerate 1 and brake 3 go out as bytes 02 and 13, accelerate in the
        // high nibble and brake in the low.
        store("Gear", "2");
        store("Accelerate", "1");
        store("Brake", "3");
        dashboard();
        assertArrayEquals(command(0x02, 0x13, 0x00, 0x6b), scooter.nextCommand());
        long first = System.currentTimeMillis();
        assertArrayEquals(command(0x02, 0x13, 0x00, 0x6b), scooter.nextCommand());
        // The second command must arrive more than 1.5 s after the first, so it is a periodic send
        // and not a repeat.
        assertTrue(System.currentTimeMillis() - first > 1500);
    }

    @Test
    public void lightRowTogglesLabelIconAndCommand() throws InterruptedException {
        MainActivity main = dashboard();
        // Discards the command already queued, so the next one read reflects the click.
        scooter.nextCommand();
        main.findViewById(R.id.ll_left_light).performClick();
        assertEquals("1", SharePreferenceUtil.getStringSP("LightState", ""));
        Thread.sleep(300);
        Scooter.idle();
        assertEquals("Turn light off", text(main, R.id.TV_left_light));
        assertEquals(R.mipmap.light_opened, resId(((ImageView) main.findViewById(R.id.IV_left_light)).getDrawable()));
        // Light on shows as 01 in byte 5, with the checksum byte changed to match.
        assertArrayEquals(command(0x03, 0x33, 0x01, 0x8d), scooter.nextCommand());
    }

    @Test
    public void menuIconOpensSideMenuAndSuggestShowsAdvice() {
        MainActivity main = dashboard();
        assertEquals(0f, main.findViewById(R.id.crl).getTranslationX(), 0);
        navigationButton(main).performClick();
        // One second covers DragLayout's 250 ms slide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(main.findViewById(R.id.crl).getTranslationX() > 0);

        ListView menu = main.findViewById(R.id.lv);
        // The menu has five entries; tapping row 0 shows the call string as the advice dialog's
        // message.
        assertEquals(5, menu.getAdapter().getCount());
        assertEquals("Riding advice", text(menu.getAdapter().getView(0, null, menu), R.id.item_text));
        tapSideMenu(main, 0);
        AlertDialog advice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Riding advice", shadowOf(advice).getTitle().toString());
        assertEquals(main.getString(R.string.call), shadowOf(advice).getMessage().toString());
    }

    @Test
    public void languageChoiceIsStoredAppliedAndRecreatesTheDashboard() {
        ActivityController<MainActivity> controller = dashboardController();
        MainActivity main = controller.get();
        assertEquals("Scooter Helper", main.getToolbarTitle().getText().toString());
        tapSideMenu(main, 3);
        // Row 3 opens the language dialog, and item 0 stores "ch".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Scooter.idle();

        assertEquals("ch", SharePreferenceUtil.getStringSP("language", ""));
        assertSame(Locale.SIMPLIFIED_CHINESE, MyApplication.getInstance().getResources().getConfiguration().locale);
        // The dashboard is recreated, so the controller now holds a new instance showing the
        // Chinese title.
        assertNotSame(main, controller.get());
        assertEquals("滑板车助手", controller.get().getToolbarTitle().getText().toString());
    }

    @Test
    public void faultCheckReportsStoredFaultsAndColoursTheIcon() {
        MainActivity main = dashboard();
        MenuItem check = main.getToolbar().getMenu().findItem(R.id.action_item4);
        // Calls onOptionsItemSelected directly with the toolbar menu's check item.
        main.onOptionsItemSelected(check);
        assertEquals("No fault found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Fault byte 0x05 makes the check report two faults, separated by a blank line, and turns
        // the icon red; the clean frame after it turns the icon white again.
        scooter.send(Scooter.frame(10, 0, 0, 80, 0, 30, 0x05, 3, 0x33, 0));
        assertEquals(R.mipmap.checkerrorred, resId(check.getIcon()));
        main.onOptionsItemSelected(check);
        assertEquals("Controller fault\n\nUnder-voltage fault",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        scooter.send(Scooter.frame(10, 0, 0, 80, 0, 30, 0, 3, 0x33, 0));
        assertEquals(R.mipmap.checkerrorwhite, resId(check.getIcon()));
        main.onOptionsItemSelected(check);
        assertEquals("No fault found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void savedSettingsAreSentAndKeptWhenTheScooterConfirms() throws Exception {
        ParamSetActivity set = paramScreen();
        SettingRangeSliderView gear = set.findViewById(R.id.set1_range);
        // Index and gear run in opposite directions: frame gear 3 shows as index 0, and step 2
        // saves gear 1.
        assertEquals(0, index(gear));
        tap(gear, 2);
        // Drops the queued periodic command, so the next one read is the save's.
        scooter.nextCommand();
        set.findViewById(R.id.btn_save).performClick();
        assertArrayEquals(command(0x01, 0x33, 0x00, 0x8a), scooter.nextCommand());

        // The reply reports gear 1 within the screen's wait, which confirms the save and keeps the
        // slider on step 2.
        reply(Scooter.frame(10, 0, 0, 80, 0, 30, 0, 1, 0x33, 0));
        assertEquals("1", SharePreferenceUtil.getStringSP("Gear", ""));
        assertEquals(2, index(gear));
    }

    @Test
    public void settingsSaveRefusesUnmovedMovingOrUnconfirmed() throws Exception {
        ParamSetActivity set = paramScreen();
        SettingRangeSliderView gear = set.findViewById(R.id.set1_range);
        View save = set.findViewById(R.id.btn_save);
        byte[] before = scooter.nextCommand();
        // Saving with no slider moved writes nothing: the latest written bytes are still the same
        // array.
        save.performClick();
        assertSame(before, shadowOf(scooter.gatt).getLatestWrittenBytes());

        // Speed 12 marks the scooter as moving, so the save is refused with a toast and the slider
        // goes back to step 0.
        scooter.send(Scooter.frame(10, 0, 12, 80, 0, 30, 0, 3, 0x33, 0));
        tap(gear, 2);
        save.performClick();
        assertEquals("请停止你的滑板车", ShadowToast.getTextOfLatestToast());
        assertEquals(0, index(gear));
        assertSame(before, shadowOf(scooter.gatt).getLatestWrittenBytes());
        Thread.sleep(300);
        Scooter.idle();

        // Neither the refused gear nor, after the scooter keeps brake 3, the refused brake goes out later.
        SettingRangeSliderView brake = set.findViewById(R.id.set3_range);
        // Once the scooter has stopped, brake is moved from 3 to step 1, and the command keeps
        // gear 03 and carries brake 2 in 0x32.
        scooter.send(Scooter.frame(10, 0, 0, 80, 0, 30, 0, 3, 0x33, 0));
        tap(brake, 1);
        scooter.nextCommand();
        save.performClick();
        assertArrayEquals(command(0x03, 0x32, 0x00, 0x8b), scooter.nextCommand());
        // The reply still reports brake 3, so the change is not confirmed and the slider returns
        // to step 0.
        reply(Scooter.frame(10, 0, 0, 80, 0, 30, 0, 3, 0x33, 0));
        assertEquals(0, index(brake));

        tap(gear, 2);
        scooter.nextCommand();
        save.performClick();
        // The gear command matches the first save test's, but the scooter keeps gear 3, so neither
        // the slider nor the stored gear changes.
        assertArrayEquals(command(0x01, 0x33, 0x00, 0x8a), scooter.nextCommand());
        reply(Scooter.frame(10, 0, 0, 80, 0, 30, 0, 3, 0x33, 0));
        assertEquals(0, index(gear));
        assertEquals("3", SharePreferenceUtil.getStringSP("Gear", ""));
    }

    @Test
    public void aboutShowsToolbarAndBackArrowReturns() {
        MainActivity main = dashboard();
        tapSideMenu(main, 2);
        AboutActivity about = next(main, AboutActivity.class);
        assertEquals("About", text(about, R.id.toolbar_title));
        navigationButton(about).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void silenceForFiveSecondsClosesGattAndOffersRetry() throws InterruptedException {
        MainActivity main = dashboard();
        View banner = main.findViewById(R.id.connecterror);
        assertEquals(View.GONE, banner.getVisibility());
        // Polls for up to 10 s of real time while no frame is sent, since the dashboard's silence
        // check runs off the main thread.
        for (int i = 0; i < 100 && banner.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            Scooter.idle();
        }
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(shadowOf(scooter.gatt).isClosed());
        assertEquals("Connection lost, tap to scan again", text(main, R.id.tv_connecterror));

        banner.performClick();
        next(main, ScanActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        ScanActivity scan = scanScreen();
        pressBack(scan);
        assertEquals("Press Back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());
        pressBack(scan);
        assertTrue(scan.isFinishing());

        // The dashboard's second press ends the process, so only the first is pressed here.
        MainActivity main = dashboard();
        // Clears the scan screen's toast, so the check below sees only the dashboard's.
        ShadowToast.reset();
        pressBack(main);
        assertEquals("Press Back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    // The rules the dashboard rests on: every field of a status frame, and the frames it refuses.

    @Test
    public void decodingStoresEveryFieldOfAFrame() {
        // 0x0201 is stored as 513, 0x81 sets the controller and motor-line flags, and 0x31 splits
        // into accelerate 3 and brake 1.
        byte[] frame = Scooter.frame(0x0201, 123, 25, 80, 12, 30, 0x81, 2, 0x31, 0x01);
        DataHandler.Decoding(HexUtil.encodeHexStr(frame), frame);
        String[][] expected = {{"TotalMileage", "513"}, {"CurrentMileage", "12.3"}, {"CurrentSpeed", "25.0"},
                {"CurrentPower", "80"}, {"CurrentAP", "12"}, {"currentTemperature", "30"},
                {"ControllerError", "1"}, {"MotorPlugError", "0"}, {"OverTempUpVoltageError", "0"},
                {"MotorLineOpenError", "1"}, {"Gear", "2"}, {"Accelerate", "3"}, {"Brake", "1"},
                {"versionNumber", "1"}, {"LightState", "1"}};
        for (String[] pair : expected) {
            assertEquals(pair[0], pair[1], SharePreferenceUtil.getStringSP(pair[0], ""));
        }
    }

    @Test
    public void decodingRefusesWrongLengthIdentityOrChecksum() {
        byte[] good = Scooter.frame(500, 0, 0, 80, 0, 30, 0, 3, 0x33, 0);
        // Three invalid frames, none of which may store anything: one byte short, a different
        // first byte with its checksum byte also changed, and a lowered checksum.
        byte[] shortFrame = Arrays.copyOf(good, 16);
        byte[] otherIdentity = good.clone();
        otherIdentity[0] = 2;
        otherIdentity[16]++;
        byte[] badChecksum = good.clone();
        badChecksum[16]--;
        for (byte[] frame : new byte[][]{shortFrame, otherIdentity, badChecksum}) {
            DataHandler.Decoding(HexUtil.encodeHexStr(frame), frame);
            assertEquals("", SharePreferenceUtil.getStringSP("TotalMileage", ""));
        }
        DataHandler.Decoding(HexUtil.encodeHexStr(good), good);
        assertEquals("500", SharePreferenceUtil.getStringSP("TotalMileage", ""));
    }

    private <T extends Activity> ActivityController<T> controller(Class<T> screen, Intent intent) {
        // setup takes the screen through create, start, resume and visible; the controller is kept
        // for tearDown before Scooter.idle is called.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        controllers.add(controller);
        Scooter.idle();
        return controller;
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        return controller(screen, intent).get();
    }

    private <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails unless the last started intent targets the expected screen, then starts that
        // screen with the intent.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    private ScanActivity scanScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        return start(ScanActivity.class, null);
    }

    private ProgressDialog tapScooterRow(ScanActivity scan) {
        scooter.advertise(scooter.device, -40);
        ListView list = scan.findViewById(R.id.list_device);
        // Clicks row 0 through the list's item listener, using a freshly built row view.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Connecting…", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private ActivityController<MainActivity> dashboardController() {
        ScanActivity scan = scanScreen();
        tapScooterRow(scan);
        scooter.accept();
        Intent intent = shadowOf(scan).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return controller(MainActivity.class, intent);
    }

    private MainActivity dashboard() {
        return dashboardController().get();
    }

    private ParamSetActivity paramScreen() {
        MainActivity main = dashboard();
        // A stopped frame with gear 3 and accelerate and brake 3 comes first, so the settings
        // screen opens from known values.
        scooter.send(Scooter.frame(10, 0, 0, 80, 0, 30, 0, 3, 0x33, 0));
        tapSideMenu(main, 1);
        return next(main, ParamSetActivity.class);
    }

    /** The scooter's frame arrives while the settings screen waits 200 ms for it. */
    private void reply(byte[] frame) throws InterruptedException {
        // Sends 100 ms into the screen's 200 ms wait, then sleeps 400 ms so the wait has ended
        // before the looper runs.
        Thread.sleep(100);
        scooter.send(frame);
        Thread.sleep(400);
        Scooter.idle();
    }

    /** The gauges move in 1 s animations, frame by frame. */
    private static void runAnimations() {
        // Fifteen 100 ms steps make 1.5 s, past the 1 s animations.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void store(String key, String value) {
        SharePreferenceUtil.setStringSP(key, value);
        // Committed at once so the app reads the value when it starts.
        SharePreferenceUtil.commit();
    }

    private static void tapSideMenu(MainActivity main, int position) {
        ListView menu = main.findViewById(R.id.lv);
        // The position is passed as the id too, matching BaseListAdapter's getItemId.
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        Scooter.idle();
    }

    private static View navigationButton(Activity screen) {
        // The toolbar's ImageButton child is its navigation icon: the back arrow on
        // ToolBarActivity screens, and the icon that opens the menu on the dashboard.
        ViewGroup toolbar = screen.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }

    private static void tap(View view, int step) {
        // Puts x on the padded width split into thirds; the slider's 12 dp inset lands this near
        // step n rather than on it, and rounding still gives n whenever the view is wider than 48
        // dp.
        float x = view.getPaddingLeft() + (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) * step / 3f;
        long now = SystemClock.uptimeMillis();
        // DOWN and UP at the same spot: DOWN moves the thumb and UP reports a changed step to the
        // listener.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
    }

    private static int index(SettingRangeSliderView slider) throws Exception {
        // Reads the private current step by reflection, as the slider has no getter.
        Field index = SettingRangeSliderView.class.getDeclaredField("mIndex");
        index.setAccessible(true);
        return index.getInt(slider);
    }

    private static void pressBack(Activity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static int resId(Drawable drawable) {
        // Compares drawables by the resource they were loaded from.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The 16-byte command 55 01 gear accelerate·brake 00 light 00… checksum AA. */
    private static byte[] command(int gear, int accelerateBrake, int light, int checksum) {
        byte[] command = new byte[16];
        command[0] = 0x55;
        command[1] = 0x01;
        command[2] = (byte) gear;
        command[3] = (byte) accelerateBrake;
        command[5] = (byte) light;
        // The checksum is passed in rather than computed, so each expected command spells out its
        // last data byte.
        command[14] = (byte) checksum;
        command[15] = (byte) 0xAA;
        return command;
    }
}
