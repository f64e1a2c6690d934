/*
 * Checks ADder's banners on a Robolectric activity. Every call adds an AdView to the layout whose
 * id is adContainer. Nothing is added when that layout is missing or IS_ACTIVE is false. isPro
 * follows the package name.
 */
package at.lorvavik.dialog.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContextWrapper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ADderTest {

	/**
	 * Makes the content view a LinearLayout with that id, and the banners are counted there.
	 */
	private static LinearLayout adContainer(Activity activity) {
		LinearLayout container = new LinearLayout(activity);
		container.setId(R.id.adContainer);
		activity.setContentView(container);
		return container;
	}

	@Test
	public void eachCallAddsABannerForTheLitePackage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout container = adContainer(activity);
		ADder.adAdvertisment(activity);
		ADder.adAdvertisment(activity);
		assertEquals(2, container.getChildCount());
		assertEquals(AdView.class, container.getChildAt(1).getClass());
	}

	@Test
	public void noBannerWhenInactiveForProOrWithoutContainer() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(new FrameLayout(activity));
		// The content holds no adContainer, so this call only has to return without throwing.
		ADder.adAdvertisment(activity);

		LinearLayout container = adContainer(activity);
		ADder.IS_ACTIVE = false;
		try {
			ADder.adAdvertisment(activity);
		} finally {
			// IS_ACTIVE is static, so it is restored even when the call fails, which keeps later
			// tests unaffected.
			ADder.IS_ACTIVE = true;
		}
		assertEquals(0, container.getChildCount());

		assertFalse(ADder.isPro(activity));
		assertTrue(ADder.isPro(new ContextWrapper(activity) {
			@Override
			public String getPackageName() {
				return "Lorvavik.Remote.WINPUT.Pro";
			}
		}));
	}
}
