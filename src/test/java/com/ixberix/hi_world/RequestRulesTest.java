/*
 * Tests the request layer apart from the screens. RechargeRequester allows one request at a time,
 * reports its errors, and returns typed holders. Each DataProvider parser is fed a success reply,
 * an error reply and broken JSON. Helper's version check and amount stripping are tested, and
 * NationDatabase's prefix lookup. Requests go to the base URL held in the vns.server system
 * property, and some tests overwrite it to point at a 404 path, a closed port or a bare
 * HttpServer.
 */
package com.ixberix.hi_world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the requests rest on: one request at a time, replies and their parsers, versions, amounts, nation codes. */
@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {

	/**
	 * Each test reaches the app, the backend replacement (harness.server) and the stored
	 * preferences through this rule.
	 */
	@Rule
	public final AppHarness harness = new AppHarness();

	/** What RechargeRequester hands its listener. */
	static class Replies implements ResultListener {
		final List<Integer> codes = new ArrayList<Integer>();
		final List<Object> results = new ArrayList<Object>();
		final List<String> errors = new ArrayList<String>();

		@Override
		public void onResult(int fldCnt, String dat, int apiName, Object extra) {
			codes.add(apiName);
			results.add(extra);
		}

		@Override
		public void onError(int apiName, int errCode) {
			errors.add(apiName + ":" + errCode);
		}
	}

	@Test
	public void requesterRefusesASecondRequestWhileOneRuns() {
		// The subscriber gets a known balance so that the reply can be checked by value: 12300
		// comes back as the string "12300".
		harness.server.subscriber(harness.joined("01012345678")).balance = 12300;
		Replies replies = new Replies();
		RechargeRequester requester = new RechargeRequester(harness.app, replies);
		assertTrue(requester.startBalanceCheck());
		// The refusal happens at once, while the balance check is still in flight: startRenew
		// returns false and reports -3 under 2001 before any reply has arrived.
		assertFalse(requester.startRenew());
		assertEquals(Arrays.asList("2001:-3"), replies.errors);
		// The balance reply arrives under 2006 and carries a BalanceResponseHolder, which is why
		// the cast on the next lines holds.
		AppHarness.waitUntil(() -> replies.results.size() == 1);
		assertEquals(2006, (int) replies.codes.get(0));
		assertEquals("12300", ((BalanceResponseHolder) replies.results.get(0)).getBalanceResponse().getBalance());
		// Once the first reply has been delivered the requester is free again, and the same
		// instance accepts a new request.
		assertTrue(requester.startRenew());
		AppHarness.waitUntil(() -> replies.results.size() == 2);
		assertEquals("0000", ((CouponInfoHolder) replies.results.get(1)).getRenewResult().getResult());
	}

	@Test
	public void requestWithoutAnAnswerReportsMinusOne() throws Exception {
		harness.joined("01012345678");
		Replies replies = new Replies();
		RechargeRequester requester = new RechargeRequester(harness.app, replies);
		// the server answers 404 under a base path it doesn't serve
		System.setProperty("vns.server", System.getProperty("vns.server") + "old/");
		requester.startBalanceCheck();
		AppHarness.waitUntil(() -> replies.errors.size() == 1);
		// nothing listens on the server's port
		int port;
		// Binding port 0 and closing the socket at once yields a port that was just free, so the
		// connection attempt is refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		System.setProperty("vns.server", "http://127.0.0.1:" + port + "/");
		requester.startRenew();
		AppHarness.waitUntil(() -> replies.errors.size() == 2);
		// The order follows the calls: the balance check reports under 2006, the renew under 2001.
		assertEquals(Arrays.asList("2006:-1", "2001:-1"), replies.errors);
		assertTrue(replies.results.isEmpty());
	}

	@Test
	public void successReplyMissingItsFieldsGivesEdef() throws Exception {
		// The bare server answers every path with status 200 and only the success code, so the
		// parser meets "0000" without any balance fields.
		HttpServer raw = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		raw.createContext("/", exchange -> {
			exchange.getRequestBody().readAllBytes();
			byte[] out = "{\"result\":\"0000\"}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		raw.start();
		try {
			System.setProperty("vns.server", "http://127.0.0.1:" + raw.getAddress().getPort() + "/");
			Replies replies = new Replies();
			new RechargeRequester(harness.app, replies).startBalanceCheck();
			AppHarness.waitUntil(() -> replies.results.size() == 1);
			// A success code whose fields are missing is turned into EDEF instead of being passed
			// on as 0000.
			assertEquals("EDEF", ((BalanceResponseHolder) replies.results.get(0)).getBalanceResponse().getResultCode());
		} finally {
			// stop(0) is in finally, so the port is released even when the assertion fails.
			raw.stop(0);
		}
	}

	/** One reply parser: its request, a success reply, the error reply and how the screens read the result and a field. */
	static class Parser<H, T> {
		final DataProvider request;
		final String ok, error;
		/**
		 * unwrap takes the holder from getData to its result object, and result reads that
		 * object's code. field reads one value that must equal expected; with a null field, check
		 * skips that comparison.
		 */
		final Function<H, T> unwrap;
		final Function<T, String> result;
		final Function<T, Object> field;
		final Object expected;

		Parser(DataProvider request, String ok, String error, Function<H, T> unwrap, Function<T, String> result,
				Function<T, Object> field, Object expected) {
			this.request = request;
			// Replies are written with single quotes so they fit in Java literals and are turned
			// into JSON here: {'result':'E302'} becomes {"result":"E302"}.
			this.ok = ok.replace('\'', '"');
			this.error = error.replace('\'', '"');
			this.unwrap = unwrap;
			this.result = result;
			this.field = field;
			this.expected = expected;
		}

		/**
		 * Every call feeds the same DataProvider and casts getData unchecked to H. A holder of the
		 * wrong type therefore fails inside unwrap with a ClassCastException.
		 */
		@SuppressWarnings("unchecked")
		T parse(String reply) {
			request.parseResponse(reply);
			return unwrap.apply((H) request.getData());
		}
	}

	static <H, T> Parser<H, T> parser(DataProvider request, String ok, String error, Function<H, T> unwrap,
			Function<T, String> result, Function<T, Object> field, Object expected) {
		return new Parser<H, T>(request, ok, error, unwrap, result, field, expected);
	}

	/**
	 * This short form checks only the result code: a bare {'result':'0000'} must read 0000, and
	 * E302 must read E302.
	 */
	static <H, T> Parser<H, T> parser(DataProvider request, Function<H, T> unwrap, Function<T, String> result) {
		return new Parser<H, T>(request, "{'result':'0000'}", E302, unwrap, result, null, null);
	}

	static final String E302 = "{'result':'E302'}";

	@Test
	public void eachReplyParserReadsSuccessErrorCodeAndBadJson() {
		// The balance fields are shared by the success reply and the error reply, so the error
		// case carries full fields and must still read E302.
		String balance = "'balance_amt':'12300','limit_date':'2026-01-01','balance_amt2':'','limit_date2':'','remain_min':'30','access_no':'0801234'";
		// One entry per request type, each naming its holder getter and result getter.
		// TransReqRequest is given a full reply but no field, so only its codes are checked.
		List<Parser<?, ?>> parsers = Arrays.asList(
				parser(new AgencyService(), "{'result':'0000','sd_code':'S1','agency_code':'A7'}",
						"{'result':'E302','sd_code':'','agency_code':'0000'}",
						RecharInfoHolder::getAgencyResult, RecharInfo::getResult, RecharInfo::getAgencyCode, "A7"),
				parser(new RenewRequest(), "{'result':'0000','remain_min':'30','iso_code':'KR','access_no':'0801234',"
						+ "'balance_amt':'12300','app_ver':'1.0.1','vns_ver':'2','popup_url':''}", E302,
						CouponInfoHolder::getRenewResult, SmsRecord::getResult, SmsRecord::getRegDate, "1.0.1"),
				parser(new JoinService(), "{'result':'0000','control_no':'1000000007'}", E302,
						PaymentInfoHolder::getJoinResponse, JoinResponse::getResultCode, JoinResponse::getControlNo, "1000000007"),
				parser(new PasswordQueryRequest(), BillInfoHolder::getPasswordQueryResult, CardInfo::getResult),
				parser(new ReJoinRequest(), "{'result':'0000','control_no':'1000000007'}", E302,
						VoucherInfoHolder::getReJoinResult, ReJoinResult::getCode, ReJoinResult::getControlNo, "1000000007"),
				parser(new CallService(), CardInfoHolder::getCallResponse, CallResponse::getCode),
				parser(new BalanceService(), "{'result':'0000'," + balance + "}", "{'result':'E302'," + balance + "}",
						BalanceResponseHolder::getBalanceResponse, ItemInfo::getResultCode, ItemInfo::getBalance, "12300"),
				parser(new NationChangeRequest(), "{'result':'0000','access_no':'0801234'}", E302,
						StatementInfoHolder::getNationChangeResult, ContactInfo::getResult, ContactInfo::getAccessNo, "0801234"),
				parser(new LangChangeService(), CreditInfoHolder::getLangChangeResult, TokenHolder::getResult),
				parser(new ChangeTelNumRequest(), TransferInfoHolder::getChangeTelNumResult, ChangeTelNumResult::getResultCode),
				parser(new ModEmailService(), HistoryInfoHolder::getEmailChangeResult, BookingInfo::getResult),
				parser(new ChangePasswordRequest(), OrderInfoHolder::getPasswordChangeResult, PaymentInfo::getResult),
				parser(new RechargeAmtListRequest(), "{'result':'0000','monetary_unit':'W','recharge_amt_cnt':'2',"
						+ "'recharge_amt':[{'amt':'10000'},{'amt':'30000'}]}", E302,
						ServiceInfoHolder::getAmountList, Reservation::getResultCode, Reservation::getAmounts, Arrays.asList("10000", "30000")),
				parser(new RechargeCreditsRequest(), TicketInfoHolder::getCreditsResult, Profile::getResultCode),
				parser(new RechargeFlatRequest(), ProductInfoHolder::getFlatResult, Customer::getResultCode),
				parser(new BalanceFlatRateRequest(), "{'result':'0000','balance_amt':'0','limit_date':'','balance_amt2':'',"
						+ "'limit_date2':'','flat_rate_cnt':'1','flat_rate':[{'start_date':'20250101','recharge_dn':'01012345678',"
						+ "'recharge_amt':'30000','recharge_type':'R'}]}", E302,
						AccountInfoHolder::getAccountInfo, OrderDetail::getResult, d -> d.getItems().get(0).getFlatTelnum(), "01012345678"),
				parser(new FlatCancelService(), LimitInfoHolder::getFlatCancelResponse, FlatCancelResponse::getResultCode),
				parser(new VnsQueryRequest(), "{'result':'0000','vns_cnt':'1','vns_list':[{'mcc':'450','mnc':'05','iso_code':'KR',"
						+ "'nation_code':'82','nation_name_k':'Korea','nation_name_e':'Korea','gmin':'540','vns':'0801234'}]}", E302,
						PlanInfoHolder::getVnsInfo, ShopInfo::getResult, s -> s.getVnsList().get(0).getVns(), "0801234"),
				parser(new CounselService(), FeeInfoHolder::getCounselResponse, CounselResponse::getCode),
				parser(new TransRegRequest(), DiscountInfoHolder::getTransRegResult, MessageNote::getResultCode),
				parser(new TransReqRequest(), "{'result':'0000','trans_amt':'12300'}", E302,
						RefundInfoHolder::getTransReqResult, RefundResponse::getResultCode, null, null),
				parser(new PushFlagRequest(), QuotaInfoHolder::getPushFlagResult, Memo::getResult));
		for (Parser<?, ?> p : parsers)
			check(p);
	}

	/**
	 * The simple class name is passed as each assertion's message, so a failure names the request
	 * whose parser broke.
	 */
	private static <H, T> void check(Parser<H, T> p) {
		String name = p.request.getClass().getSimpleName();
		T ok = p.parse(p.ok);
		assertEquals(name, "0000", p.result.apply(ok));
		if (p.field != null)
			assertEquals(name, p.expected, p.field.apply(ok));
		assertEquals(name, "E302", p.result.apply(p.parse(p.error)));
		// The JSON is cut off after a success code, so the check shows that a parse failure gives
		// EDEF even though the text begins with 0000.
		assertEquals(name, "EDEF", p.result.apply(p.parse("{\"result\":\"0000\",")));
	}

	@Test
	public void onlyANewerServerVersionForcesAnUpdate() {
		// the installed version as the launch stores it: the manifest's versionName 1.0.0
		new BasicInfo(harness.app);
		BasicInfo.updateVersionInfo();
		Helper helper = new Helper(harness.app);
		helper.applyLocale();
		// The check is true for an equal version or an older one (0.9.9). It is false once any
		// part is newer: patch 1.0.1, minor 1.1.0 or major 2.0.0.
		assertTrue(helper.isVersionNotNewer("1.0.0"));
		assertFalse(helper.isVersionNotNewer("1.0.1"));
		assertFalse(helper.isVersionNotNewer("1.1.0"));
		assertFalse(helper.isVersionNotNewer("2.0.0"));
		assertTrue(helper.isVersionNotNewer("0.9.9"));
	}

	@Test
	public void stripCurrencyTurnsAShownAmountBackIntoDigits() {
		Helper helper = new Helper(harness.app);
		// The currency label and the thousands separators are removed: label plus "12,300" gives
		// "12300". The second case shows that the Korean won symbol followed by a space is
		// stripped as well.
		assertEquals("12300", helper.stripCurrency(helper.getCurrencyLabel() + "12,300"));
		assertEquals("5000", helper.stripCurrency(Currency.getInstance(Locale.KOREA).getSymbol() + " 5,000"));
	}

	@Test
	public void nationCodeTakesTheLongestKnownPrefix() {
		// the launch's own import of the bundled country list
		Robolectric.buildActivity(VnsActivity.class).get().initNationDb();
		NationDatabase nations = new NationDatabase(harness.app).open();
		// The longer prefix 1876 is added next to the bundled 1. 18765550100 then gives 1876,
		// while 12125550100 still falls back to 1.
		nations.insertNation("1876", "Jamaica", "-300", "1876", "N");
		// A number that starts with 0 is given 82 here, so local Korean numbers map to Korea.
		assertEquals("82", nations.getNationCode("01012345678"));
		assertEquals("81", nations.getNationCode("819012345678"));
		assertEquals("1", nations.getNationCode("12125550100"));
		assertEquals("1876", nations.getNationCode("18765550100"));
		// A number with no known prefix gives an empty string, not null.
		assertEquals("", nations.getNationCode("9912345"));
		nations.close();
	}
}
