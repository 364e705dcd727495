/*
 * Nested holder of one English composition grading. Every score is typed Number, so whole and
 * decimal values both fit. Any level of the tree may be null when the response omits it.
 */
package com.smart.scan.lib.data.homework.en;

import java.util.List;

/**
 * 英语作文批改结果：原文 content 和批改数据 correctData（总分、分项得分、评语、逐句建议）。
 */
public class CompositionContext {
    public String content;
    public CorrectData correctData;

    public static class CorrectData {
        public String comment;
        public Number score;
        public ScoreCat scoreCat;
        public List<SentenceCom> sentenceComments;
    }

    /** 分项得分：内容、词汇、结构、句子。 */
    public static class ScoreCat {
        public Score content;
        public Score words;
        public Score structure;
        public Score sentences;
    }

    public static class Score {
        public Number score;
    }
}
