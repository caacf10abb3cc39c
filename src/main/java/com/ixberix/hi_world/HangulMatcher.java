package com.ixberix.hi_world;

public class HangulMatcher {

	/**
	 * Same nineteen compatibility jamo codes as initialJamos, held as ints.
	 */
	public static final int[] compatJamoCodes = {
			'\u3131', '\u3132', '\u3134', '\u3137', '\u3138', '\u3139', '\u3141', '\u3142', '\u3143', '\u3145', '\u3146',
			'\u3147', '\u3148', '\u3149', '\u314a', '\u314b', '\u314c', '\u314d', '\u314e' };

	public static int codeOf(char ch) {
		return ch;
	}

	/**
	 * Simplified Korean Pattern Match. Finds if given word is matching with given
	 * pattern(which should be in a form of Korean initials)
	 *
	 * @param word        the word to validate, in Korean
	 * @param initialsPtn form of initials pattern
	 * @return true if consists, false otherwise
	 */
	public static boolean matchesInitials(String word, String initialsPtn) {
		// A pattern longer than the word can never match, so this returns early before any scan.
		if (initialsPtn.length() > word.length()) {
			return false;
		}
		int ti = 0; // text index
		boolean matched = false;
		boolean validated = false;
		for (int pi = 0; pi < initialsPtn.length(); ++pi) { // pattern index
			// Stops once the pattern characters left outnumber the word characters left, e.g. 3
			// pattern chars left with 2 word chars left.
			if (initialsPtn.length() - pi > word.length() - ti) {
				// left word can't be enough to consist pattern.
				matched = false;
				break;
			}
			char pch = initialsPtn.charAt(pi);
			// Both sides are upper-cased, so Latin letters match without regard to case.
			pch = Character.toUpperCase(pch);
			if (isInitialJamo(pch)) { // match initial jamos
				while (ti < word.length()) {
					char ch = word.charAt(ti);
					ch = Character.toUpperCase(ch);
					// A syllable is reduced to its initial consonant before comparing, so a jamo
					// in the pattern matches any syllable that starts with it.
					if (pch == toInitialJamo(ch)) {
						// if currently matched
						matched = true;
						validated = true;
						++ti;
						break;
					} else if (!validated) {
						// skip text characters until the first match
						++ti;
						matched = false;
					} else if (isInitialJamo(initialsPtn.charAt(pi - 1))
							? initialsPtn.charAt(pi - 1) == toInitialJamo(Character.toUpperCase(word.charAt(ti)))
							: Character.toUpperCase(initialsPtn.charAt(pi - 1)) == Character.toUpperCase(word.charAt(ti))) {
						// text character still matches the previous pattern character,
						// repeat with the same pattern character
						--pi;
						++ti;
						break;
					} else {
						// no room, restart the pattern at this text character.
						pi = -1;
						validated = false;
						break;
					}
				}
			} else { // general matches
				while (ti < word.length()) {
					char ch = word.charAt(ti);
					ch = Character.toUpperCase(ch);
					if (pch == ch) {
						// if currently matched
						matched = true;
						validated = true;
						++ti;
						break;
					} else if (!validated) {
						// skip text characters until the first match
						++ti;
						matched = false;
					} else if (isInitialJamo(initialsPtn.charAt(pi - 1)) ? initialsPtn.charAt(pi - 1) == toInitialJamo(Character.toUpperCase(word.charAt(ti)))
							: Character.toUpperCase(initialsPtn.charAt(pi - 1)) == Character.toUpperCase(word.charAt(ti))) {
						// text character still matches the previous pattern character,
						// repeat with the same pattern character
						--pi;
						++ti;
						break;
					} else {
						// no room, restart the pattern at this text character.
						pi = -1;
						validated = false;
						break;
					}
				}
			}
		}
		// The result reflects only the last comparison made; leaving the loop through the length
		// check gives false.
		return matched;
	}

	public static boolean isInitialJamo(char ch) {
		for (char jamo : initialJamos) {
			if (ch == jamo) {
				return true;
			}
		}
		return false;
	}

	public static char toInitialJamo(char ch) {
		int code = codeOf(ch);
		// Only precomposed syllables U+AC00..U+D7A3 are mapped; any other character is returned
		// unchanged.
		if ('\uAC00' <= code && code <= '\uD7A3') {
			int ord = (code - '\uAC00');
			// Each initial consonant covers 21 vowels times 28 finals, or 588 syllables. For
			// example, U+AC01 gives offset 1, 1/588 = 0, so initialJamos[0].
			ord = ord / (21 * 28);
			ch = initialJamos[ord];
		}
		return ch;
	}

	/**
	 * Order must follow the Unicode initial-consonant order, because toInitialJamo indexes into
	 * this array by position.
	 */
	private static final char[] initialJamos = { //
			'\u3131', '\u3132', '\u3134', '\u3137', '\u3138', //
			'\u3139', '\u3141', '\u3142', '\u3143', '\u3145', //
			'\u3146', '\u3147', '\u3148', '\u3149', '\u314a', //
			'\u314b', '\u314c', '\u314d', '\u314e' //
	};
}
