/*
 * Stand-in of the fleet server, for runs and tests only: not part of the app, and not the real
 * server. Written from the app's callers (api/AppAPI, api/WSBaseAPI, json/*, the screens' parsers).
 */
package fleetserver;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remote unlock (function/remote_unlock): the lock terminals (TerminalType 701) of the user's
 * client, their cards and their lock records.
 * - unlock (function/dialog/SureOrCancelDialog type 1), registCard (type 3), unregistCard
 *   (type 2), openRegistCardMode (type 4); closeRegistCardMode and getAllRegistCard
 *   (ImpowerActivity); getSwitchLockRecord (UnlockRecordActivity, read by
 *   json/CarUserWSJSON.findAllLockRecords); findCommandRetInfoByUserID (RemoteService every 30 s,
 *   read by json/HomeJSON.getCommondRetInfos).
 * A command goes to the terminal, which carries it out and answers ANSWER_SECONDS later. The
 * answer changes the terminal's state (lock state, cards, registration mode) and becomes a
 * command result (CommandType, common/MyConstants) for the user who sent the command, which
 * findCommandRetInfoByUserID delivers to the poll whose time span holds it.
 *
 * Data (UnlockOps.json), records:
 * - "lockRecord": {CarID, Day, Time, Unlock (true: the lock was opened, false: closed), CardNum
 *   (the card that did it), Latitude, Longitude}: the terminal's lock history;
 * - "lockCard": {CarID, Day, Time (when it was registered), CardNo}: the cards the terminal holds;
 * - "lockReaderCard": {CarID, CardNo}: a card held to the terminal's reader, which the terminal
 *   learns while its registration mode is open.
 */
public final class UnlockOps implements Ops {

	static final int LOCK_TERMINAL = 701;
	/** Seconds a lock terminal takes to carry out a command and answer. */
	public static final int ANSWER_SECONDS = 5;
	/** Cards a lock terminal holds at most. */
	static final int CAPACITY = 8;

	/** Card states (CarStataus), as function/adapter/ImpowerLvAdapter shows them. */
	static final int ADDED = 10;
	static final int ADDING = 20;
	static final int NOT_ADDED = 21;
	static final int DELETING = 30;

	/** Command results (CommandType), as RemoteService reads them. */
	static final int UNLOCKED = 11;
	static final int UNLOCK_FAILED = 12;
	static final int MODE_ENDED = 21;
	static final int CARD_ADDED = 31;
	static final int CARD_DELETED = 32;
	static final int ALL_CARDS_DELETED = 33;
	static final int CARD_NOT_ADDED = 34;

	/** Time 0 of the app's int times (util/FormatDate.changeDateFormatFromInt2): 2008-08-08 08:08:08 GMT. */
	static final long TIME_ZERO = LocalDateTime.of(2008, 8, 8, 8, 8, 8).toEpochSecond(ZoneOffset.UTC);

	@Override
	public void register(Map<String, Operation> ops) {
		// The terminals of one server: their cards, modes, unanswered commands and results.
		final Terminals terminals = new Terminals();
		ops.put("unlock", terminals::unlock);
		ops.put("getSwitchLockRecord", terminals::getSwitchLockRecord);
		ops.put("getAllRegistCard", terminals::getAllRegistCard);
		ops.put("registCard", terminals::registCard);
		ops.put("unregistCard", terminals::unregistCard);
		ops.put("openRegistCardMode", terminals::openRegistCardMode);
		ops.put("closeRegistCardMode", terminals::closeRegistCardMode);
		ops.put("findCommandRetInfoByUserID", terminals::findCommandRetInfoByUserID);
	}

	/** The lock terminals of one server. Every operation first applies the answers that are due. */
	static final class Terminals {

		/** The cards of each terminal (by CarID): {CardNo, CarStataus}, in the order they came. */
		private final Map<Integer, List<JSONObject>> cards = new HashMap<Integer, List<JSONObject>>();
		/** The terminals whose registration mode is open (by CarID), with the answer that ends it. */
		private final Map<Integer, Answer> modes = new HashMap<Integer, Answer>();
		/** Commands that the terminals have not answered yet. */
		private final List<Answer> pending = new ArrayList<Answer>();
		/** The command results, by UserID, oldest first. */
		private final Map<Integer, List<JSONObject>> results = new HashMap<Integer, List<JSONObject>>();
		private int nextId = 1;

		/** A terminal's answer to a user's command, due when the terminal has carried it out. */
		private abstract class Answer {
			final JSONObject user;
			final JSONObject car;
			final LocalDateTime due = LocalDateTime.now().plusSeconds(ANSWER_SECONDS);

			Answer(JSONObject user, JSONObject car) {
				this.user = user;
				this.car = car;
			}

			/** Changes the terminal's state and queues the command's result. */
			abstract void apply() throws JSONException;
		}

		/**
		 * Request {userName, TerminalKey, TerminalType, PassWord, TimeDifference, Language}. The
		 * password is the user's own: a wrong one gives Content "1" and the result 12 (unlock
		 * failed) at once; the right one gives Content "0", and the terminal opens the lock: the
		 * car's isLock becomes 0, a lock record (the user as CardNum, at the car's position) is
		 * added and the result is 11 (unlocked).
		 */
		synchronized String unlock(final Call call) throws JSONException {
			settle();
			final JSONObject car = terminal(call);
			if (car == null) {
				return Reply.error(Reply.BAD_REQUEST);
			}
			if (!call.user.getString("Password").equals(call.json.optString("PassWord"))) {
				result(call.user, car, UNLOCK_FAILED, "", LocalDateTime.now());
				return Reply.ok("1");
			}
			pending.add(new Answer(call.user, car) {
				@Override
				void apply() throws JSONException {
					car.put("isLock", 0);
					JSONObject record = new JSONObject();
					record.put("CarID", car.getInt("CarID"));
					record.put("Unlock", true);
					record.put("CardNum", user.getString("UserName"));
					record.put("Latitude", car.getDouble("Latitude"));
					record.put("Longitude", car.getDouble("Longitude"));
					call.data.addRecord("lockRecord", record, due);
					result(user, car, UNLOCKED, "", due);
				}
			});
			return Reply.ok("0");
		}

		/**
		 * Request {CarID, terminalKey (lower-case t, as UnlockRecordActivity sends it), BeginTime,
		 * EndTime, TimeDifference, Language}, the car being one of the user's client. Content: the
		 * car's lock records between BeginTime and EndTime, oldest first: {CardNum, CarName,
		 * Latitude, Longitude, Time (seconds from TIME_ZERO, at the request's TimeDifference),
		 * IsLock}. IsLock is true for an opening: the app reads it so (LockRecordLvAdapter,
		 * UnlockRecordActivity.setTimes, UnlockDetailActivity).
		 */
		synchronized String getSwitchLockRecord(Call call) throws JSONException {
			settle();
			JSONObject car = call.data.car(call.json.optInt("CarID"));
			LocalDateTime from;
			LocalDateTime to;
			try {
				from = FleetData.parseTime(call.json.optString("BeginTime"));
				to = FleetData.parseTime(call.json.optString("EndTime"));
			} catch (RuntimeException e) {
				return Reply.error(Reply.BAD_REQUEST);
			}
			if (car == null || car.getInt("ClientID") != call.user.getInt("ClientID")
					|| !car.getString("TerminalKey").equals(call.json.optString("terminalKey"))) {
				return Reply.error(Reply.BAD_REQUEST);
			}
			JSONArray records = new JSONArray();
			for (JSONObject record : call.data.records("lockRecord", car.getInt("CarID"), from, to)) {
				JSONObject lock = new JSONObject();
				lock.put("CardNum", record.getString("CardNum"));
				lock.put("CarName", car.getString("CarName"));
				lock.put("Latitude", record.getDouble("Latitude"));
				lock.put("Longitude", record.getDouble("Longitude"));
				lock.put("Time", appTime(call.data.time(record), call.json.optInt("TimeDifference")));
				lock.put("IsLock", record.getBoolean("Unlock"));
				records.put(lock);
			}
			return Reply.ok(records);
		}

		/**
		 * Request {userName, TerminalKey, TerminalType, TimeDifference, Language}. Content: the
		 * terminal's cards, {CardNo (10 digits, as the app pads them), CarStataus (10 held, 20
		 * being added, 21 not added, 30 being deleted)}.
		 */
		synchronized String getAllRegistCard(Call call) throws JSONException {
			settle();
			JSONObject car = terminal(call);
			if (car == null) {
				return Reply.error(Reply.BAD_REQUEST);
			}
			return Reply.ok(new JSONArray(cards(call.data, car)));
		}

		/**
		 * Request {userName, TerminalKey, TerminalType, CardNum (digits), TimeDifference,
		 * Language}. A card that the terminal has already gives Content "1". Otherwise Content
		 * "0": the card is being added (20); the terminal then holds it (10, result 31), or, when
		 * it already holds CAPACITY cards, refuses it (21, result 34).
		 */
		synchronized String registCard(Call call) throws JSONException {
			settle();
			JSONObject car = terminal(call);
			final String number = call.json.optString("CardNum");
			if (car == null || !number.matches("[0-9]+")) {
				return Reply.error(Reply.BAD_REQUEST);
			}
			final List<JSONObject> list = cards(call.data, car);
			if (card(list, number) != null) {
				return Reply.ok("1");
			}
			final JSONObject card = new JSONObject();
			card.put("CardNo", number);
			card.put("CarStataus", ADDING);
			list.add(card);
			pending.add(new Answer(call.user, car) {
				@Override
				void apply() throws JSONException {
					learn(user, car, list, card, due);
				}
			});
			return Reply.ok("0");
		}

		/**
		 * Request {userName, TerminalKey, TerminalType, CardNum (card numbers joined with ","),
		 * TimeDifference, Language}. The reply is the bare "0" or "1", because
		 * SureOrCancelDialog compares the whole reply. "1": a request that names no terminal of the
		 * user's or a card that the terminal does not have. "0": the cards are being deleted (30);
		 * then they are gone, with the result 33 when the terminal holds no card any more, 32
		 * otherwise.
		 */
		synchronized String unregistCard(Call call) throws JSONException {
			settle();
			JSONObject car = terminal(call);
			if (car == null) {
				return "1";
			}
			final String numbers = call.json.optString("CardNum");
			final List<JSONObject> list = cards(call.data, car);
			final List<JSONObject> chosen = new ArrayList<JSONObject>();
			for (String number : numbers.split(",")) {
				JSONObject card = card(list, number);
				if (card == null) {
					return "1";
				}
				chosen.add(card);
			}
			for (JSONObject card : chosen) {
				card.put("CarStataus", DELETING);
			}
			pending.add(new Answer(call.user, car) {
				@Override
				void apply() throws JSONException {
					list.removeAll(chosen);
					result(user, car, held(list) == 0 ? ALL_CARDS_DELETED : CARD_DELETED, numbers, due);
				}
			});
			return "0";
		}

		/**
		 * Request {userName, TerminalKey, TerminalType, TimeDifference, Language}. Content "0": the
		 * registration mode is open. The terminal then learns the cards held to its reader
		 * ("lockReaderCard") that it does not have yet (result 31 each, or 34 when it is full)
		 * and ends the mode (result 21).
		 */
		synchronized String openRegistCardMode(final Call call) throws JSONException {
			settle();
			JSONObject car = terminal(call);
			if (car == null) {
				return Reply.error(Reply.BAD_REQUEST);
			}
			final int carId = car.getInt("CarID");
			if (!modes.containsKey(carId)) {
				Answer end = new Answer(call.user, car) {
					@Override
					void apply() throws JSONException {
						modes.remove(carId);
						List<JSONObject> list = cards(call.data, car);
						JSONArray readers = call.data.root.getJSONObject("records").optJSONArray("lockReaderCard");
						for (JSONObject reader : FleetData.list(readers == null ? new JSONArray() : readers)) {
							String number = reader.getString("CardNo");
							if (reader.getInt("CarID") == carId && card(list, number) == null) {
								JSONObject card = new JSONObject();
								card.put("CardNo", number);
								card.put("CarStataus", ADDING);
								list.add(card);
								learn(user, car, list, card, due);
							}
						}
						result(user, car, MODE_ENDED, "", due);
					}
				};
				modes.put(carId, end);
				pending.add(end);
			}
			return Reply.ok("0");
		}

		/**
		 * Request {userName, TerminalKey, TerminalType, TimeDifference, Language}. Content "0": the
		 * registration mode is closed (also when the terminal had already ended it); the
		 * terminal learns no card from it.
		 */
		synchronized String closeRegistCardMode(Call call) throws JSONException {
			settle();
			JSONObject car = terminal(call);
			if (car == null) {
				return Reply.error(Reply.BAD_REQUEST);
			}
			Answer end = modes.remove(car.getInt("CarID"));
			if (end != null) {
				pending.remove(end);
			}
			return Reply.ok("0");
		}

		/**
		 * Request {UserID (the ticket's user), BeginTime (when the app asked last), TimeDifference,
		 * Language}. Content: the results of the user's commands that came from BeginTime until
		 * the start of the current second, oldest first: {ID, CarID, CarName, Terminal_key,
		 * Mobile_type, CommandType (the code as text), RetValue (the card numbers of a card
		 * command, "" otherwise), CommandRetTime (seconds from TIME_ZERO), CommandRetTimeStr}. A
		 * poll that begins where the last one asked thus gets each result once.
		 */
		synchronized String findCommandRetInfoByUserID(Call call) throws JSONException {
			settle();
			int userId = call.user.getInt("UserID");
			LocalDateTime from;
			try {
				from = FleetData.parseTime(call.json.optString("BeginTime"));
			} catch (RuntimeException e) {
				return Reply.error(Reply.BAD_REQUEST);
			}
			if (call.json.optInt("UserID") != userId) {
				return Reply.error(Reply.BAD_REQUEST);
			}
			LocalDateTime until = LocalDateTime.now().withNano(0);
			JSONArray delivered = new JSONArray();
			List<JSONObject> sent = results.get(userId);
			if (sent != null) {
				for (JSONObject result : sent) {
					LocalDateTime at = FleetData.parseTime(result.getString("CommandRetTimeStr"));
					if (!at.isBefore(from) && at.isBefore(until)) {
						result.put("CommandRetTime", appTime(at, call.json.optInt("TimeDifference")));
						delivered.put(result);
					}
				}
			}
			return Reply.ok(delivered);
		}

		/** Applies the terminals' answers that are due, in the order they came. */
		private void settle() throws JSONException {
			LocalDateTime now = LocalDateTime.now();
			Collections.sort(pending, new Comparator<Answer>() {
				@Override
				public int compare(Answer a, Answer b) {
					return a.due.compareTo(b.due);
				}
			});
			for (Iterator<Answer> it = pending.iterator(); it.hasNext();) {
				Answer answer = it.next();
				if (!answer.due.isAfter(now)) {
					it.remove();
					answer.apply();
				}
			}
		}

		/** The terminal takes the card, or refuses it when it holds CAPACITY cards already. */
		private void learn(JSONObject user, JSONObject car, List<JSONObject> list, JSONObject card, LocalDateTime at)
				throws JSONException {
			boolean full = held(list) >= CAPACITY;
			card.put("CarStataus", full ? NOT_ADDED : ADDED);
			result(user, car, full ? CARD_NOT_ADDED : CARD_ADDED, card.getString("CardNo"), at);
		}

		private void result(JSONObject user, JSONObject car, int type, String value, LocalDateTime at)
				throws JSONException {
			JSONObject result = new JSONObject();
			result.put("ID", nextId++);
			result.put("CarID", car.getInt("CarID"));
			result.put("CarName", car.getString("CarName"));
			result.put("Terminal_key", car.getString("TerminalKey"));
			result.put("Mobile_type", car.getInt("mobile_type"));
			result.put("CommandType", String.valueOf(type));
			result.put("RetValue", value);
			result.put("CommandRetTimeStr", at.format(FleetData.TIME));
			int userId = user.getInt("UserID");
			if (!results.containsKey(userId)) {
				results.put(userId, new ArrayList<JSONObject>());
			}
			results.get(userId).add(result);
		}

		/** The terminal's cards, first taken from the data ("lockCard", oldest first). */
		private List<JSONObject> cards(FleetData data, JSONObject car) throws JSONException {
			int carId = car.getInt("CarID");
			if (!cards.containsKey(carId)) {
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (JSONObject record : data.records("lockCard", carId, LocalDateTime.MIN, LocalDateTime.MAX)) {
					JSONObject card = new JSONObject();
					card.put("CardNo", record.getString("CardNo"));
					card.put("CarStataus", ADDED);
					list.add(card);
				}
				cards.put(carId, list);
			}
			return cards.get(carId);
		}
	}

	/**
	 * The lock terminal that the request names: the car of the user's client with the request's
	 * TerminalKey and TerminalType 701, the request's userName being the ticket's user; or null.
	 */
	static JSONObject terminal(Call call) throws JSONException {
		if (!call.user.getString("UserName").equals(call.json.optString("userName"))
				|| call.json.optInt("TerminalType") != LOCK_TERMINAL) {
			return null;
		}
		for (JSONObject car : call.data.cars(call.user.getInt("ClientID"))) {
			if (car.getString("TerminalKey").equals(call.json.optString("TerminalKey"))
					&& car.getInt("TerminalType") == LOCK_TERMINAL) {
				return car;
			}
		}
		return null;
	}

	static JSONObject card(List<JSONObject> list, String number) throws JSONException {
		for (JSONObject card : list) {
			if (card.getString("CardNo").equals(number)) {
				return card;
			}
		}
		return null;
	}

	/** The cards that the terminal holds: those added and those not deleted yet. */
	static int held(List<JSONObject> list) throws JSONException {
		int held = 0;
		for (JSONObject card : list) {
			int status = card.getInt("CarStataus");
			if (status == ADDED || status == DELETING) {
				held++;
			}
		}
		return held;
	}

	/** A local time as the app's int time: seconds from TIME_ZERO, the local time being UTC + timeDifference seconds. */
	static int appTime(LocalDateTime time, int timeDifference) {
		return (int) (time.toEpochSecond(ZoneOffset.ofTotalSeconds(timeDifference)) - TIME_ZERO);
	}
}
