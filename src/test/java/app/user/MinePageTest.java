/*
 * Checks the signed-out mine page. UserPresenter is attached to an IUserView built as a dynamic
 * proxy that logs each call as the method name plus its arguments. refreshAll() fills that log,
 * and requireLogin() must start SignInActivity. The server field is a JUnit rule applied around
 * the test.
 */
package app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.smart.scan.api.StandInRule;
import com.smart.scan.homepage.user.ui.IUserView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.SignInActivity;

@RunWith(RobolectricTestRunner.class)
public class MinePageTest {
    @Rule
    public final StandInRule server = new StandInRule(null, null);

    @Test
    public void signedOutMinePageShowsUnpaidCardAndLoginOpensSignIn() {
        List<String> shown = new ArrayList<>();
        IUserView view = (IUserView) Proxy.newProxyInstance(IUserView.class.getClassLoader(),
                new Class<?>[]{IUserView.class}, (proxy, method, args) -> {
                    shown.add(method.getName() + Arrays.toString(args));
                    // Returning null fits methods that return void or an object; a method
                    // returning a primitive would fail on unboxing.
                    return null;
                });
        UserPresenter presenter = new UserPresenter();
        presenter.attachView(view);
        presenter.refreshAll();
        // The whole call log is the failure message, so a failing run shows every call the
        // presenter made.
        assertTrue(shown.toString(), shown.contains("showUserName[登录/注册]"));
        assertTrue(shown.contains("showDefaultPhotonull"));
        assertTrue(shown.contains("showVipLabel[false]"));
        assertTrue(shown.stream().anyMatch(s -> s.startsWith("showUserInfo") && s.contains("开通高级VIP会员")));

        presenter.requireLogin();
        // requireLogin starts SignInActivity on the application, and the test reads it back from
        // the shadow's queue of started activities.
        assertEquals(SignInActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }
}
