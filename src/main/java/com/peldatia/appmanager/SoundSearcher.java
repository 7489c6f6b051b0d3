/*
 * Tests whether a search occurs as a run of consecutive characters in a value: matchString slides
 * a window along the value, and matchChar compares one pair of characters, letting a Hangul
 * initial consonant stand for any syllable that starts with it.
 */
package com.peldatia.appmanager;

/**
 * Finds a search as a run of consecutive characters in a value. A Hangul consonant in the search
 * also matches any syllable that begins with it, so "ㅋㅋ" matches "카카오톡".
 */
public class SoundSearcher {
	private static final String INITIAL_CONSONANTS = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";
	private static final char HANGUL_FIRST = '가';
	private static final char HANGUL_LAST = '힣';
	// Each initial consonant begins 21 vowels times 28 finals syllables in a row.
	private static final int SYLLABLES_PER_INITIAL = 21 * 28;

	/**
	 * An empty search matches every value.
	 */
	public static boolean matchString(String value, String search) {
		// Each start leaves room for the whole search, so a search longer than the value never
		// enters the loop and gives false. An empty search passes at start 0 with i == 0.
		for (int start = 0; start + search.length() <= value.length(); start++) {
			int i = 0;
			while (i < search.length() && matchChar(value.charAt(start + i), search.charAt(i))) {
				i++;
			}
			if (i == search.length()) {
				return true;
			}
		}
		return false;
	}

	private static boolean matchChar(char value, char search) {
		if (value == search) {
			return true;
		}
		int initial = INITIAL_CONSONANTS.indexOf(search);
		// Syllables run in Unicode blocks of 588 per initial, in the order of INITIAL_CONSONANTS.
		// For example, '카' is 8820 past '가', and 8820 / 588 = 15, which is the index of 'ㅋ'.
		return initial >= 0 && value >= HANGUL_FIRST && value <= HANGUL_LAST
				&& (value - HANGUL_FIRST) / SYLLABLES_PER_INITIAL == initial;
	}
}
