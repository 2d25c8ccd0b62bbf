import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.quaviro.keyboard.theme.Kitty.MainActivity;
import com.quaviro.keyboard.theme.Kitty.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.AdServer;
import server.ThemeServer;

/**
 * The start: runs the app's main screen under Robolectric against the servers in stubs/ and prints what it
 * shows. Run it with: mvn test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void launch() throws Exception {
		ThemeServer.start();
		AdServer.start();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = null;
		GridView grid = null;
		for (int i = 0; i < 200 && (grid == null || grid.getCount() == 0); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			pager = activity.findViewById(R.id.preview_pager);
			if (pager != null && pager.getCurrentItem() != 2) {
				pager.setCurrentItem(2);
			}
			grid = pager == null ? null : findGrid(pager);
		}
		System.out.println("Title: " + activity.getActionBar().getTitle());
		System.out.println("Buttons: [" + ((Button) activity.findViewById(R.id.apply_button)).getText() + "] ["
				+ ((Button) activity.findViewById(R.id.get_more_button)).getText() + "]");
		System.out.println("Pager: page " + (pager.getCurrentItem() + 1) + " of " + pager.getAdapter().getCount());
		for (int i = 0; grid != null && i < grid.getCount(); i++) {
			System.out.println("Online theme: " + ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.theme_title)).getText());
		}
	}

	private static GridView findGrid(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i) instanceof GridView) {
				return (GridView) pager.getChildAt(i);
			}
		}
		return null;
	}
}
