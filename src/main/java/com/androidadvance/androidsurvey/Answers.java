/*
 * Keeps one process-wide list of answers that the survey pages write to and SurveyActivity reads.
 * getInstance creates the single Answers lazily, put_answer writes into the list held by its
 * AllValue, and getAnswer hands out that same list. Every reader therefore sees later writes, and
 * one clear empties it for all.
 */
package com.androidadvance.androidsurvey;

import com.androidadvance.androidsurvey.models.Question;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The answers of the survey being run, shared by its pages. Each answer is keyed by the question
 * text shown when it was given.
 */
public class Answers {
    private static Answers instance;
    private final AllValue allValue = new AllValue();

    public static synchronized Answers getInstance() {
        if (instance == null) {
            instance = new Answers();
        }
        return instance;
    }

    public AllValue getAnswer() {
        return allValue;
    }

    /**
     * Replaces the answer stored under the same question text, else adds one.
     */
    public void put_answer(String questionId, String ask, String type, List<Question.MultipleChoice> answer) {
        AnswerValue value = new AnswerValue(questionId, ask, type, answer);
        List<AnswerValue> answers = allValue.getAnswer();
        // Linear search by question text: a second answer to "Why?" overwrites the first in its
        // slot, so the list keeps the order in which questions were first answered.
        for (int i = 0; i < answers.size(); i++) {
            if (answers.get(i).getAsk().equals(ask)) {
                answers.set(i, value);
                return;
            }
        }
        answers.add(value);
    }

    public static class AllValue implements Serializable {
        private final List<AnswerValue> answer = new ArrayList<>();

        public List<AnswerValue> getAnswer() {
            return answer;
        }
    }

    /**
     * Gson writes the "answers" extra using these field names: questionId, ask, type and answer.
     */
    public static class AnswerValue implements Serializable {
        private final String questionId;
        private final String ask;
        private final String type;
        private final List<Question.MultipleChoice> answer;

        AnswerValue(String questionId, String ask, String type, List<Question.MultipleChoice> answer) {
            this.questionId = questionId;
            this.ask = ask;
            this.type = type;
            this.answer = answer;
        }

        public String getAsk() {
            return ask;
        }

        public List<Question.MultipleChoice> getAnswer() {
            return answer;
        }
    }
}
