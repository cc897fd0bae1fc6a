/*
 * Tests the card screen of a lock terminal, ImpowerActivity, which open() reaches through the
 * remote-unlock list and a car's detail screen. Tests add and unregister cards or toggle the
 * registration mode, passing each question through confirm(), which builds the SureOrCancelDialog
 * from the intent the screen started for a result and hands its answer back. The terminal answers
 * only after UnlockOps.ANSWER_SECONDS, so tests sleep past that time, then refresh or let the
 * screen's own re-ask run before they check a card's state and icon. Every screen controller is
 * kept in screens so that @After can pause, stop and destroy it.
 */
package com.prirolix.gps.jtszos.function.remote_unlock;

import static com.prirolix.gps.jtszos.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.prirolix.gps.jtszos.AppDriver;
import com.prirolix.gps.jtszos.MainActivity;
import com.prirolix.gps.jtszos.R;
import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.entity.CarInfo;
import com.prirolix.gps.jtszos.entity.Card;
import com.prirolix.gps.jtszos.function.dialog.SureOrCancelDialog;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import fleetserver.UnlockOps;

/**
 * The cards of a lock terminal (ImpowerActivity): the list with each card's state, a card
 * registered and unregistered, and the registration mode, as the terminal answers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImpowerTest {

	@Rule
	public final TestRule endsTheApp = AppDriver.endsTheApp();

	/**
	 * Controllers of every card screen a test built, in the order they were opened.
	 */
	private final List<ActivityController<ImpowerActivity>> screens = new ArrayList<ActivityController<ImpowerActivity>>();

	/** The user leaves the card screens (their ticks and polls go with them). */
	@After
	public void leave() {
		for (ActivityController<ImpowerActivity> screen : screens) {
			screen.pause().stop().destroy();
		}
	}

	@Test
	public void registersAndUnregistersACardAsTheTerminalAnswers() throws Exception {
		ImpowerActivity cards = open(0);
		// Position 0 of the lock list is 粤B34567, which holds four cards.
		assertEquals("Card authorization-粤B34567", text(cards, R.id.tvTitle));
		ListView list = AppDriver.rows(cards, R.id.lv_impower_cards, 4);
		assertCard(list, 0, "0003000101", R.drawable.card_status_success);
		assertCard(list, 3, "0003000104", R.drawable.card_status_success);

		((EditText) cards.findViewById(R.id.edt_input_impower_carid)).setText("1234");
		cards.findViewById(R.id.btn_impower).performClick();
		// The entered 1234 appears in the question padded to ten digits.
		confirm(cards, "Authorize card 0000001234?");
		AppDriver.rows(cards, R.id.lv_impower_cards, 5);
		// The new card is appended as row 4 and shows the processing icon until the terminal
		// answers.
		assertCard(list, 4, "0000001234", R.drawable.card_status_processing);

		// The screen asks again every 10 s, and the terminal has answered by then.
		Thread.sleep(UnlockOps.ANSWER_SECONDS * 1000 + 500);
		// The sleep gives the terminal time to have its answer ready. Advancing the main looper's
		// clock by 10 s then runs the screen's scheduled re-ask without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// State 10 goes with the success icon here.
		status(list, 4, 10);
		assertCard(list, 4, "0000001234", R.drawable.card_status_success);

		// The list must be laid out before getChildAt can return row 4's view, whose box is then
		// ticked.
		AppDriver.layOut(cards);
		list.getChildAt(4).findViewById(R.id.cb_item).performClick();
		ShadowToast.reset();
		cards.findViewById(R.id.btn_cancel_impower).performClick();
		confirm(cards, "Unregister the selected cards?");
		assertTrue(ShadowToast.showedToast("Unregister command sent to 粤B34567"));
		// the sent card is no longer ticked
		refused(cards, R.id.btn_cancel_impower, "Please select the cards to unregister");
		// State 30 shows the processing icon again while the unregister waits for the terminal.
		status(list, 4, 30);
		assertCard(list, 4, "0000001234", R.drawable.card_status_processing);

		Thread.sleep(UnlockOps.ANSWER_SECONDS * 1000 + 500);
		// btn_renovate asks for the list again, which now comes without the unregistered card.
		cards.findViewById(R.id.btn_renovate).performClick();
		AppDriver.waitFor("the card to go", () -> list.getAdapter().getCount() == 4);
		// RemoteUnlockTest.poll is given the earlier card's added message, and the deleted card's
		// message must have been shown as a toast as well.
		RemoteUnlockTest.poll("粤B34567: card added");
		assertTrue(ShadowToast.showedToast("粤B34567: card deleted"));
	}

	/** The mode opens; the terminal learns the card at its reader, ends the mode, and the screen follows. */
	@Test
	public void registrationModeLearnsTheCardAtTheReaderUntilTheTerminalEndsIt() throws Exception {
		ImpowerActivity cards = open(1);
		// Position 1 is 粤B67890, which holds two cards.
		ListView list = AppDriver.rows(cards, R.id.lv_impower_cards, 2);
		Button mode = (Button) cards.findViewById(R.id.btn_start_impower);
		mode.performClick();
		confirm(cards, "Open card registration mode?");
		// Once the question is confirmed, the button offers to end the mode.
		assertEquals("End registration", mode.getText().toString());
		// No card is unregistered while the mode is open, and nothing tells why.
		list.getAdapter().getView(0, null, list).findViewById(R.id.cb_item).performClick();
		// A null toast means none was shown, and refused also checks that no screen was started.
		refused(cards, R.id.btn_cancel_impower, null);

		Thread.sleep(UnlockOps.ANSWER_SECONDS * 1000 + 500);
		RemoteUnlockTest.poll("粤B67890: card added");
		// The terminal ends the mode by itself once it has learned the card, and the button goes
		// back to Start registration without a tap.
		AppDriver.waitFor("the mode to end", () -> mode.getText().toString().equals("Start registration"));
		cards.findViewById(R.id.btn_renovate).performClick();
		AppDriver.rows(cards, R.id.lv_impower_cards, 3);
		// The learned card appears as the third row with the success icon.
		assertCard(list, 2, "0006000201", R.drawable.card_status_success);
	}

	/** Ending the mode by hand brings the screen back at once. */
	@Test
	public void theUserEndsTheMode() {
		ImpowerActivity cards = open(0);
		AppDriver.rows(cards, R.id.lv_impower_cards, 4);
		Button mode = (Button) cards.findViewById(R.id.btn_start_impower);
		mode.performClick();
		confirm(cards, "Open card registration mode?");
		Button unregister = (Button) cards.findViewById(R.id.btn_cancel_impower);
		// During the mode the unregister button is drawn in table_gray, and it returns to
		// title_bar_color when the mode ends.
		assertEquals(cards.getResources().getColor(R.color.table_gray), unregister.getCurrentTextColor());
		// A second tap ends the mode, and no confirmation is handled before the button changes
		// back.
		mode.performClick();
		AppDriver.waitFor("the mode to end", () -> mode.getText().toString().equals("Start registration"));
		assertEquals(cards.getResources().getColor(R.color.title_bar_color), unregister.getCurrentTextColor());
	}

	/** The next car's screen starts with the mode off, as its button says: its first tap asks to open it. */
	@Test
	public void theNextCarsScreenStartsWithTheModeOff() {
		ImpowerActivity first = open(0);
		AppDriver.rows(first, R.id.lv_impower_cards, 4);
		first.findViewById(R.id.btn_start_impower).performClick();
		confirm(first, "Open card registration mode?");
		// The first screen is still open with its mode on while the next car's screen is built.
		ImpowerActivity next = open(2);
		Button mode = (Button) next.findViewById(R.id.btn_start_impower);
		assertEquals("Start registration", mode.getText().toString());
		mode.performClick();
		// The first tap starts SureOrCancelDialog for a result, the same question path as opening
		// the mode.
		assertEquals(SureOrCancelDialog.class.getName(), AppDriver.forResult(next).getComponent().getClassName());
	}

	/** A terminal that holds all the cards it can refuses another one. */
	@Test
	public void aFullTerminalRefusesANewCard() throws Exception {
		ImpowerActivity cards = open(2);
		// Position 2 is 粤B89012, which already holds eight cards.
		ListView list = AppDriver.rows(cards, R.id.lv_impower_cards, 8);
		((EditText) cards.findViewById(R.id.edt_input_impower_carid)).setText("4321");
		cards.findViewById(R.id.btn_impower).performClick();
		confirm(cards, "Authorize card 0000004321?");
		AppDriver.rows(cards, R.id.lv_impower_cards, 9);
		Thread.sleep(UnlockOps.ANSWER_SECONDS * 1000 + 500);
		cards.findViewById(R.id.btn_renovate).performClick();
		// After the refresh the ninth card reaches state 21, which shows the add-failure icon.
		status(list, 8, 21);
		assertCard(list, 8, "0000004321", R.drawable.card_status_failure_add);
		RemoteUnlockTest.poll("粤B89012: adding the card failed");
	}

	/** No number, a number over 4000000000, a card listed already (as padded), no card ticked: nothing is sent. */
	@Test
	public void refusesNoNumberTooLargeAListedCardAndNoTick() {
		ImpowerActivity cards = open(0);
		AppDriver.rows(cards, R.id.lv_impower_cards, 4);
		EditText number = (EditText) cards.findViewById(R.id.edt_input_impower_carid);
		refused(cards, R.id.btn_impower, "Please enter the card number to authorize");
		number.setText("4000001000");
		// 4000001000 is above the limit, so the screen shows the limit message and sends nothing.
		refused(cards, R.id.btn_impower, "The card number cannot exceed 4000000000");
		// 3000102 padded to ten digits equals a listed card, and the check rewrites the field in
		// its padded form.
		number.setText("3000102");
		refused(cards, R.id.btn_impower, "This card number is already registered");
		assertEquals("0003000102", number.getText().toString());
		// With no box ticked, unregistering is refused.
		refused(cards, R.id.btn_cancel_impower, "Please select the cards to unregister");
	}

	/** Unregistering a terminal's last card empties the list. */
	@Test
	public void theLastCardUnregisteredEmptiesTheList() throws Exception {
		// 粤S22222 (client 502) holds one card; soon's module list has no remote unlock, so the card
		// screen is opened as the car's panel opens it.
		MainActivity main = AppDriver.login("soon", "soon123");
		// Waits until SApplication.carList holds the car, because the list arrives after the
		// login.
		CarInfo car = AppDriver.waitFor("the cars", () -> {
			for (CarInfo c : SApplication.carList) {
				if (c.getCarName().equals("粤S22222")) {
					return c;
				}
			}
			return null;
		});
		ActivityController<ImpowerActivity> screen = Robolectric.buildActivity(ImpowerActivity.class,
				new Intent(main, ImpowerActivity.class).putExtra("car", car)).setup();
		screens.add(screen);
		ImpowerActivity cards = screen.get();
		ListView list = AppDriver.rows(cards, R.id.lv_impower_cards, 1);
		// cb_all ticks every card, which here is the only one.
		cards.findViewById(R.id.cb_all).performClick();
		cards.findViewById(R.id.btn_cancel_impower).performClick();
		confirm(cards, "Unregister the selected cards?");
		status(list, 0, 30);
		AppDriver.layOut(cards);
		// The card still shows as a row while its unregister is pending.
		assertEquals(1, list.getChildCount());
		Thread.sleep(UnlockOps.ANSWER_SECONDS * 1000 + 500);
		cards.findViewById(R.id.btn_renovate).performClick();
		AppDriver.waitFor("the card to go", () -> list.getAdapter().getCount() == 0);
		AppDriver.layOut(cards);
		assertEquals(0, list.getChildCount());
	}

	/** The screen opened again holds no cards before its list comes (here it never does): "all" ticks none. */
	@Test
	public void theScreenOpenedAgainStartsWithoutCards() {
		AppDriver.rows(open(0), R.id.lv_impower_cards, 4);
		// Removed from screens before it is destroyed, so that @After does not destroy it a second
		// time.
		ActivityController<ImpowerActivity> first = screens.remove(0);
		first.pause().stop().destroy();
		// The server does not know this ticket, so the reopened screen's list request never fills
		// the list.
		SApplication.TicketNo = "unknown-ticket";
		// Reuses the first screen's intent, so the reopened screen shows the same car.
		ActivityController<ImpowerActivity> again = Robolectric.buildActivity(ImpowerActivity.class, first.getIntent()).setup();
		screens.add(again);
		// With no cards loaded, ticking all ticks nothing, and unregistering is refused.
		again.get().findViewById(R.id.cb_all).performClick();
		refused(again.get(), R.id.btn_cancel_impower, "Please select the cards to unregister");
	}

	/** Logs in and opens the card screen of the lock car at this position of the list. */
	private ImpowerActivity open(int position) {
		RemoteUnlockIndexActivity index = RemoteUnlockTest.open();
		// Waits for the three lock cars before picking one by its position.
		RemoteUnlockTest.rows(index, 3);
		RemoteUnlockDetailActivity detail = RemoteUnlockTest.openCar(index, position);
		detail.findViewById(R.id.tv_impower).performClick();
		// Robolectric only records the detail screen's start, so the card screen is built here
		// from the recorded intent.
		Intent intent = AppDriver.waitFor("the card screen", () -> shadowOf(detail).getNextStartedActivity());
		ActivityController<ImpowerActivity> screen = Robolectric.buildActivity(ImpowerActivity.class, intent).setup();
		screens.add(screen);
		return screen.get();
	}

	private static void status(ListView list, int position, int status) {
		// Waits until the adapter's item, not the row view, reaches the state.
		AppDriver.waitFor("card state " + status, () -> ((Card) list.getAdapter().getItem(position)).getStatus() == status);
	}

	/** The row's number, card and state icon. */
	private static void assertCard(ListView list, int position, String card, int icon) {
		View row = list.getAdapter().getView(position, null, list);
		// The number column counts from 1.
		assertEquals(String.valueOf(position + 1), text(row, R.id.tv_num));
		assertEquals(card, text(row, R.id.tv_impower_cardid));
		Drawable shown = ((ImageView) row.findViewById(R.id.tv_impower_status)).getDrawable();
		// Drawables loaded twice are different objects, so the icon is identified by its shared
		// constant state.
		assertSame(list.getContext().getDrawable(icon).getConstantState(), shown.getConstantState());
	}

	/** The confirmation that the card screen opened: its question, OK, and its answer handed back. */
	private static void confirm(ImpowerActivity cards, String question) {
		// The dialog was started for a result, and its intent is needed both to build the dialog
		// and to pair it with the result.
		Intent intent = AppDriver.forResult(cards);
		SureOrCancelDialog sure = Robolectric.buildActivity(SureOrCancelDialog.class, intent).setup().get();
		assertEquals(question, text(sure, R.id.tv_message));
		sure.findViewById(R.id.tv_sure).performClick();
		// Pressing OK finishes the dialog, and its result code and data are read only after that.
		AppDriver.waitFor("the answer", () -> sure.isFinishing());
		shadowOf(cards).receiveResult(intent, shadowOf(sure).getResultCode(), shadowOf(sure).getResultIntent());
	}

	/** Presses the button: the toast (or none) and no screen started. */
	private static void refused(ImpowerActivity cards, int button, String toast) {
		ShadowToast.reset();
		// The last started intent before the press; the same object afterwards means the press
		// started nothing.
		Intent last = shadowOf(cards).peekNextStartedActivity();
		cards.findViewById(button).performClick();
		// ShadowToast.reset has cleared earlier toasts, so null here means the press showed none.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertSame(last, shadowOf(cards).peekNextStartedActivity());
	}
}
