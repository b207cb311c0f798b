/*
 * Gson fills these fields straight from JSON keys of the same names, so renaming a field changes
 * the JSON it accepts. Keys that are left out stay null or false. The object is Serializable
 * because SurveyActivity puts it into each page's arguments.
 */
package com.androidadvance.androidsurvey.models;

import java.io.Serializable;
import java.util.List;

/**
 * One survey page, as Gson reads it from the questionnaire JSON. The question type picks the
 * page's fragment in SurveyActivity.
 */
public class Question implements Serializable {
    private String questionId;
    private String questionType;
    private String questionTitle;
    private String questionCategory;
    /**
     * FragmentMultiNumber takes its row count from the earlier answer whose question text equals
     * this.
     */
    private String description;
    /**
     * With required false, the follow-up's Continue button shows before any choice is picked.
     */
    private boolean required;
    private boolean randomChoices;
    /**
     * The tests show yes_Question asked with choices after a rating, and no_Question asked with
     * no_Choices after "didn't visit".
     */
    private String yes_Question;
    private String no_Question;
    private List<MultipleChoice> choices;
    private List<MultipleChoice> no_Choices;

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public String getQuestionCategory() {
        return questionCategory;
    }

    public String getDescription() {
        return description;
    }

    public boolean getRequired() {
        return required;
    }

    public boolean getRandomChoices() {
        return randomChoices;
    }

    public String getYes_Question() {
        return yes_Question;
    }

    public String getNo_Question() {
        return no_Question;
    }

    public List<MultipleChoice> getChoices() {
        return choices;
    }

    public List<MultipleChoice> getNo_Choices() {
        return no_Choices;
    }

    /**
     * A choice offered by a question, and also the form in which every answer value is stored.
     */
    public static class MultipleChoice implements Serializable {
        private String idChoice;
        private String valueChoice;

        /**
         * Answers reuse this form: a rating of 3 is stored as valueChoice "3.0", and "didn't
         * visit" stores idChoice "-1" under the question title.
         */
        public MultipleChoice(String idChoice, String valueChoice) {
            this.idChoice = idChoice;
            this.valueChoice = valueChoice;
        }

        public String getIdChoice() {
            return idChoice;
        }

        public String getValueChoice() {
            return valueChoice;
        }
    }
}
