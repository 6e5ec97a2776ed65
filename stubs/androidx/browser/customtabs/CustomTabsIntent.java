/*
 * Builds a bare ACTION_VIEW intent, whereas the library's build also adds custom-tab extras such
 * as the session.
 */
package androidx.browser.customtabs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Stand-in for androidx.browser's CustomTabsIntent: opens the URL in the browser with ACTION_VIEW. */
public final class CustomTabsIntent {
    public final Intent intent;

    CustomTabsIntent(Intent intent) {
        this.intent = intent;
    }

    public void launchUrl(Context context, Uri url) {
        intent.setData(url);
        context.startActivity(intent);
    }

    public static final class Builder {
        /** A plain browser window has no toolbar of the app's to colour. */
        public Builder setToolbarColor(int color) {
            return this;
        }

        public CustomTabsIntent build() {
            return new CustomTabsIntent(new Intent(Intent.ACTION_VIEW));
        }
    }
}
