/*
 * Checks whether weak biometrics can be used and shows a prompt titled with the app name, with a
 * cancel button. Only success is reported. Each authenticate call builds a new prompt bound to the
 * activity.
 */
package biometric;

import android.content.Context;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;

import com.er.mo.apps.mypasswords.R;

/**
 * Shows the system biometric prompt over an activity and tells the callback when it is passed.
 * Errors and cancels are shown by the prompt itself and leave the callback untold.
 */
public class BiometricAuth {
    private final FragmentActivity activity;
    private final BiometricCallback callback;

    public BiometricAuth(FragmentActivity activity, BiometricCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * @return true if the device has a sensor and at least one biometric enrolled
     */
    public static boolean isAvailable(Context context) {
        // BIOMETRIC_WEAK admits both weak and strong sensors; any other status, such as no
        // hardware or nothing enrolled, gives false.
        return BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                == BiometricManager.BIOMETRIC_SUCCESS;
    }

    public void authenticate() {
        // A negative button text is required when device credentials are not allowed; build throws
        // without it.
        BiometricPrompt.PromptInfo info = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(activity.getString(R.string.app_name))
                .setNegativeButtonText(activity.getString(android.R.string.cancel))
                .build();
        // Only success is overridden. A failed attempt leaves the prompt open under the default
        // callbacks.
        BiometricPrompt prompt = new BiometricPrompt(activity, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                callback.onSuccess();
            }
        });
        prompt.authenticate(info);
    }
}
