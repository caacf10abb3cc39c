/*
 * Unit checks of the app's plain helpers, run without any screen. Each test calls one helper with
 * fixed inputs and compares the result with literal strings, so the expected values below also
 * serve as worked examples of each rule.
 */
package com.ixberix.hi_world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.GeneralSecurityException;

import org.junit.Test;

/** Rules the app's jobs rest on: local encryption, form bodies, initials search, amounts, phone numbers, passwords. */
public class CoreRulesTest {

	@Test
	public void aesCipherRoundTripsAndRefusesAnotherKey() throws Exception {
		// A nineteen-character key round-trips the text. A different key must fail with a
		// GeneralSecurityException rather than return some other text.
		AesCipher cipher = new AesCipher("0123456789abcdefXYZ");
		String secret = cipher.encrypt("비밀번호 pw1234!");
		assertNotEquals("비밀번호 pw1234!", secret);
		assertEquals("비밀번호 pw1234!", cipher.decrypt(secret));
		try {
			new AesCipher("fedcba9876543210").decrypt(secret);
			fail("a wrong key must not decrypt");
		} catch (GeneralSecurityException expected) {
		}
	}

	/**
	 * A key shorter than sixteen characters fails in the constructor with
	 * StringIndexOutOfBoundsException, not with a crypto exception.
	 */
	@Test(expected = StringIndexOutOfBoundsException.class)
	public void aesCipherNeedsSixteenCharacters() throws Exception {
		new AesCipher("short");
	}

	@Test
	public void formEncoderJoinsEncodedPairs() {
		StringBuilder sb = new StringBuilder();
		// With the first flag true no separator is written; with false an '&' is prepended. Values
		// are URL-encoded, so the space becomes '+' and '@' becomes %40.
		FormEncoder.appendParam(true, sb, "control_no", "A 1");
		FormEncoder.appendParam(false, sb, "e-mail", "a@b.kr");
		assertEquals("control_no=A+1&e-mail=a%40b.kr", sb.toString());
	}

	@Test
	public void hangulInitialsMatchNamesAndLatinIgnoresCase() {
		assertTrue(HangulMatcher.matchesInitials("홍길동", "ㅎㄱㄷ"));
		// The initials may match anywhere in the name, not only from its first syllable. They must
		// match in order and in full, so a reversed query or one longer than the name fails.
		assertTrue(HangulMatcher.matchesInitials("김홍길동", "ㅎㄱ"));
		assertTrue(HangulMatcher.matchesInitials("John Smith", "smi"));
		assertFalse(HangulMatcher.matchesInitials("홍길동", "ㄱㅎ"));
		assertFalse(HangulMatcher.matchesInitials("홍", "ㅎㄱ"));
		// a broken partial match restarts at the breaking character; a repeated letter matches any case
		assertTrue(HangulMatcher.matchesInitials("홍길홍길동", "ㅎㄱㄷ"));
		assertTrue(HangulMatcher.matchesInitials("ababc", "abc"));
		assertTrue(HangulMatcher.matchesInitials("Jimmy", "jimy"));
	}

	@Test
	public void amountsAreGroupedByThousandsFromTheRight() {
		Helper helper = new Helper(null);
		// Commas go in every three digits counted from the right, so 1234567 splits as 1 / 234 /
		// 567. Three digits or fewer get no comma.
		assertEquals("1,234,567", helper.formatThousands("1234567"));
		assertEquals("123,456", helper.formatThousands("123456"));
		assertEquals("1,000", helper.formatThousands("1000"));
		assertEquals("999", helper.formatThousands("999"));
	}

	@Test
	public void phoneNumbersGetTheHyphensOfTheirKoreanPrefix() {
		assertEquals("010-1234-5678", PhoneHelper.formatPhoneNumber("01012345678"));
		assertEquals("02-1234-5678", PhoneHelper.formatPhoneNumber("0212345678"));
		assertEquals("02-123-4567", PhoneHelper.formatPhoneNumber("021234567"));
		// Hyphens already in the input are dropped and the digits regrouped, so ten digits with a
		// three-digit prefix come out as 3-3-4.
		assertEquals("031-123-4567", PhoneHelper.formatPhoneNumber("031-1234-567"));
		assertEquals("1566-1234", PhoneHelper.formatPhoneNumber("15661234"));
		assertEquals("8190123456", PhoneHelper.formatPhoneNumber("8190123456"));
		assertEquals("821012345678", PhoneHelper.formatPhoneNumber("82-1012345678"));
		assertEquals("", PhoneHelper.formatPhoneNumber(""));
	}

	@Test
	public void internationalPrefixIsStrippedEvenFromShortNumbers() {
		Helper helper = new Helper(null);
		// The leading international prefix is cut away, leaving ten digits. A four-character input
		// yields an empty string instead of throwing.
		assertEquals("9012345678", helper.stripCountryCode("003819012345678"));
		assertEquals("", helper.stripCountryCode("0037"));
	}

	@Test
	public void passwordNeedsTenCharactersOfTwoKinds() {
		assertTrue(DeviceUtils.isPasswordStrong("abcdefghi1"));
		assertTrue(DeviceUtils.isPasswordStrong("123456789!"));
		assertTrue(DeviceUtils.isPasswordStrong("abcdefgh!@"));
		assertFalse(DeviceUtils.isPasswordStrong("abcdefghij"));
		assertFalse(DeviceUtils.isPasswordStrong("1234567890"));
		// Length is checked as well as the mix of kinds: seven characters of three kinds still
		// fail, and ten characters of one kind fail too.
		assertFalse(DeviceUtils.isPasswordStrong("abc123!"));
	}
}
