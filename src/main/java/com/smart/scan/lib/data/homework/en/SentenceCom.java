/*
 * Each original sentence sits in its own object. Either field may be null when the response leaves
 * it out.
 */
package com.smart.scan.lib.data.homework.en;

import java.util.List;

/**
 * 作文中一句话的批改：原句和修改建议。
 */
public class SentenceCom {
    public Sentence sentence;
    public List<Suggestion> suggestions;

    public static class Sentence {
        public String sentence;
    }

    public static class Suggestion {
        public String message;
    }
}
