// Stand-in for the class platform's interactive SDK (outside native module, not served here). The kind of a
// quiz question: getValue() is the number sent back with an answer, getOptionCount() the number
// of choices (0 for a written answer). NONE and SUBJECTIVE_QUESTION are the two kinds the app
// names; the service makes the choice kinds. The numbering is this stand-in's own.
package com.zaltenex.interactive;

public final class QuestionInfo {
    public static final QuestionInfo NONE = new QuestionInfo(0, 0);
    public static final QuestionInfo SUBJECTIVE_QUESTION = new QuestionInfo(1, 0);

    private final int value;
    private final int optionCount;

    public QuestionInfo(int value, int optionCount) {
        this.value = value;
        this.optionCount = optionCount;
    }

    public int getValue() {
        return value;
    }

    public int getOptionCount() {
        return optionCount;
    }
}
