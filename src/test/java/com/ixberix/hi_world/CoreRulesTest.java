package com.ixberix.hi_world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.GeneralSecurityException;

import org.junit.Test;

/** Rules the app's jobs rest on: local encryption, form bodies, initials search. */
public class CoreRulesTest {

	@Test
	public void aesCipherRoundTripsAndRefusesAnotherKey() throws Exception {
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

	@Test(expected = StringIndexOutOfBoundsException.class)
	public void aesCipherNeedsSixteenCharacters() throws Exception {
		new AesCipher("short");
	}

	@Test
	public void formEncoderJoinsEncodedPairs() {
		StringBuilder sb = new StringBuilder();
		FormEncoder.appendParam(true, sb, "control_no", "A 1");
		FormEncoder.appendParam(false, sb, "e-mail", "a@b.kr");
		assertEquals("control_no=A+1&e-mail=a%40b.kr", sb.toString());
	}

	@Test
	public void hangulInitialsMatchNamesAndLatinIgnoresCase() {
		assertTrue(HangulMatcher.matchesInitials("홍길동", "ㅎㄱㄷ"));
		assertTrue(HangulMatcher.matchesInitials("김홍길동", "ㅎㄱ"));
		assertTrue(HangulMatcher.matchesInitials("John Smith", "smi"));
		assertFalse(HangulMatcher.matchesInitials("홍길동", "ㄱㅎ"));
		assertFalse(HangulMatcher.matchesInitials("홍", "ㅎㄱ"));
	}
}
