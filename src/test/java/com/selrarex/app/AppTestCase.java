package com.selrarex.app;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selrarex.app.activities.my_listing.MyProjectList;
import com.selrarex.app.activities.property_search.advance_search.AdvanceSearchHome;
import com.selrarex.app.db.DBHelper;
import com.selrarex.app.fragments.HomeFragment;
import com.selrarex.app.fragments.MyProperties;
import com.selrarex.app.fragments.NotificationFragment;
import com.selrarex.app.fragments.PostProperty;
import com.selrarex.app.fragments.property_search.AdvanceSearchFlow1;
import com.selrarex.app.fragments.property_search.AdvanceSearchFlow2;
import com.selrarex.app.fragments.property_search.AdvanceSearchFlow3;
import com.selrarex.app.fragments.property_search.AdvancedSearch;
import com.selrarex.app.fragments.property_search.QuickSearch;
import com.selrarex.app.helpers.AnalyticsHelper;
import com.selrarex.app.helpers.GcmNotificationHelper;
import com.selrarex.app.helpers.MixPanelHelper;
import com.selrarex.app.utils.CommonUtils;
import com.selrarex.app.utils.DataCache;
import com.selrarex.app.utils.ImagePicker;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import backend.Backend;
import butterknife.internal.DebouncingOnClickListener;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in backend, started in the test JVM on a free port;
 * the app's base URL settings are pointed at it before the App is created.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = Backend.start(0);
        String base = "http://127.0.0.1:" + backend.getPort() + "/";
        System.setProperty("selrarex.api_base_url", base);
        System.setProperty("selrarex.sms_gateway_url", base + "sms/");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /**
     * Each test starts from the seed (a new stand-in on the same port, where the app already points) and
     * without the singletons and picks that the app keeps in static fields.
     */
    @Before
    public void resetAppState() throws Exception {
        int port = backend.getPort();
        backend.stop();
        backend = Backend.start(port);
        clearAppStatics();
        // Granted earlier, as a returning user has them: the home screen's request stays out of the started activities.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Drops the singletons and picks that the app keeps in static fields, as a new process would. */
    protected static void clearAppStatics() throws Exception {
        for (Class<?> type : new Class<?>[]{HomeFragment.class, MyProjectList.class, AdvancedSearch.class,
                AdvanceSearchFlow1.class, AdvanceSearchFlow2.class, AdvanceSearchFlow3.class, QuickSearch.class,
                DBHelper.class}) {
            setStatic(type, "instance", null);
        }
        setStatic(GcmNotificationHelper.class, "mInstance", null);
        // The helpers keep the first App of the JVM; a new process has its own.
        setStatic(AnalyticsHelper.class, "mApp", null);
        setStatic(MixPanelHelper.class, "mApp", null);
        AnalyticsHelper.init((App) RuntimeEnvironment.getApplication());
        MixPanelHelper.init((App) RuntimeEnvironment.getApplication());
        setStatic(NotificationFragment.class, "isVisible", false);
        setStatic(EventBus.class, "defaultInstance", null);
        // A click re-enables clicks through the main looper; a test that ended mid-click must not block the next.
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        ImagePicker.clearFileName();
        DataCache.clearDataCache();
        CommonUtils.PostFragmentSelect = 0;
        MyProperties.property = null;
        PostProperty.paramCityId = "";
        AdvanceSearchHome.searchList = null;
        AdvanceSearchHome.budgetList = null;
        AdvanceSearchHome.configList = null;
        AdvanceSearchHome.locationList = null;
        AdvanceSearchFlow1.priceIndexOffset = 0;
    }

    /** Lets answers still on their way land in this test, not the next. */
    @After
    public void drainAnswers() throws Exception {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper (where Retrofit answers arrive) until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }

    /** What the screen shows: the text (or an empty field's hint) of each visible text view, a line each. */
    protected static String screenText(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder shown = new StringBuilder();
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                shown.append(text.getText()).append('\n');
            } else if (text instanceof EditText && text.getHint() != null) {
                shown.append('[').append(text.getHint()).append("]\n");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown.append(screenText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return shown.toString();
    }
}
