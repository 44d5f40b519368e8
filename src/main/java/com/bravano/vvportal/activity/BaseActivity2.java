/*
 * Gives the app's activities toast helpers, empty course statistics hooks and three EventBus
 * subscribers. The subscribers handle sign-in results, token refresh requests and essays that need
 * a signed-in member. Registering on the bus is left to each subclass, so only those that register
 * receive these events.
 */
package com.bravano.vvportal.activity;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bravano.vvportal.login.LoginFragment;
import com.bravano.vvportal.webapp.activity.WebAppBaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.holder.TargetHolderJ;
import app.model5.BeanWrapper;
import app.webcache.TokenRefreshRequest;

/**
 * Base of the app's activities: toasts, course statistics hooks and the token refresh subscriber.
 * Subclasses that register themselves on the EventBus also receive getUserToken.
 */
public abstract class BaseActivity2 extends AppCompatActivity {

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Error messages (success false) stay on screen longer than confirmations.
     */
    public void showToast(int resId, boolean success) {
        // Success uses the short duration; failure uses the long one, so error text stays longer.
        Toast.makeText(this, resId, success ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    /**
     * Statistics hooks for course screens; a screen that is no course records nothing.
     */
    protected void logCourseEnter() {
    }

    /**
     * Empty by default; course screens override both hooks as a pair.
     */
    protected void logCourseExit() {
    }

    /** Sign-in results; screens that react to them override this. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginResponse(TargetHolderJ event) {
    }

    /**
     * Sticky, so a refresh request posted before this activity registered is still delivered on
     * registration. Each activity that registers while the event stays on the bus fetches the
     * token again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getUserToken(TokenRefreshRequest event) {
        WebAppBaseActivity.fetchUserToken();
    }

    /** An essay (web item) that needs a signed-in member: the login page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EssayLoginEvent(BeanWrapper event) {
        // The login is shown with false, the same argument openPurchase uses.
        LoginFragment.showLogin(getSupportFragmentManager(), false);
    }
}
