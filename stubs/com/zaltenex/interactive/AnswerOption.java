// Stand-in for the class platform's interactive SDK (outside native module, not served here). The choices of a
// choice question: getValue() is what an answer carries for the choice ("1".."6"), getLabel()
// the letter shown; an answer's values (getSource()) read back as letters (getTarget()). The
// value numbering is this stand-in's own.
package com.zaltenex.interactive;

public enum AnswerOption {
    A("1", "A"), B("2", "B"), C("3", "C"), D("4", "D"), E("5", "E"), F("6", "F");

    private final String value;
    private final String label;

    AnswerOption(String value, String label) {
        this.value = value;
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public String getSource() {
        return value;
    }

    public String getTarget() {
        return label;
    }
}
