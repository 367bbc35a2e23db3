package br.com.seldetra.monteirofm;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own shadows of the tab classes only record the tab specs; these empty ones put
 * them aside so that the real tab code runs (child activities created, tabs switched).
 */
public class SombrasAbas {

    @Implements(ActivityGroup.class)
    public static class ActivityGroupReal extends ShadowActivity {
    }

    @Implements(TabActivity.class)
    public static class TabActivityReal extends ActivityGroupReal {
    }

    @Implements(TabHost.class)
    public static class TabHostReal extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class TabSpecReal {
    }

    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class SdkSandboxActivityAuthorityReal {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
