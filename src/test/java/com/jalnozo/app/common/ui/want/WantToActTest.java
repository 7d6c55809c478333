/*
 * Robolectric tests for the feedback screen. Each test builds WantToAct, types a message and taps
 * send, then checks the toast, whether the activity finishes, and what the stub server recorded
 * under "want". The stub server is started before every test, and background sends are awaited by
 * polling while draining the main looper.
 */
package com.jalnozo.app.common.ui.want;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.Gson;
import com.jalnozo.app.hackerstransfer.R;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WantToActTest {

	@Before
	public void startStub() throws Exception {
		StubServer.start();
	}

	/**
	 * Builds and sets up the activity with an optional app code extra, where null leaves the extra
	 * out. It then fills the text field and clicks send, returning without waiting for any request
	 * to complete.
	 */
	private static WantToAct send(String appCode, String message) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WantToAct.class);
		if (appCode != null) i.putExtra("app_code_key", appCode);
		WantToAct a = Robolectric.buildActivity(WantToAct.class, i).setup().get();
		((EditText) a.findViewById(R.id.et_want)).setText(message);
		a.findViewById(R.id.btn_want_send).performClick();
		return a;
	}

	/**
	 * Polls up to 400 times at 25 ms each, about 10 seconds, idling the main looper every round so
	 * posted callbacks run. It returns quietly on timeout and leaves failure to the caller's
	 * asserts.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void sentMessageArrivesAtTheServerWithTheAppCode() throws Exception {
		// The padded message is expected to arrive trimmed in the recorded content.
		WantToAct a = send("hackersut", "  단어를 느리게 읽어 주는 기능이 있으면 좋겠어요 ");
		waitFor(a::isFinishing);

		assertTrue(a.isFinishing());
		assertEquals(a.getString(R.string.want_sent), ShadowToast.getTextOfLatestToast());
		List<String> records = Data.records("want");
		Map<?, ?> last = new Gson().fromJson(records.get(records.size() - 1), Map.class);
		assertEquals("hackersut", last.get("app_code"));
		assertEquals("단어를 느리게 읽어 주는 기능이 있으면 좋겠어요", last.get("content"));
		assertEquals("1.6.9", last.get("app_ver"));
	}

	@Test
	public void emptyMessageIsNotSent() throws Exception {
		// The record count is taken first so the last assert can show that no record was added.
		int before = Data.records("want").size();
		WantToAct a = send("hackersut", "   ");

		assertEquals(a.getString(R.string.want_empty), ShadowToast.getTextOfLatestToast());
		assertTrue(a.findViewById(R.id.btn_want_send).isEnabled());
		assertFalse(a.isFinishing());
		assertEquals(before, Data.records("want").size());
	}

	@Test
	public void refusedMessageSaysWhatWentWrongAndKeepsTheText() throws Exception {
		int before = Data.records("want").size();
		// Without an app code the stub answers 400. The screen is expected to show that code in
		// its toast, keep the typed text and re-enable the button.
		WantToAct a = send(null, "앱 코드 없이 열린 화면");
		waitFor(() -> a.findViewById(R.id.btn_want_send).isEnabled());

		assertEquals(a.getString(R.string.want_fail_server, 400), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertEquals("앱 코드 없이 열린 화면", ((EditText) a.findViewById(R.id.et_want)).getText().toString());
		assertEquals(before, Data.records("want").size());
	}
}
