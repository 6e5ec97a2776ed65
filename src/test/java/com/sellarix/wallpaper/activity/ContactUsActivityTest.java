/*
 * Opens ContactUsActivity and checks that the label beside the mail button shows the support
 * address, and that tapping the button starts an ACTION_SENDTO intent whose mailto URI carries
 * that same address.
 */
package com.sellarix.wallpaper.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellarix.wallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest {

    @Test
    public void theButtonOpensTheMailAppWithTheSupportAddress() {
        ContactUsActivity screen = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        View button = screen.findViewById(R.id.contact_mail);
        // The address label is read as the first child of the button's parent, so this check
        // depends on that layout order.
        assertEquals("support@mail.example", ((TextView) ((ViewGroup) button.getParent()).getChildAt(0)).getText().toString());

        button.performClick();
        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@mail.example", mail.getDataString());
    }
}
